/*
 * Batches spot image requests that arrive as raw buffers, sends them to the navigation network
 * layer, and caches the returned image bytes by id so they can be combined into one bitmap.
 * reqSpot posts the buffer to a main-looper handler. processJniQeq parses it into (id, link index)
 * pairs, and checkId queues new ids in myReqWait while keeping the highest link index per id in
 * myMapAllReq. sendReq moves up to SEND_NUM_PER ids into mySend and issues one request. The
 * network callback either resends that batch or parses the reply into myMapReceived and starts the
 * next batch, which getSpotBitmap reads and removeSpotPassed and clear prune.
 */
package com.melveria.android.navi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.melveria.android.navi.model.NaviPublic;
import com.melveria.android.services.core.SpotInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SpotHandler {
	
	/**
	 * At most this many ids are in flight in one request.
	 */
	static final int SEND_NUM_PER = 6;
	/**
	 * An id that reaches this send count is given up and cached as an empty buffer.
	 */
	static final int MAX_SEND_COUNT = 3;
	static final int MSG_NEW_REQ = 1;
	static final int MSG_START_REQ = 2;
	static final int MSG_SEND_REQ = 3;
	
	private static SpotHandler m_instance = null;
	
	private static class SingletonHolder {  
        private static final SpotHandler INSTANCE = new SpotHandler();  

    }
	
	private SpotHandler() {
		m_naviManager = NaviManager.getInstance();
		// 6: spot请求的回调id
		NaviManager.setNaviCallback(myNetworkCallback, 6);
	}
	
	/**
	 * reqSpot reads m_instance, which is set only here, so this must be called before the first
	 * reqSpot.
	 */
	public static final SpotHandler getInstance() {
		m_instance = SingletonHolder.INSTANCE;  
        return m_instance; 
	}

	/**
	 * Tracks one in-flight id and how many times it has been sent.
	 */
	private static class SpotSendInfo {
		private int mySpotId;
		private int mySendCount = 0;
		
		SpotSendInfo(int id) {
			mySpotId = id;
		}
	}
		

	// ID,图片
	HashMap<Integer, byte[]> myMapReceived = new HashMap<Integer, byte[]>();
	// 当前请求
	List<SpotSendInfo> mySend = new ArrayList<SpotSendInfo>(SEND_NUM_PER);
	// 待请求的id
	List<Integer> myReqWait = new ArrayList<Integer>(50);
	// ID, 对应的link
	HashMap<Integer, Integer> myMapAllReq = new HashMap<Integer, Integer>();

	static final int CODE_OK = 0;
	static final int CODE_RESPONSE_ERROR = 1;
	static final int CODE_INVALID_PARAMS = 2;
	static final int CODE_WRONG_DATA_VERSION = 3;
	static final int CODE_UNKNOWN_ERROR = 4;

	static final String DATA_VERSION = "Version=20170220";
	
	/**
	 * Runs on the main looper, so parsing, queueing and sending are handled one message at a time
	 * on that thread.
	 */
	Handler myHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch(msg.what) {
			case MSG_NEW_REQ:
			{
				byte[] buf = (byte[]) msg.obj;
				processJniQeq(buf);
				
			}
			break;
			
			case MSG_START_REQ:
			{
				startReq();
			}
			break;
			
			case MSG_SEND_REQ:
				sendReq();
				break;
			default:
				break;
			}
		}
	};
	
	
		int myCurLink = 0;
		/**
		 * 解析spot buf
		 * 
		 * @param buf
		 */
		protected void processRecSpotBuf(byte[] buf) {
			int pos = 0;
			// Reply layout is a 4-byte status, then for each id in send order a 2-byte length and
			// that many image bytes; e.g. status 0, length 3 and 3 bytes give the first id those 3
			// bytes.
			int code = NaviPublic.byteArray2Int(buf, pos);
			pos += 4;
			synchronized (mySend) {
				synchronized (myMapReceived) {
					// Replies are matched to mySend by position, and every in-flight id is
					// consumed; one without a valid entry gets an empty buffer, so it counts as
					// done.
					while (!mySend.isEmpty()) {
						SpotSendInfo sendInfo = mySend.remove(0);
						if (sendInfo != null) {
							if (code == CODE_OK && buf.length - pos >= 2) {
								short length = NaviPublic.byteArray2Short(buf, pos);
								pos += 2;
								if (length >= 0 && length <= buf.length - pos) {
									byte[] byGraphic = new byte[length];
									System.arraycopy(buf, pos, byGraphic, 0, length);
									pos += length;
									myMapReceived.put(sendInfo.mySpotId, byGraphic);
								} else {
									// A length beyond the remaining bytes moves pos to the end, so
									// later ids fail the 2-byte check and also get empty buffers.
									pos = buf.length;
									myMapReceived.put(sendInfo.mySpotId, new byte[0]);
								}
							} else {
								// 目前只试一次
								myMapReceived.put(sendInfo.mySpotId, new byte[0]);
							}
						}
					}
				}
			}
		}

	

	private NaviManager m_naviManager = null;

	
	/**
	 * 接收spot信息
	 */
	private NetworkCallback myNetworkCallback = new NetworkCallback(){

		public void requestEndCallback(int id, byte []breturn) 
		{
			// A reply under 4 bytes resends the current batch when it belongs to the spot
			// function; otherwise it is ignored.
			if(breturn.length < 4) {
				if(id == NaviNetSetting.FUNC_ID_GETSPOT) {
					Message msg = Message.obtain();
					msg.what = MSG_SEND_REQ;
					myHandler.removeMessages(msg.what);
					myHandler.sendMessage(msg);
				}
				return;
			}
			
			if(id != NaviNetSetting.FUNC_ID_GETSPOT) {
				return;
			}
			
			// checkout buffer 
			int ret = NaviPublic.byteArray2Int(breturn, 0);
			// These status values resend the in-flight batch instead of parsing it; any other
			// value is parsed as a result and the next batch is started.
			if(ret == 20170822||ret==1)
			{
				Message msg = Message.obtain();
				msg.what = MSG_SEND_REQ;
				myHandler.removeMessages(msg.what);
				myHandler.sendMessage(msg);
			}
			else
			{
				processRecSpotBuf(breturn);
				Message msg = Message.obtain();
				msg.what = MSG_START_REQ;
				myHandler.removeMessages(msg.what);
				myHandler.sendMessage(msg);
				
			}
		}	
	};
	
	
	/**
	 * 有新的spot被请求
	 * @param len 请求的spot信息长度
	 * @param buf 字符串中包含的是spot路口，箭头，车道线的id和link index
	 */
	public static void reqSpot(int len, byte[] buf) {
		// Requests are dropped below API level 16.
		if (Build.VERSION.SDK_INT<16){
			return;
		}
		
		if (buf == null || len <= 0) {
			return;
		}

		Message msg = Message.obtain();
		msg.what = MSG_NEW_REQ;
		msg.obj = buf;
		// A pending MSG_NEW_REQ is removed first, so only the latest buffer is handled when
		// several arrive before the handler runs.
		m_instance.myHandler.removeMessages(msg.what);
		m_instance.myHandler.sendMessage(msg);
		
	}

	private void processJniQeq(byte[] buf) {
		int pos = 0;
		// Input layout is a 4-byte count, then per spot three 4-byte ints: pattern id, arrow id,
		// link index; a count of 2 reads 4 + 2*12 = 28 bytes.
		int spotSize = NaviPublic.byteArray2Int(buf, pos);
		pos += 4;

		ArrayList<Pair<Integer, Integer>> reqs = new ArrayList<Pair<Integer, Integer>>();
		for(int i = 0; i < spotSize; ++i)
		{
			// 路口id
			int patternId = NaviPublic.byteArray2Int(buf, pos);
			pos += 4;
			
			// 箭头id
			int arrowId = NaviPublic.byteArray2Int(buf, pos);
			pos += 4;
			
			// link index
			int linkIndex = NaviPublic.byteArray2Int(buf, pos);
			pos += 4;
			
			boolean patternHasReq = false;
			boolean arrowHasReq = false;
			
			// Both ids of a spot are checked against earlier pairs; a repeated id takes the link
			// index of its latest spot, so each id appears once.
			for(int j = 0; j < reqs.size(); ++j)
			{
				Pair<Integer,Integer> req = reqs.get(j);
				if(patternId == req.first)
				{
					patternHasReq = true;
					reqs.set(j, new Pair(patternId, linkIndex));
				}
				else if(arrowId == req.first) 
				{
					arrowHasReq = true;
					reqs.set(j, new Pair(arrowId, linkIndex));
				}
					
			}
			
			if(!patternHasReq)
				reqs.add(new Pair(patternId, linkIndex));
			
			if(!arrowHasReq)
				reqs.add(new Pair(arrowId, linkIndex));
		}
		
		checkId(reqs);
	}

	private void checkId(ArrayList<Pair<Integer, Integer>> reqs)
	{
		boolean addReq = false;
		for(int i = 0; i < reqs.size(); ++i)
		{
			Pair<Integer, Integer> req = reqs.get(i);
			synchronized(myMapAllReq)
			{
				synchronized(myReqWait)
				{
					// A known id only has its link index raised; a new id is queued once, so it is
					// not requested again until removed from myMapAllReq.
					if(myMapAllReq.containsKey(req.first))
					{
						Integer tmp = myMapAllReq.get(req.first);
						if(tmp != null && tmp < req.second)
							myMapAllReq.put(req.first, req.second);
					}
					else
					{
						myMapAllReq.put(req.first, req.second);
						myReqWait.add(req.first);
						addReq = true;
					}
				}
			}
		}
		
		// A batch is started only if something was queued.
		if(addReq)
		{
			Message msg = Message.obtain();
			msg.what = MSG_START_REQ;
			myHandler.sendMessage(msg);
		}
	}
	protected void startReq() {
		synchronized(mySend)
		{
			// While a batch is in flight nothing new is sent; the network callback starts the next
			// one.
			if(!mySend.isEmpty())
				return;
		}
		
		sendReq();
	}
	
	/**
	 * 将待发送的信息格式化为字符串并发送请求
	 */
	void sendReq() {
		// Builds "&ID=" plus a comma-separated id list, e.g. ids 5 and 9 give "&ID=5,9", sent
		// after DATA_VERSION.
		StringBuffer sb = new StringBuffer();
		sb.append("&ID=");
		boolean isNeedSend = false;
		synchronized(mySend)
		{
			// 需要重发的请求
			ArrayList<SpotSendInfo> resends = new ArrayList<SpotSendInfo>();
			
			// Receive接收的数据未必是一一对应，不需要一定是顺序
			while(!mySend.isEmpty()) {
				SpotSendInfo sendInfo = mySend.remove(0);
				
				if(sendInfo != null) {
					sendInfo.mySendCount++;
					if(sendInfo.mySendCount >= MAX_SEND_COUNT) {
						synchronized(myMapReceived)
						{
							// 发送多次失败， 处理完成
							myMapReceived.put(sendInfo.mySpotId, new byte[0]);
						}
						continue;
					}
					
					resends.add(sendInfo);
				}
			}
			
			for(SpotSendInfo info : resends)
			{
				// A comma is added only when mySend already holds an id, so the first id has none.
				if(!mySend.isEmpty())
						sb.append(",");
				
				sb.append(info.mySpotId);
				mySend.add(info);
				
				isNeedSend = true;
			}
			
			synchronized (myReqWait) {
				// Remaining slots are filled from the wait queue in arrival order up to
				// SEND_NUM_PER.
				while(!myReqWait.isEmpty() && mySend.size() < SEND_NUM_PER)
				{
					Integer id = myReqWait.remove(0);
					if(id != null) {
						SpotSendInfo sendInfo = new SpotSendInfo(id);
						if(!mySend.isEmpty())
							sb.append(",");
						
						sb.append(sendInfo.mySpotId);
						mySend.add(sendInfo);
						isNeedSend = true;
					}
				}
			}
		}
		
		// Nothing is sent for an empty batch.
		if(isNeedSend && m_naviManager != null)
			m_naviManager.requstSpot(SpotHandler.DATA_VERSION+sb.toString());
		
	}
	
	/**
	 * 取已接收的图片数据
	 */
	private byte[] getSpotBuf(int id)
	{
		synchronized(myMapReceived)
		{
			if(myMapReceived.containsKey(id)){
				return myMapReceived.get(id);
			}
			
			// Unknown ids return an empty array, the same as failed ones.
			return new byte[0];
		}
	}
	
	/**
	 * 创建图片
	 */
	public Bitmap getSpotBitmap(SpotInfo spotInfo)
	{
		// Returns null unless the pattern image decodes; the pattern is copied into a mutable
		// ARGB_8888 bitmap, and a decodable arrow image is drawn over it at the top-left corner.
		Bitmap bitmap = null;
		byte[] byPatternBuf = getSpotBuf(spotInfo.getPatternId());
		if(byPatternBuf != null&&byPatternBuf.length>0){
		    Bitmap bitmapPattern =  BitmapFactory.decodeByteArray(byPatternBuf, 0, byPatternBuf.length);
		    if(null!=bitmapPattern){
		        bitmap=bitmapPattern.copy(Bitmap.Config.ARGB_8888, true);
		    }
		}
		if(null!=bitmap){
			 byte[] byArrowBuf = getSpotBuf(spotInfo.getArrowId());
			
			 Bitmap bitmapArrow= null;
			 if(byArrowBuf != null&&byArrowBuf.length>0){
				 bitmapArrow =  BitmapFactory.decodeByteArray(byArrowBuf, 0, byArrowBuf.length);
				 if(null!=bitmapArrow){
					 Canvas canvas = new Canvas(bitmap);
					 canvas.drawBitmap(bitmapArrow, 0, 0, null);
					 // The arrow bitmap is only needed for drawing, so it is recycled right after.
					 bitmapArrow.recycle();
				 }
			}
		}
		
		return bitmap;
	}
	
	/**
	 * 有已经走过的id，缓存中不需要了
	 */
	public void removeSpotPassed(int curLink) {
		
		// Pruning runs only when the link index moves forward; an equal or lower value returns at
		// once.
		if(myCurLink < curLink)
			myCurLink = curLink;
		else		
			return;
		
		List<Integer> lstRemove = new ArrayList<Integer>();
		synchronized(myMapAllReq)
		{
			Iterator<Map.Entry<Integer, Integer>> iterator = myMapAllReq.entrySet().iterator();
			while(iterator.hasNext()) {
				Map.Entry<Integer, Integer> e = iterator.next();
				
				// Ids are collected first and removed afterwards, because removing from the map
				// while its entry set is iterated would fail.
				if(e.getValue() < curLink)
					lstRemove.add(e.getKey());
			}
						
			synchronized(myMapReceived)
			{
				for(Integer id : lstRemove) {
					myMapAllReq.remove(id);
					myMapReceived.remove(id);
				}
			}
		}
	}
	
	/**
	 * Resets link tracking and drops queued, known and received ids; entries in mySend are left as
	 * they are.
	 */
	public void clear() {
		/**
		 * 清空一些内部数据
		 */
		
		
		myCurLink = 0;
		
		synchronized(myReqWait)
		{
			myReqWait.clear();
		}
		
		synchronized(myMapAllReq)
		{
			myMapAllReq.clear();
		}
		
		synchronized(myMapReceived)
		{
			myMapReceived.clear();
		}
	}
	
}

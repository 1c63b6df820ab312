/*
 * Runs a background loop that every 100 ms takes pending data requests from the native engine and
 * polls it for road-matched positions. The first four bytes of a request give its id; each request
 * is handed to the main thread, which forwards it to NaviManager.requestNative, and ids 4 and 5
 * are also copied. When the reply arrives in requestEndCallback, the saved request and the reply
 * are joined and passed back to the engine. Matched results are compared with the previous one
 * and, when that yields a location, passed to the LocationSourceManager given by
 * setLocationSource, which must be set before the loop starts.
 */
package com.melveria.android.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.melveria.android.navi.model.NaviLatLng;
import com.melveria.android.navi.model.NaviLocation;
import com.melveria.android.navi.model.NaviPublic;
import com.melveria.android.services.core.CoreLocation;
import com.melveria.android.services.core.LatLonPoint;
import com.melveria.android.services.core.NaviJni;
import com.melveria.android.services.core.NaviReplan;
import com.melveria.android.services.locator.ExecutorManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class NaviFuncProcess implements NetworkCallback {
	/**
	 * Length of the request id header read by byteArray2Int.
	 */
	public static final int BUF_HEADER_SIZE = 4;
	private ExecutorService myNaviFuncProcessThreadPool;
	private Runnable myCommandRunnable;
	/**
	 * Volatile so a change made on another thread is seen by the loop.
	 */
	private volatile boolean mbTaskRun;
	/**
	 * At most one network error message is sent per 10 s window.
	 */
	static final int MSG_SEND_INTERVAL = (10 * 1000);
	static final int MSG_THREAD_EXIT_BY_EXCEPTION = 1000;
	static final int MSG_NET_REQ_EXCEPTION = 1001;
	static final int MSG_THREAD_REQUEST_NATIVE = 1002;
	private NaviListenerManager myNaviListenerManager = null;
	private static NaviFuncProcess mInstance;
	/**
	 * Previous matched coordinate and speed, compared with the next result in updateMmResult.
	 */
	private LatLonPoint myLastlocation;
	private float myLastspeed = 0;

	private LocationSourceManager myLocationSourceManager = null;

	/**
	 * True from taking an id 4 request until its reply is delivered; while set, no new requests
	 * are taken from the engine.
	 */
	private volatile boolean mbMapDataRequsting = false;

	private Context myContext = null;

	private Handler myHandler;

	/**
	 * Singleton.
	 * @return
	 */
	public static final NaviFuncProcess getInstance(Context context) {
		// Each call replaces the shared instance's context with the one given.
		mInstance = SingletonHolder.INSTANCE;
		mInstance.myContext = context;
		return mInstance;
	}

	private static class SingletonHolder {
		/**
		 * The holder class is initialised by the JVM on first access and only once.
		 */
		private static final NaviFuncProcess INSTANCE = new NaviFuncProcess();
	}
	public Handler getHandler() {
		return myHandler;
	}
	/**
	 * constructor
	 */
	private NaviFuncProcess() {
		myNaviListenerManager = NaviListenerManager.getInstance();
		// request ids: 4 = map matching data, 5 = map base data
		NaviManager.setNaviCallback(this, 4);
		NaviManager.setNaviCallback(this, 5);

		// Bound to the main looper, so requestNative calls and loop restarts run on the main
		// thread.
		myHandler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case MSG_THREAD_EXIT_BY_EXCEPTION:
					// Start again.
					myNaviFuncProcessThreadPool = null;
					startNaviFuncProcess();
					break;
				case MSG_NET_REQ_EXCEPTION: {
					int ercd = msg.arg1;
				}
					break;
				case MSG_THREAD_REQUEST_NATIVE:
					NaviManager.getInstance().requestNative(msg.arg1, (byte [])msg.obj);
					break;
				default:
					break;
				}
			};
		};

	}

	long myLastErrorMsgTick = 0;
	/**
	 * Navi Service start.
	 */
	public void startNaviFuncProcess() {
		mbTaskRun = true;
		// Each call submits a new loop to the shared executor, and every loop stops on the same
		// flag.
		myNaviFuncProcessThreadPool = ExecutorManager.getInstance();
		myCommandRunnable = new Runnable() {
			public void run() {
				doInBackground();
			}
		};
		myNaviFuncProcessThreadPool.execute(myCommandRunnable);
	}

	private void doInBackground() {
		try {
			while (mbTaskRun) {
				if (!mbMapDataRequsting) {
					byte[] arrReqBase = NaviJni.getRequestBufJni();
					if (arrReqBase != null) {
						int reqLen = arrReqBase.length;
						// Buffers shorter than the id header are dropped.
						if (reqLen >= BUF_HEADER_SIZE) {
							int nPos = 0;
							int reqFuncId = NaviPublic.byteArray2Int(arrReqBase, nPos);
							if (reqFuncId == 4) {
								mbMapDataRequsting = true;
								// Kept so requestEndCallback can join the reply with its request;
								// an id 5 request replaces myMapBaseReq the same way.
								myDataReq = new byte[reqLen];
								System.arraycopy(arrReqBase, 0, myDataReq, 0, reqLen);
							}
							else if (reqFuncId == 5) {
								myMapBaseReq = new byte[reqLen];
								System.arraycopy(arrReqBase, 0, myMapBaseReq, 0, reqLen);
							}
							final Message msg = myHandler.obtainMessage();
							msg.what = MSG_THREAD_REQUEST_NATIVE;
							msg.arg1 = reqFuncId;
							msg.obj = arrReqBase;
							myHandler.sendMessage(msg);
						}
					}

				}
				updateMmResult();
				// Matched results are polled on every pass, even while an id 4 request is pending.
				TimeUnit.MILLISECONDS.sleep(100);
			}
		} catch (InterruptedException e) {
			Log.e("Thread", "caught Exception throw");
			// An interrupt during sleep ends this loop and posts a restart to the main thread.
			Message msg = myHandler.obtainMessage();
			msg.what = MSG_THREAD_EXIT_BY_EXCEPTION;
			myHandler.sendMessage(msg);
		}
	}

	/**
	 * Process terminate
	 */
	public void endNaviFuncProcess() {
		// The loop stops at its next flag check, after any sleep in progress ends.
		if (null != myCommandRunnable) {
			myCommandRunnable = null;
			mbTaskRun = false;
		}
	}

	/**
	 * get current location
	 * @return
	 */
	public NaviLatLng getCurPos() {
		// Null until the first valid matched result.
		return myLastlocation != null ? myLastlocation.to() : null;
	}

	private void updateMmResult() {
		CoreLocation result = NaviJni.getMmResultJni();
		// Missing or invalid results leave the previous coordinate and speed unchanged.
		if (result != null && !result.isCoordInvalid()) {
			NaviLocation compLocation = result.compareWithPreResult(myLastlocation, myLastspeed);
			if (compLocation != null) {
				myLocationSourceManager.setMMlocation(compLocation);
				Log.i("LQ", "updateMmResult 1");
			}

			// Stored even when nothing was published, so the next comparison uses the latest
			// result.
			myLastlocation = result.getCoord();
			myLastspeed = result.getSpeed();
		}
		else
			Log.i("LQ", "updateMmResult 0 : " + result + ", ");
	}

	byte[] myDataReq = null;
	byte[] myMapBaseReq = null;

	public void onMmDataRequested(byte[] arrReq, byte[] recvData) {
		// Layout is request, one engine mode ordinal byte, then reply; e.g. a 12-byte request and
		// 100-byte reply give 113 bytes, and the engine is told the request length 12.
		int byteNewArrLength = arrReq.length + recvData.length + 1;
		byte[] byteNewArr = new byte[byteNewArrLength];
		System.arraycopy(arrReq, 0, byteNewArr, 0, arrReq.length);
		byte byteEngineMode[] = new byte[]{ (byte)NaviManager.getInstance().getNaviEngineMode().ordinal()};
		System.arraycopy(byteEngineMode, 0, byteNewArr, arrReq.length, 1);

		System.arraycopy(recvData, 0, byteNewArr, arrReq.length + 1, recvData.length);

		NaviJni.setRequestedBufJni(byteNewArr, arrReq.length);
		// Lets the loop take the next request.
		mbMapDataRequsting = false;
	}
	public void onMapBaseDataRequested(byte[] arrReq, byte[] recvData) {
		// Same join as for id 4, without the engine mode byte.
		int byteNewArrLength = arrReq.length + recvData.length;
		byte[] byteNewArr = new byte[byteNewArrLength];
		System.arraycopy(arrReq, 0, byteNewArr, 0, arrReq.length);
		System.arraycopy(recvData, 0, byteNewArr, arrReq.length, recvData.length);

		NaviJni.setRequestedBufJni(byteNewArr, arrReq.length);
	}

	@Override
	public void requestEndCallback(int id, byte[] arrRecv) {
		// msg.obj length is 8 in case of error.
		if (arrRecv.length == 8) {
			// Bytes 4 to 7 of an 8-byte reply hold a code; any value but 18 may raise an error
			// message.
			int ptl = NaviPublic.byteArray2Int(arrRecv, 4);
			if (ptl != 18) {
				// show error msg.
				long curTick = System.currentTimeMillis();
				if (curTick - myLastErrorMsgTick > MSG_SEND_INTERVAL) {
					final Message msg = Message.obtain();
					msg.what = NaviFuncProcess.MSG_NET_REQ_EXCEPTION;
					msg.arg1 = id;
					myHandler.sendMessage(msg);
					myLastErrorMsgTick = System.currentTimeMillis();
				}
			}
		}
		Log.i("jfh", "NaviFuncProcess.requestEndCallback.id=" + id);

		// The reply is passed on for ids 4 and 5 even when it was an error reply.
		if (4 == id) {
			onMmDataRequested(myDataReq, arrRecv);
		}
		else if (5 == id) {
			onMapBaseDataRequested(myMapBaseReq, arrRecv);
		}
	}

	/**
	 * set current location source manager
	 * @param locationSourceManager
	 */
	public void setLocationSource(LocationSourceManager locationSourceManager) {
		myLocationSourceManager = locationSourceManager;
	}

	RecalcRouteListener recalcRouteListener = null;

	public static void parallelRoadCallback(int status) {
		// Uses the shared instance, so getInstance must have run first; status 3 also fetches a
		// replan request from the engine for the recalc listener.
		mInstance.myNaviListenerManager.callback(NaviListenerEnums.CALLBACK_ID_NOTIFYPARALLELROAD, status);
		if (status == 3 && mInstance.recalcRouteListener != null) {
			NaviReplan reReq = NaviJni.getReplanSignalJni();
			mInstance.recalcRouteListener.recalcRoute(reReq);
		}
	}
	public void setRecalcRouteListener(RecalcRouteListener recalcRouteListener) {
		this.recalcRouteListener = recalcRouteListener;
	}
	public interface RecalcRouteListener {
		void recalcRoute(NaviReplan req);
	}
}

/*
 * Manages one background worker that downloads offline map data for provinces, cities and
 * districts. Callers pass an area name, which is resolved to an ObjectInfo. The download, pause
 * and remove entry points expand a parent into its smallest downloadable units and queue those in
 * mDownloadQueue, and DownloadThread takes them one at a time. Each state change is saved through
 * MapCore.saveInfo and reported to a shared static listener. The item in progress is never paused
 * or removed directly: a request flag is set, and the worker acts on it between reads.
 */
package com.telnolix.internal.mapcore.offlinemap;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telnolix.api.maps.MapException;
import com.telnolix.internal.driver.base.HttpTool;
import com.telnolix.internal.driver.base.HttpsPost;
import com.telnolix.internal.driver.broadcastReceiver.NetWorkMonitorReceiver;
import com.telnolix.internal.mapcore.MAP_DATA_SOURCE;
import com.telnolix.internal.mapcore.MapCore;
import com.telnolix.internal.mapcore.MapJni;
import com.telnolix.internal.mapcore.offlinemap.entity.CityInfo;
import com.telnolix.internal.mapcore.offlinemap.entity.DistrictInfo;
import com.telnolix.internal.mapcore.offlinemap.entity.MapdataInfo;
import com.telnolix.internal.mapcore.offlinemap.entity.ObjectInfo;
import com.telnolix.internal.mapcore.offlinemap.entity.ProvinceInfo;
import com.telnolix.internal.maps.KMapInitializer;
import com.telnolix.internal.services.rtic.ByteHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Singleton whose constructor starts the worker thread; getInstance(context, listener) must run
 * first, because most paths here call the static listener.
 */
public class DownloadInstance {
	/**
	 * Receives progress: onDownload on each state or size change, onUpdate per unit after a
	 * city-list refresh, onRemove after data is reset, and onError for connection or write
	 * failures.
	 */
	public interface OnDownloadStatusChangedListener
	{
		public void onDownload(ObjectInfo objInfo);
		public void onUpdate(ObjectInfo objInfo);
		public void onRemove(ObjectInfo objInfo);
		public void onVersionUpdate();
		public void onError(MapException e);
	}

	/**
	 * DownloadThread 当前操作
	 */
	public static enum DOWNLOAD_REQ {
		/**
		 * Lets the current download continue; the worker resets the flag to this value each time
		 * it starts a new item.
		 */
		REQ_NULL,
		/**
		 * Makes judgeReq set the running item to state 2 and stop its transfer.
		 */
		REQ_PAUSE,
		/**
		 * Makes judgeReq reset the running item through removeObjectInfo and stop its transfer.
		 */
		REQ_REMOVE,
	};

	public static enum VERSION_STATE
	{
	    OK_DOWNLOAD,
	    OK_UPDATE,
	    UPDATE_APP,
	}

	/**
	 * 5242880 bytes is 5 × 1024 × 1024; each download() call allocates one buffer of this size,
	 * and each read may fill up to all of it.
	 */
	public static final int READ_BUFFER = 5242880; // read buffer 5M
	public static VERSION_STATE VERSION_STATE_2 = VERSION_STATE.OK_DOWNLOAD;
	/**
	 * 外层最后一个方法 版本更新完毕做相应的操作
	 */
	public void onVersionUpdate(){
		// Precondition: a listener must already be registered through getInstance(context,
		// listener).
		mDownloadStatusChangedListener.onVersionUpdate();
	}
	
	public static final String TAG = DownloadInstance.class.getName();
	/**
	 * Created lazily; the no-argument getInstance returns null until the two-argument form has
	 * run.
	 */
	public static DownloadInstance instance;
	private static Context mContext;
	/**
	 * Static, so every holder of the instance shares one listener, and each getInstance(context,
	 * listener) call replaces it.
	 */
	private static OnDownloadStatusChangedListener mDownloadStatusChangedListener;
	/**
	 * Units waiting for the worker. The worker always removes index 0, so units download in the
	 * order they were added, except that a timed-out unit is put back at the head.
	 */
	public ArrayList<ObjectInfo> mDownloadQueue = new ArrayList<ObjectInfo>();

	/**
	 * 下载线程
	 */
	private DownloadThread mDownloadThread;
	/**
	 * mConn and mInStream hand the last download's connection and stream to the closing thread
	 * started in download()'s finally block; each download overwrites them.
	 */
	private HttpURLConnection mConn = null;
	private InputStream mInStream = null;
	public static Integer OfflineDataLock = Integer.valueOf(0);
	/**
	 * Message code that updateThread sends once the city-list refresh has finished.
	 */
	private static final int mCheckUpdate = 1;



	/**
	 * Bound to the Looper of the thread that creates the singleton, so onUpdate callbacks run
	 * there rather than on updateThread.
	 */
	private Handler mHandler = new Handler(new Handler.Callback(){
		@Override
		public boolean handleMessage(Message msg) {
			String name = msg.getData().getString("name");
			// After a refresh, each unit under the named area is reported: the unit itself, all
			// districts (MVT) or cities (other mode) of a province, or all districts of a city.
			if(msg.what == mCheckUpdate){ //update citydata completly
				ObjectInfo info = getInfoByName(name);

				if (isUnitInfo(info)) {
				    mDownloadStatusChangedListener.onUpdate(info);
				}
				else if(info instanceof ProvinceInfo){
					ArrayList<CityInfo> citys = ((ProvinceInfo)info).getCitylist();
					for(int i = 0; i < citys.size(); i++)
					{
                        if (MapCore.s_map_data_source == MAP_DATA_SOURCE.MAP_DATA_SOURCE_MVT) {
                            ArrayList<DistrictInfo> districts = citys.get(i).getDistrictList();
                            for(int j = 0; j < districts.size(); j++)
                            {
                                mDownloadStatusChangedListener.onUpdate(districts.get(j));
                            }
                        } else {
                            ObjectInfo objInfo = citys.get(i);
                            mDownloadStatusChangedListener.onUpdate(objInfo);
                        }
					}
				}else if(info instanceof CityInfo){
					ArrayList<DistrictInfo> districts = ((CityInfo)info).getDistrictList();
					for(int i = 0; i < districts.size(); i++)
					{
						mDownloadStatusChangedListener.onUpdate(districts.get(i));
					}
				}
			}
			// Returning false also lets the Handler's own handleMessage run; the base version does
			// nothing.
			return false;
		}
	});

	/**
	 * The worker starts at once and waits until something is queued.
	 */
	private DownloadInstance(){
		mDownloadThread = new DownloadThread();
		mDownloadThread.start();
	}

	/**
	 * Only the first call creates the instance. Later calls replace the shared context and
	 * listener, so the most recent caller's listener receives all events.
	 */
	public static DownloadInstance getInstance(Context context, OnDownloadStatusChangedListener listener){
		if(instance == null){
			instance = new DownloadInstance();
		}

		mDownloadStatusChangedListener = listener;
		mContext = context;
		return instance;
	}



	/**
	 * Returns null until the two-argument form has created the instance.
	 */
	public static DownloadInstance getInstance(){
		return instance;
	}

	/**
	 * 根据名称获取相应的区县、城市或省份信息
	 * */
	public ObjectInfo getInfoByName(String name){
		// Looks up a district first, then a city, then a province. A result that is null or has an
		// empty name counts as not found, and the province result is returned as it is.
		ObjectInfo info = MapCore.getitemBydistrictname(name);
		if (info == null || info.getName().isEmpty()) {
		    info = MapCore.getitemBycityname(name);
		      if (info == null || info.getName().isEmpty()) {
		          info = MapCore.getitemByprovincename(name);
		      }
		}
		return info;
	}

	/**
	 * 查询元素在下载队列的位置
	 */
	private int getIndexofQueue(ObjectInfo info){
		// Matches on adCode rather than object identity, so a different ObjectInfo for the same
		// area is also found; returns the first match, or -1.
		int iIndex = -1;
		for(int i=0;i<mDownloadQueue.size();i++){
			if(mDownloadQueue.get(i).getAdCode() == info.getAdCode()){
				iIndex = i;
				break;
			}
		}
		return iIndex;
	}

	/**
	 * 移除指定元素
	 */
	private void removeInQueue(ObjectInfo info){
		int index = getIndexofQueue(info);
		if(index != -1){
			mDownloadQueue.remove(index);
		}
	}

	private boolean isInfoDownloading(ObjectInfo info){
		// mCurInfo is set by the worker when it takes an item and cleared when that item ends;
		// null means the worker is idle.
		if(mDownloadThread.mCurInfo==null)
		{
			return false;
		}
		else
		{
			return mDownloadThread.mCurInfo.getAdCode() == info.getAdCode();
		}
	}

	/**
	 * 根据名字进行下载，省或市
	 */
	public void downloadByName(String name){
		// Precondition: name must resolve to an ObjectInfo, because info is used directly below.
		ObjectInfo info = getInfoByName(name);
		int iIndex;
		synchronized(mDownloadQueue) {
			iIndex = getIndexofQueue(info);
		}
		// Nothing happens if the area is already queued, is in state 6 (which the worker sets
		// after a complete download) or is the item in progress.
		if(iIndex == -1 && info.getState() != 6 && !isInfoDownloading(info)){
			// An area in state 7 is removed first and its size is reset to 0, so the download
			// starts over instead of resuming.
			if(info.getState() == 7)
			{
				remove(name);
				info.setDownloadsize(0);
			}
			// State 3 marks an area as waiting; a parent also gets it, even though only its units
			// enter the queue.
			info.setState(3);
			MapCore.saveInfo(info);
			mDownloadStatusChangedListener.onDownload(info);

			// Only units are queued directly. A province's or city's units go through
			// addObjectInfoToQueue, which skips units that are queued, running or in state 6.
			if (isUnitInfo(info)) {
				// 最小的一级，启动下载
				synchronized(mDownloadQueue) {
					mDownloadQueue.add(info);
				}
				synchronized (mDownloadThread) {
					// Wakes the worker if it is waiting on an empty queue; the worker holds this
					// same thread object's monitor when it checks and waits.
					mDownloadThread.notifyAll();
				}
			} else if(info instanceof ProvinceInfo){
				ProvinceInfo provinceInfo = (ProvinceInfo)info;
				ArrayList<CityInfo> citys = provinceInfo.getCitylist();
				for(int i = 0; i < citys.size(); i++)
				{
					CityInfo cityInfo = citys.get(i);
					if (MapCore.s_map_data_source == MAP_DATA_SOURCE.MAP_DATA_SOURCE_MVT) {
					    ArrayList<DistrictInfo> districts = cityInfo.getDistrictList();
					    for(int j = 0; j < districts.size(); j++)
					    {
					        addObjectInfoToQueue(districts.get(j));
					    }
					} else {
					    addObjectInfoToQueue(cityInfo);
					}
				}
			}else if(info instanceof CityInfo){
				CityInfo  cityInfo = (CityInfo)info;
				ArrayList<DistrictInfo> districts = cityInfo.getDistrictList();
				for(int i = 0; i < districts.size(); i++)
				{
				    addObjectInfoToQueue(districts.get(i));
				}
			}
			// 没有网络，通知错误
			if(NetWorkMonitorReceiver.NET_TYPE.no_net==NetWorkMonitorReceiver.NetType){
				mDownloadStatusChangedListener.onError(new MapException("http连接失败"));
			}
		}
	}

	/**
	 *  将元素加入到下载队列
	 *  如果此元素已经在下载队列中,直接忽略
	 *  如果此元素正在下载，忽略
	 *  将此元素状态变为等待，并通知
	 */
	private void addObjectInfoToQueue(ObjectInfo info){
		boolean bCityInfoInQueue = false;
		synchronized(mDownloadQueue) {
			if(getIndexofQueue(info)!= -1){
				bCityInfoInQueue = true;
			}
		}
		// Applies the same filters as downloadByName, so a unit that is running, already queued or
		// in state 6 is not queued twice.
		if(!bCityInfoInQueue && !isInfoDownloading(info) && info.getState()!=6){
			info.setState(3);
			MapCore.saveInfo(info);
			mDownloadStatusChangedListener.onDownload(info);
			synchronized (mDownloadQueue) {
				mDownloadQueue.add(info);
			}

		    synchronized (mDownloadThread) {
		        mDownloadThread.notifyAll();
	        }
		}
	}

	/**
	 *  获取默认保存路径
	 */
	public static File getDefaultSavePath() {
		// Creates the directory tree when it is missing; download() and removeMvtFile() both build
		// file paths under this directory.
		String savepath = MapCore.getSavepath();
		Log.v(TAG, " savepath = "+ savepath);
		File savedir = new File(savepath);
		if(!savedir.exists()){
			savedir.mkdirs();
		}
		return savedir;
	}

	/**
	 *  暂停下载
	 */
	public void pause(String name){
		// Pausing acts only on units that are waiting or running. A waiting unit leaves the queue,
		// the running one gets REQ_PAUSE, and the parent is then set to state 2.
		ObjectInfo info = getInfoByName(name);
		Log.i(TAG, "pause:" + info.getName());
		// 如果已经暂停、完成、未下载 直接返回
		if (info.getState() == 6
			|| info.getState() == 2
			|| info.getState() == 0) {
			return;
		}
		// 处理子节点
		if (isUnitInfo(info)) {
		    pauseCityDownload(info);
		} else if (info instanceof ProvinceInfo) {
			ProvinceInfo pInfo = (ProvinceInfo) info;
			ArrayList<CityInfo> citys = pInfo.getCitylist();
			// Set only when a child is the running item, so REQ_PAUSE is sent only when the worker
			// is busy with this area.
			boolean bHasChileDownload = false;
			synchronized(mDownloadQueue) {
				for (int i = 0; i < citys.size(); i++) {
				    if (MapCore.s_map_data_source == MAP_DATA_SOURCE.MAP_DATA_SOURCE_MVT) {
				        CityInfo cityInfo = citys.get(i);
				        ArrayList<DistrictInfo> districts = cityInfo.getDistrictList();
				        for (int j = 0; j < districts.size(); j++) {
				            if (pauseChildDownload(districts.get(j))) {
				                bHasChileDownload = true;
				            }
				        }
				        // In MVT mode, each city of the province is also marked paused after its
				        // districts.
				        pauseObjectInfo(cityInfo);
				    } else {
				        if (pauseChildDownload(citys.get(i))) {
				            bHasChileDownload = true;
				        }
				    }
				}
			}
			if(bHasChileDownload){
				// The worker reacts at its next read, so the running child keeps state 1 until
				// judgeReq pauses it.
				mDownloadThread.request(DOWNLOAD_REQ.REQ_PAUSE);
			}
			pauseObjectInfo(info);
		} else if (info instanceof CityInfo) {
			CityInfo cInfo = (CityInfo) info;
			ArrayList<DistrictInfo> districts = cInfo.getDistrictList();
			boolean bHasChileDownload = false;
			synchronized(mDownloadQueue) {
				for (int i = 0; i < districts.size(); i++) {
					if(pauseChildDownload(districts.get(i))){
						bHasChileDownload = true;
					}
				}
			}
			if(bHasChileDownload){
				mDownloadThread.request(DOWNLOAD_REQ.REQ_PAUSE);
			}
			pauseObjectInfo(info);
		}
	}

	/**
	 * Returns true only when the child is the running item, which only the worker may pause.
	 * Otherwise a waiting child is dequeued and set to state 2 at once.
	 */
	private boolean pauseChildDownload(ObjectInfo info){
	    boolean bHasChildDownload = false;
		if(isInfoDownloading(info)){
			bHasChildDownload = true;
		}else{
			if(info.getState() == 3){
				removeInQueue(info);
			}
			pauseObjectInfo(info);
		}
		return bHasChildDownload;
	}

	/**
	 * Unit version of pauseChildDownload: it sends REQ_PAUSE itself instead of reporting back to
	 * the caller.
	 */
	private void pauseCityDownload(ObjectInfo info){
		if(isInfoDownloading(info)){
			mDownloadThread.request(DOWNLOAD_REQ.REQ_PAUSE);
		}else{
			if(info.getState() == 3){
				removeInQueue(info);
			}
			pauseObjectInfo(info);
		}
	}

	/**
	 * A unit already in state 2 is not saved or reported again, so repeated pauses send no
	 * duplicate events.
	 */
	private void pauseObjectInfo(ObjectInfo info){
		if(info.getState() != 2){
			info.setState(2);
			MapCore.saveInfo(info);
			mDownloadStatusChangedListener.onDownload(info);
		}
	}
    /**
     * Called by the worker after a connection or write failure, so every waiting unit is paused
     * instead of each failing in turn.
     */
    private void getNetError(){
         //没有网络，暂停下载队列中所有的 ObjectInfo ,这其中包括正在下载的节点（但不能对正在下载的节点作处理）
        pauseMQueue();
    }
    /**
     *  没有网络接连，暂停下载队列中
     */
    private void pauseMQueue() {
        synchronized(mDownloadQueue) {
		int i;
		// Each pass removes index 0: i is decremented to -1, and the loop's increment brings it
		// back to 0. This repeats until the list is empty. The running item is not in the list and
		// is left alone.
		for(i = 0 ; mDownloadQueue.size() > 0; i++){
			ObjectInfo objInfo = mDownloadQueue.remove(i);
			i--;
			objInfo.setState(2);
			mDownloadStatusChangedListener.onDownload(objInfo);
			MapCore.saveInfo(objInfo);
		}
        }
	}

	/**
	 * Mirrors pause: units are deleted and reset to state 0, a running child is left to the worker
	 * through REQ_REMOVE, and the parent is reset afterwards.
	 */
	public void remove(String name){
		ObjectInfo info = getInfoByName(name);
		// 处理子节点
		if (isUnitInfo(info)) {
		     removeCityDownload(info);
		} else if (info instanceof ProvinceInfo) {
			ProvinceInfo pInfo = (ProvinceInfo) info;
			ArrayList<CityInfo> citys = pInfo.getCitylist();
			boolean bHasChildDownloading = false;
			synchronized(mDownloadQueue) {
				for (int i = 0; i < citys.size(); i++) {
				    CityInfo cityInfo = citys.get(i);
				    if (MapCore.s_map_data_source == MAP_DATA_SOURCE.MAP_DATA_SOURCE_MVT) {
    				    ArrayList<DistrictInfo> districts = cityInfo.getDistrictList();
        				for (int j = 0; j < districts.size(); j++) {
        				    if(removeChildDownload(districts.get(j))){
        	                    bHasChildDownloading = true;
        	                 }
        				}
                        removeObjectInfo(cityInfo);
				    } else {
				         if(removeChildDownload(cityInfo)){
				        bHasChildDownloading = true;
				         }
				    }
				}
				// Sent while still holding the queue lock here, unlike in the city branch; either
				// way, the result is the same flag on the worker.
				if (bHasChildDownloading) {
					mDownloadThread.request(DOWNLOAD_REQ.REQ_REMOVE);
				}
			}
			removeObjectInfo(info);
		} else if (info instanceof CityInfo) {
			CityInfo  cityInfo = (CityInfo)info;
			ArrayList<DistrictInfo> districts = cityInfo.getDistrictList();
			boolean bHasChildDownloading = false;
			synchronized(mDownloadQueue) {
				for (int i = 0; i < districts.size(); i++) {
					if(removeChildDownload(districts.get(i))){
						bHasChildDownloading = true;
					}
				}
			}
			if(bHasChildDownloading){
				mDownloadThread.request(DOWNLOAD_REQ.REQ_REMOVE);
			}
			removeObjectInfo(cityInfo);
		}
	}

	/**
	 * Returns true only for the running child. A waiting child leaves the queue and is reset, any
	 * other child with data is reset, and a child in state 0 is skipped.
	 */
	private boolean removeChildDownload(ObjectInfo info){
	    boolean bHasChildDownloading = false;
		if(info.getState() == 3){
			removeInQueue(info);
			removeObjectInfo(info);
		}else if(isInfoDownloading(info)){
			bHasChildDownloading = true;
		}else{
			if(info.getState()!=0){
				removeObjectInfo(info);
			}
		}
		return bHasChildDownloading;
	}

	/**
	 * Uses state 1, which the worker sets when it takes an item, to decide that the worker must
	 * carry out the removal.
	 */
	private void removeCityDownload(ObjectInfo info){
		if(info.getState() == 1){
			mDownloadThread.request(DOWNLOAD_REQ.REQ_REMOVE);
		}else if(info.getState() == 3){
			synchronized(mDownloadQueue){
				removeInQueue(info);
			}
			removeObjectInfo(info);
		}else if(info.getState()!=0){
			removeObjectInfo(info);
		}

	}

	/**
	 * Only units own files; for a parent, just the state and size are reset. Entries already in
	 * state 0 are skipped, so onRemove is not sent twice.
	 */
	private void removeObjectInfo(ObjectInfo info){
		if (info.getState()!=0) {
		    if (isUnitInfo(info)) {
                if (MapCore.s_map_data_source == MAP_DATA_SOURCE.MAP_DATA_SOURCE_MVT) {
                    removeMvtFile(info);
                } else {
                     removeFile(info.getName());
                }
		    }
			info.setState(0);
			info.setDownloadsize(0);
			MapCore.saveInfo(info);
			mDownloadStatusChangedListener.onRemove(info);
		}
	}

	private boolean isUnitInfo(ObjectInfo info) {
	    // Area code 1000 always counts as a unit. Otherwise, districts are units in MVT mode and
	    // cities in the other mode.
	    return (info.getAdCode() == 1000) ? true :
	        (MapCore.s_map_data_source == MAP_DATA_SOURCE.MAP_DATA_SOURCE_MVT) ?
	                (info instanceof DistrictInfo) : (info instanceof CityInfo);
	}

	/**
	 * The native layer lists the files of the named area, and each is deleted as
	 * savepath/path.KWI. Missing files are skipped, but the first failed delete stops the loop and
	 * the method returns false.
	 */
	private boolean removeFile(String name) {
		long startTime = System.currentTimeMillis();
		ArrayList<MapdataInfo> filelist = MapJni.getRemoveinfo(name);
		long endTime = System.currentTimeMillis();
		Log.i(TAG, "name :" + name + " delTime:" + (endTime - startTime));
		String savepath = MapCore.getSavepath();
		boolean bRet = true;
		for(int i = 0; i < filelist.size(); i++){
			StringBuilder builder = new StringBuilder(String.valueOf(savepath));
			builder.append("/").append(filelist.get(i).getPath()).append(".KWI");
			String filePath = builder.toString();
			File file = new File(filePath);
			if(file != null && file.exists() && file.isFile()){
				if(!file.delete())
				{
					bRet = false;
					break;
				}
			}
		}
		return bRet;
	}

	/**
	 * The file name is the last URL segment, the same rule download() uses when saving; a URL
	 * ending in /a/b.dat maps to b.dat in the save directory.
	 */
	private void removeMvtFile(ObjectInfo info) {
		File filesaveDir = getDefaultSavePath();
		String url = info.getUrl();
		int pos = url.lastIndexOf("/");
		String filename = url.substring(pos + 1, url.length());
		File file = new File(filesaveDir, filename);
		if (file != null && file.exists() && file.isFile()) {
			file.delete();
		}
	}
	/**
	 * Runs the city-list refresh off the calling thread; the result arrives through mHandler as
	 * mCheckUpdate.
	 */
	public void update(String name){	
		updateThread uThread = new updateThread(name);
		uThread.start();
	}

	class updateThread extends Thread{
		private String name = "";
		public updateThread(String n){
			name = n;
		}
		public void run(){
			// The name travels in the message bundle so the handler can look the area up again
			// after the refresh.
			UpdateThread t = new UpdateThread();
			t.updateCityList();
			Message msg = Message.obtain();
			msg.what = mCheckUpdate;
			msg.getData().putString("name", name);
			mHandler.sendMessage(msg);
		}
	}
	/**
	 * 下载工作线程
	 */
	class DownloadThread extends Thread{
		/**
		 * Read once per worker and sent as ver in every URL request body.
		 */
		private String s_sdkversion = MapCore.getSDKVersion();
		/**
		 * Set by callers through request() and read by the worker between reads.
		 */
		private DOWNLOAD_REQ mCurReq = DOWNLOAD_REQ.REQ_NULL;
		ObjectInfo mCurInfo = null;
		/**
		 * The file written by the last download() call; downloadFile passes its path to
		 * MapCore.parserMapfile.
		 */
		File saveFile = null;

		public void request(DOWNLOAD_REQ req){
			synchronized (mCurReq) {
				mCurReq = req;
			}
		}

		@Override
		public void run() {
			// The loop has no exit, so the worker runs for as long as the process does.
			while(true){
				boolean bQueueEmpty;
				synchronized (mDownloadQueue) {
					bQueueEmpty = mDownloadQueue.isEmpty();
				}
				if(bQueueEmpty){
					try {
						// The emptiness check is repeated while holding this thread's monitor, the
						// same lock producers take for notifyAll. An add plus notify between the
						// first check and wait therefore cannot be missed.
						synchronized (this) {
							synchronized (mDownloadQueue) {
								bQueueEmpty = mDownloadQueue.isEmpty();
							}
							if (bQueueEmpty) {
								this.wait();
							}
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}else{
					// 取出队列中的第一个元素进行下载
					ObjectInfo info;
					synchronized (mDownloadQueue) {
						info = mDownloadQueue.remove(0);
					}
					// State 1 marks the running item; pause and remove rely on it and on mCurInfo
					// to leave this item to the worker.
					info.setState(1);
					mCurInfo = info;
					MapCore.saveInfo(info);
					mDownloadStatusChangedListener.onDownload(info);
					// Clears any leftover request, so a pause or remove aimed at the previous item
					// does not stop this one.
					this.request(DOWNLOAD_REQ.REQ_NULL);
					if (MapCore.s_map_data_source == MAP_DATA_SOURCE.MAP_DATA_SOURCE_MVT) {
					    downloadMvtFile(info);
					} else {
					    downloadFile(info);
					}
					// Cleared after every outcome, including pause, remove and failure, so
					// isInfoDownloading reports idle again.
					mCurInfo = null;
				}
			}
		}

		/**
		 * A unit reaches state 6 only after a successful download, with states 4 and 5 saved and
		 * reported along the way. On failure, the state left by parseMvtUrl or download() remains.
		 */
		private void downloadMvtFile(ObjectInfo info) {
		    boolean bRet = parseMvtUrl(info);
	        if (bRet) {
	            bRet = download(info, null, info.getUrl());
	            if(bRet){
	                info.setState(4);
	                MapCore.saveInfo(info);
	                mDownloadStatusChangedListener.onDownload(info);
	                info.setState(5);
	                MapCore.saveInfo(info);
	                mDownloadStatusChangedListener.onDownload(info);
	                info.setDownloadsize(info.getFilesize());
	                info.setState(6);
	                MapCore.saveInfo(info);
	                mDownloadStatusChangedListener.onDownload(info);
	            }
	        }
		}

		/**
		 * Fetches and saves the unit's download URL only when it has none; a saved URL is reused
		 * without a request.
		 */
		private boolean parseMvtUrl(ObjectInfo info){
	        boolean bRet = true;
	        String infoUrl = info.getUrl();
	        if (infoUrl == null || infoUrl.length() <= 0) {
	            // Area code 1000 is requested as citycodes=overview and any other by its number;
	            // code 42 gives ?citycodes=42.
	            String url = WebServiceUtil.findServiceUrl(WebServiceUtil.SERVICE_URL_TYPE.getCityDataMVT);
	            if (info.getAdCode() == 1000) {
	                url += "?citycodes=overview";
	            } else {
	                url += "?citycodes=" + info.getAdCode();
	            }
	            try {
	                byte[] city_url_buf = HttpTool.executeHttpGet(url, null);
	                if (city_url_buf != null && city_url_buf.length != 0) {
	                    /**
	                     * [0-1]:条目个数 (2 bytes)
	                     * 之后依次为: 2字节编码长度-编码-2字节URL长度-URL
	                     */
	                    int cityCount = ByteHelper.byteArray2ShortBigEnd(city_url_buf, 0);
	                    // An empty list pauses the unit so the worker moves on instead of retrying
	                    // it.
	                    if (cityCount < 1) {
	                        pauseObjectInfo(info);
	                        bRet = false;
	                    } else {
	                        /**
	                         * 只解析第一条, 编码仅用于校验, 保存URL
	                         */
	                        int pos = 2;
	                        // Walk through one entry: with a 4-byte code, the code fills bytes
	                        // 4–7, pos becomes 2 + 4 + 2 = 8, the URL length is read at byte 8,
	                        // and the URL starts at byte 10.
	                        int code_length = ByteHelper.byteArray2ShortBigEnd(city_url_buf, pos);
	                        String code = new String(city_url_buf, 4, code_length);
	                        if (info.getAdCode() == 1000) {
	                            if (!code.equals("overview")) {
	                                bRet = false;
	                                pauseObjectInfo(info);
	                                return bRet;
	                            }
	                        } else {
	                            // A non-numeric code throws NumberFormatException, which the catch
	                            // below turns into false without changing the state.
	                            int code_value = Integer.valueOf(code);
	                            /**
	                             * 解析出来的id 与请求的ID必须一致
	                             */
	                            if(code_value != info.getAdCode()){
	                                bRet = false;
	                                pauseObjectInfo(info);
	                                return bRet;
	                            }
	                        }
	                        pos += code_length + 2;/** 跳过编码及URL长度字段 **/
	                        int url_length = ByteHelper.byteArray2ShortBigEnd(city_url_buf, pos);
	                        String infoUrl1 = new String(city_url_buf, pos + 2, url_length);
	                        // Saved so that a resume reuses the same URL, which also names the
	                        // file on disk.
	                        info.setUrl(infoUrl1);
	                        MapCore.saveInfo(info);
	                    }
	                } else {
	                    pauseObjectInfo(info);
	                    bRet = false;
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	                bRet = false;
	            }
	        }
	        return bRet;
		}

		/**
		 * Gets the file list from the native layer by province or city name and the real URLs from
		 * parseUrl. Files are downloaded in order, and each is parsed into the map once it is
		 * written.
		 */
		private void downloadFile(ObjectInfo info) {
			ArrayList<MapdataInfo> filelist = null;
			if(info instanceof ProvinceInfo){
				filelist = MapJni.getDownloadinfoByprovincename(info.getName());
			}
			if(info instanceof CityInfo){
				filelist = MapJni.getDownloadinfoByname(info.getName());
			}

	        Log.i(TAG, "fileListSize:" + (filelist != null ? filelist.size() : 0));
			if(filelist!=null&&filelist.size()!=0)
		    {
                ArrayList<String> urList = parseUrl(filelist);
                // A URL list whose length differs from the file list cannot be paired by index, so
                // the unit is paused.
                if (urList == null || urList.size() != filelist.size()) {
                    pauseObjectInfo(info);
                } else {
                    int i = 0;
                    boolean bReq = true;
                    boolean bExceptionInDownload = false;
                    for (MapdataInfo  mapdataInfo : filelist) {
                        Log.i(TAG, "request Remove5");
                        // Checked before each file, so a pause or remove also takes effect between
                        // files.
                        if (judgeReq(info)) {
                            return;
                        }
                        if (!bReq) {
                            break;
                        }
                        String realUrl = urList.get(i);
                        bReq = download(info, mapdataInfo, realUrl);
                        if (!bReq) {
                            bExceptionInDownload = true;
                            break;
                        }

                        // States 4 and 5 are reported once, after the last file is fetched and
                        // before it is parsed.
                        if (i == urList.size() - 1) {
                            info.setState(4);
                            MapCore.saveInfo(info);
                            mDownloadStatusChangedListener.onDownload(info);
                            info.setState(5);
                            MapCore.saveInfo(info);
                            mDownloadStatusChangedListener.onDownload(info);
                        }

                        // saveFile was set by the download() call that just returned, so it names
                        // the current file.
                        MapCore.parserMapfile(saveFile.getAbsolutePath(), mapdataInfo.getLevel());
                        Log.i(TAG, "infoAdCode:" + info.getAdCode() + " i:" + i + "/" + filelist.size()
                                + "mapdataInfo:" + mapdataInfo.getSize());
                        i++;

                    }
                    Log.i(TAG, "request Remove6" + mCurReq);
                    // State 6 requires every file to succeed and no pending request; a loop that
                    // stopped early leaves the state set by judgeReq or download().
                    if (!bExceptionInDownload&&!judgeReq(info) && bReq) {
                        info.setDownloadsize(info.getFilesize());
                        info.setState(6);
                        MapCore.saveInfo(info);
                        mDownloadStatusChangedListener.onDownload(info);
                    }
                }
		    }
			else
			{
			    // With no file list, for example an area that is neither a province nor a city,
			    // the unit is paused so the worker moves on.
			    pauseObjectInfo(info);
			}
		}
		
		/**
		 * The first file decides the request: code 1000 sends functype 1, and any other code sends
		 * the code lists built by getRealUrlList. Returns null on an empty response.
		 */
		private ArrayList<String> parseUrl(ArrayList<MapdataInfo> fileList) {
			
			MapdataInfo minfo = (MapdataInfo)fileList.get(0);
			String str_body = "";
			String strKey = KMapInitializer.STR_KEY;
			String strPackageName = KMapInitializer.STR_PACKAGE_NAME;
			String strSha1 = KMapInitializer.STR_SHA1;
			if( minfo.getCode() == 1000 )
			{
				str_body = "{\"auth\":{\"key\":\"%s\",\"service\":\"1\",\"user\":{\"type\":\"android\",\"android\":{\"package_name\":\"%s\",\"signature_sha1\":\"%s\"}},\"flow\":0},\"data\":{\"ver\":\"%s\",\"type\":\"offline\",\"func\":\"getOfflineFileUrl\",\"reqinfo\":{\"functype\":1}}}";
				str_body = String.format(str_body,strKey, strPackageName, strSha1, s_sdkversion);
			}
			else
				str_body = getRealUrlList(fileList);

			String strURL = MapJni.getOfflineURL();
			StringBuilder builder = new StringBuilder(strURL);
			// The JSON body is appended after an ampersand to the native base URL as it is, with
			// no URL encoding.
			builder.append("&").append(str_body);
			String URL = builder.toString();
			byte[] rev = HttpTool.GetMapData(URL,false);
			ArrayList<String> urlList = new ArrayList<String>();
			if(rev != null && rev.length != 0){
				int version = ByteHelper.byteArray2Int(rev, 0);
				// The version int becomes a major.minor string: 0x01000200 gives v1 = 2 and v2 =
				// 1, so "1.2". A mismatch with UpdateThread.SERVICE_NUMBER calls checkVersion.
				int v1 = ((version&0xff)<<8) | ((version&0xff00)>>8);
				int v2 = ((version&0xff0000)>>8) | ((version&~0xffffff)>>24);
				String versionString = String.valueOf(v2) + "." + v1;

				if (!versionString.equals(UpdateThread.SERVICE_NUMBER)) {
					UpdateThread.checkVersion(versionString, UpdateThread.SERVICE_NUMBER);
				}
				/**
				 * [0-3]-版本号 [4]-URL个数 之后依次为: 2字节URL长度-URL
				 * 1000 时第4字节起整体为URL
				 */
				int num = (int)rev[4];	//包个数
				// For code 1000 the count byte goes unused: everything from byte 4 to the end is
				// one URL, so the list has a single entry.
				if(minfo.getCode() == 1000)
				{
					String allUrl = new String(rev,4,rev.length-4);
					urlList.add(allUrl);
				}
				else
				{
					// Each entry is a 2-byte length followed by the URL, with the length bytes
					// placed swapped into the low half of a 4-byte array. With num = 2 and lengths
					// 10 and 12, the URLs are read from bytes 7–16 and 19–30.
					int pos = 5;
					for(int i = 0; i < num; i++){
						byte[] bytelen = new byte[4];
						bytelen[2]= rev[pos+1];
						bytelen[3] = rev[pos+0];
						int len = WebServiceUtil.byteArrayToInt(bytelen);	//URL长度
						pos+=2;
						String tmp = new String(rev, pos, len);	//URL
						pos+=len;
						urlList.add(tmp);
					}
				}

				Log.i(TAG, "urlListSize:" + urlList.size());
				for (int i = 0; i < urlList.size(); i++) {
					Log.i(TAG, "urlList :" + urlList.get(i));
				}

			}else{
				urlList = null;
			}
			return urlList;
		}
		
		/**
		 * Level 2 codes are appended without separators, level 3 codes are joined by commas, and
		 * other levels are left out. Level 2 code 7 with level 3 codes 11 and 12 gives functype 2,
		 * citycode 7 and meshcode [11,12]; without a level 2 code, it gives functype 3 with
		 * citycode 0.
		 */
		private String getRealUrlList(ArrayList<MapdataInfo> list)
		{
			boolean haslevel2=false;
			StringBuilder lv2codes=new StringBuilder("");
			StringBuilder lv3codes=new StringBuilder("");
			for(MapdataInfo info : list)
			{
				Log.v(TAG, "info.getCode() = " + info.getCode());
				if(info.getLevel()==2)
				{
					lv2codes.append(info.getCode());
					haslevel2=true;
				}
				else if (info.getLevel()==3)
				{
					int code = info.getCode();
					if(lv3codes==null||lv3codes.length()==0)
					{
						lv3codes.append(code);
					}
					else
					{
						lv3codes.append(","+code);
					}
				}
			}
			String str_body = "";
			String strKey = KMapInitializer.STR_KEY;
			String strPackageName = KMapInitializer.STR_PACKAGE_NAME;
			String strSha1 = KMapInitializer.STR_SHA1;
			if(haslevel2)
			{
				str_body ="{\"auth\":{\"key\":\"%s\",\"service\":\"1\",\"user\":{\"type\":\"android\",\"android\":{\"package_name\":\"%s\",\"signature_sha1\":\"%s\"}},\"flow\":0},"+"\"data\":{\"ver\":\""+s_sdkversion +"\",\"type\":\"offline\",\"func\":\"getOfflineFileUrl\",\"reqinfo\":{\"functype\":2,\"citycode\":"+ lv2codes+",\"meshcode\":"+"["+lv3codes+"]"+"}}}";
				str_body = String.format(str_body, strKey,strPackageName,strSha1);
			}
			else
			{
				str_body ="{\"auth\":{\"key\":\"%s\",\"service\":\"1\",\"user\":{\"type\":\"android\",\"android\":{\"package_name\":\"%s\",\"signature_sha1\":\"%s\"}},\"flow\":0}," +
						"\"data\":{\"ver\":\""+s_sdkversion +"\",\"type\":\"offline\",\"func\":\"getOfflineFileUrl\",\"reqinfo\":{\"functype\":3,\"citycode\":0,\"meshcode\":"+"["+lv3codes+"]"+"}}}";  //JSON格式
				str_body = String.format(str_body, strKey,strPackageName,strSha1);
			}
			return str_body;
		}

		/**
		 *  下载 " 单个" 地图数据
		 *  @param url URL地址
		 */
		private boolean download(ObjectInfo objInfo,MapdataInfo info, String url) {
			boolean bpausestate=false;

			int iReadSize = 0;
			int dlSize = 0;
			HttpURLConnection conn = null;
			InputStream inStream = null;
			FileOutputStream out = null;
			try {
				Log.i("download", "offline url: " + url);
				URL realUrl = new URL(url);
				if (url.startsWith("https")) {
					try {
						HttpsPost.initHttpsURLConnection();
					} catch (Exception e) {
						Log.e("download", "offline " + e.toString());
					}
				}
				
				conn = (HttpURLConnection) realUrl.openConnection(); //get connection
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(10000);
				/**
				 * MVT 使用GET请求
				 */
				if(MapCore.s_map_data_source == MAP_DATA_SOURCE.MAP_DATA_SOURCE_MVT)
				{
					conn.setRequestMethod("GET");
				}
				else
				{
					conn.setRequestMethod("POST");
				}

				conn.setRequestProperty("Accept-Language", "zh-CN");
				conn.setRequestProperty("Referer", realUrl.toString());    //表示请求的URL地址，用于记录引用页
				conn.setRequestProperty("Charset", "UTF-8");
				// With no map file entry, the resume point is objInfo's own download size, and the
				// total is worked out only while it is still 0.
				if (info == null) {
					// 从上次的位置开始请求
					conn.setRequestProperty("Range", "bytes=" + objInfo.getDownloadsize() + "-");
					if(objInfo.getFilesize()==0)
					{
						// getContentLength sends the request, so Range must be set before this
						// call, and the length returned is the remaining part: 400 bytes saved
						// plus 600 remaining gives a file size of 1000.
						int filesize = conn.getContentLength();
						dlSize = objInfo.getDownloadsize();
					objInfo.setFilesize(dlSize+filesize);
						MapCore.saveInfo(objInfo);
					}
				} else {

					Log.i("downLoadInfo", " download name:"+ objInfo.getName()+" Range:" + info.getDownloadsize());
					conn.setRequestProperty("Range", "bytes=" + info.getDownloadsize() + "-");
					// Same calculation per map file: the saved size plus the remaining length is
					// stored as the MapdataInfo size.
					int filesize = conn.getContentLength();
					dlSize = info.getDownloadsize();
					int totalsize = filesize + dlSize;
					info.setSize(totalsize);
					Log.v(TAG, " totalsize ==== "+totalsize );
				}
				conn.connect();
				File filesaveDir = getDefaultSavePath();
				int pos = url.lastIndexOf("/");
				// The file name is the last URL segment, and the file is opened in append mode so
				// resumed bytes follow the saved ones.
				String filename = url.substring(pos + 1, url.length());
				if (info != null) {
					info.setPath(filename);
				}
				saveFile = new File(filesaveDir, filename);
				try {
					out = new FileOutputStream(saveFile, true);
				} catch (Exception e1) {
					e1.printStackTrace();
					mDownloadStatusChangedListener.onError(new MapException("不可写入异常"));
				}
				inStream = conn.getInputStream();
				byte[] buffer = new byte[READ_BUFFER];
				if (!saveFile.exists()) {
					saveFile.createNewFile();
				}

                // Starting at 0 means the first successful write already saves and reports
                // progress.
                long lastSaveDBTick = 0;
                while (true) {
                    int offset = inStream.read(buffer, 0, buffer.length);
                    // At end of stream, the bytes read since the last save are added, and true
                    // tells the caller the file is complete.
                    if (offset == -1) {
                        if (iReadSize > 0) {
                            objInfo.setDownloadsize(objInfo.getDownloadsize()+ iReadSize);
                            MapCore.saveInfo(objInfo);
                            if (info != null) {
                                info.setDownloadsize(dlSize);
                                MapJni.setMapdatainfo(info);
                            }
                        }
                        bpausestate = true;
                        return bpausestate;	//此处别忘写回true,否则只会下载每个包中的一个包
                    }
				    // Bytes already in the file count before a pause, so a resumed Range starts where the file ends.
				    if (mCurReq != DOWNLOAD_REQ.REQ_NULL) {
				        objInfo.setDownloadsize(objInfo.getDownloadsize() + iReadSize);
				        iReadSize = 0;
				    }
				    // Checked after each read returns, so a pause or remove can wait for up to one
				    // read.
				    if(judgeReq(objInfo)){
				        mCurInfo = null;
				        bpausestate = false;
				        return bpausestate;
				    }
                    try {
                        out.write(buffer, 0, offset);
                        // dlSize counts this file's bytes, including the resumed part; iReadSize
                        // counts bytes not yet added to objInfo's size.
                        dlSize += offset;
                        iReadSize += offset;
                        Log.i(TAG, "objInfo: offset:" + offset + " dlSize:" + dlSize + " buffer.length:"
                                + buffer.length);
                        // Progress is saved and reported at most about every 2 seconds: three 1 MB
                        // writes after a save, all within 2 seconds of it, are added together at
                        // the next save.
                        if (System.currentTimeMillis() - lastSaveDBTick > 2000) {
                            objInfo.setDownloadsize(objInfo.getDownloadsize() + iReadSize);
                            objInfo.setState(1);
                            MapCore.saveInfo(objInfo);
                            if (info != null) {
                                info.setDownloadsize(dlSize);
                                MapJni.setMapdatainfo(info);
                            }
                            mDownloadStatusChangedListener.onDownload(objInfo);
                            lastSaveDBTick = System.currentTimeMillis();
                            iReadSize = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // After a failed write, the bytes counted so far are still saved; then
                        // this unit and the whole queue are paused.
                        if (iReadSize > 0) {
                            objInfo.setDownloadsize(objInfo.getDownloadsize() + iReadSize);
                            MapCore.saveInfo(objInfo);
                            if (info != null) {
                                info.setDownloadsize(dlSize);
                                MapJni.setMapdatainfo(info);
                            }
                        }
                        mDownloadStatusChangedListener.onDownload(objInfo);
                        mDownloadStatusChangedListener.onError(new MapException("输入输出异常"));
                        pauseObjectInfo(objInfo);
                        getNetError();
                        judgeReq(objInfo);
                        bpausestate = false;
                        return bpausestate;
                    }
                }
            } catch (IOException e) {
				e.printStackTrace();
				mDownloadStatusChangedListener.onError(new MapException("http连接失败"));
				if (iReadSize > 0) {
					objInfo.setDownloadsize(objInfo.getDownloadsize()+ iReadSize);
					// 保存状态信息
					MapCore.saveInfo(objInfo);
					if(info!=null){
						info.setDownloadsize(dlSize);
						MapJni.setMapdatainfo(info);
					}
				}
				// A timeout puts the unit back at the head of the queue so the worker retries it
				// next; other IO errors pause it and the queue.
				if(e instanceof SocketTimeoutException){

					//远程连接超时了或着未连接上 这一次应该重新尝试，移动到队列头部  
					synchronized (mDownloadQueue) {
						// The queue is copied, cleared and refilled so the unit lands at index 0
						// while the lock is held.
						ArrayList<ObjectInfo> tempQueue=new ArrayList<ObjectInfo>(mDownloadQueue);
						mDownloadQueue.clear();
						mDownloadQueue.add(objInfo);
						mDownloadQueue.addAll(tempQueue);

					}
				}else{
					// 其他异常
					pauseObjectInfo(objInfo);
					//暂停下载队列中所有的
					getNetError();
				}
				// A pending pause or remove still applies after a failure; a remove, for example,
				// resets the unit and deletes its file.
				judgeReq(objInfo);
				bpausestate = false;
				return bpausestate;
			} finally {
				try {
					if (out != null) {
						out.flush();
						out.close();
					}
					// Skipped after a remove, so a reset map file entry does not get its size
					// written back.
					if (mCurReq != DOWNLOAD_REQ.REQ_REMOVE && info != null) {
						info.setDownloadsize(dlSize);
						MapJni.setMapdatainfo(info);
					}
					
					// The connection and stream are handed over through fields and closed on a new
					// thread, so the worker does not wait for the disconnect.
					mConn = conn;
					mInStream = inStream;
					// 在单独线程中关闭连接和输入流
					Runnable r = new Runnable() {
						
						@Override
						public void run() {
							HttpURLConnection connThread = mConn;
							InputStream inStreamThread = mInStream;
							if(connThread != null)
							{
								connThread.disconnect();
							}
							if(inStreamThread != null)
							{
								try {
									inStreamThread.close();
									Log.v(TAG, "mThreadInStream.close");
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					};
					
					Thread t = new Thread(r);
					t.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		/**
		 * Acts on the pending request for info and returns true when the caller must stop. The
		 * flag is not cleared here; it is cleared only when the next item starts.
		 */
		private boolean judgeReq(ObjectInfo info){
			boolean bRet = false;
			synchronized (mCurReq) {
				if (mCurReq == DOWNLOAD_REQ.REQ_REMOVE) {
					Log.i(TAG, "request Remove3");
					if(info.getState()!=0){
						removeObjectInfo(info);
					}
					bRet = true;
				} else if (mCurReq == DOWNLOAD_REQ.REQ_PAUSE) {
					// 若是下载线程被要求暂停
					/** 设置对应city状态为暂停*/
					pauseObjectInfo(info);
					bRet = true;
				}
			}
			return bRet;
		}
	}

	/**退出前调用*/
	public void onDestroy(){
		// 暂停所有未完成下载
		pauseMQueue();
		// The waiting units were paused above; the running one is only flagged and pauses at its
		// next read.
		pauseLoadingCity();
	}

	/**
	 * 单独停止当前正在下载的数据
	 */
	private void pauseLoadingCity(){
		mDownloadThread.request(DOWNLOAD_REQ.REQ_PAUSE);
	}

	/**
	 * Resumes an area: if the worker is idle, the area is started by name; if another area is
	 * running, this one is marked paused; if it is the running area, nothing changes.
	 */
	public void processDownloadingInfo(
			ObjectInfo downloadingInfo) {
		if(downloadingInfo!=null){
			// 若当前无下载
			if(mDownloadThread.mCurInfo==null){
				// 开始此下载
				 downloadByName(downloadingInfo.getName());

			}else//若当前下载和即将下载不同
				if(mDownloadThread.mCurInfo.getAdCode()!=downloadingInfo.getAdCode()){
				// 暂停
				pauseObjectInfo(downloadingInfo);
			}
		}
	}
}

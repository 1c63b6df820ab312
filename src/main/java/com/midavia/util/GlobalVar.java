/*
 * Hands out one shared instance each of seven record managers. Each getter builds its manager on
 * the first call, keeps it in a private static field and returns that same object on every later
 * call, so all callers in the process share state through it.
 */
package com.midavia.util;

import android.util.Log;

import com.midavia.historyrecord.BusHistoryManager;
import com.midavia.historyrecord.FavoritePositionManager;
import com.midavia.historyrecord.FavoriteTraceManager;
import com.midavia.historyrecord.HistoryPositionManager;
import com.midavia.historyrecord.OffMapManager;
import com.midavia.historyrecord.PushMessageManager;
import com.midavia.historyrecord.TraceInfoManager;

/*各记录管理器的全局实例，首次访问时创建*/
public class GlobalVar {
	
	/**
	 * Each field stays null until its getter first runs; no code here resets it, so the instance
	 * then lives as long as the class.
	 */
	private static HistoryPositionManager mPositionManager = null;
	private static FavoritePositionManager mFavoritePositionManager = null;

	private static FavoriteTraceManager mFavoriteTraceManager = null;
	private static TraceInfoManager mTraceInfoManager = null;
	private static PushMessageManager mPushMessageManager = null;
	private static OffMapManager mOffMapManager = null;
	private static BusHistoryManager mBusHistoryManager = null;

	public static HistoryPositionManager GetHistoryPositionManager() {
		if (mPositionManager == null) {
			mPositionManager = new HistoryPositionManager();
		}
		return mPositionManager;
	}

	public static FavoritePositionManager GetFavoritePositionManager() {
		if (mFavoritePositionManager == null) {
			mFavoritePositionManager = new FavoritePositionManager();
		}
		return mFavoritePositionManager;
	}

	public static FavoriteTraceManager GetFavoriteTraceManager() {
		if (mFavoriteTraceManager == null) {
			mFavoriteTraceManager = new FavoriteTraceManager();
		}
		return mFavoriteTraceManager;
	}


	public static TraceInfoManager getTraceInfoManager() {
		if (mTraceInfoManager == null) {
			mTraceInfoManager = new TraceInfoManager();
			// Logged only inside the creation branch, so the message marks the one time the trace
			// manager is built.
			Log.i("text","getTraceInfoManager");
		}
		return mTraceInfoManager;
	}

	public static PushMessageManager GetPushMessageManager() {
		if (mPushMessageManager == null) {
			mPushMessageManager = new PushMessageManager();
		}
		return mPushMessageManager;
	}

	public static OffMapManager GetOfflineMapManager() {
		if (mOffMapManager == null) {
			mOffMapManager = new OffMapManager();
		}
		return mOffMapManager;
	}

	public static BusHistoryManager GetBusHistoryManager() {
		if (mBusHistoryManager == null) {
			mBusHistoryManager = new BusHistoryManager();
		}
		return mBusHistoryManager;
	}
}

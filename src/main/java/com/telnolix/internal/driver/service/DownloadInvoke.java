/*
 * Keeps each network request from running twice. A KHttpData is queued as a DownloadTask on the
 * shared work thread pool only when it is not already tracked in a static map that every instance
 * shares. A duplicate is logged and released instead of queued. colseTask cancels a tracked task,
 * and a finished task calls removeTask so the same data can be queued again.
 */
package com.telnolix.internal.driver.service;

import android.util.Log;

import com.telnolix.internal.driver.base.GlobalSettings;
import com.telnolix.internal.mapcore.KHttpData;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ThreadPoolExecutor;

public class DownloadInvoke implements IServiceInvoke {
	/**
	 * What counts as a duplicate depends on KHttpData's equals and hashCode.
	 */
	private static ConcurrentMap<KHttpData, DownloadTask> taskMap;

	public DownloadInvoke() {
		if (taskMap == null) {
			taskMap = new ConcurrentHashMap<KHttpData, DownloadTask>();
		}
	}

	@Override
	public void invoke(KHttpData data) {
		if (data == null || taskMap == null) {
			return;
		}
		if (!taskMap.containsKey(data)) {
			DownloadTask task = new DownloadTask(data);
			taskMap.put(data, task);
			GlobalSettings.getInstance().getWorkThreadPool().execute(task);
		} else {
			Log.e("download",String.format("rct=(%d,%d,%d,%d),url=%s", data.m_Rect.iLeft, data.m_Rect.iBottom, data.m_Rect.iRight, data.m_Rect.iTop, data.m_str_url));
			data.release();
		}
	}

	public void colseTask(KHttpData data) {
		if (taskMap == null || data == null) {
			return;
		}
		DownloadTask task = taskMap.remove(data);
		if (task != null) {
			// Stops the task's HTTP client and drops it from the pool queue;
			// ThreadPoolExecutor.remove has no effect once the task has started running.
			task.shutDownClient();
			((ThreadPoolExecutor) GlobalSettings.getInstance()
					.getWorkThreadPool()).remove(task);
		}
	}
	
	public static void removeTask(KHttpData data){
		if (taskMap == null || data == null) {
			return;
		}
		taskMap.remove(data);
	} 
	
	
}

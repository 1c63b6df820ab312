/*
 * Keeps the list of recorded traces (TraceInfo), serialized to traceInfo.dat under trace/history
 * in ConstantUtil.ROOT_DIRECTORY. readFile loads it in the constructor. add, remove and clear edit
 * the list and set mbModify, and saveFile writes a copy on a background thread when that flag is
 * set. Traces are appended in order, and a new trace replaces the last one when both share a file
 * name.
 */
package com.midavia.historyrecord;

import android.util.Log;

import com.midavia.bean.TraceInfo;
import com.midavia.util.ConstantUtil;

import java.io.File;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 轨迹信息记录管理器
 * 
 */

public class TraceInfoManager {

	private LinkedList<TraceInfo> mList;
	private String mKMapDir = ConstantUtil.ROOT_DIRECTORY + File.separator
			+ "trace" + File.separator + "history" + File.separator;
	private String mFileName = "traceInfo.dat";
	private boolean mbModify = false;

	public TraceInfoManager() {
		readFile();
	}

	public void readFile() {
		File rootDIr = new File(mKMapDir);
		if (!rootDIr.exists()) {
			rootDIr.mkdirs();
		}
		File tempFile = new File(mKMapDir, mFileName);
		byte[] tempBuf = FileManager.FileToBytes(tempFile);
		try {
			mList = (LinkedList<TraceInfo>) FileManager
					.getObjectFromBytes(tempBuf);
			if (mList == null)
				mList = new LinkedList<TraceInfo>();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The write runs on a new single-thread executor. The method returns before the file is
	 * written, and a copy of mList taken at the call is written.
	 */
	public void saveFile() {
		final LinkedList<TraceInfo> snapshot = mList == null ? null
				: new LinkedList<TraceInfo>(mList);
		// Each call builds its own one-thread executor, so two calls close together can each run a
		// write, with no set order between them.
		ExecutorService ex = Executors.newFixedThreadPool(1);
		ex.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// The flag is read when the task runs, not when saveFile is called, and
					// nothing in this class clears it.
					if (mbModify) {
						byte[] tempBuf = FileManager.getBytesFromObject(snapshot);
						FileManager.BytesToFile(tempBuf, mKMapDir, mFileName);
						Log.i("text", "saveFile 0");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		// shutdown stops the executor from taking new tasks but lets the queued write finish.
		ex.shutdown();
	}

	public void add(TraceInfo traceInfo) {
		if (mList == null) {
			mList = new LinkedList<TraceInfo>();
		}
		if (mList.size() > 0) {
			// Further updates for the same file replace the tail entry. Three updates for one file
			// therefore leave one entry, the latest.
			if (traceInfo.getFileName().equals(mList.getLast().getFileName()))
				mList.removeLast(); // 持续定位
		}
		mList.add(traceInfo);
		Log.i("text", "add size: " + traceInfo.getPositionList().size());
		mbModify = true;
	}

	/**
	 * 删除轨迹信息和轨迹上报结果文件
	 * 
	 * @Title: remove
	 * @param traceInfo
	 */
	public void remove(TraceInfo traceInfo) {
		if (mList != null) {
			// The trace file is deleted first, and this happens whether or not the object is in
			// the list. The list removal then matches by TraceInfo.equals.
			FileManager.deleteTraceFile(traceInfo.getFileName());
			mList.remove(traceInfo);
			mbModify = true;
		}
	}

	/**
	 * 清除轨迹信息列表
	 * 
	 * @Title: clear
	 */
	public void clear() {
		if (mList != null) {
			mList.clear();
			mbModify = true;
		}
	}

	/**
	 * 获取轨迹信息列表
	 * 
	 * @Title: getTraceInfoList
	 * @return
	 */
	public LinkedList<TraceInfo> getTraceInfoList() {
		return mList;
	}

}

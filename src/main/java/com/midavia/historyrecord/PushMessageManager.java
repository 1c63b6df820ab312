/*
 * Stores up to 40 push messages, newest first, serialized to pushmessage.dat in the pushmessage
 * folder under ConstantUtil.ROOT_DIRECTORY. readFile runs in the constructor and creates the
 * folder and an empty file when they are missing. add, remove and clear change the list in memory
 * and mark mbModify, and saveFile writes the list only while that flag is set. Two messages count
 * as the same when their msgContent strings are equal. bExist records the match position in mIndex
 * for the caller to use at once.
 */
package com.midavia.historyrecord;

import com.midavia.bean.PushMessageInfo;
import com.midavia.util.ConstantUtil;

import java.io.File;
import java.util.LinkedList;

/**
 * 推送消息记录管理，最多40条记录
 * 
 */

public class PushMessageManager {
	private LinkedList<PushMessageInfo> mList;
	/**
	 * Static, so every instance shares the same cap.
	 */
	private static int mMaxRecord = 40;
	private boolean mbModify = false;
	private String mKMapDir = null;
	private String mFileName = "pushmessage.dat";
	/**@Fields mIndex : 元素在list中的位置*/
	private int mIndex = -1;
	
	public PushMessageManager() {
		readFile();
	}
	
	public void readFile() {
		mKMapDir = ConstantUtil.ROOT_DIRECTORY + File.separator + "pushmessage"
				+ File.separator;
		try {
			File rootDIr = new File(mKMapDir);
			if (!rootDIr.exists()) {
				rootDIr.mkdirs();
			}
			File fileName = new File(mKMapDir, mFileName);
			if (!fileName.exists()) {
				fileName.createNewFile();
			}
			if (fileName != null) {
				byte[] byts = FileManager.FileToBytes(fileName);
				Object obj = FileManager.getObjectFromBytes(byts);
				mList = (LinkedList<PushMessageInfo>) obj;
				if (mList == null)
					mList = new LinkedList<PushMessageInfo>();
			}
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
		}
	}
	
	/**
	 * 保存推送消息记录到dat文件
	 * @return
	 */
	public boolean saveFile() {
		boolean bResult = true;
		// When nothing has changed, no write happens and the result is true.
		if (mbModify) {
			try {
				byte[] tempBuf = FileManager.getBytesFromObject(mList);
				File file = FileManager.BytesToFile(tempBuf, mKMapDir,
						mFileName);
				if (file == null)
					bResult = false;
			} catch (Exception e) {
				e.printStackTrace();
				bResult = false;
			}
		}
		return bResult;
	}
	
	/**
	 * 将新的消息添加至列表
	 * @Title: add 
	 * @param msgInfo
	 */
	public void add(PushMessageInfo msgInfo) {
		if (msgInfo == null)
			return;
		if (mList == null) {
			mList = new LinkedList<PushMessageInfo>();
		}
		// A repeat of the same content is moved to the top instead of stored twice. This branch
		// also sets mbModify.
		if (bExist(msgInfo)) {
			mList.remove(mIndex);
			mList.add(0, msgInfo);	//置顶
			mbModify = true;
		} else {
			// At the cap, the oldest entry at the tail is dropped before the new one goes to the
			// head. With 40 stored, the size goes 40 → 39 → 40.
			if (mList.size() >= mMaxRecord) {	//只保存最近40条
				mList.removeLast();
			}
			mList.push(msgInfo);
			mbModify = true;
		}
	}
	
	/**
	 * 获取推送消息列表
	 * @Title: getList 
	 * @return
	 */
	public LinkedList<PushMessageInfo> getList() {
		return mList;
	}
	
	/**
	 * 清除推送消息记录
	 * @Title: clear 
	 */
	public void clear() {
		if (mList != null) {
			mList.clear();
			mbModify = true;
		}
	}
	
	/**
	 * 判断推送记录的推送内容是否存在
	 * @Title: bExist 
	 * @param msgInfo
	 * @return
	 */
	private boolean bExist(PushMessageInfo msgInfo) {
		boolean result = false;
		if (mList != null) {
			for (int i = 0; i < mList.size(); i++) {
				PushMessageInfo info = mList.get(i);
				// The first equal content wins and the loop stops, so mIndex points at the newest
				// matching entry.
				if (msgInfo.msgContent.equals(info.msgContent)) {	//根据推送消息内容判断两条推送消息是否相同
					mIndex = i;
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 删除某条推送消息
	 * @Title: remove 
	 * @param msgInfo
	 */
	public void remove(PushMessageInfo msgInfo) {
		if (msgInfo == null)
			return;
		if (mList == null) {
			return;
		}
		if (bExist(msgInfo))
			mList.remove(mIndex);
		mbModify = true;
	}

	/**
	 * Lets a caller set or clear the change flag. Clearing it makes the next saveFile skip the
	 * write and return true.
	 */
	public void setMbModify(boolean mbModify) {
		this.mbModify = mbModify;
	}
	
}

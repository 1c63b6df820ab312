/*
 * Keeps a list of offline map download records (DownloadingInfo), serialized as one object to
 * OfflineMap.dat in the OfflineMap folder under ConstantUtil.ROOT_DIRECTORY. The constructor loads
 * the list. Add, remove and Clear edit it in memory and set mbModify, and SaveFile writes it back
 * only when that flag is set. Records are unique by name: bExist finds a match and leaves its
 * position in mIndex, which remove and the positional Add read right after it.
 */
package com.midavia.historyrecord;

import android.util.Log;

import com.midavia.bean.DownloadingInfo;
import com.midavia.util.ConstantUtil;

import java.io.File;
import java.util.LinkedList;

/**
 * 离线地图管理
 * 
 */

public class OffMapManager {

	private LinkedList<DownloadingInfo> mList;
	/**
	 * Set by the editing methods and not cleared in this class, so after any change each later
	 * SaveFile rewrites the file.
	 */
	private boolean mbModify = false;
	private String mKMapDir = null;
	private String mFileName = "OfflineMap.dat";
	/**@Fields mIndex : 元素在list中的位置*/
	private int mIndex = -1;

	public OffMapManager() {
		ReadFile();
	}

	public void ReadFile() {
		mKMapDir = ConstantUtil.ROOT_DIRECTORY + File.separator + "OfflineMap"
				+ File.separator;
		File rootDIr = new File(mKMapDir);
		if (!rootDIr.exists()) {
			rootDIr.mkdirs();
		}
		File tempFile = new File(mKMapDir, mFileName);
		if (tempFile != null) {

			byte[] tempBuf = FileManager.FileToBytes(tempFile);
			try {
				mList = (LinkedList<DownloadingInfo>) FileManager
						.getObjectFromBytes(tempBuf);
				if (mList == null)
					mList = new LinkedList<DownloadingInfo>();
			} catch (Exception e) {
				e.getMessage();
				e.printStackTrace();
			}
		}
	}

	public boolean SaveFile() {
		boolean bResult = true;
		// With no change since loading, nothing is written and the result stays true.
		if (mbModify) {
			try {
				byte[] tempBuf = FileManager.getBytesFromObject(mList);
				File file = FileManager.BytesToFile(tempBuf, mKMapDir,
						mFileName);
				Log.i("tag", "save");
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
	 * New records go to the front through push. A record whose name is already listed is ignored,
	 * and the stored one stays where it is.
	 */
	public void Add(DownloadingInfo offMap) {
		if (offMap == null)
			return;
		if (mList == null) {
			mList = new LinkedList<DownloadingInfo>();
		}
		if (bExist(offMap))
			return;
		mList.push(offMap);
		mbModify = true;
	}

	public LinkedList<DownloadingInfo> getList() {
		return mList;
	}

	public void Clear() {
		if (mList != null) {
			mList.clear();
			mbModify = true;
		}
	}

	public boolean bExist(DownloadingInfo offMap) {
		if (mList != null) {
			for (int i = 0; i < mList.size(); i++) {
				DownloadingInfo info = mList.get(i);
				if (info.name.equals(offMap.name)) {
					// mIndex is shared state and holds only until the next bExist call, so a
					// caller must use it straight away.
					mIndex = i;
					return true;
				}
			}
		} else {
			mList = new LinkedList<DownloadingInfo>();
		}
		return false;
	}

	public void remove(DownloadingInfo offMap) {
		if (offMap == null)
			return;
		if (mList == null) {
			return;
		}
		if (bExist(offMap))
			mList.remove(mIndex);
		mbModify = true;
	}

	/**
	 * Moves an existing record instead of adding a copy. The removal runs first, so the position
	 * counts in the shortened list: with [A, B, C], Add(2, A) gives [B, C] and then [B, C, A]. A
	 * position below 0 or past the size makes LinkedList.add throw.
	 */
	public void Add(int position, DownloadingInfo offMap) {
		if (offMap == null)
			return;
		if (mList == null) {
			mList = new LinkedList<DownloadingInfo>();
		}
		// 已存在的记录先移除，再插入到新位置
		if (bExist(offMap))
			mList.remove(mIndex);
		mList.add(position, offMap);
		mbModify = true;
	}
}

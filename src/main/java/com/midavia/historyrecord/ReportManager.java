/*
 * Keeps report history entries as strings, newest first, serialized as one LinkedList to
 * report.dat under report/history in ConstantUtil.ROOT_DIRECTORY. The constructor reads the file,
 * creating the folders and an empty file when absent, and decodes it with this class's own
 * getObjectFromBytes. Add, remove and Clear change only the in-memory list. Nothing is written
 * until SaveFile, which writes on every call because no change flag is kept.
 */
package com.midavia.historyrecord;

import android.util.Log;

import com.midavia.util.ConstantUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.LinkedList;

/**
 * @ClassName: ReportManager
 * @Description: 上报历史记录
 * 
 */
public class ReportManager {
	protected int SUCCESS = 100;
	/**
	 * Public, so callers can read or edit the list directly. getList returns this same object.
	 */
	public LinkedList<String> mList;
	private static String mRootDirectory = ConstantUtil.ROOT_DIRECTORY + File.separator
	+ "report" + File.separator + "history" + File.separator;

	private String mKMapDir;
	private String mFileName = "report.dat";

	/**
	 * @Fields mIndex 元素在list中的位置
	 */
	private int mIndex = -1;
	public ReportManager() {
		ReadFile();
	}

	public void ReadFile() {
		// mRootDirectory already ends with a separator, so the resulting path carries a second
		// one.
		mKMapDir = mRootDirectory + File.separator;
		new File(mKMapDir).mkdirs();
		try {
			File tempFile = new File(mKMapDir, mFileName);
			if (!tempFile.exists()) {
				tempFile.createNewFile();
			}
			FileInputStream bais = new FileInputStream(tempFile);
			int length = (int) tempFile.length();
			// A zero-length file, as created on a first run, gives an empty list without any
			// deserializing.
			if (length != 0) {
				byte[] buffer = new byte[length];
				ByteArrayOutputStream bos = new ByteArrayOutputStream(length);
				int n;
				while ((n = bais.read(buffer)) != -1) {
					bos.write(buffer, 0, n);
				}
				bais.close();
				mList = (LinkedList<String>) getObjectFromBytes(buffer);
				if (mList == null) {
					mList = new LinkedList<String>();
				}
				if (bais != null) {
					bais.close();
				}
				if (bos != null) {
					bos.close();
				}
			} else {
				bais.close();
				mList = new LinkedList<String>();
				return;
			}

		} catch (IOException e) {
			
			// Read or decode failures are only logged. mList then keeps its earlier value, null on
			// first construction, and the Add methods create a list on demand.
			Log.i("historyrecord", "历史记录读取失败'");
		} catch (Exception e) {
			Log.i("historyrecord", "历史记录读取失败'");
		}
	}

	/**
	 * Returns null for a null or empty array. Otherwise it reads one object with ObjectInputStream
	 * and leaves the cast to the caller, so a stream holding another type fails at that cast.
	 */
	public static Object getObjectFromBytes(byte[] bytes) throws Exception {
		Object obj = null;
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
		ObjectInputStream ois = new ObjectInputStream(bis);
		obj = ois.readObject();
		if (bis != null) {
			bis.close();
		}
		if (ois != null) {
			ois.close();
		}
		return obj;
	}

	/**
	 * @Title SaveFile
	 * @return 是否保存成功
	 */
	public boolean SaveFile() {
		// True only when FileManager.BytesToFile returns a file. A thrown exception is printed and
		// leaves the result false.
		boolean bResult = false;
		try {
			byte[] tempBuf = FileManager.getBytesFromObject(mList);
			File file = FileManager.BytesToFile(tempBuf, mKMapDir,
					mFileName);
			if (file != null) {
				bResult = true;
				
			}

		} catch (Exception e) {
			
			e.printStackTrace();

		}
		return bResult;
	}

	/**
	 * @Title Add {历史记录添加}
	 * @param jsonstring
	 * @return void
	 */

	public void Add(String jsonstring) {
		if (jsonstring == null)
			return;
		if (mList == null) {
			mList = new LinkedList<String>();
		}
		// push inserts at index 0, so position 0 is always the newest entry. Duplicates are kept
		// and there is no size limit.
		mList.push(jsonstring);
	}

	public LinkedList<String> getList() {
		return mList;
	}

	/**
	 * @Title Clear {清空全部记录}
	 * @return void
	 */
	public void Clear() {
		if (mList != null) {
			mList.clear();
		}
	}

	/**
	 * @Title: remove {删除某一项记录}
	 * @param position
	 *            删除记录所在的项的位置
	 * @return
	 */
	public void remove(int position) {
		if (mList == null) {
			return;
		}
		// Positions that are negative, or equal to or above the size, are ignored instead of
		// throwing.
		if (position >= mList.size() || position < 0) {
			return;
		}
		mList.remove(position);
	}

	/**
	 * @Title: Add {历史记录重新定位}
	 * @param position
	 *            重新插入的位置
	 * @param offMap
	 *            插入的某一条记录
	 * @return
	 */
	public void Add(int position, String offMap) {
		if (offMap == null)
			return;
		if (mList == null) {
			mList = new LinkedList<String>();
		}
		// Unlike remove, there is no range check here: a position below 0 or above the size makes
		// LinkedList.add throw IndexOutOfBoundsException.
		mList.add(position, offMap);
	}
}

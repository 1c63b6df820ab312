/*
 * Keeps a most-recent-first list of up to 40 positions, stored as one serialized LinkedList in
 * HistoryPosition.dat under ROOT_DIRECTORY/historyrecord. The constructor loads the file, creating
 * the folder and an empty file when they are missing. Add and Clear change only the in-memory list
 * and set mbModify. SaveFile writes the list back only when that flag is set.
 */
package com.midavia.historyrecord;

import com.midavia.bean.PositionAttribute;
import com.midavia.util.ConstantUtil;

import java.io.File;
import java.util.LinkedList;

public class HistoryPositionManager 
{
	private LinkedList<PositionAttribute> mList;
	private static int mMaxRecord = 40;
	private boolean mbModify = false;
	private String mKMapDir = null;
	private String mFileName = "HistoryPosition.dat";
	/**
	 * Written by bExist with the index of the entry whose name matched, and read by Add right
	 * after that call.
	 */
	private int mIndex = -1;
	
	public HistoryPositionManager()
	{
		ReadFile();
	}
	
	public void ReadFile()
	{
		mKMapDir = ConstantUtil.ROOT_DIRECTORY + File.separator + "historyrecord" + File.separator;
		try 
		{
			// 生成文件目录
			File fpath = new File(mKMapDir);
			if (!fpath.exists()) 
			{
				fpath.mkdirs();
			}

			File file = new File(mKMapDir, mFileName);
			if (!file.exists()) 
			{
				file.createNewFile();
			}
			
			if(file != null)
			{
				byte[] byteData = FileManager.FileToBytes(file);
				// A null result becomes an empty list; if reading throws, mList keeps its old
				// value, which is null on first construction.
				mList = (LinkedList<PositionAttribute>)FileManager.getObjectFromBytes(byteData);
				if(mList == null)
				{
					mList = new LinkedList<PositionAttribute>();
				}
			}
		} 
		catch (Exception e) 
		{
			e.getMessage();
			e.printStackTrace();
		}
	}
	
	public boolean SaveFile()
	{
		boolean bRet = true;
		if(mbModify)
		{
			try
			{
				byte[] dataBytes = FileManager.getBytesFromObject(mList);
				File file = FileManager.BytesToFile(dataBytes, mKMapDir, mFileName);
				if (file == null) 
				{
					bRet = false;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				bRet = false;
			}
		}
		
		return bRet;
	}

	public void Add(PositionAttribute data)
	{
		if(data != null)
		{
			if(mList == null)
			{
				mList = new LinkedList<PositionAttribute>();
			}
			
			// A position with the same name is moved to the front and replaced by the new data.
			// This path marks the list as modified.
			if(bExist(data))
			{
				// This is the int overload, so the entry is removed by position. Example: [A,B,C]
				// plus a new B' named B gives mIndex 1, then [A,C], then [B',A,C], and the size
				// stays the same.
				mList.remove(mIndex);
				mList.add(0, data);
				mbModify = true;
			}
			else
			{
				// At 40 entries the oldest (last) entry is dropped before the new one is pushed to
				// the front, because push adds at the head.
				if(mList.size() >= mMaxRecord)
				{
					mList.removeLast();
				}
				mList.push(data);
				mbModify = true;
			}
		}
	}
	
	public LinkedList<PositionAttribute> getList()
	{
		return mList;
	}
	
	public void Clear()
	{
		if(mList != null)
		{
			mList.clear();
			mbModify = true;
		}
	}
	// 查询当前的输入位置是否已经存在
	private boolean bExist(PositionAttribute data)
	{
		boolean bRet = false;
		if (mList != null) 
		{
			PositionAttribute item = null;
			for (int i = 0; i < mList.size(); i++) 
			{
				item = (PositionAttribute)mList.get(i);
				// The match is by name only, so data.name must not be null; the first match wins.
				if (data.name.equals(item.name)) 
				{
					mIndex = i;
					bRet =  true;
					break;
				}
			}
		}
		return bRet;
	}
}

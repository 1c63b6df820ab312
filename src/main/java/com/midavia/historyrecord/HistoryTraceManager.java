/*
 * Keeps up to 20 recent traces for one travel type, each trace a list of positions, serialized in
 * HistoryTrace.dat under ROOT_DIRECTORY/historyrecord/<type>. The constructor loads the file for a
 * type string. add, changeSort and clear change the in-memory list, and saveFile writes it only
 * when mbModify is set, choosing the drive, walk or bus folder from an int type. Two traces count
 * as the same when their lists have equal length and equal position names in the same order.
 */
package com.midavia.historyrecord;

import com.midavia.bean.PositionAttribute;
import com.midavia.util.ConstantUtil;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class HistoryTraceManager 
{
	private LinkedList<HistoryTrace> mList;
	private static final int MAXRECORD = 20;
	private String mFileName;
	private boolean mbModify = false;
	private String mHistoryRecordPath;
	/**
	 * Set by bExist to the index of the matching stored trace, and read right after by add or
	 * changeSort.
	 */
	private int mIndex;
	
	public HistoryTraceManager(String type)
	{
		mList = new LinkedList<HistoryTrace>();
		mFileName = "HistoryTrace.dat";
		readFile(type);
	}
	
	
	public void readFile(String type)
	{
		mHistoryRecordPath = ConstantUtil.ROOT_DIRECTORY + File.separator + "historyrecord"+ File.separator +type+File.separator;
		
		File newFile = new File(mHistoryRecordPath);
		//如果文件不存在，创建目标目录
		if(!newFile.exists())
		{
			newFile.mkdirs();
		}
		
		String local_file = newFile.getAbsolutePath()+File.separator+mFileName;
		File localFile = new File(local_file);
		
		try
		{
			// Returns false when the file already exists; an IOException is ignored, and reading
			// goes on regardless.
			boolean isCreate = localFile.createNewFile();
			if(!isCreate)
			{
				System.out.println("File already exists");
			}
		}catch (IOException e)
		{
			
		}
		
		byte[] byteData = FileManager.FileToBytes(localFile);
		try
		{
			// A null result makes isEmpty throw, which lands in the catch, so both an empty file
			// and a bad file end as an empty list.
			mList = (LinkedList<HistoryTrace>)FileManager.getObjectFromBytes(byteData);
			if(mList.isEmpty())
			{
				mList = new LinkedList<HistoryTrace>();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			mList = new LinkedList<HistoryTrace>();
		}
		
	}
	
	
	public boolean saveFile(int type)
	{
		
		// Types 4, 5 and 6 pick drive, walk and bus; any other value keeps the path from readFile
		// or from the last save.
		if (type == 4) 
		{
			mHistoryRecordPath = ConstantUtil.ROOT_DIRECTORY + File.separator + "historyrecord"+ File.separator +"drive"+File.separator;
		}
		else if (type == 5)
		{
			mHistoryRecordPath = ConstantUtil.ROOT_DIRECTORY + File.separator + "historyrecord"+ File.separator +"walk"+File.separator;
		}
		else if(type == 6)
		{
			mHistoryRecordPath = ConstantUtil.ROOT_DIRECTORY + File.separator + "historyrecord"+ File.separator +"bus"+File.separator;
		}
		
		
		boolean bRet = true;
		if(mbModify)
		{
			try
			{
				byte[] dataBytes = FileManager.getBytesFromObject(mList);
				File file = FileManager.BytesToFile(dataBytes, mHistoryRecordPath, mFileName);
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
	
	public void add(HistoryTrace data)
	{
		if(data != null && mList != null)
		{
			// This branch moves the trace to the front but does not set mbModify, so the move is
			// written only if something else marked the list modified.
			if(bExist(data))
			{
				mList.remove(mIndex);
				mList.addFirst(data);
			}
			else
			{
				// At 20 traces the oldest one is dropped from the end before the new one goes to
				// the front.
				if(mList.size() >= MAXRECORD)
				{
					mList.removeLast();
				}
				
				mList.push(data);
				mbModify = true;
			}
		}
	}
	
	
	public LinkedList<HistoryTrace> getList()
	{
		return mList;
	}
	
	public void clear()
	{
		if(mList != null)
		{
			mList.clear();
			mbModify = true;
		}
	}
	
	private boolean bExist(HistoryTrace data)
	{
		boolean bRet = false;
		if(mList != null)
		{
			for(int i=0;i<mList.size();i++)
			{
				HistoryTrace hi = mList.get(i);
				List<PositionAttribute> tlist = hi.getPositionList();
				List<PositionAttribute> dlist = data.getPositionList();
				boolean bEquals = true;
				// Traces of different lengths never match. For example, [A,B] matches a stored
				// [A,B] but not [B,A] or [A,B,C].
				if(tlist.size() == dlist.size())
				{
					for(int j=0;j<tlist.size();j++)
					{
						PositionAttribute tp = tlist.get(j);
						PositionAttribute dp = dlist.get(j);
						
						if(tp == null || dp == null)
						{
							bEquals = false;
							break;
						}
						
						if(tp.name == null || dp.name == null)
						{
							bEquals = false;
							break;
						}
						
						if(!tp.name.equals(dp.name))
						{
							bEquals = false;
							break;
						}
						else
						{
							// Written for each matching name, so after a full match the last write
							// leaves mIndex at i.
							mIndex = i;
						}
						
						
					}
					
					if(bEquals)
					{
						bRet = true;
						break;
					}
				}
			}
		}
		return bRet;
	}
	
	/**
	 * Unlike add, this only moves an existing trace to the front, marks the list modified, and
	 * never inserts.
	 */
	public void changeSort(HistoryTrace data)
	{
		if(data != null && mList != null)
		{
			if(bExist(data))
			{
				mList.remove(mIndex);
				mList.add(0,data);
				mbModify = true;
			}	
		}
	}

}

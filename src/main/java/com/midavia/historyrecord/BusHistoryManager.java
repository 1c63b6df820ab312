/*
 * Keeps a most-recent-first list of up to 20 search strings, loaded from a serialized file under
 * the root directory when constructed and written back by SaveFile only after a change was
 * flagged. Add moves a repeated string to the front, or pushes a new one and drops the oldest when
 * the list is full. bExist finds the match and leaves its position in mIndex for Add to remove.
 */
package com.midavia.historyrecord;

import com.midavia.util.ConstantUtil;

import java.io.File;
import java.util.LinkedList;

public class BusHistoryManager {
	
	
	/**
	 * Cap on the list; once 20 entries are held, each new string evicts the last one.
	 */
	private static int mMaxRecord=20; //最多记录20条
	private LinkedList<String> mList;
	
	//文件修改标记
	private boolean mbModify=false;
	private String mKMapDir=null;		//历史文件路径
	private String mFileName="BusSearchHistory.dat";
	
	//记录坐标条目
	private int mIndex=-1;
	
	
	public BusHistoryManager()
	{
		// Loads at once so the list is ready; if reading throws before the assignment, mList stays
		// null, which Add and Clear check for.
		ReadFile();
	}
	
	/**
	 * 读文件
	 */
	public void ReadFile()
	{
		
		mKMapDir=ConstantUtil.ROOT_DIRECTORY+File.separator+"historyrecord"+File.separator;
		
		try {
					File dirFile=new File(mKMapDir);
					if (!dirFile.exists()){//如果不存在
						dirFile.mkdirs();//创建它的路径 
					}
					File file=new File(mKMapDir,mFileName);
					if (!file.exists())
					{
						// Creating the empty file up front means the first read finds a file; when
						// the stored object comes back null, an empty list is used instead.
						file.createNewFile();
					}
					
					if (file!=null)
					{
						//先把数据转化为字节
						byte[] data=FileManager.FileToBytes(file);
						
						//把字节转化为对象
						mList=(LinkedList<String>)FileManager.getObjectFromBytes(data);
						if(mList==null)
						{
							mList=new LinkedList<String>();
						}
					}
				} catch (Exception e) {
					e.getMessage();
					e.printStackTrace();
				}
		
	}
	
	/**
	 * 保存到文件当中去
	 */
	public boolean SaveFile()
	{
		boolean bSaved=true;
		// With no change since loading, nothing is written and true is returned.
		if (mbModify)
		{
			try {
				//把位置信息输出为字节
				byte[] bytes=FileManager.getBytesFromObject(mList);
				
				//把字节转化为文件
				File file=FileManager.BytesToFile(bytes,mKMapDir, mFileName);
				if (file==null)
				{
					bSaved=false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				bSaved=false;
			}
		}
		return bSaved;
	}
	
	public void Add(String strWord )
	{
		if (strWord!=null)
		{
			if (mList==null)
				mList=new LinkedList<String>();
			
			// bExist sets mIndex as a side effect, so it must run right before remove(mIndex).
			if (bExist(strWord))
			{
				/**
				 * 取出原有搜索项目，并把此项目重新加入到列表
				 */
				mList.remove(mIndex);
				mList.add(0,strWord);
				mbModify=true;
			}
			else
			{
				/**
				 * 检查当前已纪录是否超限,如果超限的话删去最末一个
				 */
				if (mList.size()>=mMaxRecord)
				{
					// Example: with 20 entries, index 19 is dropped and the new string is pushed
					// at index 0, keeping the size at 20.
					mList.removeLast();
				}
				
				//加入到最前面
				mList.push(strWord);
				
				//设置修改标记
				mbModify=true;
			}
		}
	}
	
	public LinkedList<String> getList()
	{
		return mList;
	}
	
	
	public void Clear()
	{
		if (mList!=null)
		{
			mList.clear();
			mbModify=true;
		}
	}
	
	
	private boolean bExist(String strWord)
	{
		boolean bRet=false;
		if (mList!=null)
		{
			for (int i=0;i<mList.size();i++)
			{
				String strRecord=mList.get(i);
				if (strRecord.equals(strWord))
				{
					mIndex=i;
					bRet=true;
					break;
				}
			}
		}
		return bRet;
	}
	
	
	
	
}

/*
 * Keeps favorite routes newest first in a serialized file, rewritten by SaveFile only after a
 * change. Two routes count as the same when routeType and curIndex match, their position lists
 * have equal length, and each point pair is within 1e-7 in latitude and longitude; for routeType
 * 4, strategyType must also match. bExist stores the matching position in mIndex for remove to
 * use.
 */
package com.midavia.historyrecord;

import com.midavia.bean.FavoriteRouteInfo;
import com.midavia.bean.PositionAttribute;
import com.midavia.util.ConstantUtil;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class FavoriteTraceManager {
	
	private LinkedList<FavoriteRouteInfo> mList;
	private int mIndex;
	
	//文件修改标记
	private boolean mbModify=false;
	private String mKMapDir=null;		//历史文件路径
	private String mFileName="FavoriteRouteInfo.dat";
	
	public FavoriteTraceManager()
	{
		// Starts non-null so the list stays empty if reading fails, since Add does nothing while
		// mList is null.
		mList=new LinkedList<FavoriteRouteInfo>();
		ReadFile();

	}
	
	/**
	 * 读文件
	 */
	public void ReadFile()
	{
		
		mKMapDir=ConstantUtil.ROOT_DIRECTORY+File.separator+"favoritetrace"+File.separator;
		
		
		File dirFile=new File(mKMapDir);
		if (!dirFile.exists()){//如果不存在
			dirFile.mkdirs();//创建它的路径 
		}
		File file=new File(mKMapDir,mFileName);
				
		if (file!=null)
		{
			//先把数据转化为字节
			byte[] data=FileManager.FileToBytes(file);
					
			try {
				//把字节转化为对象
					
				mList=(LinkedList<FavoriteRouteInfo>)FileManager.getObjectFromBytes(data);
						
				if(mList==null)
				{
					mList=new LinkedList<FavoriteRouteInfo>();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 保存到文件当中去
	 */
	public boolean SaveFile()
	{
		boolean bSaved=true;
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

	
	public void Add(FavoriteRouteInfo trace )
	{
		if (trace!=null)
		{
			if (mList!=null)
			{
				FavoriteRouteInfo rt=bExist(trace);
				// A route that matches an existing one is ignored, leaving the list and flag
				// unchanged.
				if (rt==null)
				{
					//加入到最前面
					mList.push(trace);
					
					//设置修改标记
					mbModify=true;
				}
			}
	
		}
	}
	
	public LinkedList<FavoriteRouteInfo> getList()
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
	
	
	public FavoriteRouteInfo bExist(FavoriteRouteInfo trace)
	{
		if (mList!=null)
		{
			for (int i=0;i<mList.size();i++)
			{
				FavoriteRouteInfo tr=mList.get(i);
				if (tr.routeType==trace.routeType && tr.curIndex==trace.curIndex)
				{
					List<PositionAttribute> tList=tr.getPositionList();
					List<PositionAttribute> dList=trace.getPositionList();
					if (tList.size()==dList.size())
					{
						boolean bEquals=true;
						// Points are compared pairwise in order, so the same points in reverse
						// order do not match.
						for (int j=0;j<tList.size();j++)
						{
							PositionAttribute tp=tList.get(j);
							PositionAttribute dp=dList.get(j);
							
							if (Math.abs(tp.latitude-dp.latitude)<=1e-7 &&
									Math.abs(tp.longitude-dp.longitude)<=1e-7
							)
							{
								
							}
							else
							{
								bEquals=false;
								break;
							}
							mIndex=i;
						}	
						
						// Example: two routeType 4 routes with identical points but different
						// strategyType are both kept.
						if (bEquals && (tr.routeType!=4 || (tr.routeType==4 && tr.strategyType==trace.strategyType) ))
						{
							mIndex=i;
							return tr;
						}
					}
				}
			}
		}
		return null;
	}
	
	public void remove(FavoriteRouteInfo trace )
	{
		if (trace!=null)
		{
			if (mList!=null)
			{
				FavoriteRouteInfo pos=bExist(trace);
				if (pos!=null)
				{
					// Uses the index that bExist just recorded for the match.
					mList.remove(mIndex);
				}
				
				//设置修改标记
				mbModify=true;
			}
		}
	}
	
	public void setMbModify(boolean bModify)
	{
		this.mbModify=bModify;
	}


}

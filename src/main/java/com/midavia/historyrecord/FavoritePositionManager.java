/*
 * Keeps a list of favorite positions in a serialized file, plus one home and one company position
 * in the "POISetting" shared preferences, and keeps these apart by coordinates. Two positions
 * match when latitude and longitude each differ by at most 1e-6. Saving home or company removes
 * that position from the list and from the other slot, and adding to the list clears a home or
 * company at the same spot. InitSharePref must be called before SaveHome, SaveCompany, deleteHome
 * or deleteCompany, which use mSharePref without a null check, while GetHome and GetCompany return
 * null until then. The list, mIndex and preferences are static and shared by all instances, but
 * mbModify belongs to each instance.
 */
package com.midavia.historyrecord;

import android.content.Context;
import android.content.SharedPreferences;

import com.midavia.bean.FavoritePosition;
import com.midavia.bean.PositionAttribute;
import com.midavia.util.ConstantUtil;

import java.io.File;
import java.util.LinkedList;

public class FavoritePositionManager {
	
	/**
	 * Static, so each new instance's ReadFile replaces the list every other instance sees.
	 */
	private static LinkedList<FavoritePosition> mList=new LinkedList<FavoritePosition>();
	private static int mIndex=-1;
	private static PositionAttribute mHome;
	private static PositionAttribute mCompany;
	private static SharedPreferences mSharePref = null;
	//文件修改标记
	private boolean mbModify=false;
	private String mKMapDir=null;		//历史文件路径
	private String mFileName="FavoritePosition.dat";

	
	public FavoritePositionManager()
	{
		ReadFile();
	}
	
	/**
	 * Only the first Context takes effect; later calls are ignored.
	 */
	public static void InitSharePref(Context addr){
		if (mSharePref == null)
		{
			mSharePref = addr.getSharedPreferences("POISetting",Context.MODE_PRIVATE); 
		}
	}
	
	public PositionAttribute GetHome()
	{
		PositionAttribute hPoint = null;
		// The "home" key marks that a home is set; deleteHome removes it so this returns null
		// afterwards.
		if (mSharePref != null && mSharePref.contains("home"))
		{
			String hName = mSharePref.getString("home", "地图上的家的地址");
			String hCity = mSharePref.getString("hCity", "其他");
			String hClassify = mSharePref.getString("hClassify", "其他");
			String hAddress = mSharePref.getString("haddress", "未知位置");
			// Coordinates are stored as strings by SaveHome (latitude+""), so they are parsed back
			// here.
			double dHLat = Double.valueOf(mSharePref.getString("hLat", "0.0"));
			double dHLng = Double.valueOf(mSharePref.getString("hLng", "0.0"));
			int hType = mSharePref.getInt("htype", 0);
			String hDistrict = mSharePref.getString("hdistrict", "");
			// Each call builds a new object and also caches it in the static mHome.
			mHome = new PositionAttribute(hName, hAddress,hCity, hDistrict, dHLat, dHLng, hType, hClassify);
			mHome.city=hCity;
			hPoint = mHome;
		} 
		return hPoint;
	} 
	
	public void SaveHome(PositionAttribute point)
	{
		SharedPreferences.Editor editor = mSharePref.edit();
		editor.putString("home",point.name);
		editor.putString("hCity", point.city);
		editor.putString("hClassify", point.classify);
		editor.putString("haddress", point.address);
		editor.putString("hLat", point.latitude+"");
		editor.putString("hLng", point.longitude+"");
		editor.putInt("htype", point.mPositionType);
		editor.putString("hdistrict", point.mDistrict);
		editor.commit();
		
		// Only the coordinates of this copy matter, since remove and removeFromCompany match on
		// latitude and longitude alone.
		FavoritePosition pos=new FavoritePosition(point.city,point.name,point.address,point.mDistrict,point.latitude,point.longitude,0,point.classify);
		
		/**
		 * 删除原有结果
		 */
		remove(pos);
		// The home slot is not checked because it now holds this very position.
		removeFromCompany(pos);
	}
	
	
	
	
	
	public PositionAttribute GetCompany()
	{
		PositionAttribute cPoint = null;
		if (mSharePref != null && mSharePref.contains("company"))
		{
			String cName = mSharePref.getString("company", "地图上的公司的地址");
			String caddress = mSharePref.getString("caddress","未知位置");
			String cClassify = mSharePref.getString("cClassify", "其他");
			String cCity = mSharePref.getString("cCity", "其他");
			double dCLat = Double.valueOf(mSharePref.getString("cLat", "0.0"));
			double dCLng = Double.valueOf(mSharePref.getString("cLng","0.0"));
			int cType = mSharePref.getInt("ctype", 0);
			String cDistrict = mSharePref.getString("cdistrict", "");
			mCompany = new PositionAttribute(cName, caddress,cCity, cDistrict, dCLat, dCLng, cType, cClassify);
			mCompany.city=cCity;
			cPoint = mCompany;
		}
		return cPoint;
	}
	
	public void SaveCompany(PositionAttribute point)
	{
		SharedPreferences.Editor editor = mSharePref.edit();
		editor.putString("company",point.name);
		editor.putString("cCity", point.city);
		editor.putString("cClassify", point.classify);
		editor.putString("caddress", point.address);
		editor.putString("cLat", point.latitude+"");
		editor.putString("cLng", point.longitude+"");
		editor.putInt("ctype", point.mPositionType);
		editor.putString("cdistrict",point.mDistrict);
		editor.commit();
		
		FavoritePosition pos=new FavoritePosition(point.city,point.name,point.address,point.mDistrict,point.latitude,point.longitude,0,point.classify);
		
		/**
		 * 删除原有结果
		 */
		remove(pos);
		// Same clean-up as SaveHome, with the roles of home and company swapped.
		removeFromHome(pos);
	}
	
	/**
	 * Removing the "company" key makes GetCompany return null, which removeFromCompany relies on.
	 */
	public void deleteCompany()
	{
		SharedPreferences.Editor editor = mSharePref.edit();
		editor.remove("company");
		editor.remove("caddress");
		editor.remove("cClassify");
		editor.remove("cCity");
		editor.remove("cLat");
		editor.remove("cLng");
		editor.remove("ctype");
		editor.commit();
	}
	
	public void deleteHome()
	{
		SharedPreferences.Editor editor = mSharePref.edit();
		editor.remove("home");
		editor.remove("haddress");
		editor.remove("hClassify");
		editor.remove("hCity");
		editor.remove("hLat");
		editor.remove("hLng");
		editor.remove("htype");
		editor.commit();
	}
	
	
	
	
	
	
	

	
	/**
	 * 读文件
	 */
	public void ReadFile()
	{
		
		mKMapDir=ConstantUtil.ROOT_DIRECTORY+File.separator+"favoriteposition"+File.separator;
		File dirFile=new File(mKMapDir);
		if (!dirFile.exists()){//如果不存在
			dirFile.mkdirs();//创建它的路径 
		}
		File file=new File(mKMapDir,mFileName);
			
		if (file!=null)
		{
			//先把数据转化为字节
			byte[] data=FileManager.FileToBytes(file);
					
			// If reading the object throws, the static list keeps its previous contents.
			try {
				//把字节转化为对象
				mList=(LinkedList<FavoritePosition>)FileManager.getObjectFromBytes(data);
				
				if(mList==null)
				{
					mList=new LinkedList<FavoritePosition>();
				}

			} catch (Exception e) {
				e.getMessage();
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
		// Only changes made through this instance trigger a write.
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
	
	public void Add(FavoritePosition point )
	{
		if (point!=null)
		{
			if (mList==null)
				mList=new LinkedList<FavoritePosition>();
			
			// A position already present by coordinates is ignored: the old entry stays and the
			// flag is not set.
			FavoritePosition pos=bExist(point);
			if (pos==null)
			{
				//加入到最前面
				mList.push(point);
				
				//设置修改标记
				mbModify=true;
				
				// A new favorite takes priority, so a home or company at the same coordinates is
				// deleted.
				removeFromCompany(point);
				removeFromHome(point);
			}
		}
	}
	
	public LinkedList<FavoritePosition> getList()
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
	
	
	/**
	 * Returns the first entry within 1e-6 in both coordinates and records its index in the static
	 * mIndex for remove and Add(int, ...); e.g. latitude 39.9000004 against 39.9 differs by 4e-7
	 * and matches. A null list is replaced by an empty one.
	 */
	public FavoritePosition bExist(FavoritePosition point)
	{
		if (mList!=null)
		{
			for (int i=0;i<mList.size();i++)
			{
				FavoritePosition pos=mList.get(i);
				if (Math.abs(point.latitude-pos.latitude)<=1e-6 && Math.abs(point.longitude-pos.longitude)<=1e-6)
				{
					mIndex=i;
					return pos;
				}
	
			}
		}
		else
		{
			mList=new LinkedList<FavoritePosition>();
		}
		return null;
	}
	
	public void remove(FavoritePosition point )
	{
		if (point!=null)
		{
			if (mList!=null)
			{
				FavoritePosition pos=bExist(point);
				if (pos!=null)
				{
					// Relies on the mIndex that bExist set just above.
					mList.remove(mIndex);
				}
				
				//设置修改标记
				mbModify=true;
			}
		}
	}
	
	/**
	 * Only moves an existing entry: the match is taken out and the given node is inserted at index
	 * iSearchType, which must lie in 0..size after removal or LinkedList.add throws. A node not in
	 * the list is ignored.
	 */
	public void Add(int iSearchType, FavoritePosition node) {
		if (node!=null)
		{
			if (mList==null)
				mList=new LinkedList<FavoritePosition>();
			
			FavoritePosition pos=bExist(node);
			if (pos!=null)
			{
				/**
				 * 取出原有搜索项目，把此项目加入到列表
				 */
				mList.remove(mIndex);
				mList.add(iSearchType,node);
				
				//设置修改标记
				mbModify=true;
				
				removeFromCompany(node);
				removeFromHome(node);
			}
		}
	}
	
	public void setMbModify(boolean bModify)
	{
		this.mbModify=bModify;
	}
	
	/**
	 * GetHome rereads the preferences and returns null without them, so this does nothing before
	 * InitSharePref.
	 */
	private void removeFromHome(FavoritePosition node) {
		PositionAttribute home=GetHome();
		
		if (home!=null)
		{
			if (Math.abs(home.latitude-node.latitude)<=1e-6 && Math.abs(home.longitude-node.longitude)<=1e-6)
			{
				/**
				 * 删除家的地址
				 */
				deleteHome();
			}
		}
	}
	
	private void removeFromCompany(FavoritePosition node) {
		PositionAttribute company=GetCompany();
		
		if (company!=null)
		{
			if (Math.abs(company.latitude-node.latitude)<=1e-6 && Math.abs(company.longitude-node.longitude)<=1e-6)
			{
				/**
				 * 删除公司地址
				 */
				deleteCompany();
			}
		}
	}
	
}

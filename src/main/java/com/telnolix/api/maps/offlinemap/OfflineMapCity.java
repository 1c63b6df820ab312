/*
 * Holds one city's offline map entry. It carries the city's identity (adcode, city code, name,
 * pinyin, jianpin), its county-level districts, and its download data (size, uri, percent
 * complete, state, version, coordinate rectangle). Fields are package-private, so the manager in
 * this package writes them directly. On refresh the manager copies new state, progress, version,
 * size and uri into the existing instance, so callers holding a reference see current values. Some
 * getters format their value: the adcode is padded to six digits and the city code to three or
 * four.
 */
package com.telnolix.api.maps.offlinemap;

import com.telnolix.internal.services.rtic.ByteHelper;

import java.util.ArrayList;

/**
 * 离线地图城市信息实体类，内含有该城市信息。
 */
public class OfflineMapCity {
	/**
	 * 城市Adcode
	 */
	int mAdcode = 0;
	/**
	 * 城市名称
	 */
	String mName;
	/**
	 * 城市拼音 
	 */
	String mPinyin;
	/**
	 * 城市简拼
	 */
	String mJianpin;
	/**
	 * 城市所属地市下的县级行政区
	 */
	ArrayList<OfflineMapDistrict> mDistrictList;
	/**
	 * 地市Code
	 */
	int mCode = 0;
	/**
	 * 文件的大小
	 */
	long mFilesize;
	/**
	 * 数据uri
	 */
	String mUri;
	/**
	 * 当前城市已下载的百分比
	 */
	int mComplete;
	/**
	 * 城市下载状态，含下载准备，下载中，下载完成，下载暂停等。 
	 */
	int mState;
	/**
	 * 版本号
	 */
	int mVersion;
	/**
	 * 城市经纬度范围
	 */
	String mStrCoordRect;
	
	
	/**
	 * 获取当前城市的县级行政区列表。含有{@link OfflineMapDistrict}信息的列表。
	 * @return
	 */
	public ArrayList<OfflineMapDistrict> getDistrictList() {
		return mDistrictList;
	}
	/**
	 * 获取当前城市的adcode，不足六位时在末尾补零。
	 * @return
	 */
	public String getAdcode() {
		String strAdcode;
		
		// A positive adcode is multiplied by 10 until it reaches six digits: 1101 becomes 11010,
		// then 110100. A value already at or above 100000 is left unchanged. Zero or a negative
		// value gives the fixed text 000000.
		if(0 < mAdcode) {
			int tempAdcode;
			
			tempAdcode = mAdcode;
			
			while(100000 > tempAdcode) {
				tempAdcode = tempAdcode * 10;
			}
			
			strAdcode = String.format("%d", tempAdcode);
		}
		else {
			strAdcode = new String("000000");
		}
		
		return strAdcode;
	}
	/**
	 * 获取当前城市的名字。
	 * @return 城市名字。
	 */
	public String getName() {
		return mName;
	}
	/**
	 * 获取当前城市的城市code。
	 * @return 城市code。
	 */
	public String getCode() {
		// A code below 100 is zero-padded to three digits and any other code to four: 5 gives 005
		// and 123 gives 0123. A code of five or more digits prints unpadded.
		if(mCode<100) {
			return String.format("%03d", mCode);
		}
		else {
			return String.format("%04d", mCode);
		}
	}
	/**
	 * 获取当前城市的简拼信息。
	 * @return 城市简拼。
	 */
	public String getJianpin() {
		return mJianpin;
	}
	/**
	 * 获取当前城市的下载状态。
	 * @return 城市下载状态，含下载准备，下载中，下载暂停等，为方便存储，以整型变量代表下载状态。 
	 */
	public int getState() {
		return mState;
	}
	/**
	 * 获取当前城市已经下载的百分比。可以以此数据更新下载进度条。
	 * @return 当前城市已经下载数据的百分比。
	 */
	public int getCompleteCode() {
		return mComplete;
	}
	/**
	 *获取当前城市离线数据的大小。
	 * @return 当前城市离线数据的大小。
	 */
	public long getSize() {
		return mFilesize;
	}
	/**
	 * 获取当前城市离线数据的链接地址。
	 * @return 当前城市数据对应的链接地址。
	 */
	public String getUrl() {
		return mUri;
	}
	
	/**
	 * 获取当前城市离线地图的版本号。
	 * @return
	 */
	public String getVersion() {
		// The version text is built by ByteHelper from the stored integer.
		return ByteHelper.getVersionByInt(mVersion);
	}
	
	public String getPinyin() {
		return mPinyin;
	}
	
	public String getStrCoordRect() {
		return mStrCoordRect;
	}
	/**
	 * The coordinate rectangle is the only field here with a public setter. The manager splits it
	 * into four comma-separated numbers to test this city against a requested map bound.
	 */
	public void setStrCoordRect(String strCoordRect) {
		this.mStrCoordRect = strCoordRect;
	}
	
	@Override
	public String toString() {
		return String.format("{adcode=%s,code=%s,name=%s,jianpin=%s,pinyin=%s}", 
				this.getAdcode(),
				this.getCode(),
				this.getName(),
				this.getJianpin(),
				this.getPinyin());
	}
	/**
	 * Hash and equality use the same ten fields and leave out the district list and the coordinate
	 * rectangle. The manager overwrites state, progress, size, uri and version during refresh, so
	 * an instance's hash and equality can change over its life.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + mAdcode;
		result = prime * result + mCode;
		result = prime * result + mComplete;
		result = prime * result + (int) (mFilesize ^ (mFilesize >>> 32));
		result = prime * result + ((mJianpin == null) ? 0 : mJianpin.hashCode());
		result = prime * result + ((mName == null) ? 0 : mName.hashCode());
		result = prime * result + ((mPinyin == null) ? 0 : mPinyin.hashCode());
		result = prime * result + mState;
		result = prime * result + ((mUri == null) ? 0 : mUri.hashCode());
		result = prime * result + mVersion;
		return result;
	}
	/**
	 * Only objects of the exact same runtime class can be equal. String fields compare
	 * null-safely, and two nulls count as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		OfflineMapCity other = (OfflineMapCity) obj;
		if (mAdcode != other.mAdcode)
			return false;
		if (mCode != other.mCode)
			return false;
		if (mComplete != other.mComplete)
			return false;
		if (mFilesize != other.mFilesize)
			return false;
		if (mJianpin == null) {
			if (other.mJianpin != null)
				return false;
		} else if (!mJianpin.equals(other.mJianpin))
			return false;
		if (mName == null) {
			if (other.mName != null)
				return false;
		} else if (!mName.equals(other.mName))
			return false;
		if (mPinyin == null) {
			if (other.mPinyin != null)
				return false;
		} else if (!mPinyin.equals(other.mPinyin))
			return false;
		if (mState != other.mState)
			return false;
		if (mUri == null) {
			if (other.mUri != null)
				return false;
		} else if (!mUri.equals(other.mUri))
			return false;
		if (mVersion != other.mVersion)
			return false;
		return true;
	}
}

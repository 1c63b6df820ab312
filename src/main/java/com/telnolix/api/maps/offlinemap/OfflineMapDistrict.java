/*
 * Holds one county-level district's offline map entry: name, jianpin, adcode, and download data
 * (size, uri, percent complete, state, version, coordinate rectangle). Instances live in a city's
 * district list. The manager looks them up by name, filters them by state, and tests their
 * coordinate rectangle when downloading by map bound. Unlike the city entry, this entry has no
 * pinyin or city code.
 */
package com.telnolix.api.maps.offlinemap;

import com.telnolix.internal.services.rtic.ByteHelper;

/**
 * 离线地图区域信息实体类，内含有区域信息。
 */
public class OfflineMapDistrict {
	/**
	 * 区域Adcode
	 */
	int mAdcode = 0;
	/**
	 * 区域名称
	 */
	String mName;
	/**
	 * 区域简拼
	 */
	String mJianpin;
	/**
	 * 文件的大小
	 */
	long mFilesize;
	/**
	 * 数据uri
	 */
	String mUri;
	/**
	 * 当前区域已下载的百分比
	 */
	int mComplete;
	/**
	 * 区域下载状态，含下载准备，下载中，下载完成，下载暂停等。 
	 */
	int mState;
	/**
	 * 版本号
	 */
	int mVersion;
	/**
	 * 区域经纬度范围
	 */
	String mStrCoordRect;
	
	/**
	 * 获取当前区域的adcode
	 * @return
	 */
	public String getAdcode() {
		// The adcode is printed as is, without the six-digit padding the city entry applies, so
		// zero gives 0.
		return String.format("%d", mAdcode);
	}
	/**
	 * 获取当前区域的名称
	 * @return
	 */
	public String getName() {
		return mName;
	}
	/**
	 * 获取当前区域的名称简拼
	 * @return
	 */
	public String getJianpin() {
		return mJianpin;
	}
	/**
	 * 获取当前区域的下载状态。
	 * @return 区域下载状态，含下载准备，下载中，下载暂停等，为方便存储，以整型变量代表下载状态。 
	 */
	public int getState() {
		return mState;
	}
	/**
	 * 获取当前区域已经下载的百分比。可以以此数据更新下载进度条。
	 * @return 当前区域已经下载数据的百分比。
	 */
	public int getCompleteCode() {
		return mComplete;
	}
	/**
	 *获取当前区域离线数据的大小。
	 * @return 当前区域离线数据的大小。
	 */
	public long getSize() {
		return mFilesize;
	}
	/**
	 * 获取当前区域离线数据的链接地址。
	 * @return 当前区域数据对应的链接地址。
	 */
	public String getUrl() {
		return mUri;
	}
	
	/**
	 * 获取当前区域离线地图的版本号。
	 * @return
	 */
	public String getVersion() {
		return ByteHelper.getVersionByInt(mVersion);
	}
	public String getStrCoordRect() {
		return mStrCoordRect;
	}
	/**
	 * The manager splits this string on commas and skips the district when downloading by bound if
	 * the value is null or does not have exactly four parts.
	 */
	public void setStrCoordRect(String strCoordRect) {
		this.mStrCoordRect = strCoordRect;
	}
	
	@Override
	public String toString() {
		return String.format("{adcode=%s,name=%s}", 
				this.getAdcode(),
				this.getName());
	}
	/**
	 * Hash and equality cover adcode, progress, size, name, jianpin, state, uri and version, but
	 * not the coordinate rectangle. Two entries that differ only in rectangle are therefore equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + mAdcode;
		result = prime * result + mComplete;
		result = prime * result + (int) (mFilesize ^ (mFilesize >>> 32));
		result = prime * result + ((mName == null) ? 0 : mName.hashCode());
		result = prime * result + ((mJianpin == null) ? 0 : mJianpin.hashCode());
		result = prime * result + mState;
		result = prime * result + ((mUri == null) ? 0 : mUri.hashCode());
		result = prime * result + mVersion;
		return result;
	}
	/**
	 * Only the same runtime class can be equal, and string fields compare null-safely.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		OfflineMapDistrict other = (OfflineMapDistrict) obj;
		if (mAdcode != other.mAdcode)
			return false;
		if (mComplete != other.mComplete)
			return false;
		if (mFilesize != other.mFilesize)
			return false;
		if (mName == null) {
			if (other.mName != null)
				return false;
		} else if (!mName.equals(other.mName))
			return false;
		if (mJianpin == null) {
			if (other.mJianpin != null)
				return false;
		} else if (!mJianpin.equals(other.mJianpin))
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

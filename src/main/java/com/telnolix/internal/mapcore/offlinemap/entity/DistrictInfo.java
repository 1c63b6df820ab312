/*
 * Describes one district's offline package: the common fields of ObjectInfo plus the code of the
 * city it belongs to.
 */
package com.telnolix.internal.mapcore.offlinemap.entity;

/**
 * 区县离线的信息类
 *
 */
public class DistrictInfo extends ObjectInfo {
	public static final String TAG = CityInfo.class.getName();
	private int mCityCode;

	/**
	 * cityCode is the only value kept here; the rest go to ObjectInfo.
	 */
	public DistrictInfo(String name, String pinyin, String jianpin, String url,
			int adCode, int version, int downloadstate, int downloadsize,
			int filesize, int type, int cityCode) {
		super(name, pinyin, jianpin, url, adCode, version, downloadstate,
				downloadsize, filesize, type);
		this.mCityCode = cityCode;

	}

	public int getCityCode() {
		return mCityCode;
	}

	public void setCityCode(int cityCode) {
		this.mCityCode = cityCode;
	}

}

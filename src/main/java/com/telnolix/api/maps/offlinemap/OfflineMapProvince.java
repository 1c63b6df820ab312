/*
 * Holds one province's offline-map record: its names, code, download state, size, URL, version,
 * coordinate rectangle and the list of its cities. Apart from setStrCoordRect, the fields have no
 * setters and package-level access, so they are filled from elsewhere in this package and read
 * through the getters. getProvinceCode and getVersion derive strings from stored ints, and the
 * other getters return fields as stored. equals and hashCode compare every field except
 * mStrCoordRect.
 */
package com.telnolix.api.maps.offlinemap;

import com.telnolix.internal.services.rtic.ByteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线地图省份城市信息类
 */
public class OfflineMapProvince {
    /**
     * getCityList returns this list directly, so a caller that changes the list also changes this
     * object and its hashCode.
     */
    ArrayList<OfflineMapCity> mCitylist;
    int mCode;
    int mComplete;
    String mJianpin;
    String mName;
    String mPinyin;
    long mSize;
    int mState;
    String mStrCoordRect;
    String mUrl;
    int mVersion;
    public OfflineMapProvince() {
    }

    /**
     * 获取城市列表
     */
    public List<OfflineMapCity> getCityList() {
        return mCitylist;
    }

    /**
     * 获取下载或更新状态
     *
     * @return 状态码，取值见 {@link OfflineMapStatus}
     */
    public int getState() {
        return mState;
    }

    /**
     * 获取完成码
     *
     * @return 完成码
     */
    public int getCompleteCode() {
        return mComplete;
    }

    /**
     * 获取离线地图大小
     *
     * @return 省离线地图的大小
     */
    public long getSize() {
        return mSize;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * 获取离线地图版本
     */
    public String getVersion() {
        return ByteHelper.getVersionByInt(mVersion);
    }

    /**
     * 获取省名称缩写，如北京就是“BJ”
     *
     * @return 省名称缩写
     */
    public String getJianpin() {
        return mJianpin;
    }

    /**
     * 获取省的拼音，如北京就是“Beijing”
     *
     * @return 省的拼音
     */
    public String getPinyin() {
        return mPinyin;
    }

    /**
     * 获取省编码，不足六位时在末尾补零
     *
     * @return 省编码
     */
    public String getProvinceCode() {
        // Positive codes are padded by multiplying by 10 until they reach at least six digits: 11
        // becomes 110, 1100, 11000, then 110000. A code already at 100000 or more is returned as
        // is, so 1234567 keeps seven digits. Zero or negative codes give "000000".
        if (mCode > 0) {

            int code = mCode;
            while (code < 100000) {
                code *= 10;
            }

            return String.format("%d", code);
        } else
            return new String("000000");
    }

    /**
     * 获取省名称
     *
     * @return 省名称
     */
    public String getName() {
        return mName;
    }

    /**
     * 获取坐标范围
     */
    public String getStrCoordRect() {
        return mStrCoordRect;
    }

    /**
     * mStrCoordRect is left out of equals and hashCode, so setting it never changes equality or
     * the hash.
     */
    public void setStrCoordRect(String strCoordRect) {
        mStrCoordRect = strCoordRect;
    }


    @Override
    public String toString() {
        return String.format("{name=%s,jianpin=%s,pinyin=%s}",
                getName(), getJianpin(), getPinyin());
    }


    @Override
    public int hashCode() {
        // Mixes the same ten fields that equals compares, so equal objects keep equal hashes. Null
        // references count as 0, and the long size is folded by XOR-ing its high and low halves.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mCitylist == null) ? 0 : mCitylist.hashCode());
        result = prime * result + mCode;
        result = prime * result + mComplete;
        result = prime * result + ((mJianpin == null) ? 0 : mJianpin.hashCode());
        result = prime * result + ((mName == null) ? 0 : mName.hashCode());
        result = prime * result + ((mPinyin == null) ? 0 : mPinyin.hashCode());
        result = prime * result + (int) (mSize ^ (mSize >>> 32));
        result = prime * result + mState;
        result = prime * result + ((mUrl == null) ? 0 : mUrl.hashCode());
        result = prime * result + mVersion;
        return result;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // This is an exact class match, not instanceof, so an instance of a subclass never equals
        // an OfflineMapProvince.
        if (getClass() != obj.getClass())
            return false;
        OfflineMapProvince other = (OfflineMapProvince) obj;
        if (mCitylist == null) {
            if (other.mCitylist != null)
                return false;
        } else if (!mCitylist.equals(other.mCitylist))
            return false;
        if (mCode != other.mCode)
            return false;
        if (mComplete != other.mComplete)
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
        if (mSize != other.mSize)
            return false;
        if (mState != other.mState)
            return false;
        if (mUrl == null) {
            if (other.mUrl != null)
                return false;
        } else if (!mUrl.equals(other.mUrl))
            return false;
        if (mVersion != other.mVersion)
            return false;
        return true;
    }
}

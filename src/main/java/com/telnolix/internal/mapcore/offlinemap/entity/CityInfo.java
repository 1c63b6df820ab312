/*
 * Describes one city's offline package by adding a province code, a city code and a list of its
 * districts to the fields kept in ObjectInfo.
 */
package com.telnolix.internal.mapcore.offlinemap.entity;

import java.util.ArrayList;

/**
 * 城市离线的信息类
 *
 */
public class CityInfo extends ObjectInfo {
    public static final String TAG = CityInfo.class.getName();
    private ArrayList<DistrictInfo> mDistrictlist;
    private int mProvincecode;
    private int mCityCode;


    /**
     * procode becomes the province code; the other values go to ObjectInfo in the same order as
     * its own constructor.
     */
    public CityInfo(String name, String pinyin, String jianpin, String url,
                    int adCode, int version, int downloadstate, int downloadsize,
                    int filesize, int type, int procode, int cityCode) {

        super(name, pinyin, jianpin, url, adCode, version, downloadstate,
                downloadsize, filesize, type);
        this.mProvincecode = procode;
        this.mCityCode = cityCode;
    }

    /**
     * The list is kept by reference and stays null until this is called, so getDistrictList may
     * return null.
     */
    public void setDistrictInfo(ArrayList<DistrictInfo> districtlist) {
        this.mDistrictlist = districtlist;
    }

    public ArrayList<DistrictInfo> getDistrictList() {
        return mDistrictlist;
    }

    public int getProvincecode() {
        return mProvincecode;
    }

    public void setProvincecode(int adcode) {
        this.mProvincecode = adcode;
    }

    public int getCityCode() {
        return mCityCode;
    }

    public void setCityCode(int cityCode) {
        this.mCityCode = cityCode;
    }
}

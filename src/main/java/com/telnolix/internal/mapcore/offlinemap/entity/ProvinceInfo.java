/*
 * Describes one province's offline package together with its cities. When no cities are given, the
 * constructor builds one city and one district from the province's own values, so the list is
 * neither null nor empty after construction.
 */
package com.telnolix.internal.mapcore.offlinemap.entity;

import java.util.ArrayList;

/**
 * 省份地图离线信息类
 *
 */
public class ProvinceInfo extends ObjectInfo {
    public static final String TAG = ProvinceInfo.class.getName();

    private ArrayList<CityInfo> mCitylist;

    public ProvinceInfo(String name, String pinyin, String jianpin, String url,
                        ArrayList<CityInfo> citylist, int adCode, int version, int downloadstate,
                        int downloadsize, int filesize, int type) {
        super(name, pinyin, jianpin, url, adCode, version, downloadstate,
                downloadsize, filesize, type);

        // 没有城市列表时，以省份自身生成一个城市和区县
        if (citylist == null || citylist.isEmpty()) {
            // The generated city takes the province adCode as its province code and 0 as its city
            // code. Its single district records adCode as its city code.
            CityInfo currentCityInfo = new CityInfo(name, pinyin, jianpin, url,
                    adCode, version, downloadstate, downloadsize, filesize,
                    type, adCode, 0);
            DistrictInfo currentDistrictInfo = new DistrictInfo(name, pinyin,
                    jianpin, url, adCode, version, downloadstate, downloadsize,
                    filesize, type, adCode);
            ArrayList<DistrictInfo> liDistrictList = new ArrayList<DistrictInfo>();
            liDistrictList.add(currentDistrictInfo);
            currentCityInfo.setDistrictInfo(liDistrictList);

            citylist = new ArrayList<CityInfo>();
            citylist.add(currentCityInfo);
        }
        // The caller's list is stored by reference, so later changes to it show through
        // getCitylist.
        this.mCitylist = citylist;

    }

    public ArrayList<CityInfo> getCitylist() {
        return this.mCitylist;
    }

    /**
     * Unlike the constructor, this stores whatever it is given, including null or an empty list.
     */
    public void setCitylist(ArrayList<CityInfo> citylist) {
        this.mCitylist = citylist;
    }

}

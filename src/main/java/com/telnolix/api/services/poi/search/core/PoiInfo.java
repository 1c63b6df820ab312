/*
 * One POI record, parsed directly from the list in a keyword or nearby search reply and passed to
 * the listener inside PoiResult.
 */
package com.telnolix.api.services.poi.search.core;

/**
 * poi的数据结构
 */

public class PoiInfo {
    public String quXian;
    public String name;
    public String type;
    public String address;
    public double id;
    public String imgUrl;
    public double x;
    public double y;
    public double datafrom;
    public String diQu;
    public String number;

    public PoiInfo() {

    }
}

/*
 * One point of interest from a bus-station search: name, English name, address, coordinates as a
 * single lonlat string, phone, URL, type and a list of kStationData entries. All of these are
 * plain fields with getters and setters.
 */
package com.telnolix.api.services.busline.buspoi.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The class is Serializable without a declared serialVersionUID, so the JVM computes one from the
 * class shape. Adding or removing fields then makes streams written earlier fail to deserialize.
 */
public class KPois implements Serializable {

    private String name;
    private String lonlat;
    private String ename;
    private String address;
    private String eaddress;
    private String hotPointID;
    private String url;
    private String poiType;
    /**
     * Java serialization of a KPois also writes this list, so the list and its elements must be
     * serializable at that time.
     */
    private List<kStationData> stationData;

    public List<kStationData> getStationData() {
        return stationData;
    }

    public void setStationData(List<kStationData> stationData) {
        this.stationData = stationData;
    }

    public String getPoiType() {
        return poiType;
    }

    public void setPoiType(String poiType) {
        this.poiType = poiType;
    }

    public void setEaddress(String eaddress) {
        this.eaddress = eaddress;
    }

    public String getEaddress() {
        return eaddress;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public String getEname() {
        return ename;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    private String phone;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setHotPointID(String hotPointID) {
        this.hotPointID = hotPointID;
    }

    public String getHotPointID() {
        return hotPointID;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The value is stored exactly as given, with no parsing or checking.
     */
    public void setLonlat(String lonlat) {
        this.lonlat = lonlat;
    }

    public String getLonlat() {
        return lonlat;
    }
}

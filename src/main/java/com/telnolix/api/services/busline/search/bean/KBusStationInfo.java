/*
 * Holds one bus station response, with its name, id, coordinate string and list of KBusLine
 * entries, which BusStationSearch's callback wraps into a BusStationInfo.
 */
package com.telnolix.api.services.busline.search.bean;

import com.telnolix.api.services.net.BaseResponse;

import java.util.List;

public class KBusStationInfo extends BaseResponse {

    /**
     * The coordinates stay as one string; nothing here splits them.
     */
    private String lonlat;
    private String name;
    private List<KBusLine> linedata;
    private String uuid;

    public void setLonlat(String lonlat) {
        this.lonlat = lonlat;
    }

    public String getLonlat() {
        return lonlat;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Keeps the given list reference, so the caller and this object share it.
     */
    public void setLinedata(List<KBusLine> linedata) {
        this.linedata = linedata;
    }

    public List<KBusLine> getLinedata() {
        return linedata;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

}

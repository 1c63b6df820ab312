package com.telnolix.api.services.route.bean;

import java.io.Serializable;

/**
 * 公交换乘上车站，lonlat为"经度,纬度"
 */
public class KStationStart implements Serializable {

    private String lonlat;
    private String name;
    private String uuid;

    public String getLonlat() {
        return lonlat;
    }

    public String getName() {
        return name;
    }

    public String getUuid() {
        return uuid;
    }
}

package com.telnolix.api.services.route.bean;

import java.io.Serializable;

/**
 * 公交换乘下车站，lonlat为"经度,纬度"
 */
public class KStationEnd implements Serializable {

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

package com.telnolix.api.services.busline.search.bean;

import java.io.Serializable;

/**
 * 公交线路经过的站点，lonlat为"经度,纬度"
 */
public class KBusStation implements Serializable {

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

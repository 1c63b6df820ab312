package com.telnolix.api.services.busline.buspoi.bean;

import java.io.Serializable;

/**
 * 经过站点的公交线路
 */
public class kStationData implements Serializable {

    private String lineName;
    private String uuid;

    public String getLineName() {
        return lineName;
    }

    public String getUuid() {
        return uuid;
    }
}

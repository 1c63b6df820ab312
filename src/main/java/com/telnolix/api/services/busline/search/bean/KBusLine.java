package com.telnolix.api.services.busline.search.bean;

import java.io.Serializable;

/**
 * 经过站点的公交线路
 */
public class KBusLine implements Serializable {

    private String name;
    private String uuid;

    public String getName() {
        return name;
    }

    public String getUuid() {
        return uuid;
    }
}

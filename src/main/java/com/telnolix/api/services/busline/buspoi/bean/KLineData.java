package com.telnolix.api.services.busline.buspoi.bean;

import java.io.Serializable;

/**
 * 公交线路，名称形如"1路(A-B)"
 */
public class KLineData implements Serializable {

    private String name;
    private String uuid;

    public String getName() {
        return name;
    }

    public String getUuid() {
        return uuid;
    }
}

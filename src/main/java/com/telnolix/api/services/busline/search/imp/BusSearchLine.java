/*
 * Null-tolerant view of a KBusLine bean that returns its name and uuid, or empty strings when no
 * bean is held.
 */
package com.telnolix.api.services.busline.search.imp;

import com.telnolix.api.services.busline.search.bean.KBusLine;

public class BusSearchLine {
    private KBusLine kBusLine;

    public BusSearchLine(KBusLine kBusLine) {
        this.kBusLine = kBusLine;
    }
    
    public String getName() {
    	return kBusLine == null ? "" : kBusLine.getName();
    }
    
    public String getUuid() {
    	return kBusLine == null ? "" : kBusLine.getUuid();
    }
    
}

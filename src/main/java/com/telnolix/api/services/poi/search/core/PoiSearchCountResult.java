/*
 * Count query result handed to the listener; count and maxCount stay 0 unless the reply succeeded.
 */
package com.telnolix.api.services.poi.search.core;

/**
 * 搜索数量返回结果
 */

public class PoiSearchCountResult extends SearchResult {
    public boolean success;
    public int count;
    public int maxCount;
    public String version;

    public PoiSearchCountResult() {

    }
}

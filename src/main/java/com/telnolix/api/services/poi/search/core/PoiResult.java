/*
 * Result of a keyword or nearby search, passed to the listener.
 */
package com.telnolix.api.services.poi.search.core;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult{
    /**
     * PoiSearchCallback replaces this only with a non-null reply list, so results it builds always
     * return at least an empty list from getAllPoi.
     */
    List<PoiInfo> mPoiInfos = new ArrayList<PoiInfo>();
    public String version;

    public PoiResult() {
        super();
    }

    /**
     * 获取poi检索结果
     * @return poi检索结果
     */
    public List<PoiInfo> getAllPoi() {
        return mPoiInfos;
    }
}

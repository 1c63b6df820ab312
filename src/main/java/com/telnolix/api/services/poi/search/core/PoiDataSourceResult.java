/*
 * Carries a data source query result to the listener, along with the error code from SearchResult.
 * PoiSearchCallback sets its package-private fields after grouping districts under cities, and
 * callers read them through the getters.
 */
package com.telnolix.api.services.poi.search.core;

import java.util.List;

/**
 * 数据源查询结果
 */
public class PoiDataSourceResult extends SearchResult{
    String version;
    List<DataSourceResult.City> cities;
    List<DataSourceResult.NameType> nameType;
    DataSourceResult.FullExtent fullExtent;
    boolean supportVersion;
    String name;

    public PoiDataSourceResult() {

    }

    public String getVersion() {
        return version;
    }

    public List<DataSourceResult.City> getCities() {
        return cities;
    }

    public String getName() {
        return name;
    }

    public List<DataSourceResult.NameType> getNameType() {
        return nameType;
    }

    /**
     * Package-private, unlike the other getters, so only code in this package can read the extent.
     */
    DataSourceResult.FullExtent getFullExtent() {
        return fullExtent;
    }

    public boolean isSupportVersion() {
        return supportVersion;
    }
}

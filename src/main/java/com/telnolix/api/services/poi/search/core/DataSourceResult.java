/*
 * Holds the parsed reply to a data source query: a success flag, a version and a message with the
 * area's name, extent, name types, cities and districts. PoiSearchCallback copies the message
 * fields into a PoiDataSourceResult and places each district from quXianName under a city from
 * diQuName by pac prefix.
 */
package com.telnolix.api.services.poi.search.core;

import com.telnolix.api.services.net.BaseResponse;

import java.util.List;

/**
 * 数据源返回结果
 */

public class DataSourceResult extends BaseResponse {
    public boolean success;
    public String version;

    public DataSourceResult() {

    }

    public String description;
    public Message message;

    public class City {
        public String name;
        public String pac;
        /**
         * Null as parsed; PoiSearchCallback replaces it with the districts it matched to this
         * city.
         */
        public List<District> list;
    }

    public class District {
        public String name;
        public  String pac;
    }

    public class FullExtent {
        double xmin;
        double ymin;
        double xmax;
        double ymax;
    }

    public class NameType {
        String type;
        String description;
    }

    class Message {
        boolean supportVersion;
        String Name;
        String description;
        FullExtent fullExtent;
        List<NameType> nameType;
        List<City> diQuName;
        List<District> quXianName;

        public Message() {

        }
    }
}

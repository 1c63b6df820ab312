/*
 * Holds the parsed reply to a keyword or nearby search. PoiSearchCallback reads only success,
 * version and the top-level poiInfos list, and turns them into a PoiResult.
 */
package com.telnolix.api.services.poi.search.core;

import com.telnolix.api.services.net.BaseResponse;

import java.util.List;

/**
 * 关键字搜索返回结果
 */

public class KeywordSearchResult extends BaseResponse {
    public List<PoiInfo> poiInfos;
    public String version;
    public boolean success;
    public Message message;

    public KeywordSearchResult() {

    }

    public static class Features {
        public List<PoiInfo> attributes;
    }

    public static class SearchAttributes {
        public String quXian;
        public String name;
        public String type;
        public String address;
        public double id;
        public String imgUrl;
        public double x;
        public double y;
        public double datafrom;
        public String diQu;
        public String number;
    }

    public static class Columns {
        String columnName;
        String dataType;
        String caption;
    }

    public static class Message {
        /**
         * Typed as PoiInfo, so each entry parses straight into the same record type the listener
         * receives.
         */
        public List<PoiInfo> features;
        public List<Columns> columns;
    }
}

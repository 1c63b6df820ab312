/*
 * Base for every result delivered to the POI listener, carrying one ERRORNO code.
 * PoiSearchCallback uses NO_ERROR, RESULT_NOT_FOUND and the codes chosen by getException.
 */
package com.telnolix.api.services.poi.search.core;

/**
 * 搜索返回结果的基类
 */

public class SearchResult {
    public enum ERRORNO{
        NO_ERROR,
        NETWORK_ERROR, //网络连接错误
        NETWORK_TIME_OUT, //网络连接超时
        REQUEST_ERROR, //检索请求有歧义，通常是由于检索词有歧义，请在检索词前后或中间加入体育场、电影等关键词，若检索词本身有明显的针对性，请使用近似关键词做请求重试
        RESULT_NOT_FOUND, //检索无结果
        SEARCH_OPTION_ERROR, //检索词错误
        SEARCH_SERVER_INTERNAL_ERROR, //检索服务器内部错误
        PARSE_ERROR, //解析错误
    }

    /**
     * Null after the no-argument constructor until a caller assigns it.
     */
    public ERRORNO error;

    public SearchResult(){
    }

    public SearchResult(ERRORNO error) {
        this.error = error;
    }
}

/*
 * Parsed count query reply; on success, PoiSearchCountResult copies its version and the message's
 * count and maxCount.
 */
package com.telnolix.api.services.poi.search.core;

import com.telnolix.api.services.net.BaseResponse;

/**
 * 查询数量返回结果
 */

public class SearchCountResult extends BaseResponse {
    public boolean success;
    public String version;
    public Message message;

    public class Message {
        public int count;
        public int maxCount;
    }
}

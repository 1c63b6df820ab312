/*
 * Describes a GET request for a bus line query keyed by both a line id and a station id, sent
 * through NetUtil by BusLineSearch.reverseBusLine.
 */
package com.telnolix.api.services.busline.search;

import com.telnolix.api.services.net.BaseRequest;

import java.util.HashMap;
import java.util.Map;

public class BusReverseOption implements BaseRequest {

    private String mPostStr;

    public BusReverseOption(String lineUuid, String stationUuid) {
        // Builds the query text once, in single-quoted form, and splices both ids in as given; a
        // null id becomes the text null.
        mPostStr = "{'lineUuid':'" + lineUuid + "','stationUuid':'" + stationUuid + "'}";
    }

    @Override
    public String getUrl() {
        return "http://www.tianditu.com/query.shtml";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<String, String>();
        // Uses the same endpoint and type value as BusSearchOption, and only the postStr content
        // differs.
        map.put("type", "busline");
        map.put("postStr", mPostStr);
        return map;
    }
}

/*
 * Describes a GET request for a bus query keyed by one id, used by both BusLineSearch and
 * BusStationSearch, which differ only in the response class they pass with it.
 */
package com.telnolix.api.services.busline.search;

import com.telnolix.api.services.net.BaseRequest;

import java.util.HashMap;
import java.util.Map;

public class BusSearchOption implements BaseRequest {

    private String mPostStr;

    public BusSearchOption(String uuid) {
        // The id is spliced in unchanged, so a null id becomes the text null.
        mPostStr = "{'uuid':'" + uuid + "'}";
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
        map.put("type", "busline");
        map.put("postStr", mPostStr);
        return map;
    }
}

package com.telnolix.api.services.busline.buspoi;

import com.google.gson.Gson;
import com.telnolix.api.services.net.BaseRequest;
import com.telnolix.api.services.poi.util.ConstantsUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 公交线路、站点关键字检索请求，范围为"最小经度,最小纬度,最大经度,最大纬度"
 */
public class BusPoiOption implements BaseRequest {

    private String mPostStr;

    public BusPoiOption(String keyWord, String rect) {
        Map<String, String> post = new HashMap<String, String>();
        post.put("keyWord", keyWord);
        post.put("mapBound", rect);
        mPostStr = new Gson().toJson(post);
    }

    @Override
    public String getUrl() {
        return ConstantsUtil.BUSLINE_SERVER_URL;
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "query");
        map.put("postStr", mPostStr);
        return map;
    }
}

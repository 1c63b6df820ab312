/*
 * Builds the GET request for a bus route query sent to BUSLINE_SERVER_URL. The constructor writes
 * both points as longitude then latitude and packs them, with the line type, into one postStr
 * value. getParams sends that value together with type=busline.
 */
package com.telnolix.api.services.route;

import com.telnolix.api.maps.model.LatLng;
import com.telnolix.api.services.net.BaseRequest;
import com.telnolix.api.services.poi.util.ConstantsUtil;

import java.util.HashMap;
import java.util.Map;

public class BusRouteOption implements BaseRequest{

    private String mPostStr;

    /**
     * 进行公交路线查询
     * @param startLatLng 起点坐标
     * @param endLateLng 终点坐标
     * @param lineType 查询类型
     */
    public BusRouteOption(LatLng startLatLng, LatLng endLateLng, int lineType){
            // A null LatLng throws NullPointerException here, when the option is constructed.
            StringBuilder builder = new StringBuilder();
            String startPostion = builder.append(startLatLng.longitude).append(",").append(startLatLng.latitude).toString();
            builder = new StringBuilder();
            String endPostion = builder.append(endLateLng.longitude).append(",").append(endLateLng.latitude).toString();
            // Uses single quotes and leaves the linetype key unquoted. Example: start latitude
            // 30.5, longitude 104.0, end 30.6, 104.1, type 1 gives
            // {'startposition':'104.0,30.5','endposition':'104.1,30.6',linetype:'1'}.
            mPostStr = "{'startposition':'" + startPostion + "','endposition':'" + endPostion + "'," + "linetype:'" + lineType + "'}";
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
        // Builds a new map on each call, so changing the returned map does not affect later calls.
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "busline");
        params.put("postStr", mPostStr);
        return params;
    }


}

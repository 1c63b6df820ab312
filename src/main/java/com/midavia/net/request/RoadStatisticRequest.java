/*
 * Builds a GET whose query sits entirely inside the url. The params map stays empty, so NetUtil
 * adds nothing and only encodes the url's non-ASCII characters and spaces.
 */
package com.midavia.net.request;

import com.midavia.net.BaseRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 道路统计查询：GET，查询参数已在url中（outFields=统计项名称）
 * 返回 RoadStatisticReponse {"message":{"features":[{"length":n}]}}
 */
public class RoadStatisticRequest implements BaseRequest {
	private String mUrl;
	private Map<String, String> mParams = new LinkedHashMap<String, String>();

	public RoadStatisticRequest(String url) {
		mUrl = url;
	}

	@Override
	public HttpMethod getHttpMethod() {
		return HttpMethod.GET;
	}

	@Override
	public String getUrl() {
		return mUrl;
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}
}

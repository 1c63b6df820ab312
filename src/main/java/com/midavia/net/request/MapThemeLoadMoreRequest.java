/*
 * Builds a paged GET for the theme list. As a GET, NetUtil appends offset and then count to the
 * query, so offset 20 and count 10 give ?offset=20&count=10.
 */
package com.midavia.net.request;

import com.midavia.net.BaseRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 分页获取地图皮肤：GET 参数 offset, count
 * 返回 MapThemeLoadMoreResponse {"mList":[{"themeId":1,"name":"...","imgUrl":"...","packageUrl":".../xxx.zip"}]}
 */
public class MapThemeLoadMoreRequest implements BaseRequest {
	private String mUrl;
	private Map<String, String> mParams = new LinkedHashMap<String, String>();

	public MapThemeLoadMoreRequest(String url, int offset, int count) {
		mUrl = url;
		mParams.put("offset", String.valueOf(offset));
		mParams.put("count", String.valueOf(count));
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

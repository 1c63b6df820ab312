/*
 * Builds a POST for the add action carrying username, password and the already serialized json in
 * data. The LinkedHashMap keeps this insertion order in the form body, and NetUtil form-encodes
 * each value, the json included.
 */
package com.midavia.net.request;

import com.midavia.net.BaseRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 添加收藏：POST 表单 action=add, username, password, data（FavoritePositionList或FavoriteRouteInfoList的json）
 * 返回 CollectionResponse {"ids":[新收藏的id]}
 */
public class CollectionRequest implements BaseRequest {
	private String mUrl;
	private Map<String, String> mParams = new LinkedHashMap<String, String>();

	public CollectionRequest(String url, String username, String password, String json) {
		mUrl = url;
		mParams.put("action", "add");
		mParams.put("username", username);
		mParams.put("password", password);
		mParams.put("data", json);
	}

	@Override
	public HttpMethod getHttpMethod() {
		return HttpMethod.POST;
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

/*
 * Builds a POST for the sync action that sends only the username, as the form body
 * action=sync&username=... in that order. Which favorite list type the reply is parsed into
 * depends on the response class the caller passes.
 */
package com.midavia.net.request;

import com.midavia.net.BaseRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 同步收藏：POST 表单 action=sync, username
 * 返回该用户的全部收藏：FavoritePositionList {"pois":[{"id":n,"poi":{...}}]} 或 FavoriteRouteInfoList {"routes":[{"id":n,"route":{...}}]}，
 * poi.id / route.id 为服务器上的收藏id（删除时使用）
 */
public class SyncRequest implements BaseRequest {
	private String mUrl;
	private Map<String, String> mParams = new LinkedHashMap<String, String>();

	public SyncRequest(String url, String username) {
		mUrl = url;
		mParams.put("action", "sync");
		mParams.put("username", username);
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

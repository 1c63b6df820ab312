/*
 * Builds a POST for the cancel action. The LinkedHashMap keeps action before ids, so NetUtil sends
 * a body such as action=cancel&ids=3%2C7%2C, with the ids string passed through as given.
 */
package com.midavia.net.request;

import com.midavia.net.BaseRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 取消收藏：POST 表单 action=cancel, ids（一个id，或以逗号分隔、可带结尾逗号的多个id，如 "3,7,"）
 * 返回 CancelCollectionResponse，任意json对象如 {} 即为成功
 */
public class CancelCollectionRequest implements BaseRequest {
	private String mUrl;
	private Map<String, String> mParams = new LinkedHashMap<String, String>();

	public CancelCollectionRequest(String url, String ids) {
		mUrl = url;
		mParams.put("action", "cancel");
		mParams.put("ids", ids);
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

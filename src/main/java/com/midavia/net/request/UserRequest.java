/*
 * Builds the login POST with username and password as form fields, in that order, and no action
 * field. NetUtil form-encodes each value, so characters such as & or = in a password reach the
 * server intact.
 */
package com.midavia.net.request;

import com.midavia.net.BaseRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 用户登录：POST 表单 username, password
 * 返回 UserResponse {"state":"success","message":{"userkey":"..."}} 或 {"state":"fail","message":"错误信息"}
 */
public class UserRequest implements BaseRequest {
	private String mUrl;
	private Map<String, String> mParams = new LinkedHashMap<String, String>();

	public UserRequest(String url, String username, String password) {
		mUrl = url;
		mParams.put("username", username);
		mParams.put("password", password);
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

/*
 * Describes a request by HTTP method, URL and string parameter map.
 */
package com.midavia.net;

import java.util.Map;

/**
 * 网络请求基类：请求方式、地址和参数；请求对象本身也是取消请求时的标识
 */
public interface BaseRequest {
	enum HttpMethod {
		GET, POST
	}

	HttpMethod getHttpMethod();

	String getUrl();

	Map<String, String> getParams();
}

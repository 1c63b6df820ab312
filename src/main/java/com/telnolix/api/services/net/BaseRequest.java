/*
 * Describes one HTTP call to send: its method, URL and parameter map.
 */
package com.telnolix.api.services.net;

import java.util.Map;

public interface BaseRequest {
	enum HttpMethod {
		GET, POST
	}
	
	HttpMethod getHttpMethod();
	
	String getUrl();
	
	Map<String, String> getParams();
}

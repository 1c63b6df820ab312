/*
 * Base for POI search options: all use GET and report their own validity before sending.
 */
package com.telnolix.api.services.poi.search;

import com.telnolix.api.services.net.BaseRequest;

/**
 * 通用的POI检索查询参数.<br>
 */
abstract class SearchOption implements BaseRequest {

  @Override
  public HttpMethod getHttpMethod() {
    return HttpMethod.GET;
  }

  abstract boolean checkRequestValid();
  
}

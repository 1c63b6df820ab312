/*
 * Builds the request for POI data-source information. It uses a fixed endpoint and sends token,
 * format, pretty-printing and callback parameters, and checkRequestValid accepts every request.
 */
package com.telnolix.api.services.poi.search;

import android.text.TextUtils;

import com.telnolix.api.services.poi.util.ConstantsUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询poi数据源前相关参数
 */
public class PoiDataSourceOption extends SearchOption {

  private String mToken = ""; //标识POI服务起唯一性的码

  private boolean mPretty = true; //是否美化结构  

  private String mFormat = "json"; //返回格式

  private String mCallback = "";
  
  public PoiDataSourceOption token(String token) {
    // A null or empty token is ignored, so the previous value, initially empty, is kept.
    if(!TextUtils.isEmpty(token)){
      mToken = token;
    }
    return this;
  }

  @Override
  boolean checkRequestValid() {
    return true;
  }

  @Override
  public String getUrl() {
    return ConstantsUtil.format("dataServer");
  }

  @Override
  public Map<String, String> getParams() {
    Map<String, String> map = new HashMap<String, String>();
    map.put("Token", mToken);
    map.put("f", mFormat);
    // String concatenation turns the flag into "true" or "false".
    map.put("pretty", mPretty+"");
    map.put("callback", mCallback);
    return map;
  }

}

/*
 * Collects the parameters for counting POIs that match a keyword or type code, optionally limited
 * to a district, a county or a bounding box. Setters chain and store their values as given, except
 * bound, which also turns the box into a JSON envelope string. PoiSearch calls checkRequestValid
 * before sending. getParams then turns the fields into query values, and text fields that were
 * never set are sent as the word "null" through String.valueOf.
 */
package com.telnolix.api.services.poi.search;

import android.text.TextUtils;

import com.telnolix.api.maps.model.LatLngBounds;
import com.telnolix.api.services.poi.util.ConstantsUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * POI关键字检索数量查询参数
 */
public class PoiKeywordSearchCountOption extends SearchOption {
  
  private String mDiQuKey; //地区key
  
  private String mQuXianKey; //区县key
  
  private LatLngBounds mBounds;//地区形状
  
  /**
   * JSON text built by bound; it stays null until bound receives a box whose four coordinates are
   * all positive.
   */
  private String mSearchEnvelope; //地区形状
  
  private String mTypeCode = ""; //类型

  private String mToken = ""; //标识POI服务起唯一性的码

  private boolean mPretty = true; //是否美化结构

  private String mCallback = "";
  
  private String mKeyword; //检索关键字

  public PoiKeywordSearchCountOption() {
  }

  /**
   * 设置地区ID参数(城市搜索时使用）
   * 
   * @param di
   * 
   * @return PoiKeywordSearchCountOption
   */
  public PoiKeywordSearchCountOption diQuKey(String di) {
    mDiQuKey = di;
    return this;
  }

  /**
   * 设置区县ID参数
   * 
   * @param qu
   * 
   * @return PoiKeywordSearchCountOption
   */
  public PoiKeywordSearchCountOption quXianKey(String qu) {
    mQuXianKey = qu;
    return this;
  }
  
  /**
   * 设置检索范围
   * @param lnglatsBounds
   * @return PoiKeywordSearchCountOption
   */
  public PoiKeywordSearchCountOption bound(LatLngBounds lnglatsBounds) {
    if(lnglatsBounds != null) {
      mBounds = lnglatsBounds;
      if(lnglatsBounds.southwest != null && lnglatsBounds.northeast != null ){
        // The envelope is built only when every coordinate is positive; otherwise mBounds still
        // changes but any earlier envelope is kept. For example, a southwest corner at latitude
        // 30.1, longitude 120.2 and a northeast corner at 30.5, 120.6 give
        // {"xmin":120.2,"xmax":120.6,"ymin":30.1,"ymax":30.5}, with longitude as x and latitude as
        // y.
        if(lnglatsBounds.northeast.latitude > 0 && lnglatsBounds.northeast.longitude > 0 
            && lnglatsBounds.southwest.latitude > 0 && lnglatsBounds.southwest.longitude > 0) {
          mSearchEnvelope = "{\"xmin\":" + lnglatsBounds.southwest.longitude +",\"xmax\":"+lnglatsBounds.northeast.longitude 
              +",\"ymin\":" + lnglatsBounds.southwest.latitude + ",\"ymax\":" + lnglatsBounds.northeast.latitude + "}";
        }
      }
    }
    return this;
  }
  
  /**
   * 设置检索关键字
   * 
   * @param keyword
   * 
   * @return PoiKeywordSearchCountOption
   */
  public PoiKeywordSearchCountOption keyword(String keyword) {
    mKeyword = keyword;
    return this;
  }

  /**
   * 设置类型参数
   * 
   * @param typeCode
   * 
   * @return PoiKeywordSearchCountOption
   */
  public PoiKeywordSearchCountOption typeCode(String typeCode) {
    mTypeCode = typeCode;
    return this;
  }
  
  /**
   * 设置Token码
   * 
   * @param token
   * 
   * @return PoiKeywordSearchCountOption
   */
  public PoiKeywordSearchCountOption token(String token) {
    mToken = token;
    return this;
  }

  @Override
  public String getUrl() {
    return ConstantsUtil.format("SearchCount?");
  }

  @Override
  public Map<String, String> getParams() {
    Map<String, String> map = new HashMap<String, String>();
    // Unlike the other entries, this value is put without String.valueOf, so an unset district key
    // is stored as a null value rather than as "null".
    map.put("DiQuKey", mDiQuKey);
    map.put("QuXianKey", String.valueOf(mQuXianKey));
    map.put("SearchEnvelope", String.valueOf(mSearchEnvelope));
    map.put("typeCode", String.valueOf(mTypeCode));
    map.put("pretty", String.valueOf(mPretty));
    map.put("token", String.valueOf(mToken));

    map.put("keyname",String.valueOf(mKeyword));
    return map;
  }

  @Override
  boolean checkRequestValid() {
    // 1.关键字或者类型至少要有一个 
    if (TextUtils.isEmpty(mTypeCode) && TextUtils.isEmpty(mKeyword)) {
      return false; 
    }
    
    // 3.地区id不为数字
    if (!TextUtils.isEmpty(mDiQuKey)
        && (!TextUtils.isEmpty(mDiQuKey) && !isNumeric(mDiQuKey))) {
      return false;
    }

    // 4.区县id不为数字
    if (!TextUtils.isEmpty(mQuXianKey)
        && (!TextUtils.isEmpty(mQuXianKey) && !isNumeric(mQuXianKey))) {
      return false;
    }

    return true;
  }

  /**
   * 字符串是否是数字格式字符串.
   * 
   * @param str
   *          检查字符串
   * 
   * @return 是数字则true, 不是数字字符串则false
   */
  private boolean isNumeric(String str) {
    Pattern pattern = Pattern.compile("[0-9]*");
    Matcher isNum = pattern.matcher(str);
    if (!isNum.matches()) {
      return false;
    }
    return true;
  }

}

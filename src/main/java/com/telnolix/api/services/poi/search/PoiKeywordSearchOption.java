/*
 * Collects the parameters for a paged POI search by keyword or type code, optionally limited to a
 * district, a county or a bounding box, and to names only. Setters chain and store their argument
 * without checks, so range checks happen only in checkRequestValid, which PoiSearch runs before
 * sending. bound also derives the JSON envelope that getParams sends. Text fields that were never
 * set are sent as the word "null".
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
 * POI关键字检索查询参数
 */
public class PoiKeywordSearchOption extends SearchOption {
  
  private String mDiQuKey; //地区key
  
  private String mQuXianKey; //区县key
  
  private LatLngBounds mBounds;//地区形状
  
  private String mSearchEnvelope; //地区形状
  
  private String mTypeCode = ""; //类型
  
  /**
   * The paging indices default to 0 and 10. The setters accept any value, and a negative one makes
   * checkRequestValid fail.
   */
  private int mStartIndex = 0;
  
  private int mStopIndex = 10;

  private boolean mPretty = false; //是否美化结构
  
  private String mToken = ""; //验证码
  
  /**
   * Defaults to false, which getParams sends as "false".
   */
  private boolean mIsOnlyName; //是否只查询名称
  
  private String mKeyword; //检索关键字

  public PoiKeywordSearchOption() {
  }

  /**
   * 设置检索关键字
   * 
   * @param keyword
   * 
   * @return PoiKeywordSearchOption
   */
  public PoiKeywordSearchOption keyword(String keyword) {
    mKeyword = keyword;
    return this;
  }

  /**
   * 设置地区ID参数(城市搜索时使用）
   * 
   * @param di
   * 
   * @return PoiKeywordSearchOption
   */
  public PoiKeywordSearchOption diQuKey(String di) {
    mDiQuKey = di;
    return this;
  }

  /**
   * 设置区县ID参数
   * 
   * @param qu
   * 
   * @return PoiKeywordSearchOption
   */
  public PoiKeywordSearchOption quXianKey(String qu) {
    mQuXianKey = qu;
    return this;
  }
  
  /**
   * 设置是否只查询名称
   * 
   * @param isOnlyName
   * 
   * @return PoiKeywordSearchOption
   */
  public PoiKeywordSearchOption isOnlyName(boolean isOnlyName) {
    mIsOnlyName = isOnlyName;
    return this;
  }

  /**
   * 设置检索范围
   * @param lnglatsBounds
   * @return PoiKeywordSearchOption
   */
  public PoiKeywordSearchOption bound(LatLngBounds lnglatsBounds) {
    if (lnglatsBounds != null) {
      mBounds = lnglatsBounds;
      if (lnglatsBounds.southwest != null && lnglatsBounds.northeast != null) {
        // An envelope is written only when all four coordinates are positive. A box with a zero or
        // negative value still replaces mBounds but leaves the earlier envelope, which is
        // initially null. For example, a southwest corner at latitude 39.8, longitude 116.2 and a
        // northeast corner at 40.0, 116.5 give
        // {"xmin":116.2,"xmax":116.5,"ymin":39.8,"ymax":40.0}.
        if (lnglatsBounds.northeast.latitude > 0 && lnglatsBounds.northeast.longitude > 0
            && lnglatsBounds.southwest.latitude > 0
            && lnglatsBounds.southwest.longitude > 0) {
          mSearchEnvelope = "{\"xmin\":"+lnglatsBounds.southwest.longitude+",\"xmax\":" 
              + lnglatsBounds.northeast.longitude+"," 
              + "\"ymin\":" + lnglatsBounds.southwest.latitude+",\"ymax\":"+ lnglatsBounds.northeast.latitude + "}";
        }
      }
    }
    return this;
  }

  /**
   * 设置类型参数
   * 
   * @param typeCode
   * 
   * @return PoiKeywordSearchOption
   */
  public PoiKeywordSearchOption typeCode(String typeCode) {
    mTypeCode = typeCode;
    return this;
  }
  
  public PoiKeywordSearchOption stopIndex(int stop) {
    mStopIndex = stop;
    return this;
  }
  
  public PoiKeywordSearchOption startIndex(int start){
    mStartIndex = start;
    return this;
  }

  /**
   * 设置Token
   * 
   * @param token
   * 
   * @return PoiKeywordSearchOption
   */
  public PoiKeywordSearchOption token(String token) {
    mToken = token;
    return this;
  }
  
  @Override
  public String getUrl() {
    return ConstantsUtil.format("Search");
  }

  @Override
  public Map<String, String> getParams() {
    Map<String, String> map = new HashMap<String, String>();
    map.put("typeCode", String.valueOf(mTypeCode));
    map.put("pretty", String.valueOf(mPretty));
    map.put("token", String.valueOf(mToken));
    
    map.put("keyname", String.valueOf(mKeyword));
    // This value is put without String.valueOf, so an unset district key is stored as null rather
    // than as "null".
    map.put("DiQuKey", mDiQuKey);
    map.put("QuXianKey", String.valueOf(mQuXianKey));
    map.put("SearchEnvelope", String.valueOf(mSearchEnvelope));
    map.put("startIndex", String.valueOf(mStartIndex));
    map.put("stopIndex", String.valueOf(mStopIndex));
    map.put("isOnlyName", String.valueOf(mIsOnlyName));
    return map;
  }

  @Override
  boolean checkRequestValid() {
    // 1.关键字或者类型至少要有一个 
    if ((TextUtils.isEmpty(mTypeCode) && TextUtils.isEmpty(mKeyword)) || mStartIndex < 0 || mStopIndex < 0) {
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
    // The whole string must match; "" also passes because the pattern allows zero digits.
    Pattern pattern = Pattern.compile("[0-9]*");
    Matcher isNum = pattern.matcher(str);
    if (!isNum.matches()) {
      return false;
    }
    return true;
  }

}

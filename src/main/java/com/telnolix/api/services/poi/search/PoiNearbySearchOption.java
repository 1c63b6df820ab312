/*
 * Holds the parameters for a paged POI search within a radius of a centre point. Unlike the
 * keyword options, several setters filter their input, ignoring non-positive coordinates, empty
 * keywords, non-positive stop indices and negative start indices and keeping the earlier values.
 * checkRequestValid, which PoiSearch runs before sending, still requires a keyword or type code, a
 * positive centre and radius, and non-negative indices.
 */
package com.telnolix.api.services.poi.search;

import android.text.TextUtils;

import com.telnolix.api.services.poi.util.ConstantsUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * POi附近检索相关参数 
 */
public class PoiNearbySearchOption extends SearchOption {

  private double mCenterX;
  
  private double mCenterY;
  
  private int mRadius = 100;
  
  private String mTypeCode = ""; //类型

  private boolean mPretty = false; //是否美化结构
  
  /**
   * Starts empty rather than null, so an unset keyword is sent as an empty string.
   */
  private String mKeyword = ""; //关键字

  private int mStartIndex = 0;
  
  private int mStopIndex = 10;
  
  private String mToken = ""; //验证码
  
  /**
   * 设置经度参数
   */
  public PoiNearbySearchOption centerX(double x){
    if(x > 0){
      mCenterX = x;
    }
    return this;
  }
  /**
   * 设置纬度参数
   */
  public PoiNearbySearchOption centerY(double y){
    if(y > 0){
      mCenterY = y;
    }
    return this;
  }
  /**
   * 设置范围
   */
  public PoiNearbySearchOption radius(int r){
    mRadius = r;
    return this;
  }
  
  /**
   * 设置关键字
   * 
   * @param keyword
   * 
   * @return PoiNearbySearchOption
   */
  public PoiNearbySearchOption keyword(String keyword) {
    // A null or empty keyword leaves the previous value in place.
    if(!TextUtils.isEmpty(keyword)){
      mKeyword = keyword;
    }
    return this;
  }
  
  public PoiNearbySearchOption stopIndex(int stop) {
    // Zero is refused too, so stopIndex(0) keeps the default of 10.
    if(stop > 0){
      mStopIndex = stop;
    }
    return this;
  }
  
  public PoiNearbySearchOption startIndex(int start){
    // Zero is accepted here, while startIndex(-1) keeps the previous start index.
    if(start >= 0){
      mStartIndex = start;
    }
    return this;
  }

  /**
   * 设置类型参数
   * 
   * @param typeCode
   * 
   * @return PoiNearbySearchOption
   */
  public PoiNearbySearchOption typeCode(String typeCode) {
    mTypeCode = typeCode;
    return this;
  }
  
  /**
   * 设置Token
   * 
   * @param token
   * 
   * @return PoiNearbySearchOption
   */
  public PoiNearbySearchOption token(String token) {
    mToken = token;
    return this;
  }

  @Override
  boolean checkRequestValid() {
    // 1.关键字或者类型至少要有一个
    if (TextUtils.isEmpty(mTypeCode) && TextUtils.isEmpty(mKeyword)) {
      return false;
    }

    // 2.经纬度、半径和索引范围须有效
    if (!(mCenterX > 0 && mCenterY > 0 && mStartIndex >= 0 && mStopIndex >= 0 && mRadius > 0)) {
      return false;
    }
    
    return true; 
  }
  
  @Override
  public String getUrl() {
    return ConstantsUtil.format("BufferSearch");
  }

  @Override
  public Map<String, String> getParams() {
    Map<String, String> map = new HashMap<String, String>();
    map.put("centerX", String.valueOf(mCenterX));
    map.put("centerY", String.valueOf(mCenterY));
    map.put("radius", String.valueOf(mRadius));
    map.put("typeCode", String.valueOf(mTypeCode));
    map.put("keyname", String.valueOf(mKeyword));
    map.put("stopIndex", String.valueOf(mStopIndex));
    map.put("startIndex", String.valueOf(mStartIndex));
    map.put("pretty", String.valueOf(mPretty));
    map.put("token", String.valueOf(mToken));
    return map;
  }

}

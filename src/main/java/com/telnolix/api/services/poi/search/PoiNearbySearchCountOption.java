/*
 * Holds the parameters for counting POIs within a radius of a centre point, filtered by keyword or
 * type code. The centre setters drop non-positive values and leave the default of 0, so
 * checkRequestValid rejects the request until both coordinates have been set to positive values.
 * getParams writes every field as text, so an unset keyword is sent as "null".
 */
package com.telnolix.api.services.poi.search;

import android.text.TextUtils;

import com.telnolix.api.services.poi.util.ConstantsUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * POi附近检索数量相关参数 
 */
public class PoiNearbySearchCountOption extends SearchOption {

  private double mCenterX;
  
  private double mCenterY;
  
  /**
   * The radius defaults to 100. radius() accepts any value, but zero or a negative value fails
   * validation.
   */
  private int mRadius = 100;
  
  private String mTypeCode = ""; //类型

  private String mToken = ""; //标识POI服务起唯一性的码

  private String mKeyword; //关键字

  private boolean mPretty = true; //是否美化结构

  private String mCallback = "";

  /**
   * 设置经度参数
   */
  public PoiNearbySearchCountOption centerX(double x) {
    // Non-positive input is ignored; for example, centerX(-116.3) keeps the previous value.
    if(x > 0) {
      mCenterX = x;
    }
    return this;
  }
  /**
   * 设置纬度参数
   */
  public PoiNearbySearchCountOption centerY(double y){
    if(y > 0) {
      mCenterY = y;
    }
    return this;
  }
  /**
   * 设置搜索距离参数
   */
  public PoiNearbySearchCountOption radius(int r){
    mRadius = r;
    return this;
  }
  
  /**
   * 设置POI检索关键字
   * 
   * @param keyword
   * 
   * @return PoiNearbySearchCountOption
   */
  public PoiNearbySearchCountOption keyword(String keyword) {
    mKeyword = keyword;
    return this;
  }

  /**
   * 设置POI类型
   * 
   * @param typeCode
   * 
   * @return PoiNearbySearchCountOption
   */
  public PoiNearbySearchCountOption typeCode(String typeCode) {
    mTypeCode = typeCode;
    return this;
  }
  
  /**
   * 设置Token
   * 
   * @param token
   * 
   * @return PoiNearbySearchCountOption
   */
  public PoiNearbySearchCountOption token(String token) {
    mToken = token;
    return this;
  }

  @Override
  public String getUrl() {
    return ConstantsUtil.format("BufferSearchCount");
  }
  
  @Override
  public Map<String, String> getParams() {
    Map<String, String> map = new HashMap<String, String>();
    map.put("centerX", String.valueOf(mCenterX));
    map.put("centerY", String.valueOf(mCenterY));
    map.put("radius", String.valueOf(mRadius));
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

    // 2.经纬度和半径须为正数
    if (!(mCenterX > 0 && mCenterY > 0 && mRadius > 0)) {
      return false;
    }

    return true; 
  }

}

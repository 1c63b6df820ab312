package com.telnolix.api.services.poi.search;

import com.telnolix.api.services.poi.search.core.PoiDataSourceResult;
import com.telnolix.api.services.poi.search.core.PoiResult;
import com.telnolix.api.services.poi.search.core.PoiSearchCountResult;

/**
 * POI检索结果监听者
 */
public interface OnPoiSearchResultListener {

  /**
   * 获取POI搜索的结果
   * 
   * @param result
   */
  void onGetPoiResult(PoiResult result);

  /**
   * 获取POI数据源信息的结果
   * 
   * @param result
   */
  void onGetPoiDataSourceResult(PoiDataSourceResult result);

  /**
   * 获取POI搜索数量的结果
   * 
   * @param result
   */
  void onGetPoiSearchCountResult(PoiSearchCountResult result);
}

/*
 * Validates a search option, sends it through NetUtil with the result class for its search type,
 * and routes the replies to one listener through a shared PoiSearchCallback. The holder class
 * creates a single instance on the first newInstance call, so the listener and the pending-request
 * state are shared by all callers. Each public search method goes through isRequestSuccess, and
 * destroy cancels the most recently sent request.
 */
package com.telnolix.api.services.poi.search;

import android.os.Handler;
import android.os.Message;

import com.telnolix.api.services.net.NetUtil;
import com.telnolix.api.services.poi.search.core.DataSourceResult;
import com.telnolix.api.services.poi.search.core.KeywordSearchResult;
import com.telnolix.api.services.poi.search.core.PoiSearchCallback;
import com.telnolix.api.services.poi.search.core.SearchCountResult;

/**
 * POi检索<br>
 */
public class PoiSearch {

  private static PoiSearch mInstance;
  
  /**
   * Internal search-type codes, used only to choose the result class in getClazz.
   */
  private static final int SEARCH_DATA_SOURCE = 0;
  
  private static final int SEARCH_NEARBY = 1;
  
  private static final int SEARCH_NEARBY_COUNT = 2;
  
  private static final int SEARCH_KEYWORD_COUNT = 3;
  
  private static final int SEARCH_KEYWORD = 4;
  
  /**
   * Set when a request is sent, and cleared by ProcHandler on message 0 or by cancelRequests.
   */
  private boolean mbSearching = false;

  /**
   * Only the last request sent is kept, so destroy cannot cancel earlier ones.
   */
  private SearchOption mSearchingRequest;

  private OnPoiSearchResultListener mOnPoiSearchResultListener;

  private PoiSearchCallback mPoiSearchCallback;
  
  private PoiSearch() {
    // ProcHandler uses the no-argument Handler constructor, which binds to the calling thread's
    // Looper. The thread that first calls newInstance must therefore have a Looper prepared.
    mPoiSearchCallback = new PoiSearchCallback(new ProcHandler());
  }
  
  /**
   * 获取实例
   * 
   * @return 实例
   */
  public static PoiSearch newInstance() {
    // Reading SingletonHolder.INSTANCE initialises the holder class once, so every call returns
    // the same object.
    mInstance = SingletonHolder.INSTANCE;
    return mInstance;
  }
  
  /**
   * 发起查询POI数据源信息请求
   * 
   * @param poiDataSourceOption
   * 
   * @return 成功返回true, 失败返回false
   */
  public boolean searchDataSource(PoiDataSourceOption poiDataSourceOption) {
    return isRequestSuccess(SEARCH_DATA_SOURCE, poiDataSourceOption);
  }
  
  /**
   * 发起查询POI附近查询数量请求
   * 
   * @param poiNearbySearchCountOption
   * 
   * @return 成功返回true, 失败返回false
   */
  public boolean searchNearbySearchCount(PoiNearbySearchCountOption poiNearbySearchCountOption) {
    return isRequestSuccess(SEARCH_NEARBY_COUNT, poiNearbySearchCountOption);
  }
  
  /**
   * 发起查询POI区域关键字搜索查询数量请求
   * 
   * @param poiKeywordSearchCountOption
   * 
   * @return 成功返回true, 失败返回false
   */
  public boolean searchKeywordSearchCount(PoiKeywordSearchCountOption poiKeywordSearchCountOption) {
    return isRequestSuccess(SEARCH_KEYWORD_COUNT, poiKeywordSearchCountOption);
  }
  
  /**
   * 发起poi区域关键字搜索请求 
   * 
   * @param poiKeywordSearchOption
   * 
   * @return 成功返回true, 失败返回false
   */
  public boolean searchKeyword(PoiKeywordSearchOption poiKeywordSearchOption) {
    return isRequestSuccess(SEARCH_KEYWORD, poiKeywordSearchOption);
  }
  
  /**
   * 发起poi附近检索请求 
   * 
   * @param poiNearbySearchOption
   * 
   * @return 成功返回true, 失败返回false
   */
  public boolean searchNearby(PoiNearbySearchOption poiNearbySearchOption) {
    return isRequestSuccess(SEARCH_NEARBY, poiNearbySearchOption);
  }
  
  /**
   * 设置POI检索的监听者
   * 
   * @param searchResultListener
   */
  public void setOnPoiSearchResultListener(OnPoiSearchResultListener searchResultListener) {
    // Replaces the listener for every user of the shared instance; the callback is updated as well
    // so that results reach the new listener.
    mOnPoiSearchResultListener = searchResultListener;
    mPoiSearchCallback.setListener(searchResultListener);
  }
  
  private boolean isRequestSuccess(int searchtype, SearchOption searchOption) {
    boolean res = true;
    // A null option, or one that fails its own validation, returns false without any network call.
    if (searchOption == null || !searchOption.checkRequestValid()) {
      return false;
    }
    mbSearching = true;
    Class clazz = getClazz(searchtype);
    // The result class is passed with the request; the keyword and nearby count searches share
    // SearchCountResult.
    NetUtil.sendRequest(searchOption, clazz, mPoiSearchCallback);
    mSearchingRequest = searchOption;
    return res;
  }
  
  private Class getClazz(int searchtype){
    Class clazz = null;
    switch(searchtype){
    case SEARCH_DATA_SOURCE:
      clazz = DataSourceResult.class;
      break;
    case SEARCH_KEYWORD_COUNT:
    case SEARCH_NEARBY_COUNT:
      clazz = SearchCountResult.class;
      break;
    case SEARCH_KEYWORD:
      clazz = KeywordSearchResult.class;
      break;
    case SEARCH_NEARBY:
      break;
    }
    return clazz;
  }

  /**
   * 销毁POI检索,释放内存
   */
  public void destroy() {
    cancelRequests(); 
  }

  private void cancelRequests() {
    if (mSearchingRequest != null) {
      NetUtil.cancelRequest(mSearchingRequest);
    }
    mbSearching = false;
  }

  private static class SingletonHolder {

    private static final PoiSearch INSTANCE = new PoiSearch();

  }

  public class ProcHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
      // 检索回调完成
      case 0:
        mbSearching = false;
        break;
      default:
        break;
      }
    }

  }

}

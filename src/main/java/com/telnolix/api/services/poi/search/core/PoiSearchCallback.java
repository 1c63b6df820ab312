/*
 * Receives network replies for POI requests and turns each one into a listener call. The request's
 * type picks the branch: data source queries yield a PoiDataSourceResult, keyword and nearby
 * searches a PoiResult, and both count queries a PoiSearchCountResult. Parsed replies map to
 * SearchResult.ERRORNO codes, exceptions map by their type, and onOther is reported through
 * onError with a plain exception. Each of the three callbacks sets mbFinished so isSearching turns
 * false, but only onSuccess also posts a message to the handler given at construction. With no
 * listener set, the result is built and then dropped.
 */
package com.telnolix.api.services.poi.search.core;

import android.util.Log;

import com.google.gson.JsonParseException;
import com.telnolix.api.services.net.BaseRequest;
import com.telnolix.api.services.net.BaseResponse;
import com.telnolix.api.services.net.Callback;
import com.telnolix.api.services.poi.search.OnPoiSearchResultListener;
import com.telnolix.api.services.poi.search.PoiDataSourceOption;
import com.telnolix.api.services.poi.search.PoiKeywordSearchCountOption;
import com.telnolix.api.services.poi.search.PoiKeywordSearchOption;
import com.telnolix.api.services.poi.search.PoiNearbySearchCountOption;
import com.telnolix.api.services.poi.search.PoiNearbySearchOption;
import com.telnolix.api.services.poi.search.PoiSearch;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索回调实现
 */

public class PoiSearchCallback implements Callback {
    /**
     * Null until setListener is called; every dispatch checks it and skips the call when it is
     * null.
     */
    private OnPoiSearchResultListener mOnPoiSearchResultListener;
    /**
     * Set by onSuccess, onError and onOther.
     */
    volatile boolean mbFinished = false;
    /**
     * May be null, in which case sendMessage does nothing.
     */
    private PoiSearch.ProcHandler mHandler;

    public PoiSearchCallback(PoiSearch.ProcHandler handler) {
        mHandler = handler;
    }

    /**
     * True from construction until a callback has run; nothing here sets the flag back to false,
     * so one instance tracks one request.
     */
    public boolean isSearching() {
        return !mbFinished;
    }

    @Override
    public void onSuccess(BaseRequest baseRequest, BaseResponse baseResponse) {
        Log.i("poi", "onSuccess ");
        // The cast relies on a data source request having been parsed into DataSourceResult; any
        // other response class throws ClassCastException here, before mbFinished is set.
        if (baseRequest instanceof PoiDataSourceOption) {
            DataSourceResult data = (DataSourceResult) baseResponse;
            PoiDataSourceResult result = switchToPoiDataSourceResult(data);
            if (mOnPoiSearchResultListener != null) {
                mOnPoiSearchResultListener.onGetPoiDataSourceResult(result);
            }
        } else if (baseRequest instanceof PoiKeywordSearchOption || baseRequest instanceof PoiNearbySearchOption) {

            KeywordSearchResult data = (KeywordSearchResult) baseResponse;
            PoiResult poiResult = switchToPoiResult(data);

            if (mOnPoiSearchResultListener != null) {
                mOnPoiSearchResultListener.onGetPoiResult(poiResult);
            }
        } else if(baseRequest instanceof PoiNearbySearchCountOption ||
                      baseRequest instanceof PoiKeywordSearchCountOption) {
            SearchCountResult data = (SearchCountResult) baseResponse;
            PoiSearchCountResult result = switchToPoiSearchCountResult(data);

            if (mOnPoiSearchResultListener != null) {
                mOnPoiSearchResultListener.onGetPoiSearchCountResult(result);
            }
        }

        // Set only after the listener returns, so isSearching still reports true while the
        // listener is running.
        mbFinished = true;
        sendMessage();
    }

    /**
     * Signals the end of the search as an empty message with what 0, and only when a handler was
     * supplied.
     */
    private void sendMessage() {
        if (mHandler != null)
            mHandler.sendEmptyMessage(0);

    }

    /**
     * 将接口返回的SearchCountResult转成PoiSearchCountResult
     * @param data SearchCountResult
     * @return PoiSearchCountResult
     */
    private PoiSearchCountResult switchToPoiSearchCountResult(SearchCountResult data) {
        PoiSearchCountResult result = new PoiSearchCountResult();

        if(data != null) {
            boolean success = data.success;
            if (success) {
                result.error = SearchResult.ERRORNO.NO_ERROR;
                result.version = data.version;
                // On success, message must be non-null or this line throws NullPointerException.
                result.count = data.message.count;
                result.maxCount = data.message.maxCount;

            } else {
                // A failed reply and a null reply both become RESULT_NOT_FOUND, and count and
                // maxCount stay 0.
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            }
        }else {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }

        return result;
    }

    /**
     * Gives NO_ERROR only when success is true and the list holds at least one POI. Success with a
     * null or empty list, a failed reply, or no reply gives RESULT_NOT_FOUND. The version is
     * copied even when the reply failed.
     */
    private PoiResult switchToPoiResult(KeywordSearchResult data) {
        PoiResult poiResult = new PoiResult();

        if(data != null) {
            boolean success = data.success;
            poiResult.version = data.version;
            List<PoiInfo> poiInfos = data.poiInfos;
            if(success) {
                if (poiInfos != null && poiInfos.size() > 0) {
                    poiResult.error = SearchResult.ERRORNO.NO_ERROR;
                } else {
                    poiResult.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                }

            }else {
                poiResult.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            }
            // Keeps the empty default list when the reply had no list.
            if (poiInfos != null) {
                poiResult.mPoiInfos = poiInfos;
            }
        }else {
            poiResult.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        return poiResult;
    }

    /**
     * 将接口返回的DataSourceResult转成PoiDataSourceResult
     * @param data DataSourceResult
     * @return PoiDataSourceResult
     */
    private PoiDataSourceResult switchToPoiDataSourceResult(DataSourceResult data) {
        Log.i("poi","onSuccess data: " + data);
        PoiDataSourceResult result = new PoiDataSourceResult();

        if(data != null) {
            boolean success = data.success;
            if (success) {
                //处理解析后的数据
                result.error = SearchResult.ERRORNO.NO_ERROR;
                // When success is true, message and diQuName must be non-null, and so must
                // quXianName if any city exists, or the loop below throws NullPointerException.
                result.version = data.version;
                result.cities = data.message.diQuName;
                result.name = data.message.Name;
                result.nameType = data.message.nameType;
                result.fullExtent = data.message.fullExtent;
                result.supportVersion = data.message.supportVersion;

                //重新封装result
                for (int i=0; i<result.cities.size(); i++) {
                    DataSourceResult.City city = result.cities.get(i);
                    List<DataSourceResult.District> list = new ArrayList<>();
                    for (int j=0; j<data.message.quXianName.size(); j++) {
                        DataSourceResult.District district = data.message.quXianName.get(j);
                        // Prefix match: a district goes only under the listed city with the longest
                        // pac that prefixes its own. Every city scans every district.
                        if (isParentCity(result.cities, city, district.pac)) {
                            list.add(district);
                        }
                    }
                    city.list = list;
                }

            } else {
                // Only error is set, so the listener gets a null version, cities and name.
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            }
        }else {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        return result;
    }

    /**
     * Example: cities with pac 51 and 5101, district pac 510104. For city 51 the prefix matches,
     * but 5101 is longer and also a prefix, so the result is false; for city 5101 it is true. A
     * district that no city's pac prefixes goes under none. Two cities with the same pac both
     * accept a matching district. A city with an empty pac prefixes every district, and loses a
     * district only to a longer matching pac. A null pac throws NullPointerException.
     */
    private static boolean isParentCity(List<DataSourceResult.City> cities, DataSourceResult.City city, String pac) {
        if (!pac.startsWith(city.pac)) {
            return false;
        }
        for (DataSourceResult.City other : cities) {
            if (other.pac.length() > city.pac.length() && pac.startsWith(other.pac)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onError(BaseRequest baseRequest, Exception e) {
        Log.i("poi", "onError e: " + e.getMessage());
        if (baseRequest instanceof PoiDataSourceOption) {
            // Each branch sends a new result that carries only the error code, so the payload
            // fields keep their defaults: null or empty lists and zero counts.
            PoiDataSourceResult result = new  PoiDataSourceResult();
            result.error = getException(e);
            if (mOnPoiSearchResultListener != null) {
                mOnPoiSearchResultListener.onGetPoiDataSourceResult(result);
            }
        } else if (baseRequest instanceof PoiKeywordSearchOption || baseRequest instanceof PoiNearbySearchOption) {

            PoiResult poiResult = new PoiResult();
            poiResult.error = getException(e);

            if (mOnPoiSearchResultListener != null) {
                mOnPoiSearchResultListener.onGetPoiResult(poiResult);
            }
        } else if(baseRequest instanceof PoiNearbySearchCountOption ||
                      baseRequest instanceof PoiKeywordSearchCountOption) {
            PoiSearchCountResult result = new PoiSearchCountResult();
            result.error = getException(e);

            if (mOnPoiSearchResultListener != null) {
                mOnPoiSearchResultListener.onGetPoiSearchCountResult(result);
            }
        }

        // Unlike onSuccess, this path sends no handler message; only isSearching shows that the
        // search has ended.
        mbFinished = true;
    }

    /**
     * Order matters: ConnectException and SocketTimeoutException are IOException subclasses, so
     * they are tested before the IOException branch, which would otherwise turn them into
     * SEARCH_OPTION_ERROR. Any other exception, including the one onOther creates, becomes
     * SEARCH_SERVER_INTERNAL_ERROR.
     */
    private SearchResult.ERRORNO getException(Exception exception) {
        SearchResult.ERRORNO errorno;
        if(exception instanceof JsonParseException) {
            errorno = SearchResult.ERRORNO.PARSE_ERROR;
        } else if(exception instanceof ConnectException || exception instanceof SocketTimeoutException) {
            //链接异常，超时
            errorno = SearchResult.ERRORNO.NETWORK_TIME_OUT;
        }  else if (exception instanceof IOException){
            //IO异常
            errorno = SearchResult.ERRORNO.SEARCH_OPTION_ERROR;
        } else {
            errorno = SearchResult.ERRORNO.SEARCH_SERVER_INTERNAL_ERROR;
        }
        return errorno;
    }

    @Override
    public void onOther(BaseRequest baseRequest, BaseResponse baseResponse) {
        // Reported to the listener as a server-side error.
        Log.i("poi", "onOther");
        // The response passed in is ignored; the plain Exception falls through to getException's
        // last branch.
        onError(baseRequest, new Exception("onOther"));
    }

    /**
     * Replaces any earlier listener. Passing null drops results, while mbFinished still updates.
     */
    public void setListener(OnPoiSearchResultListener l) {
        mOnPoiSearchResultListener = l;
    }
}

/*
 * Wraps one shared POI search object to run keyword, nearby, count and data-source searches, each
 * reporting to the listener passed in. Each search method calls destroy on the shared search, sets
 * the new listener and checks the network. It returns false when offline; otherwise it returns the
 * search call's result, with a toast whenever the result is false. The class also holds reusable
 * result lists that callers fill, a total count with its derived page count, and a mapping from
 * search error codes to messages.
 */
package com.midavia.util;

import android.content.Context;

import com.telnolix.api.maps.model.LatLng;
import com.telnolix.api.maps.model.LatLngBounds;
import com.telnolix.api.services.poi.search.OnPoiSearchResultListener;
import com.telnolix.api.services.poi.search.PoiDataSourceOption;
import com.telnolix.api.services.poi.search.PoiKeywordSearchCountOption;
import com.telnolix.api.services.poi.search.PoiKeywordSearchOption;
import com.telnolix.api.services.poi.search.PoiNearbySearchCountOption;
import com.telnolix.api.services.poi.search.PoiNearbySearchOption;
import com.telnolix.api.services.poi.search.PoiSearch;
import com.telnolix.api.services.poi.search.core.DataSourceResult;
import com.telnolix.api.services.poi.search.core.SearchResult;
import com.midavia.bean.SearchResultItemInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchUtil {
	/**
	 * Created once in the constructor and reused for the instance's lifetime; each search and
	 * cancelSearch calls destroy on it.
	 */
	private PoiSearch mPoiSearch;
	/**
	 * Created on first request and then reused, so callers always receive the same list object.
	 */
	private List<SearchResultItemInfo> mSearchResultList;
	private List<DataSourceResult.City> mPoiDataSourceResult;
	private int mMaxCount;
	/**
	 * Derived from mMaxCount in setMaxCount at 10 items per page; it has no setter of its own.
	 */
	private int mPageNum;
	private static PoiSearchUtil mPoiSearchUtil;

	private PoiSearchUtil() {
		mPoiSearch = PoiSearch.newInstance();
	}

	/**
	 * Creates the instance on the first call with no locking, and returns that same instance on
	 * every later call.
	 */
	public static PoiSearchUtil getInstance() {
		if (mPoiSearchUtil == null) {
			mPoiSearchUtil = new PoiSearchUtil();
		}
		return mPoiSearchUtil;
	}

	/**
	 * 搜索提示语
	 * 
	 * @param keyword
	 *            关键字
	 * @param city
	 *            市
	 * @param diQu
	 *            区
	 * @param boundRectangle
	 *            边
	 */
	public boolean searchKeywordCount(Context context, String keyword, String city, String diQu, String identify,
			LatLngBounds boundRectangle, OnPoiSearchResultListener listener) {
		boolean isSearch;
		mPoiSearch.destroy();
		mPoiSearch.setOnPoiSearchResultListener(listener);
		if (NetworkUtil.isNetworkConnected(context)) {
			// Count request restricted by the bound, the type code identify, the district key diQu
			// and the city key.
			isSearch = mPoiSearch.searchKeywordSearchCount(new PoiKeywordSearchCountOption().keyword(keyword)
					.bound(boundRectangle).typeCode(identify).quXianKey(diQu).diQuKey(city).token(""));
			if (!isSearch) {
				ToastUtil.showToast(context, "参数异常");
			}
		} else {
			isSearch = false;
			ToastUtil.showToast(context, "网络已断开");
		}
		return isSearch;
	}

	/**
	 * With isClear true, the shared list is emptied before it is returned, so any earlier
	 * reference to it also sees it empty.
	 */
	public List<SearchResultItemInfo> getSearchResultList(boolean isClear) {
		if (mSearchResultList == null) {
			mSearchResultList = new ArrayList<SearchResultItemInfo>();
		}
		if (isClear) {
			mSearchResultList.clear();
		}
		return mSearchResultList;
	}

	/**
	 * Same reuse and clearing rule as getSearchResultList, for the city list of a data-source
	 * search.
	 */
	public List<DataSourceResult.City> getPoiDataSourceResult(boolean isClear) {
		if (mPoiDataSourceResult == null) {
			mPoiDataSourceResult = new ArrayList<DataSourceResult.City>();
		}
		if (isClear) {
			mPoiDataSourceResult.clear();
		}
		return mPoiDataSourceResult;
	}

	/**
	 * @param mMaxCount
	 *            总数
	 */
	public void setMaxCount(int mMaxCount) {
		this.mMaxCount = mMaxCount;
		// Rounds the page count up at 10 per page. For 25, the remainder 25 % 10.0f is 5.0, not 0,
		// so the count is 25 / 10 + 1 = 3. For 30, the remainder is 0 and the count is 30 / 10 =
		// 3. For 0, the count is 0.
		if (mMaxCount % 10.0f == 0) {
			mPageNum = mMaxCount / 10;
		} else {
			mPageNum = mMaxCount / 10 + 1;
		}
	}

	public int getMaxCount() {
		return mMaxCount;
	}

	/**
	 * 根据错误码输出错误信息
	 * 
	 * @param noError
	 *            错误码
	 */
	public String dealError(Context context, SearchResult.ERRORNO noError) {
		// Returns an empty string for NO_ERROR, for null and for any code not listed, so an empty
		// result means there is no message to show.
		String content = "";
		if (noError == SearchResult.ERRORNO.NETWORK_ERROR) {
			content = "网络错误";
		} else if (noError == SearchResult.ERRORNO.NETWORK_TIME_OUT) {
			content = "网络连接超时";
		} else if (noError == SearchResult.ERRORNO.PARSE_ERROR) {
			content = "解析错误";
		} else if (noError == SearchResult.ERRORNO.REQUEST_ERROR) {
			content = "请求错误";
		} else if (noError == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			content = "没有查询到结果";
		} else if (noError == SearchResult.ERRORNO.SEARCH_SERVER_INTERNAL_ERROR) {
			content = "服务器出错";
		} else if (noError == SearchResult.ERRORNO.SEARCH_OPTION_ERROR) {
			content = "查询参数错误";
		} else if (noError == SearchResult.ERRORNO.NO_ERROR) {
			content = "";
		}
		return content;
	}

	public int getPageNum() {
		return mPageNum;
	}

	/**
	 * 搜索关键字
	 * 
	 * @param keyword
	 *            关键字
	 * @param city
	 *            市
	 * @param diQu
	 *            区
	 * @param pageNum
	 *            start
	 * @param stop
	 *            stop
	 * @param boundRectangle
	 *            边
	 */
	public boolean searchKeyword(Context context, String keyword, String city, String diQu, int pageNum, int stop,
			LatLngBounds boundRectangle, OnPoiSearchResultListener listener) {
		boolean isSearch;
		mPoiSearch.destroy();
		mPoiSearch.setOnPoiSearchResultListener(listener);
		if (NetworkUtil.isNetworkConnected(context)) {
			// pageNum and stop go straight into startIndex and stopIndex; no page arithmetic is
			// done here.
			isSearch = mPoiSearch.searchKeyword(new PoiKeywordSearchOption().keyword(keyword).startIndex(pageNum)
					.stopIndex(stop).token("").diQuKey(city).quXianKey(diQu).bound(boundRectangle));
			if (!isSearch) {
				ToastUtil.showToast(context, "参数异常");
			}
		} else {
			isSearch = false;
			ToastUtil.showToast(context, "网络已断开");
		}
		return isSearch;
	}

	/**
	 * 查询所有区域
	 * 
	 * @param context
	 */
	public boolean searchDataSouce(Context context, OnPoiSearchResultListener listener) {
		boolean isSearch;
		mPoiSearch.destroy();
		mPoiSearch.setOnPoiSearchResultListener(listener);
		if (NetworkUtil.isNetworkConnected(context)) {
			// Takes no parameters besides the option, and returns the area list through the
			// listener.
			isSearch = mPoiSearch.searchDataSource(new PoiDataSourceOption().token(""));
			if (!isSearch) {
				ToastUtil.showToast(context, "参数异常");
			}
		} else {
			isSearch = false;
			ToastUtil.showToast(context, "网络已断开");
		}
		return isSearch;
	}

	/**
	 * @param context
	 * @param searchText
	 *            关键字
	 * @param center
	 *            中心点
	 * @param radius
	 *            半径
	 * @param identify
	 *            标识
	 * @param listener
	 *            监听
	 * @return 是否成功
	 */
	public boolean searchKNearbyCount(Context context, String searchText, LatLng center, int radius, String identify,
			OnPoiSearchResultListener listener) {
		boolean isSearch;
		mPoiSearch.destroy();
		mPoiSearch.setOnPoiSearchResultListener(listener);
		if (NetworkUtil.isNetworkConnected(context)) {
			// A null center returns false without a toast, unlike the other failures in this
			// method.
			if (center == null) {
				isSearch = false;
			} else {
				// centerX takes the longitude and centerY the latitude of center.
				isSearch = mPoiSearch.searchNearbySearchCount(new PoiNearbySearchCountOption().centerX(center.longitude)
						.centerY(center.latitude).keyword(searchText).radius(radius).token("").typeCode(identify));
				if (!isSearch) {
					ToastUtil.showToast(context, "参数异常");
				}
			}
		} else {
			isSearch = false;
			ToastUtil.showToast(context, "网络已断开");
		}
		return isSearch;
	}

	/**
	 * @param context
	 * @param searchText
	 *            关键字
	 * @param center
	 *            中心点
	 * @param radius
	 *            半径
	 * @param pageNum
	 *            开始索引
	 * @param stopIndex
	 *            结束索引
	 * @param identify
	 *            标识
	 * @param listener
	 *            监听
	 * @return 是否成功
	 */
	public boolean searchNearbyKeyword(Context context, String searchText, LatLng center, int radius, int pageNum,
			int stopIndex, String identify, OnPoiSearchResultListener listener) {
		boolean isSearch;
		mPoiSearch.destroy();
		mPoiSearch.setOnPoiSearchResultListener(listener);
		if (NetworkUtil.isNetworkConnected(context)) {
			if (center == null) {
				isSearch = false;
			} else {
				// Same parameters as the nearby count search, plus the start and stop indexes that
				// select one page of results.
				isSearch = mPoiSearch.searchNearby(new PoiNearbySearchOption().centerX(center.longitude)
						.centerY(center.latitude).keyword(searchText).radius(radius).token("").typeCode(identify)
						.startIndex(pageNum).stopIndex(stopIndex));
				if (!isSearch) {
					ToastUtil.showToast(context, "参数异常");
				}
			}
		} else {
			isSearch = false;
			ToastUtil.showToast(context, "网络已断开");
		}

		return isSearch;
	}

	/**
	 * 销毁检索实例，释放资源
	 */
	public void cancelSearch() {
		// Only destroys the shared search. The stored result lists, total count and page count are
		// left as they are.
		mPoiSearch.destroy();
	}

}

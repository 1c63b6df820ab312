/*
 * Implements OnPoiSearchResultListener with three empty callbacks, so a subclass overrides only
 * the result kind it needs: POI results, data-source results or result counts.
 */
package com.midavia.interfaces;

import com.telnolix.api.services.poi.search.OnPoiSearchResultListener;
import com.telnolix.api.services.poi.search.core.PoiDataSourceResult;
import com.telnolix.api.services.poi.search.core.PoiResult;
import com.telnolix.api.services.poi.search.core.PoiSearchCountResult;

/**
 * @ClassName: SimplePoiSearchResultListener
 * @Description: POI搜索结果监听的空实现，子类按需覆写
 * 
 */
public class SimplePoiSearchResultListener implements OnPoiSearchResultListener{

	@Override
	public void onGetPoiResult(PoiResult result) {
		
	}

	@Override
	public void onGetPoiDataSourceResult(PoiDataSourceResult result) {
		
	}

	/**
	 * Count results are dropped unless a subclass overrides this.
	 */
	@Override
	public void onGetPoiSearchCountResult(PoiSearchCountResult result) {
		
	}

}

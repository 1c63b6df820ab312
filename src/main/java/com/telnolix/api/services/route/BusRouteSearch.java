/*
 * Runs bus route queries through one shared instance. calculateBusRoute builds a BusRouteOption
 * and passes it to NetUtil with KRouteResult as the reply type and a new BusRouteCallBack. The
 * callback turns the reply or exception into a ResultCode value and calls the single registered
 * listener with a BusRouteResult, or with null on error. Every callback writes the same resultCode
 * field of the singleton, so overlapping queries share it, and the listener must be set before a
 * reply arrives.
 */
package com.telnolix.api.services.route;

import com.google.gson.JsonParseException;
import com.telnolix.api.maps.model.LatLng;
import com.telnolix.api.services.net.BaseRequest;
import com.telnolix.api.services.net.BaseResponse;
import com.telnolix.api.services.net.Callback;
import com.telnolix.api.services.net.NetUtil;
import com.telnolix.api.services.route.bean.KResults;
import com.telnolix.api.services.route.bean.KRouteResult;
import com.telnolix.api.services.route.imp.BusRouteResult;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.List;

/**
 * 公交路线查询接口类，用于根据起终点坐标，进行公交路线查询
 */
public class BusRouteSearch {

	private OnBusRouteSearchListener mRouteSearchListener;

	/**
	 * Last code computed by any callback; it is written just before each listener call.
	 */
	private int resultCode;

	private BusRouteSearch(){
	}

	public final static BusRouteSearch getInstance() {
		// Created once, on the first call, when LazyHolder is initialized.
		return LazyHolder.INSTANCE;
	}

	/**
	 * 设置路线查询结果回调监听者
	 * @param l OnBusRouteSearchListener
	 */
	public void setOnBusRouteSearchListener(OnBusRouteSearchListener l){
		mRouteSearchListener = l;
	}

	/**
	 * 根据起终点坐标，进行公交路线查询
	 * @param startLatLng 起点经纬度
	 * @param endLatLng 终点经纬度
	 * @param lineType 搜索方式
	 */
	public void calculateBusRoute(LatLng startLatLng, LatLng endLatLng, int lineType){
		BusRouteOption busRouteOption = new BusRouteOption(startLatLng, endLatLng, lineType);

		NetUtil.sendRequest(busRouteOption, KRouteResult.class, new BusRouteCallBack());
	}

	class BusRouteCallBack implements Callback {

		@Override
		public void onSuccess(BaseRequest baseRequest, BaseResponse baseResponse) {
			KRouteResult KRouteResult = (com.telnolix.api.services.route.bean.KRouteResult) baseResponse;
			resultCode = KRouteResult.getResultCode();
			List<KResults> searchResults = KRouteResult.getResults();
			// Only a non-null empty list changes the code: ROUTE_SUCCESS or RETURN_LINE with no
			// results becomes RESULT_NULL. For example, code 5 with [] is reported as 7. A null
			// list or any other code passes through unchanged.
			if (searchResults != null && searchResults.size() == 0) {
				if (resultCode == ResultCode.ROUTE_SUCCESS || resultCode == ResultCode.RETURN_LINE){
					resultCode = ResultCode.RESULT_NULL;
				}
			}

			if (mRouteSearchListener != null)
				mRouteSearchListener.onBusRouteSearched(new BusRouteResult(KRouteResult), resultCode);
		}

		@Override
		public void onOther(BaseRequest baseRequest, BaseResponse baseResponse) {
			KRouteResult KRouteResult = (com.telnolix.api.services.route.bean.KRouteResult) baseResponse;
			// Any reply that takes this path is reported as RESULT_NULL, still wrapped in a
			// BusRouteResult built from the response that arrived.
			resultCode = ResultCode.RESULT_NULL;
			if (mRouteSearchListener != null)
				mRouteSearchListener.onBusRouteSearched(new BusRouteResult(KRouteResult), resultCode);
		}

		@Override
		public void onError(BaseRequest baseRequest, Exception exception) {
			// ConnectException and SocketTimeoutException are tested before their IOException
			// superclass so they keep their own codes. JsonParseException is not an IOException,
			// so it still reaches its branch after that one.
			if (exception instanceof ConnectException) {
				resultCode = ResultCode.CONNECT_EXCEPTION;

			} else if (exception instanceof SocketTimeoutException) {
				resultCode = ResultCode.SOCKET_TIMEOUT_EXCEPTION;

			} else if (exception instanceof IOException) {
				resultCode = ResultCode.IO_EXCEPTION;

			} else if (exception instanceof JsonParseException) {
				resultCode = ResultCode.JSON_PARSE_EXCEPTION;

			}  else {
				resultCode = ResultCode.OTHER_EXCEPTION;
			}
			// On every error the listener gets a null result, so it must check errorCode before
			// using the result.
			if (mRouteSearchListener != null)
				mRouteSearchListener.onBusRouteSearched(null, resultCode);
		}
	}

	private static class LazyHolder {
		private static final BusRouteSearch INSTANCE = new BusRouteSearch();
	}

	public interface OnBusRouteSearchListener {
		/**
		 * 返回路线查询结果监听
		 * @param result 路线查询结果
		 * @param errorCode 错误码
		 */
		void onBusRouteSearched(BusRouteResult result, int errorCode);
	}
}

/*
 * Entry wrapper around a KRouteResult that returns fixed defaults when the response is null and
 * turns each KResults group into a RouteResult on request.
 */
package com.telnolix.api.services.route.imp;

import com.telnolix.api.services.route.bean.KResults;
import com.telnolix.api.services.route.bean.KRouteResult;

import java.util.ArrayList;
import java.util.List;

public class BusRouteResult {
	private KRouteResult mRouteResults;

	/**
	 * 构造方法
	 * @param _m 	传入请求结果
     */
	public BusRouteResult(KRouteResult _m){
		mRouteResults = _m;
	}

	/**
	 * 获取结果码
	 * @return 返回结果码，无请求结果时返回3
     */
	public int getResultCode(){
		return this.mRouteResults==null?3:this.mRouteResults.getResultCode();
	}

	/**
	 * 是否包含地铁线路
	 * @return 无请求结果时为false
     */
	public boolean getHasSubway(){
		return this.mRouteResults == null ?false:this.mRouteResults.getHasSubway();
	}

	/**
	 * Builds a new RouteResult list on every call, keeping the order of the response groups;
	 * returns null when no response was given.
	 */
	public List<RouteResult> getBusRouteResults(){
		if (this.mRouteResults == null) {
			return null;
		} else {
			List<RouteResult> routeResultList = new ArrayList<>();
			List<KResults> list = this.mRouteResults.getResults();
			for (KResults kResult : list) {
				RouteResult result = new RouteResult(kResult);
				routeResultList.add(result);
			}
			return routeResultList;
		}
	}
}

/*
 * BaseResponse subclass holding a list of FavoriteRouteInfoBean entries, built like
 * FavoritePositionList.
 */
package com.midavia.bean;

import com.midavia.net.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class FavoriteRouteInfoList extends BaseResponse {

	public List<FavoriteRouteInfoBean> routes;

	public FavoriteRouteInfoList(List<FavoriteRouteInfoBean> routes) {
		this.routes = routes;
	}

	public List<FavoriteRouteInfoBean> getRoutes() {
		return routes;
	}

	public void setRoutes(List<FavoriteRouteInfoBean> routes) {
		this.routes = routes;
	}

	/**
	 * Starts with an empty ArrayList, so getRoutes gives null only if null is passed to setRoutes
	 * or the list constructor.
	 */
	public FavoriteRouteInfoList() {
		this.routes = new ArrayList<FavoriteRouteInfoBean>();
	}

}

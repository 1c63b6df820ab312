/*
 * Wraps one FavoriteRouteInfo in a public route field; the empty constructor leaves it null.
 */
package com.midavia.bean;

/**
 * 收藏路线在服务器上的形式；服务器的收藏id放在route.id中
 */
public class FavoriteRouteInfoBean {
	public FavoriteRouteInfo route;

	public FavoriteRouteInfoBean() {

	}

	public FavoriteRouteInfoBean(FavoriteRouteInfo route) {
		this.route = route;
	}

}

/*
 * BaseResponse subclass holding a list of FavoritePositionBean entries.
 */
package com.midavia.bean;

import com.midavia.net.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class FavoritePositionList extends BaseResponse {
	public List<FavoritePositionBean> pois;
	
	/**
	 * Keeps the given list as is, which may be null; the no-argument constructor instead starts
	 * with an empty ArrayList.
	 */
	public FavoritePositionList(List<FavoritePositionBean> pois) {
		this.pois = pois;
	}

	public List<FavoritePositionBean> getPois() {
		return pois;
	}

	public void setPois(List<FavoritePositionBean> pois) {
		this.pois = pois;
	}

	public FavoritePositionList() {
		this.pois = new ArrayList<FavoritePositionBean>();
	}
	
}

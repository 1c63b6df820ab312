/*
 * Serializable saved route: an ordered list of PositionAttribute points plus time, route, index
 * and strategy values, names, an id and a UUID string, sortable by id.
 */
package com.midavia.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FavoriteRouteInfo implements Serializable, Comparable<FavoriteRouteInfo> {
	public List<PositionAttribute> positionList;
	public String time;
	public int routeType;
	public int curIndex;
	public int strategyType;
	public boolean mSelected;
	public boolean mEdited;

	public String name;
	public String nickname;
	public int id;

	public String mUuid;

	public List<PositionAttribute> getPositionList() {
		return positionList;
	}

	public FavoriteRouteInfo() {
		this.positionList = new ArrayList<PositionAttribute>();
	}

	/**
	 * Stores the caller's list itself, so later changes to it show here; the no-argument
	 * constructor makes its own empty list.
	 */
	public FavoriteRouteInfo(List<PositionAttribute> positionList) {
		this.positionList = positionList;
	}

	public FavoriteRouteInfo(List<PositionAttribute> positionList, String time, int routeType, int curIndex, int strategyType) {
		this.positionList = positionList;
		this.time = time;
		this.routeType = routeType;
		this.curIndex = curIndex;
		this.strategyType = strategyType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Sorts by id from highest to lowest: comparing id 3 to id 5 gives 5 - 3 = 2, so the route
	 * with id 5 comes first.
	 */
	@Override
	public int compareTo(FavoriteRouteInfo another) {
		return another.id - this.id;
	}
}

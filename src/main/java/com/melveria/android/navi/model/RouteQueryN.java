/*
 * Holds a one-to-many route search: either one start with several ends (flag 0) or several starts
 * with one end (flag 1). The constructor chosen sets the flag, toGetString turns the points into
 * GET parameters, and getStart/getEnd use the flag to match the point for a given result index.
 */
package com.melveria.android.navi.model;

import java.util.ArrayList;
import java.util.List;

public class RouteQueryN {
	/**起始点*/
	ArrayList<NaviLatLng> mListFrom;
	/**结束点*/
	ArrayList<NaviLatLng> mListTo;
	/**0：单起点多终点；1：多起点单终点*/
	int mFlag=0;
	
	public RouteQueryN(NaviLatLng from, List<NaviLatLng> to){
		mListFrom = new ArrayList<NaviLatLng>();
		mListTo = new ArrayList<NaviLatLng>();
		this.mListFrom.add(from); //RouteQueryN初始化
		this.mListTo.addAll(to);
		mFlag=0;
	}

	public RouteQueryN(List<NaviLatLng> from, NaviLatLng to) {
		mListFrom = new ArrayList<NaviLatLng>();
		mListTo = new ArrayList<NaviLatLng>();
		this.mListFrom.addAll(from); //RouteQueryN初始化
		this.mListTo.add(to);
		mFlag=1;
	}
	
	/***根据条件拼接成字符串.
	 * @return 	http get请求的URL的参数
	 */
	public String toGetString() {
		
		// Each point is written as "lon,lat,0" and points are joined by commas, so two starts give
		// "from=lon1,lat1,0,lon2,lat2,0"; a null point is written as "0,0,0" so the list keeps its
		// length.
		StringBuilder param = new StringBuilder();
		param.append("from=");
		for (int i=0;i<mListFrom.size();i++){
			NaviLatLng pos=mListFrom.get(i);
			if (null == pos)
				param.append("0,0,0");
			else
				param.append(pos.getLongitude()+","+pos.getLatitude()+",0");
			if (i < (mListFrom.size()-1)){
				param.append(",");
			}
		}
		param.append("&to=");
		for (int i=0;i<mListTo.size();i++){
			NaviLatLng pos=mListTo.get(i);
			if (null == pos)
				param.append("0,0,0");
			else
				param.append(pos.getLongitude()+","+pos.getLatitude()+",0");
			if (i < (mListTo.size()-1)){
				param.append(",");
			}
		}
		param.append("&flag=" + mFlag + "&func=6&maxlen1=3000&maxlen2=6000");
		return param.toString();
	}
	
	/**
	 * With flag 0 the single start serves every index and the index is ignored; with flag 1 the
	 * start at that index is returned, or null when out of range.
	 */
	NaviLatLng getStart(int index){
		if (mFlag == 0) {
			if (mListFrom.size() > 0)
				return mListFrom.get(0);
		}
		else {
			if( index >= 0 && index < mListFrom.size())
				return mListFrom.get(index);
		}
		return null;
	}
	
	/**
	 * Mirror of getStart: with flag 1 the single end serves every index, with flag 0 the end is
	 * picked by index.
	 */
	NaviLatLng getEnd(int index){
		if (mFlag == 1) {
			if (mListTo.size() > 0)
				return mListTo.get(0);
		}
		else {
			if( index >= 0 && index < mListTo.size())
				return mListTo.get(index);
		}
		return null;
	}

	void clear() {
		mListFrom.clear();
		mListTo.clear();
	}
}

/*
 * Keeps the map markers and data of an online search in static fields shared by all callers.
 * Callers add result markers to the live list from getmMultiPoiMarkers; clearMultiPoiMarkers
 * removes every listed marker from the map along with the surrounding and blue position markers,
 * and setMultiPoiMarkersVisible shows or hides all three together while remembering the requested
 * state.
 */
package com.midavia.util;

import com.telnolix.api.maps.model.Marker;
import com.midavia.bean.SearchResultItemInfo;

import java.util.ArrayList;
import java.util.List;

//线上搜索时的Marker集合
public class MultiPoiSearchUtil  {
	/**
	 * Last value passed to setMultiPoiMarkersVisible; setPositionBlueMarkerVisible and
	 * clearMultiPoiMarkers leave it unchanged.
	 */
	private static boolean mAllPoiMarkersVisible = false;
	private static ArrayList<Marker> mMultiPoiMarkers = null;
	// 周边跳转的marker
	private static Marker mSurroundingMarker = null;
	//点基础搜索后的蓝色点
	private static Marker mPositionBlueMarker =null;
	//周边搜索点的信息
	private static String mSurroundingMarkerAddress = null;
	private static String mSurroundingMarkerName = null;
	private static String mSurroundingMarkerCity = null;
	private static String mSurroundingMarkerClassify;
	/**
	 * Created on first use by getSearchResultList and not emptied by clearMultiPoiMarkers.
	 */
	private static ArrayList<SearchResultItemInfo> mSearchResultList = null;

	// 保存POI点的集合
	public static ArrayList<Marker> getmMultiPoiMarkers() {
		if(mMultiPoiMarkers==null){
			mMultiPoiMarkers=new ArrayList<Marker>();
		}
		return mMultiPoiMarkers;
	}
	public static void clearMultiPoiMarkers() {
		if (mMultiPoiMarkers != null) {
			int mid_size = mMultiPoiMarkers.size();
			for (int i = 0; i < mid_size; i++) {
				if (mMultiPoiMarkers.get(i) != null) {
					mMultiPoiMarkers.get(i).remove();
				}
			}
			// Emptied only after each marker has been removed from the map; the list object itself
			// is kept, so a reference obtained earlier stays valid and is now empty.
			mMultiPoiMarkers.clear();
		}
		// Only the marker is dropped; the surrounding name, address, city and classify strings
		// keep their values.
		if (mSurroundingMarker != null) {
			mSurroundingMarker.remove();
			mSurroundingMarker = null;
		}
		if (mPositionBlueMarker != null) {
			mPositionBlueMarker.remove();
			mPositionBlueMarker = null;
		}
		
	}

	public static void setMultiPoiMarkersVisible(boolean visible) {
		mAllPoiMarkersVisible = visible;
		if (mMultiPoiMarkers != null) {
			int mid_size = mMultiPoiMarkers.size();
			for (int i = 0; i < mid_size; i++) {
				if (mMultiPoiMarkers.get(i) != null) {
					// List markers are set only when their state differs, while the two single
					// markers below are set unconditionally.
					if (mMultiPoiMarkers.get(i).isVisible() != visible) {
						mMultiPoiMarkers.get(i).setVisible(visible);
					}
				}
			}
		}
		if (mSurroundingMarker != null) {
			mSurroundingMarker.setVisible(visible);
		}
		
		if(mPositionBlueMarker !=null){
			mPositionBlueMarker.setVisible(visible);
		}
	}

	/**
	 * Overwrites the stored marker without calling remove() on the previous one, so a marker
	 * replaced here stays on the map unless removed elsewhere.
	 */
	public static void setmSurroundingMarker(Marker mSurroundingMarker,
			String mSurroundingMarkerName, String mSurroundingMarkerAddress,
			String mSurroundingMarkerCity, String mSurroundingMarkerClassify) {
		MultiPoiSearchUtil.mSurroundingMarker = mSurroundingMarker;
		MultiPoiSearchUtil.mSurroundingMarkerName = mSurroundingMarkerName;
		MultiPoiSearchUtil.mSurroundingMarkerAddress = mSurroundingMarkerAddress;
		MultiPoiSearchUtil.mSurroundingMarkerCity = mSurroundingMarkerCity;
		MultiPoiSearchUtil.mSurroundingMarkerClassify = mSurroundingMarkerClassify;
	}

	public Marker getmSurroundingMarker() {
		return mSurroundingMarker;
	}
	public Marker getmPositionBlueMarker() {
		return mPositionBlueMarker;
	}
	public static void setmPositionBlueMarker(Marker mPositionBlueMarker) {
		MultiPoiSearchUtil.mPositionBlueMarker = mPositionBlueMarker;
	}
	public static List<SearchResultItemInfo> getSearchResultList(){
		if(mSearchResultList == null){
			mSearchResultList = new ArrayList<SearchResultItemInfo>();
		}
		return mSearchResultList;
	}
	public static boolean getAllPositionMarkerVisible(){
		return mAllPoiMarkersVisible;
	}
	/**
	 * Removes only the blue position marker, leaving the list and the surrounding marker in place.
	 */
	public static void clearPositionBlueMarker(){
		if(mPositionBlueMarker != null){
			mPositionBlueMarker.remove();
			mPositionBlueMarker = null;
		}
	}
	public static void setPositionBlueMarkerVisible(boolean visible){
		if(mPositionBlueMarker != null){
			mPositionBlueMarker.setVisible(visible);
		}
	}
	public static Marker getPositionBlueMarker() {
		return mPositionBlueMarker;
	}
}

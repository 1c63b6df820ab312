/*
 * Collects the paths returned for a RouteQueryN search, keyed by the order in which addPath
 * received them. Each added path is given the start and end that the query maps to its index;
 * getIDs, getPaths and getPath read the map, and clear empties both the map and the shared query.
 */
package com.melveria.android.navi.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RouteResultN {
	HashMap<Integer,MapNaviPath> mMapPaths=new HashMap<Integer,MapNaviPath>(); //key值为路线序号
	int mListID[]=null;
	RouteQueryN mQueryN;
	
	public RouteResultN(RouteQueryN qry){
		mQueryN=qry;
	}
	
	/**
	 * The key is the current map size, so the nth call uses key n-1; a null path or a missing
	 * endpoint is stored as a null entry so later keys still match the query's indexes.
	 */
	void addPath(MapNaviPath path){
		int index=mMapPaths.size();
		if(path==null){
			mMapPaths.put(index, null);
			return;
		}
		NaviLatLng start=mQueryN.getStart(index);
		if(start==null){
			mMapPaths.put(index, null);
			return;
		}
		NaviLatLng end=mQueryN.getEnd(index);
		if(end==null){
			mMapPaths.put(index, null);
			return;
		}
		path.setRPPlace(start,end);
		mMapPaths.put(index, path);
	}
	
	public HashMap<Integer,MapNaviPath> getPaths(){
		return mMapPaths;
	}
    
	public MapNaviPath getPath(){
		return mMapPaths.get(0);
	}
    
	/**
	 * Built on the first call and then reused until clear. A clone is returned so callers cannot change
	 * the cached array.
	 */
	public int[] getIDs(){
		// The IDs follow the map's iteration order, which a HashMap does not tie to insertion
		// order.
		if(mListID==null){
			mListID=new int[mMapPaths.size()];
			Iterator<Map.Entry<Integer,MapNaviPath>> iter = mMapPaths.entrySet().iterator();  
			int i=0;
			while (iter.hasNext()) {  
			    Map.Entry<Integer,MapNaviPath> entry = iter.next();  
			    mListID[i++]=entry.getKey();
			} 
		}
		return mListID.clone();
	}
	
	/**
	 * The query is cleared too, and it is the same object the caller passed to the constructor.
	 */
	public void clear(){
		if(mQueryN!=null){
			mQueryN.clear();
		}
		mMapPaths.clear();
		mListID=null;
	}
	
	/**
	 * Null placeholders from addPath are skipped.
	 */
	public void transferRouteResult(){
		Iterator<Map.Entry<Integer, MapNaviPath>> iter = mMapPaths.entrySet().iterator();  
		while (iter.hasNext()) {
			Map.Entry<Integer, MapNaviPath> entry = iter.next();  
			MapNaviPath path = entry.getValue();
			if (null != path)
				path.transferRouteResultN();
		} 
	}

}

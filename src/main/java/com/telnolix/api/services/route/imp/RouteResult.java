/*
 * Wraps one KResults group, giving its line type (1 when no group was given) and a fresh
 * BusRouteLine for each KLine it holds.
 */
package com.telnolix.api.services.route.imp;

import com.telnolix.api.services.route.bean.KLine;
import com.telnolix.api.services.route.bean.KResults;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RouteResult implements Serializable {

	private KResults mResults;

	public RouteResult(KResults _v){
		this.mResults = _v;
	}

	public int getLineType(){
		return mResults == null?1:mResults.getLineType();
	}

	/**
	 * Returns null for a missing group; otherwise returns a new list in the group's line order on
	 * each call.
	 */
	public List<BusRouteLine> getBusLines(){
		if(this.mResults==null){
			return null;
		}else{
			List<BusRouteLine> busRouteLineList = new ArrayList<>();
			List<KLine> list = this.mResults.getLines();
			for (KLine kLines : list) {
				BusRouteLine busRouteLine = new BusRouteLine(kLines);
				busRouteLineList.add(busRouteLine);
			}
			return busRouteLineList;
		}
	}
}

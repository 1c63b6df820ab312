/*
 * Holds an ordered list of lanes and packs each lane's back and recommended values into map lane
 * entries. isEqual is true only for a non-null list of the same size whose lanes match pairwise in
 * order.
 */
package com.melveria.android.services.core;

import com.melveria.android.navi.model.MapLaneInfo;

import java.util.ArrayList;
import java.util.List;

public final class  LaneInfo {

	 List<SingleLane> laneInfo;

public LaneInfo(){
	
	clear();
}
	public void clear(){
		
		laneInfo = new ArrayList<SingleLane>();
		
	}
	
	public boolean isEqual(LaneInfo other){
		
		if((other != null) && (other.laneInfo != null) && (other.laneInfo.size() == this.laneInfo.size())){
			
			for(int i = 0; i < this.laneInfo.size(); i++){
				
				if(this.laneInfo.get(i).isEqual(other.laneInfo.get(i)) == false){
					return false;
				}
			}
		}
		else{
			return false;
		}
		
		return true;
	}
	

	
	public void addLane(int laneClass1, int laneClass2){
		
		SingleLane subInfo = new SingleLane(laneClass1,laneClass2);
		laneInfo.add(subInfo);
		
	}
	
	public int getLaneNumber(){
		
		return laneInfo.size();
		
	}
	
	


/**
 * The target array needs at least getLaneNumber entries. A null byte array is replaced by a local
 * one, so its values reach only the packed results. Example: back 2 and recommended 1 pack to 33.
 */
public void proLaneInfo(MapLaneInfo[] laneInfo, byte[] backLaneInfo, byte[] selectLaneInfo){
	
	if(backLaneInfo == null){
		backLaneInfo = new byte[this.getLaneNumber()];
		
	}
	
	if(selectLaneInfo == null){
		selectLaneInfo = new byte[this.getLaneNumber()];
	}
	
	for(int i = 0;i < this.laneInfo.size(); i++){
		
		backLaneInfo[i] = this.laneInfo.get(i).parseBackLaneInfo();
		
		selectLaneInfo[i] = this.laneInfo.get(i).parseRecommanedLaneInfo();
		
		/* back lane in the high bits, recommended lane in the low four bits */
		laneInfo[i] = new MapLaneInfo((backLaneInfo[i] << 4) | selectLaneInfo[i]);
	}
	
}

	
}

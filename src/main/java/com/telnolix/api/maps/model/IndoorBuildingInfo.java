/*
 * Builds the floor list of an indoor building from counts of floors above and below ground.
 * Underground floors get negative ids and names starting with B, above-ground floors get ids from
 * 1 and names starting with F. Both go into two parallel arrays, basements first, with no floor
 * zero.
 */
package com.telnolix.api.maps.model;

public class IndoorBuildingInfo {
	/**
	 * 地图当前激活楼层ID。
	 */
	public int activeFloorIndex; 
	/**
	 * 地图当前激活楼层名。地下楼层为 B 加层数，地上楼层为 F 加层数。
	 */
	public String activeFloorName; 
	/**
	 * 室内地图包含的所有楼层的 ID 值
	 */
	public int[] floor_indexs; 
	/**
	 * 室内地图包含的所有楼层的名称列表，顺序与 floor_indexs 相同。
	 */
	public String[] floor_names;
	/**
	 * 室内建筑物的唯一标识id。
	 */
	public String poiid; 
	
	public IndoorBuildingInfo(int activeIndex, int onFloorNum, int underFloorNum, String id) {
		activeFloorIndex = activeIndex;
		activeFloorName = this.toFloorName(activeFloorIndex);
		floor_indexs = new int[onFloorNum+underFloorNum];
		floor_names = new String[onFloorNum+underFloorNum];
		// With 2 underground and 3 above-ground floors, ids become [-2,-1,1,2,3] and names
		// [B2,B1,F1,F2,F3]; the minus one below closes the gap left by skipping zero.
		for (int i=-underFloorNum; i<0; i++) {
			this.floor_indexs[i + underFloorNum] = i;
			this.floor_names[i + underFloorNum] = this.toFloorName(i);
		}
		for (int i=1; i<=onFloorNum; i++) {
			this.floor_indexs[i + underFloorNum - 1] = i;
			this.floor_names[i + underFloorNum - 1] = this.toFloorName(i);
		}
		poiid = id;
	}
	
	private String toFloorName(int index) {
		if (index < 0) {
			return String.format("B%d", -index);
		} else {
			return String.format("F%d", index);
		}
	}
}

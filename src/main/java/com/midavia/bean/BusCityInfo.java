/*
 * Mutable city entry for bus data, holding its districts, a rectangle string, an open flag and
 * jianpin.
 */
package com.midavia.bean;

import java.util.List;

public class BusCityInfo {
	public int type;
	public boolean isOpen;
	public String name;
	public List<BusDistrictInfo> districtList;
	public String strRect;
	public String jianpin;
	public BusCityInfo(int type,String name,List<BusDistrictInfo> districtList){
		this.type=type;
		this.name=name;
		this.districtList = districtList;
	}
	/**
	 * Leaves every field at its default, with districtList null.
	 */
	public BusCityInfo(){}
	
}

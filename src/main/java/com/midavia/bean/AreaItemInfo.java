/*
 * Mutable entry naming an area with its pac string, its districts from a search result, an int
 * type and an open flag.
 */
package com.midavia.bean;

import com.telnolix.api.services.poi.search.core.DataSourceResult;

import java.util.List;

public class AreaItemInfo {
	public String name;
	public String pac;
	public List<DataSourceResult.District> list;
	public int type;
	public boolean isOpen;

	public AreaItemInfo(String name, String pac, List<DataSourceResult.District> list, int type) {
		this.name = name;
		this.pac = pac;
		this.list = list;
		this.type = type;
	}
	
	/**
	 * Same as the four-argument constructor but also sets isOpen, which the other leaves false;
	 * the list is kept by reference, not copied.
	 */
	public AreaItemInfo(String name, String pac, List<DataSourceResult.District> list, int type, boolean bOpen) {
		this.name = name;
		this.pac = pac;
		this.list = list;
		this.type = type;
		this.isOpen = bOpen;
	}
}

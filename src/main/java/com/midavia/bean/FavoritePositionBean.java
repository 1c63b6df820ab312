/*
 * Wraps one FavoritePosition with an int id, built from nothing, from the position alone (id 0) or
 * from both.
 */
package com.midavia.bean;

public class FavoritePositionBean {
	public int id;
	public FavoritePosition poi;

	/**
	 * Leaves poi null, so setPoi must run before getPoi gives a position.
	 */
	public FavoritePositionBean() {
	
	}
	
	public FavoritePositionBean(FavoritePosition poi) {
		this.poi = poi;
	}

	public FavoritePositionBean(int id, FavoritePosition poi) {
		this.id = id;
		this.poi = poi;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public FavoritePosition getPoi() {
		return poi;
	}

	public void setPoi(FavoritePosition poi) {
		this.poi = poi;
	}

}

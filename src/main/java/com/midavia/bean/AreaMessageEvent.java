/*
 * Immutable event carrying a result code plus either an area (name, pac, city flag) or a search
 * keyword, depending on which constructor built it.
 */
package com.midavia.bean;

public class AreaMessageEvent {
	private int resultCode;
	private String name;
	private String pac;
	private boolean isCity;
	private String keyword;

	public AreaMessageEvent(int resultCode, String name, String pac, boolean isCity) {
		this.resultCode = resultCode;
		this.name = name;
		this.pac = pac;
		this.isCity = isCity;
	}

	/**
	 * Leaves name, pac and isCity unset, so for keyword events their getters return null or false.
	 */
	public AreaMessageEvent(int resultCode, String key) {
		this.resultCode = resultCode;
		this.keyword = key;
	}

	public String getName() {
		return name;
	}

	public String getPac() {
		return pac;
	}

	public boolean isCity() {
		return isCity;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getKeyword() {
		return keyword;
	}
}

package com.telnolix.api.maps.model;

/**
 * 路况样式，颜色为ARGB
 */
public class MyTrafficStyle {
	private int congestedColor;
	private int seriousCongestedColor;
	private int slowColor;
	private int smoothColor;

	public int getCongestedColor() {
		return congestedColor;
	}

	public void setCongestedColor(int color) {
		congestedColor = color;
	}

	public int getSeriousCongestedColor() {
		return seriousCongestedColor;
	}

	public void setSeriousCongestedColor(int color) {
		seriousCongestedColor = color;
	}

	public int getSlowColor() {
		return slowColor;
	}

	public void setSlowColor(int color) {
		slowColor = color;
	}

	public int getSmoothColor() {
		return smoothColor;
	}

	public void setSmoothColor(int color) {
		smoothColor = color;
	}
}

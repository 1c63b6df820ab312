/*
 * Mutable pair of an area string and whether it is currently selected.
 */
package com.midavia.bean;

public class AreaChoiceInfo {

	public boolean selected;
	public String area;
}

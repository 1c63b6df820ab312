/*
 * Mutable district entry with a name, an int type and a rectangle kept as a string.
 */
package com.midavia.bean;

public class BusDistrictInfo {
	public int type;
	public String name;
	public String strRect;
}

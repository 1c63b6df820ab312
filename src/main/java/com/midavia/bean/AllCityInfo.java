/*
 * Mutable record for one row of a city list, combining display and progress fields with flags and
 * a parent index that link child rows to their parent row.
 */
package com.midavia.bean;

public class AllCityInfo {
	public String name;
	public int progress;
	public String size;
	public int state;
	public boolean isProvince;
	public String jianpin;

	public boolean isChild;
	public int itemType;
	public int parentIndex;// parent index in the list
	public boolean isExpand;
	public String belongToProv;
	public boolean bShowLoadBtn;
	public String title;
}

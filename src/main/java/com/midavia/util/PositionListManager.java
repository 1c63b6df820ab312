package com.midavia.util;

import com.midavia.bean.PositionAttribute;

import java.util.ArrayList;

public class PositionListManager {
	private static ArrayList<PositionAttribute> mPositionList;
	public static ArrayList<PositionAttribute> getPositionList() {
		// An empty list, even one passed to setPositionList, is replaced by a new list. References
		// held to the old one stop being shared.
		if (mPositionList == null || mPositionList.size() <= 0) {
			mPositionList = new ArrayList<PositionAttribute>();
		}
		return mPositionList;
	}
	public static void setPositionList(ArrayList<PositionAttribute> positionList) {
		PositionListManager.mPositionList = positionList;
	}
	public static void clearPositionList() {
		if (mPositionList != null) {
			mPositionList.clear();
		}
	}
}

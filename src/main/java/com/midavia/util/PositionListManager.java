package com.midavia.util;

import com.midavia.bean.PositionAttribute;

import java.util.ArrayList;

public class PositionListManager {
	private static ArrayList<PositionAttribute> mPositionList;
	public static ArrayList<PositionAttribute> getPositionList() {
		// A new list is created only when none is set, so references held to the list stay shared
		// even while it is empty.
		if (mPositionList == null) {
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

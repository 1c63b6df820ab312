/*
 * Fixed set of route positions (start, three waypoints, end, home, company), each tied to an int
 * code from 0 to 6 that value() returns and valueOf(int) maps back.
 */
package com.midavia.bean;

public enum EnumPositionType {
	eStartPosition(0),
	eWayPosition_1(1),
	eWayPosition_2(2),
	eWayPosition_3(3),
	eEndPosition(4),
	eHomePosition(5),
	eCompanyPosition(6),
	;

	private EnumPositionType(int value) {
		this.value = value;
	}

	/**
	 * Field initializers run before the constructor body, so each constant still ends with its
	 * declared code.
	 */
	private int value = 0;

	public static EnumPositionType valueOf(int value) {

		switch (value) {
		case 0:
			return eStartPosition;
		case 1:
			return eWayPosition_1;
		case 2:
			return eWayPosition_2;
		case 3:
			return eWayPosition_3;
		case 4:
			return eEndPosition;
		case 5:
			return eHomePosition;
		case 6:
			return eCompanyPosition;
		// Any other code, such as 7 or -1, yields null rather than an exception.
		default:
			return null;
		}
	}

	public int value() {

		return this.value;
	}
}

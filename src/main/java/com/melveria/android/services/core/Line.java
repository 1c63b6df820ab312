/*
 * Holds one drawable segment: two screen points, a passage rule, a display class code and two
 * flags, all set together by setLineAttribute. getLineDrawLevel maps the class code and special
 * flag to one of three draw levels, and the other methods answer simple questions about the stored
 * points and flags.
 */
package com.melveria.android.services.core;

import android.graphics.Point;

public class Line {
	public static final int KN_DYN_LINE_DRAW_LEVEL_INVALID = 0;
	public static final int KN_DYN_LINE_DRAW_LEVEL_ONE = 1; // low map level draw
	public static final int KN_DYN_LINE_DRAW_LEVEL_TWO = 2; // middle map level draw
	public static final int KN_DYN_LINE_DRAW_LEVEL_THREE = 3; // high map level
															// draw
	private static final int KN_DYN_LINE_RDCC_RESERVED_0 = 0;
	private static final int KN_DYN_LINE_RDCC_MAIN_DISTRICT_ROAD = 7;
	private static final int KN_DYN_LINE_RDCC_RESERVED_2 = 2;
	private static final int KN_DYN_LINE_RDCC_OTHER_GUIDANCE_ROAD = 10;

	private static final int LINE_PASSAGE_NONE = 0;
	private static final int LINE_PASSAGE_BACKWARD = 2;

	private Point myPtBegin = new Point(0, 0);
	private Point myPtEnd = new Point(0, 0);
	private int myLinePassageRule = LINE_PASSAGE_NONE;
	private int myLineDisplayClassCode = 0;
	private boolean mbShowDir = false;
	private boolean mbSpecialAttribute = false;

	public void setLineAttribute(Point ptBegin, Point ptEnd,
			int linePassageRule, int lineDisplayClassCode, boolean showDir,
			boolean specialAttribute) {
		// The points are kept by reference, so later changes to the caller's Point objects, or to
		// those returned by getBeginPos and getEndPos, change this line.
		myPtBegin = ptBegin;
		myPtEnd = ptEnd;
		myLinePassageRule = linePassageRule;
		myLineDisplayClassCode = lineDisplayClassCode;
		mbShowDir = showDir;
		mbSpecialAttribute = specialAttribute;
	}

	public int getLineDrawLevel() {
		boolean bDraw1 = false;
		boolean bDraw2 = false;

		// Codes outside 3 to 10, and special codes 8 to 10, give level three.
		if (!(((myLineDisplayClassCode <= KN_DYN_LINE_RDCC_OTHER_GUIDANCE_ROAD) && (myLineDisplayClassCode > KN_DYN_LINE_RDCC_RESERVED_2))
				&& (!mbSpecialAttribute
						|| myLineDisplayClassCode > KN_DYN_LINE_RDCC_OTHER_GUIDANCE_ROAD || myLineDisplayClassCode <= KN_DYN_LINE_RDCC_MAIN_DISTRICT_ROAD))) {
			bDraw1 = true;
		}
		// Codes 8 to 10, and special codes 3 to 7, give level two; plain codes 3 to 7 fall through
		// to level one. Example: code 9 gives two, or three when special; code 5 gives one, or two
		// when special.
		if (((myLineDisplayClassCode <= KN_DYN_LINE_RDCC_OTHER_GUIDANCE_ROAD) && (myLineDisplayClassCode > KN_DYN_LINE_RDCC_MAIN_DISTRICT_ROAD))
				|| (mbSpecialAttribute
						&& (myLineDisplayClassCode <= KN_DYN_LINE_RDCC_MAIN_DISTRICT_ROAD) && (myLineDisplayClassCode > KN_DYN_LINE_RDCC_RESERVED_2))) {
			bDraw2 = true;
		}

		int nDrawLevel = 0;
		if (bDraw1) {
			nDrawLevel = KN_DYN_LINE_DRAW_LEVEL_THREE;
		} else if (bDraw2) {
			nDrawLevel = KN_DYN_LINE_DRAW_LEVEL_TWO;
		} else // bDraw3
		{
			nDrawLevel = KN_DYN_LINE_DRAW_LEVEL_ONE;
		}

		return nDrawLevel;
	}

	/**
	 * The default segment from (0,0) to (0,0) counts as invalid; any nonzero coordinate makes it
	 * valid.
	 */
	public boolean isLineValid() {
		return myPtBegin.x != 0 || myPtBegin.y != 0 || myPtEnd.x != 0
				|| myPtEnd.y != 0;
	}

	public boolean isLinePosSame() {
		return myPtBegin.x == myPtEnd.x && myPtBegin.y == myPtEnd.y;
	}

	public boolean isShowDiretion() {
		return mbShowDir;
	}

	public boolean isPassageBackward() {
		return myLinePassageRule == LINE_PASSAGE_BACKWARD;
	}

	public Point getBeginPos() {
		return myPtBegin;
	}

	public Point getEndPos() {
		return myPtEnd;
	}
}

package com.melveria.android.services.core;

import android.graphics.Point;

import java.util.Locale;

/**
 * TcExitPoint Information
 */
public class TcExitPoint {
	/** Exit Position Information */
	private Point myPtPos = new Point(0, 0);

	/** Expressway -> Ramp Point Information */
	private boolean mbRpExitPoint = false;

	/** Exit Information */
	private byte myExitNum = 0;

	/**
	 *  set the information of exit point
	 * @param ptPos exit point
	 * @param rpExitPoint whether the exit is a ramp point
	 * @param byExitNum exit number
	 */
	public void setTcExitPointInfo(Point ptPos, boolean rpExitPoint, byte byExitNum) {
		// The caller's Point object is stored as is, so later changes to it show through
		// getTcExitPos.
		myPtPos = ptPos;
		mbRpExitPoint = rpExitPoint;
		myExitNum = byExitNum;
	}
	
	/**
	 * get icon name of exit
	 * @return if succeed, return the icon name of exit point, else return null
	 */
	public String getTcExitIConName()
	{
		String tcExitIConName = null;

		// byExitNum must be 1 ~ 20
		if (myExitNum == 0 || myExitNum > 20) {
			return null;
		}

		if (mbRpExitPoint) {
			// Ramp exits use the "rp" prefix; for example, exit 3 gives "rptcexit3.png" and
			// otherwise "tcexit3.png".
			tcExitIConName = String.format(Locale.getDefault(), "rptcexit%d.png", myExitNum);
		}
		else {
			tcExitIConName = String.format(Locale.getDefault(), "tcexit%d.png", myExitNum);
		}

		return tcExitIConName;
	}
	
	/**
	 * get the position of exit point
	 * @return return the position of exit point
	 */
	public Point getTcExitPos() {
 		return this.myPtPos;
	}
	
	/**
	 * check whether the exit point is ramp point.
	 * @return if the exit is ramp point, return true. else return false.
	 */
	public Boolean isRpExitPoint() {
		return this.mbRpExitPoint;
	}
}

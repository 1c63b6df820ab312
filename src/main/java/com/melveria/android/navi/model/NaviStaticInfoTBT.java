/*
 * Adds overspeed, braking and slow-driving totals to the trip statistics. setSpeed must be fed
 * speed samples in order: it notes the second of day when speed drops below 10, and adds the
 * elapsed seconds to mSlowTime once speed is 10 or more again.
 */
package com.melveria.android.navi.model;

public class NaviStaticInfoTBT extends NaviStaticInfoWTBT {
	private int mOverSpeedCount = 0;
	private int mBrakesCount = 0;
	private int mSlowTime = 0;

	private int mStartSlowTime = 0;

	int getOverSpeedCount() {
		return mOverSpeedCount;
	}

	int getBrakesCount() {
		return mBrakesCount;
	}

	int getSlowTime() {
		return mSlowTime;
	}

	public void addOverspeedCount() {
		mOverSpeedCount++;
	}

	public void setSpeed(int iSpeed) {
		if (iSpeed < 10) {
			// Zero here means no slow period is open.
			if (mStartSlowTime == 0) {
				mStartSlowTime = getCurSecond();
			}
		} else {
			if (mStartSlowTime != 0) {
				mSlowTime += getCurSecond() - mStartSlowTime;
				mStartSlowTime = 0;
			}
		}
	}
}

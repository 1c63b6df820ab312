/*
 * Collects trip statistics for one navigation session. SetPathInfo records the start time and the
 * first route's length and time. onNaviInfoUpdate keeps the driven distance as the current route's
 * length minus what remains. onRecalcRoute banks the distance driven on the old route before
 * switching to the new route's length. onArriveDest then totals distance and time and derives the
 * average speed.
 */
package com.melveria.android.navi.model;

import java.util.Calendar;

public class NaviStaticInfoWTBT {
	protected int mStartSecond = 0;
	protected int mNormalRouteTime = 0;
	protected int mEstimateTime = 0;
	protected int mEstimateDist = 0;
	protected int mDrivenTime = 0;
	protected int mDrivenDist = 0;
	protected int mAverageSpeed = 0;
	protected int mHighestSpeed = 0;
	protected int mRerouteCount = 0;
	private int mCurRouteDist = 0;  // save current dist;
	private int mPreRouteSumDist = 0; // save previous sum of dist;

	public void SetPathInfo(MapNaviPath path)
	{
		mStartSecond = getCurSecond();
		mNormalRouteTime = path.getAllTime();
		mEstimateTime = path.getAllTime();
		mEstimateDist = path.getAllLength();
		mCurRouteDist = path.getAllLength();
	}

  /**
   * Seconds since local midnight, 0..86399, taken from the default calendar.
   */
  protected int getCurSecond(){
		Calendar calendar = Calendar.getInstance();
		int iHour = calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60;
		int iMin = calendar.get(Calendar.MINUTE) * 60;
		int iSecond = calendar.get(Calendar.SECOND);
		return iHour + iMin + iSecond;
	}

	int getStartSecond() {
		return mStartSecond;
	}

	int getNormalRouteTime() {
		return mNormalRouteTime;
	}

	int getEstimateTime() {
		return mEstimateTime;
	}

	int getEstimateDist() {
		return mEstimateDist;
	}

	int getDrivenTime() {
		return mDrivenTime;
	}

	int getDrivenDist() {
		return mDrivenDist;
	}

	int getAverageSpeed() {
		return mAverageSpeed;
	}

	int getHighestSpeed() {
		return mHighestSpeed;
	}

	int getRerouteCount() {
		return mRerouteCount;
	}

	public void updateHighestSpeed(int iSpeed) {
		if(iSpeed > mHighestSpeed) mHighestSpeed = iSpeed;
	}

	public void onNaviInfoUpdate(NaviInfo info) {
		if(info!=null)
			mDrivenDist = mCurRouteDist - info.getPathRetainDistance();
	}

	public void onRecalcRoute(MapNaviPath path){
		mRerouteCount ++;
		if(path!=null){
			// Must run before mCurRouteDist changes, because mDrivenDist was measured against the
			// old route.
			mPreRouteSumDist += mDrivenDist;
			mCurRouteDist = path.getAllLength();
		}
	}

	public void onArriveDest(){
		// Both values are seconds of day; when the difference is not positive, the average below
		// keeps its previous value.
		mDrivenTime = getCurSecond() - mStartSecond;
		mDrivenDist = mCurRouteDist + mPreRouteSumDist;
		if(mDrivenTime>0){
			// Distance per second times 3.6, then truncated: 9000 over 600 gives 15, and 15*3.6
			// gives 54.
			mAverageSpeed = (int)((double)mDrivenDist/mDrivenTime*3.6);
		}
	}
}

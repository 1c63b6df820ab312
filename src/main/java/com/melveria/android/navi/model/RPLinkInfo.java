/*
 * Holds the length, time and link count of a run of links, with the time per unit length fixed at
 * construction. clip removes one link's share of length and time.
 */
package com.melveria.android.navi.model;

public class RPLinkInfo {
	private double mLength;
	private double mTime;
	private double mUnitTime;
	private int mLinkSize;
	public RPLinkInfo(int len,int time,int size)
	{
		mLength = len;
		mTime = time;
		mLinkSize = size;
		// A zero length gives Infinity or NaN here rather than an exception, because both fields
		// are doubles.
		mUnitTime = mTime/mLength;
	}
	public double getLength()
	{
		return mLength;
	}
	public int getLinkSize()
	{
		return mLinkSize;
	}
	public double getTime()
	{
		return mTime;
	}
	public double getUnitTime()
	{
		return mUnitTime;
	}
	/**减去一个link的长度和时间
	 * @param length
	 * @param time
	 */
	public void  clip(double length,double time){
		// mUnitTime is not recomputed, so it keeps the ratio from construction.
		mLength-=length;
		mTime -=time;
		mLinkSize-=1;
	}
}

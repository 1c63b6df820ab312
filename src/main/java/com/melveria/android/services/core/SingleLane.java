/*
 * Holds a lane's bit flags for allowed and recommended directions and maps each set of flags to a
 * single lane code. parseBackLaneInfo checks the left bit first and hands the combinations to two
 * helpers, so several direction bits can merge into one code. parseRecommanedLaneInfo keeps only
 * the first set bit, in the order left, forward, right, U-turn.
 */
package com.melveria.android.services.core;

public class SingleLane
{
	int laneFlag;
	int recommandedFlag;
	
	public SingleLane()
	{
		laneFlag = 0;
		recommandedFlag = 0;
	}
	
	public SingleLane(int laneFlag, int recommandedFlag)
	{
		this.laneFlag = laneFlag;
		this.recommandedFlag = recommandedFlag;
	}
	
	public boolean isEqual(SingleLane lane)
	{
		// Compares both raw flag ints; passing a null lane throws NullPointerException.
		return (this.laneFlag == lane.laneFlag && this.recommandedFlag == lane.recommandedFlag);
	}
	
	/**
	 * Bit masks tested against laneFlag and recommandedFlag; the parsers ignore every other bit.
	 */
	private static final int LANE_LEFT   	= 0x8000;
	private static final int LANE_FORWARD	= 0x2000;
	private static final int LANE_RIGHT		= 0x1000;
	private static final int LANE_UTURN		= 0x0400;	

	/**
	 * Result codes produced by the parse methods; NAVI_LANE_INVALID is returned when none of the
	 * four mask bits is set.
	 */
	private static final byte NAVI_LANE_AHEAD				   = 0x00;
	private static final byte NAVI_LANE_LEFT					   = 0x01;
	private static final byte NAVI_LANE_AHEAD_AND_LEFT		   = 0x02;
	private static final byte NAVI_LANE_RIGHT				   = 0x03;
	private static final byte NAVI_LANE_AHEAD_AND_RIGHT	   	   = 0x04;
	private static final byte NAVI_LANE_LEFT_UTURN			   = 0x05;
	private static final byte NAVI_LANE_LEFT_AND_RIGHT		   = 0x06;
	private static final byte NAVI_LANE_AHEAD_AND_LEFT_AND_RIGHT = 0x07;
	private static final byte NAVI_LANE_RIGHT_UTURN			   = 0x08;
	private static final byte NAVI_LANE_AHEAD_AND_LEFT_UTURN	   = 0x09;
	private static final byte NAVI_LANE_AHEAD_AND_RIGHT_UTURN   = 0x0a;
	private static final byte NAVI_LANE_LEFT_AND_LEFT_UTURN	   	   = 0x0b;
	private static final byte NAVI_LANE_RIGHT_AND_RIGHT_UTURN	   = 0x0c;
	private static final byte NAVI_LANE_LEFT_IN_AHEAD	   = 0x0d;
	private static final byte NAVI_LANE_LEFT_IN_LEFT_AND_LEFT_UTURN	   = 0x0e;
	private static final byte NAVI_LANE_INVALID			 	   = 0x0F;

	/**
	 * Reached only when forward is set and left is clear; right takes priority over U-turn, and
	 * plain ahead is the fallback.
	 */
	private int getBackInfo1()
	{
		if((this.laneFlag & LANE_RIGHT) !=0)
		{
			return NAVI_LANE_AHEAD_AND_RIGHT;
		}
		else if ((this.laneFlag & LANE_UTURN) !=0)
		{
			return NAVI_LANE_AHEAD_AND_LEFT_UTURN;
		}
		else {
			return NAVI_LANE_AHEAD;
		}
	}
    /**
     * Reached only when left is set; with forward present it adds right if that bit is set and
     * ignores U-turn, and without forward, right takes priority over U-turn. For example,
     * 0x8000|0x2000|0x1000 gives NAVI_LANE_AHEAD_AND_LEFT_AND_RIGHT (0x07).
     */
    private int getBackInfo()
	{
		if((this.laneFlag & LANE_FORWARD) !=0)
		{
			if((this.laneFlag & LANE_RIGHT) !=0)
			{
				return NAVI_LANE_AHEAD_AND_LEFT_AND_RIGHT;
			}
			return NAVI_LANE_AHEAD_AND_LEFT;
		}
		else if ((this.laneFlag & LANE_RIGHT) !=0)
		{
			return NAVI_LANE_LEFT_AND_RIGHT;
		}
		else if ((this.laneFlag & LANE_UTURN) !=0)
		{
			return NAVI_LANE_LEFT_AND_LEFT_UTURN;
		}
		else {
			return NAVI_LANE_LEFT;
		}
	}
	
	public byte parseBackLaneInfo()
	{
		byte backInfo;
		if((this.laneFlag & LANE_LEFT) !=0)
		{
			backInfo = (byte) getBackInfo();
		}
		else if((this.laneFlag & LANE_FORWARD) !=0)
		{
			backInfo = (byte) getBackInfo1();
		}
		else if((this.laneFlag & LANE_RIGHT) !=0)
		{
			// Right with left and forward clear maps to plain right, even when the U-turn bit is
			// also set.
			backInfo = NAVI_LANE_RIGHT;
		}
		else if ((this.laneFlag & LANE_UTURN) !=0)
		{
			backInfo = NAVI_LANE_LEFT_UTURN;
		}
		else {
			backInfo = NAVI_LANE_INVALID;
		}
		
		return backInfo;
	}
	
	
	/**
	 * Only one direction survives here; for example, flags 0xA000 (left plus forward) give
	 * NAVI_LANE_LEFT.
	 */
	public byte parseRecommanedLaneInfo()
	{
		byte recommanedInfo;
		
		if((this.recommandedFlag & LANE_LEFT) !=0)
		{
			recommanedInfo = NAVI_LANE_LEFT;
		}
		else if ((this.recommandedFlag & LANE_FORWARD) !=0)
		{
			recommanedInfo = NAVI_LANE_AHEAD;
		}
		else if ((this.recommandedFlag & LANE_RIGHT) !=0)
		{
			recommanedInfo = NAVI_LANE_RIGHT;
		}
		else if ((this.recommandedFlag & LANE_UTURN) !=0)
		{
			recommanedInfo = NAVI_LANE_LEFT_UTURN;
		}
		else {
			recommanedInfo = NAVI_LANE_INVALID;
		}
		return recommanedInfo;
	}
		
}

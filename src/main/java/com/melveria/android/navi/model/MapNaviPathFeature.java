/*
 * Maps a route feature code to a Chinese label. Codes 0 to 10 index the label table; any other
 * code yields the undefined label.
 */
package com.melveria.android.navi.model;

public class MapNaviPathFeature
{

	
	MapNaviPathFeature( )
	{

	}
	/** 推荐*/
	public static final short RRT_RECOMMEND = 0;
	
	/** 避免收费*/
	public static final short RRT_AVOIDTOLL = 0x01;
	
	/** 不走高速*/
	public static final short RRT_NOHIGHWAY = 0x02;
	
	/** 高速优先*/
	public static final short RRT_HIGHWAY = 0x03;
	
	/** 避免拥堵*/
	public static final short RRT_AVIODCONGESTION = 0x04;
	
	// 规划策略
	/** 时间最短*/
	public static final short RRT_TIMEMIN = 0x05;
	
	/** 距离最短*/
	public static final short RRT_LENGTHMIN = 0x06;
	
	/** 收费最少*/
	public static final short RRT_TOLLMIN = 0x07;
	/** 方案2*/
	public static final short RRT_SOLUTION2 = 0x08;
	/** 方案3*/
	public static final short RRT_SOLUTION3 = 0x09;
	/** 空*/
	public static final short RRT_EMPTY = 10;
	
	
	static String[ ] myStrFeatures = new String[ ] { "推荐", "避免收费", "不走高速", "高速优先",
			"避免拥堵", "时间最短", "距离最短", "收费较少", "方案2", "方案3", "" };
	
	static String getFeatureName(short feature)
	{
		// Feature 3 returns the fourth label; code 10 returns the empty last entry, while -1 or 11
		// return "未定义".
		return feature >= 0 && feature < myStrFeatures.length ? myStrFeatures[feature] : "未定义";
	}

}

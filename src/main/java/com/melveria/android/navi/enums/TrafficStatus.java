package com.melveria.android.navi.enums;

/**
 * @ClassName: TrafficStatus
 * @Description: 道路拥堵状态枚举
 */
public class TrafficStatus {
	/**
     * 道路拥堵状态：未知
     */
    public static final int UNKNOWN = 0;
    /**
     * 道路拥堵状态：畅通
     */
    public static final int SMOOTH = 1;
    /**
     * 道路拥堵状态：缓行
     */
    public static final int SLOW = 2;
    /**
     * 道路拥堵状态：拥堵
     */
    public static final int JAM = 3;
    /**
     * 道路拥堵状态：严重拥堵
     */
    public static final int VERY_JAM = 4;
}

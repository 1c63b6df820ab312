package com.melveria.android.navi.enums;

/**
 * 引擎类型
 * @ClassName: EngineType 
 *
 */
public enum EngineType {
	/**
	 * 800路径规划引擎
	 */
    TBT,
    /**
     * 智能路径规划引擎
     */
	WTBT,
	/**
	 * 离线路径规划引擎
	 */
	RTBT,
	/**
	 * 未知路径规划引擎类型
	 */
	UNKNOWN;
}

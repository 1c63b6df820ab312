/*
 * Converts route strategies between the numeric form callers pass and the bit flags used in
 * requests. strategyConvert builds outer values from booleans, getInnerValue decodes an outer
 * value into bits, and getOuterValue re-encodes bits through strategyConvert, so the two undo each
 * other on legal values. isLegalInner is the check that recheck, getOuterValue and addStrategy
 * share.
 */
package com.melveria.android.navi.enums;

/**
 * 路径规划策略
 * 外部值（接口使用）：单路径 0~9，多路径 11~20；值 = 基数 + 是否避免拥堵 + 2 * 偏好，
 * 偏好 0 无、1 不走高速、2 避免收费、3 不走高速且避免收费、4 高速优先。默认值 11 为多路径推荐。
 * 内部值（请求参数flag及服务器返回）：按位组合，第n-1位对应MapNaviPathFeature的RRT_编码n，另加多路径位。
 */
public class PathPlanningStrategy {
	/** 避免收费 */
	static final int INNER_AVOID_COST = 0x01;
	/** 不走高速 */
	static final int INNER_AVOID_HIGHWAY = 0x02;
	/** 高速优先 */
	static final int INNER_HIGHWAY = 0x04;
	/** 避免拥堵 */
	static final int INNER_AVOID_CONGESTION = 0x08;
	/** 多路径 */
	static final int INNER_MULTIPLE = 0x10;

	static final int OUTER_MULTIPLE_BASE = 11;
	private static final int PREFER_HIGHWAY = 4;

	/**
	 * 检查内部值，非法组合（未知位、高速优先与不走高速或避免收费同时出现）返回推荐0
	 */
	static short recheck(int strategy) {
		return isLegalInner(strategy) ? (short) strategy : 0;
	}

	static int strategyConvert(boolean congestion, boolean avoidspeed, boolean cost, boolean highspeed, boolean multipleRoute) {
		// Highway preference overrides both avoid flags: with highspeed true, prefer is 4 whatever
		// the others say. Example: congestion, cost and multipleRoute true give 11 + 1 + 2*2 = 16.
		int prefer = highspeed ? PREFER_HIGHWAY : (avoidspeed ? 1 : 0) + (cost ? 2 : 0);
		return (multipleRoute ? OUTER_MULTIPLE_BASE : 0) + (congestion ? 1 : 0) + 2 * prefer;
	}

	/**
	 * 外部值转内部值，非法外部值返回推荐0
	 */
	static short getInnerValue(int outer) {
		// Outer 16 gives k = 5. Bit 0 of k is congestion and k >> 1 = 2 is the preference, so
		// inner = 0x10 | 0x08 | 0x01 = 0x19, and getOuterValue(0x19) returns 16. Outer 10 gives k
		// = 10 and falls to 0.
		int k = outer >= OUTER_MULTIPLE_BASE ? outer - OUTER_MULTIPLE_BASE : outer;
		if (k < 0 || k > 9) {
			return 0;
		}
		int inner = outer >= OUTER_MULTIPLE_BASE ? INNER_MULTIPLE : 0;
		if ((k & 1) != 0) {
			inner |= INNER_AVOID_CONGESTION;
		}
		int prefer = k >> 1;
		if (prefer == PREFER_HIGHWAY) {
			inner |= INNER_HIGHWAY;
		} else {
			inner |= ((prefer & 1) != 0 ? INNER_AVOID_HIGHWAY : 0) | ((prefer & 2) != 0 ? INNER_AVOID_COST : 0);
		}
		return (short) inner;
	}

	/**
	 * 内部值转外部值，非法内部值返回推荐0
	 */
	static int getOuterValue(short inner) {
		if (!isLegalInner(inner)) {
			return 0;
		}
		return strategyConvert((inner & INNER_AVOID_CONGESTION) != 0, (inner & INNER_AVOID_HIGHWAY) != 0,
				(inner & INNER_AVOID_COST) != 0, (inner & INNER_HIGHWAY) != 0, (inner & INNER_MULTIPLE) != 0);
	}

	/**
	 * 在外部值上追加一项RRT_编码（1~4）表示的策略；追加后组合非法或外部值非法时返回原值
	 */
	static int addStrategy(int strategy, int stategyToAdd) {
		short inner = getInnerValue(strategy);
		// The round-trip test rejects outer values that getInnerValue could not decode. Example:
		// addStrategy(11, 1) turns 0x10 into 0x11 and returns 15, while addStrategy(19, 2) would
		// pair avoid-highway with highway and returns 19.
		if (stategyToAdd < 1 || stategyToAdd > 4 || getOuterValue(inner) != strategy) {
			return strategy;
		}
		int added = inner | (1 << (stategyToAdd - 1));
		return isLegalInner(added) ? getOuterValue((short) added) : strategy;
	}

	private static boolean isLegalInner(int inner) {
		if ((inner & ~(INNER_AVOID_COST | INNER_AVOID_HIGHWAY | INNER_HIGHWAY | INNER_AVOID_CONGESTION | INNER_MULTIPLE)) != 0) {
			return false;
		}
		return (inner & INNER_HIGHWAY) == 0 || (inner & (INNER_AVOID_HIGHWAY | INNER_AVOID_COST)) == 0;
	}
}

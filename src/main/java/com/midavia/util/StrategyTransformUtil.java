/*
 * Converts route-planning strategy codes in both directions by delegating to EnumsUtil; the inner
 * code is a short and the outer one an int.
 */
package com.midavia.util;

import com.melveria.android.navi.enums.EnumsUtil;

/**
 * 路径规划策略在内部值和外部值之间转换
 */
public class StrategyTransformUtil {

	public static int inner2OutStrategy(short inner) {
		return EnumsUtil.strategyToOut(inner);
	}

	public static int out2InnerStrategy(int out) {
		return EnumsUtil.strategyToInner(out);
	}
}

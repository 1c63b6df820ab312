/*
 * Converts dp and sp values to pixels, and full-width characters to half-width ones.
 */
package com.midavia.util;

import android.content.Context;

/**
 * 尺寸和字符转换工具
 */
public class TransfromUtil {

	public static int dipToPixel(Context context, float dip) {
		// Adding 0.5 before truncating rounds positive values to nearest, so 10 dp at density 2.75
		// gives 28.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int spToPixel(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	/**
	 * 全角字符转半角，null原样返回
	 */
	public static String ToDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] >= '\uFF01' && c[i] <= '\uFF5E') {
				// Full-width forms U+FF01 to U+FF5E sit 0xFEE0 above ASCII 0x21 to 0x7E, so U+FF21
				// becomes 'A'. The ideographic space is mapped separately to a plain space.
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}
}

/*
 * Maps a ratio to a colour by blending linearly between the two neighbouring stops of a fixed
 * six-stop gradient. These are the same stops that ColorSeekBar paints its bar with.
 */
package com.midavia.util;

import android.graphics.Color;

/**
 * 取色条的渐变色，按比例取颜色
 */
public class ColorPickGradient {
	public static final int[] PICKCOLORBAR_COLORS = new int[] { 0xFF00FEF3, 0xFF0000FF, 0xFFFF00FF,
			0xFFFF0000, 0xFFFFFF00, 0xFF00FF00 };
	public static final float[] PICKCOLORBAR_POSITIONS = new float[] { 0f, 0.2f, 0.4f, 0.6f, 0.8f, 1f };

	/**
	 * @param ratio 0-1
	 */
	public int getColor(float ratio) {
		// Finds the first stop at or past ratio. For example, 0.3 passes 0.2 and stops at 0.4, so
		// f = (0.3 - 0.2) / 0.2 = 0.5, and each channel becomes start + (end - start) * 0.5,
		// rounded.
		for (int i = 1; i < PICKCOLORBAR_POSITIONS.length; i++) {
			if (ratio <= PICKCOLORBAR_POSITIONS[i]) {
				float f = (ratio - PICKCOLORBAR_POSITIONS[i - 1])
						/ (PICKCOLORBAR_POSITIONS[i] - PICKCOLORBAR_POSITIONS[i - 1]);
				int start = PICKCOLORBAR_COLORS[i - 1];
				int end = PICKCOLORBAR_COLORS[i];
				return Color.argb(255, mix(Color.red(start), Color.red(end), f),
						mix(Color.green(start), Color.green(end), f), mix(Color.blue(start), Color.blue(end), f));
			}
		}
		// Reached only when ratio is above 1 or NaN, and gives the last stop's colour.
		return PICKCOLORBAR_COLORS[PICKCOLORBAR_COLORS.length - 1];
	}

	/**
	 * Rounds to nearest, so a half step such as 127.5 becomes 128.
	 */
	private static int mix(int start, int end, float f) {
		return Math.round(start + (end - start) * f);
	}
}

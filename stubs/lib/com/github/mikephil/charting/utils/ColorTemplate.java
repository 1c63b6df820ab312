// Stand-in for MPAndroidChart 2.x (not on Maven Central): only what StatisticResultActivity calls.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
	public static final int[] COLORFUL_COLORS = { Color.rgb(220, 60, 60), Color.rgb(240, 150, 30),
			Color.rgb(230, 210, 40), Color.rgb(70, 170, 80), Color.rgb(60, 120, 210) };
}

// Stand-in for MPAndroidChart 2.x (not on Maven Central): only what StatisticResultActivity calls.
package com.github.mikephil.charting.animation;

public class Easing {
	public enum EasingOption {
		Linear
	}
}

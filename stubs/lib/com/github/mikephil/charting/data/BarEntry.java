// Stand-in for MPAndroidChart 2.x (not on Maven Central): only what StatisticResultActivity calls.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
	public BarEntry(float val, int xIndex) {
		super(val, xIndex);
	}
}

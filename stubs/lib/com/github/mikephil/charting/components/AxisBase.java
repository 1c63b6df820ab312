// Stand-in for MPAndroidChart 2.x (not on Maven Central): only what StatisticResultActivity calls.
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {
	protected boolean mDrawAxisLine = true;
	protected boolean mDrawGridLines = true;

	public void setDrawAxisLine(boolean enabled) {
		mDrawAxisLine = enabled;
	}

	public boolean isDrawAxisLineEnabled() {
		return mDrawAxisLine;
	}

	public void setDrawGridLines(boolean enabled) {
		mDrawGridLines = enabled;
	}

	public boolean isDrawGridLinesEnabled() {
		return mDrawGridLines;
	}
}

// Stand-in for MPAndroidChart 2.x (not on Maven Central): only what StatisticResultActivity calls.
package com.github.mikephil.charting.components;

/** Category axis; in the horizontal bar chart its labels stand left of the bars. */
public class XAxis extends AxisBase {
	public enum XAxisPosition {
		BOTTOM
	}

	private XAxisPosition mPosition = XAxisPosition.BOTTOM;

	public void setPosition(XAxisPosition pos) {
		mPosition = pos;
	}
}

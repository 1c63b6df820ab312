// Stand-in for MPAndroidChart 2.x (not on Maven Central): only what StatisticResultActivity calls.
package com.github.mikephil.charting.components;

/** Value axis; in the horizontal bar chart the left axis is drawn on top, the right one below. */
public class YAxis extends AxisBase {
}

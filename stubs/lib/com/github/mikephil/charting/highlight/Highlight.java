// Stand-in for MPAndroidChart 2.x (not on Maven Central): only what StatisticResultActivity calls.
package com.github.mikephil.charting.highlight;

/** A selected value; the stand-in chart has no selection, so it carries nothing. */
public class Highlight {
}

// Stand-in for MPAndroidChart 2.x (not on Maven Central): only what StatisticResultActivity calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet {
	private List<BarEntry> mEntries;
	private String mLabel;
	private int[] mColors = { Color.rgb(120, 170, 230) };
	private int mValueTextColor = Color.BLACK;

	public BarDataSet(ArrayList<BarEntry> yVals, String label) {
		mEntries = yVals == null ? new ArrayList<BarEntry>() : yVals;
		mLabel = label;
	}

	public void setColor(int color) {
		mColors = new int[] { color };
	}

	public void setColors(int[] colors) {
		mColors = colors.clone();
	}

	public void setValueTextColor(int color) {
		mValueTextColor = color;
	}

	public List<BarEntry> getEntries() {
		return mEntries;
	}

	public String getLabel() {
		return mLabel;
	}

	/** Colours repeat over the entries. */
	public int getColor(int index) {
		return mColors[index % mColors.length];
	}

	public int getValueTextColor() {
		return mValueTextColor;
	}
}

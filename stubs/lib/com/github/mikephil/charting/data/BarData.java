// Stand-in for MPAndroidChart 2.x (not on Maven Central): only what StatisticResultActivity calls.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** Category labels (entry x index i is labelled xVals[i]) and the data sets drawn against them. */
public class BarData {
	private List<String> mXVals;
	private List<BarDataSet> mDataSets;

	public BarData(ArrayList<String> xVals, ArrayList<BarDataSet> dataSets) {
		mXVals = xVals == null ? new ArrayList<String>() : xVals;
		mDataSets = dataSets == null ? new ArrayList<BarDataSet>() : dataSets;
	}

	public List<String> getXVals() {
		return mXVals;
	}

	public List<BarDataSet> getDataSets() {
		return mDataSets;
	}
}

// Stand-in for MPAndroidChart 2.x (not on Maven Central): only what StatisticResultActivity calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

/** Text style shared by axes and legend; sizes are in dp. */
public abstract class ComponentBase {
	protected Typeface mTypeface;
	protected float mTextSize = 10f;
	protected int mTextColor = Color.BLACK;

	public void setTypeface(Typeface tf) {
		mTypeface = tf;
	}

	public Typeface getTypeface() {
		return mTypeface;
	}

	public void setTextSize(float size) {
		mTextSize = size;
	}

	public float getTextSize() {
		return mTextSize;
	}

	public void setTextColor(int color) {
		mTextColor = color;
	}

	public int getTextColor() {
		return mTextColor;
	}
}

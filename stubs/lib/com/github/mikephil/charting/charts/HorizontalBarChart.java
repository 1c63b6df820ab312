// Stand-in for MPAndroidChart 2.x (not on Maven Central): only what StatisticResultActivity calls.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Bars run left to right; category labels stand on the left with x index 0 at the bottom, value
 * ticks of the left axis on top and of the right axis below, the legend at the bottom.
 */
public class HorizontalBarChart extends View {
	private static final int LABEL_COUNT = 5;
	private BarData mData;
	private String mDescription = "";
	private boolean mDrawGridBackground = true;
	private boolean mDrawBarShadow = false;
	private boolean mDrawBorders = false;
	private final XAxis mXAxis = new XAxis();
	private final YAxis mAxisLeft = new YAxis();
	private final YAxis mAxisRight = new YAxis();
	private final Legend mLegend = new Legend();
	private float mPhaseX = 1f;
	private float mPhaseY = 1f;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final DecimalFormat mFormat = new DecimalFormat("#,##0.##");

	public HorizontalBarChart(Context context) {
		super(context);
	}

	public HorizontalBarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HorizontalBarChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setData(BarData data) {
		mData = data;
		invalidate();
	}

	public void setDescription(String desc) {
		mDescription = desc == null ? "" : desc;
	}

	public void setDrawGridBackground(boolean enabled) {
		mDrawGridBackground = enabled;
	}

	public void setDrawBarShadow(boolean enabled) {
		mDrawBarShadow = enabled;
	}

	public void setDrawBorders(boolean enabled) {
		mDrawBorders = enabled;
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public YAxis getAxisLeft() {
		return mAxisLeft;
	}

	public YAxis getAxisRight() {
		return mAxisRight;
	}

	public Legend getLegend() {
		return mLegend;
	}

	/**
	 * The easing option is ignored here. Both animateX and animateY run a linear animation of
	 * their phase from 0 to 1, unlike MPAndroidChart, which applies the chosen easing curve.
	 */
	public void animateX(int durationMillis, Easing.EasingOption option) {
		animatePhase(true, durationMillis);
	}

	public void animateY(int durationMillis, Easing.EasingOption option) {
		animatePhase(false, durationMillis);
	}

	private void animatePhase(final boolean x, int durationMillis) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(durationMillis);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (x) {
					mPhaseX = (Float) animation.getAnimatedValue();
				} else {
					mPhaseY = (Float) animation.getAnimatedValue();
				}
				invalidate();
			}
		});
		animator.start();
	}

	private float dp(float value) {
		return value * getResources().getDisplayMetrics().density;
	}

	private void style(ComponentBase component) {
		mPaint.setTypeface(component.getTypeface());
		mPaint.setTextSize(dp(component.getTextSize()));
		mPaint.setColor(component.getTextColor());
		mPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float pad = dp(8);
		if (mData == null || mData.getDataSets().isEmpty()) {
			mPaint.setTextSize(dp(12));
			mPaint.setColor(Color.rgb(247, 189, 51));
			mPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mPaint);
			return;
		}
		List<String> labels = mData.getXVals();
		List<BarDataSet> sets = mData.getDataSets();
		int rows = labels.size();
		float max = 0;
		for (BarDataSet set : sets) {
			for (BarEntry e : set.getEntries()) {
				max = Math.max(max, e.getVal());
				rows = Math.max(rows, e.getXIndex() + 1);
			}
		}
		// The value axis here always runs from zero through five niceStep steps, rather than
		// coming from MPAndroidChart's own axis range computation. For example, a max of 37 gives
		// a raw step of 7.4, which rounds to a step of 10 and an axisMax of 50.
		float step = niceStep(max / LABEL_COUNT);
		float axisMax = step * LABEL_COUNT;

		style(mXAxis);
		float labelWidth = 0;
		for (String label : labels) {
			labelWidth = Math.max(labelWidth, mPaint.measureText(label));
		}
		style(mAxisLeft);
		float topHeight = mPaint.getTextSize() + pad / 2;
		float valueWidth = mPaint.measureText(mFormat.format(max)) + pad;
		style(mAxisRight);
		float bottomHeight = mPaint.getTextSize() + pad / 2;
		style(mLegend);
		float legendHeight = mPaint.getTextSize() + pad;
		RectF plot = new RectF(pad + labelWidth + pad / 2, pad + topHeight, getWidth() - pad - valueWidth,
				getHeight() - pad - bottomHeight - legendHeight);
		if (plot.width() <= 0 || plot.height() <= 0 || rows == 0) {
			return;
		}

		mPaint.setStyle(Paint.Style.FILL);
		if (mDrawGridBackground) {
			mPaint.setColor(Color.rgb(240, 240, 240));
			canvas.drawRect(plot, mPaint);
		}
		float rowHeight = plot.height() / rows;
		mPaint.setStrokeWidth(dp(0.5f));
		mPaint.setColor(Color.LTGRAY);
		if (mXAxis.isDrawGridLinesEnabled()) {
			for (int i = 0; i <= rows; i++) {
				canvas.drawLine(plot.left, plot.bottom - i * rowHeight, plot.right, plot.bottom - i * rowHeight, mPaint);
			}
		}
		if (mAxisLeft.isDrawGridLinesEnabled() || mAxisRight.isDrawGridLinesEnabled()) {
			for (int i = 0; i <= LABEL_COUNT; i++) {
				float x = plot.left + plot.width() * i / LABEL_COUNT;
				canvas.drawLine(x, plot.top, x, plot.bottom, mPaint);
			}
		}

		// 值轴刻度：左轴在上，右轴在下
		for (int i = 0; i <= LABEL_COUNT; i++) {
			float x = plot.left + plot.width() * i / LABEL_COUNT;
			String text = mFormat.format(step * i);
			style(mAxisLeft);
			mPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(text, x, plot.top - pad / 2, mPaint);
			style(mAxisRight);
			mPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(text, x, plot.bottom + pad / 2 + mPaint.getTextSize(), mPaint);
		}

		// 类别标签
		style(mXAxis);
		mPaint.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; i < labels.size(); i++) {
			float y = plot.bottom - (i + 0.5f) * rowHeight + mPaint.getTextSize() / 3;
			canvas.drawText(labels.get(i), plot.left - pad / 2, y, mPaint);
		}

		// 柱和数值
		float barHeight = rowHeight * 0.8f / sets.size();
		float phase = mPhaseX * mPhaseY;
		for (int k = 0; k < sets.size(); k++) {
			BarDataSet set = sets.get(k);
			List<BarEntry> entries = set.getEntries();
			for (int j = 0; j < entries.size(); j++) {
				BarEntry e = entries.get(j);
				float top = plot.bottom - (e.getXIndex() + 1) * rowHeight + rowHeight * 0.1f + k * barHeight;
				mPaint.setStyle(Paint.Style.FILL);
				if (mDrawBarShadow) {
					mPaint.setColor(Color.rgb(215, 215, 215));
					canvas.drawRect(plot.left, top, plot.right, top + barHeight, mPaint);
				}
				// Negative values are clamped to zero, so they show as an empty bar at the left
				// edge. MPAndroidChart draws such bars below zero instead.
				float right = plot.left + Math.max(0, e.getVal()) / axisMax * plot.width() * phase;
				mPaint.setColor(set.getColor(j));
				canvas.drawRect(plot.left, top, right, top + barHeight, mPaint);
				mPaint.setTextSize(Math.min(dp(9), barHeight));
				mPaint.setColor(set.getValueTextColor());
				mPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(mFormat.format(e.getVal()), right + pad / 4,
						top + barHeight / 2 + mPaint.getTextSize() / 3, mPaint);
			}
		}

		mPaint.setColor(Color.DKGRAY);
		mPaint.setStrokeWidth(dp(1));
		if (mXAxis.isDrawAxisLineEnabled()) {
			canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, mPaint);
		}
		if (mAxisLeft.isDrawAxisLineEnabled()) {
			canvas.drawLine(plot.left, plot.top, plot.right, plot.top, mPaint);
		}
		if (mAxisRight.isDrawAxisLineEnabled()) {
			canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, mPaint);
		}
		if (mDrawBorders) {
			mPaint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(plot, mPaint);
		}

		// 图例
		style(mLegend);
		mPaint.setTextAlign(Paint.Align.LEFT);
		float size = mPaint.getTextSize();
		float x = pad;
		float baseline = getHeight() - pad;
		for (BarDataSet set : sets) {
			mPaint.setColor(set.getColor(0));
			canvas.drawRect(x, baseline - size * 0.8f, x + size * 0.8f, baseline, mPaint);
			x += size * 0.8f + pad / 2;
			mPaint.setColor(mLegend.getTextColor());
			String label = set.getLabel() == null ? "" : set.getLabel();
			canvas.drawText(label, x, baseline, mPaint);
			x += mPaint.measureText(label) + pad;
		}
		if (mDescription.length() > 0) {
			mPaint.setTextSize(dp(8));
			mPaint.setColor(Color.BLACK);
			mPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(mDescription, getWidth() - pad, baseline, mPaint);
		}
	}

	/** 1, 2 or 5 times a power of ten, at least the given value. */
	private static float niceStep(float raw) {
		if (raw <= 0) {
			return 1f;
		}
		double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
		double norm = raw / magnitude;
		double nice = norm <= 1 ? 1 : norm <= 2 ? 2 : norm <= 5 ? 5 : 10;
		return (float) (nice * magnitude);
	}
}

/*
 * Draws a vertical ruler of horizontal tick marks at the right edge, centred on a fractional value
 * mValue kept between 50 and 200. Each whole value is one tick, spaced 10dp apart; every tenth
 * value gets a longer white tick and a text label, the rest a shorter grey one. updateValue
 * converts a zoom level into mValue, updateMiddleValue moves it by a pixel distance measured from
 * mInitValue, and resetValue makes the current value the new baseline. mOffset is written while
 * drawing and read by updateMiddleValue, so that method depends on the last drawn frame.
 */
package com.midavia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.midavia.util.TransfromUtil;

public class ScaleView extends View {

    private Paint mLinePaint;
    /**
     * Tick lengths in dp: ITEM_MIN_HEIGHT for ordinary ticks, ITEM_MAX_HEIGHT for every tenth
     * value.
     */
    private float ITEM_MIN_HEIGHT = 10;
    private static final float ITEM_MAX_HEIGHT = 20;
    private static final int TEXT_SIZE = 9;
    private float mValue = 50;
    private float mInitValue = 50;
    private TextPaint mTextPaint;
    private int mWidth;
    private int mHeight;
    private int mScaleHeight;
    /**
     * Sixteen labels, one for each major tick from value 50 to 200; the label index is value / 10
     * − 5.
     */
    private static String[] mScaleText = new String[]{"5m", "10m", "25m", "50m", "100m", "200m",
            "500m", "1km", "2km", "5km", "10km", "20km", "30km", "50km", "100km", "200km"};
    /**
     * Fractional part of mValue, e.g. 0.4 for 153.4, used to shift every tick so the exact value
     * sits on the centre line.
     */
    private float mOffset;
    /** 运行的最大值 */
    private int mMaxValue = 200;
    /** 最小值 */
    private int mMinValue = 50;
    /** 每隔10要画大的刻度高一点 */
    private int mMode = 10;
    /** 在画笔的Y方向的一个值 */
    private int mLineDivider = 10;
    /**
     * Display density that turns the dp-style constants into pixels.
     */
    private float mDensity;

    public ScaleView(Context context) {
        this(context, null);
    }

    public ScaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = getContext().getResources().getDisplayMetrics().density;
        initPaint();
    }

    private void initPaint() {
        mLinePaint = new Paint();

        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);

        mTextPaint.setTextSize(TEXT_SIZE * mDensity);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Cached sizes stay zero until the first layout, so drawing and updateMiddleValue need a
        // laid-out view.
        mWidth = getWidth();
        mHeight = getHeight();
        mScaleHeight = mHeight - getPaddingBottom() - getPaddingTop();
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawScaleLine(canvas);
    }

    private void drawScaleLine(Canvas canvas) {
        float yEnd;
        float yStart = mHeight * 1.0f / 2;
        int temp = 0;
        mOffset = mValue - (float) Math.floor(mValue);
        // 画下面的刻度线
        for (int i = 0; temp < mScaleHeight * 5; i++) {
            // Values grow downward: floor(mValue) + i lies i − mOffset spacings below the centre.
            yEnd = yStart + (i - mOffset) * mLineDivider * mDensity;
            if ((yEnd + getPaddingBottom() <= mHeight) && Math.floor(mValue) + i >= mMinValue
                    && (Math.floor(mValue) + i <= mMaxValue)) {
                // With mMode 10, value 150 is a major tick and 153 a minor one.
                if ((Math.floor(mValue) + i) % mMode == 0) {
                    mLinePaint.setStrokeWidth(7);
                    mLinePaint.setColor(Color.WHITE);
                    canvas.drawLine(mWidth - ITEM_MAX_HEIGHT * mDensity - getPaddingRight(), yEnd,
                            mWidth - getPaddingRight(), yEnd, mLinePaint);
                    drawText(canvas, (int) (Math.floor(mValue) + i), yEnd);
                } else {
                    mLinePaint.setStrokeWidth(5);
                    mLinePaint.setColor(Color.LTGRAY);
                    canvas.drawLine(mWidth - ITEM_MIN_HEIGHT * mDensity - getPaddingRight(), yEnd,
                            mWidth - getPaddingRight(), yEnd, mLinePaint);
                }
            }
            // 画上面的刻度线
            yEnd = (mHeight / 2) - (i + mOffset) * mLineDivider * mDensity;
            if (yEnd > getPaddingTop() && (Math.floor(mValue) - i >= mMinValue)
                    && (Math.floor(mValue) - i <= mMaxValue)) {
                if ((Math.floor(mValue) - i) % mMode == 0) {
                    mLinePaint.setStrokeWidth(7);
                    mLinePaint.setColor(Color.WHITE);
                    canvas.drawLine(mWidth - ITEM_MAX_HEIGHT * mDensity - getPaddingRight(), yEnd,
                            mWidth - getPaddingRight(), yEnd, mLinePaint);
                    drawText(canvas, (int) (Math.floor(mValue) - i), yEnd);
                } else {
                    mLinePaint.setStrokeWidth(5);
                    mLinePaint.setColor(Color.LTGRAY);
                    canvas.drawLine(mWidth - ITEM_MIN_HEIGHT * mDensity - getPaddingRight(), yEnd,
                            mWidth - getPaddingRight(), yEnd, mLinePaint);
                }
            }
            temp += (2 * mLineDivider * mDensity);
        }
    }

    private void drawText(Canvas canvas, int value, float lineWidth) {
        // E.g. value 150 gives index 10, label "10km"; indexes outside 0–15 draw nothing.
        int middle = (value / 10) - 5;
        if (middle < mScaleText.length && middle >= 0) {
            int strWidth = getTextHeight(mScaleText[middle]);
            // x is a fixed 5dp from the left; adding half the text height to the tick's y centres
            // the glyphs vertically on the tick.
            canvas.drawText(mScaleText[middle],
                    TransfromUtil.dipToPixel(getContext(), 5), lineWidth + (strWidth / 2),
                    mTextPaint);
        }
    }

    private int getTextHeight(String text) {
        Rect rect = new Rect();
        mTextPaint.getTextBounds(text, 0, text.length(), rect);
        return rect.height();
    }

    /**
     * @param middleValue 中间值
     */
    void updateMiddleValue(float middleValue) {
        // Turns a pixel position into a value offset: its distance from the row where
        // floor(mValue) sits, divided by the tick spacing. With height 400, density 2 and mOffset
        // 0, middleValue 240 gives (240 − 200) / 20 = 2, so mValue becomes mInitValue + 2. Nothing
        // here invalidates, so a redraw must be requested separately.
        float currentValue =
                (middleValue - (mHeight / 2 - mOffset * mLineDivider * mDensity))
                        * 1.0f / (mLineDivider * mDensity);
        mValue = mInitValue - mOffset + currentValue;
        if (mValue < mMinValue)
            mValue = mMinValue;
        if (mValue > mMaxValue)
            mValue = mMaxValue;
    }

    float getValue() {
        Log.i("tag", "getValue mValue: " + mValue);
        // Returns 20 minus the zoom last passed to updateValue: zoom 12 gives mValue 170 and 25 −
        // 17 = 8.
        return 25f - mValue * 1.0f / 10;
    }

    void updateValue(float currentZoom) {
        // Zoom 12 maps to 170, which also becomes the drag baseline; there is no clamp here, so
        // zooms outside 0–15 give values outside 50–200 that drawing filters tick by tick.
        mValue = (currentZoom + 5) * 10;
        mInitValue = mValue;
        invalidate();
    }

    void resetValue() {
        // Makes the current value the baseline for later updateMiddleValue calls.
        mInitValue = mValue;
    }

}

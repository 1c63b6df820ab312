/*
 * Draws a map scale indicator: a text label on top and, below it, a nine-patch bar whose width
 * shows that label's distance on screen. Either updateScaleView overload reads the scale level and
 * per-pixel scale from MapCore. It picks the label from a mapping list and the bar width from a
 * fixed table, stores both in fields and invalidates, so onDraw only paints stored state. Until
 * the first update the label is the default "100m" and the bar has zero width. onMeasure takes the
 * offered width and sizes the height to text plus gap plus bar unless the parent fixes it.
 */
package com.midavia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.telnolix.api.maps.model.CameraPosition;
import com.telnolix.internal.mapcore.KFloat;
import com.telnolix.internal.mapcore.MapCore;
import com.telnolix.internal.mapcore.NE_ScaleProp;
import com.midavia.R;
import com.midavia.util.TransfromUtil;

import java.util.Vector;

/**
 * 比例尺(标尺)
 *
 */
public class ScaleTextView extends View {

    private Context mContext;
    private int mTextSize;
    private String mText;
    private Paint mPaint;
    private int textColor;
    private int scaleHeight;
    private int mScaleWidth;
    /**
     * Label list fetched from MapCore once and then reused; it is indexed by 20 minus the
     * rounded-up scale level.
     */
    private Vector<NE_ScaleProp> sceleProp;
    /**
     * Vertical gap between the text and the bar, 8 raw pixels that are not scaled by density.
     */
    private int scaleSpaceText;

    public ScaleTextView(Context context) {
        this(context, null);
    }

    public ScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Bar height is 5dp and text size 10sp converted to pixels, so the layout follows screen
        // density; mScaleWidth stays 0 until an update.
        scaleHeight = TransfromUtil.dipToPixel(getContext(), 5);
        textColor = Color.BLACK;
        mText = "100m";
        mTextSize = TransfromUtil.spToPixel(getContext(), 10);
        scaleSpaceText = 8;
        mContext = context;
        mPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制标尺上方文字
        mPaint.setColor(Color.BLACK);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(mTextSize);
        mPaint.measureText(mText);
        // Baseline y equals the text size, so the glyphs sit just below the top edge, and the bar
        // starts at the text size plus the gap.
        canvas.drawText(mText, 0, mTextSize, mPaint);
        // 绘制下面NinePatch的图片,宽度为当前比例尺的宽度
        Rect scaleRect = new Rect(0, mTextSize + scaleSpaceText, mScaleWidth,
                mTextSize + scaleSpaceText + scaleHeight);
        // 根据scaleRect的大小和指定的图片绘制ninepath
        drawNinepath(canvas, R.drawable.icon_scale, scaleRect);
    }

    private void drawNinepath(Canvas canvas, int iconScale, Rect scaleRect) {
        // Decodes the resource on every draw; NinePatch stretches using the chunk stored in the
        // compiled nine-patch image, so the end caps keep their size whatever width scaleRect has.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), iconScale);
        NinePatch ninePatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
        canvas.drawColor(Color.TRANSPARENT);
        ninePatch.draw(canvas, scaleRect);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is the size carried by the parent spec, whatever its mode.
        int widthSize = getWidthSize(widthMeasureSpec);
        int heightSize = getHeightSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    private int getWidthSize(int widthMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        return widthSize;
    }

    private int getHeightSize(int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = 0;
        switch (heightMode) {// wrap_content 和 at_most一样,fill_parent 和
            // match_parent 和 exactly一样)
            case MeasureSpec.EXACTLY:
                heightSize = MeasureSpec.getSize(heightMeasureSpec);
                break;
            case MeasureSpec.AT_MOST:
                // wrap_content case: exactly the content height, e.g. a 20 px text size and a 10
                // px bar give 20 + 8 + 10 = 38 px.
                heightSize = mTextSize + scaleSpaceText + scaleHeight;
                break;

            case MeasureSpec.UNSPECIFIED:
                // No constraint from the parent: the larger of the content height and the size the
                // spec carries.
                heightSize = Math.max(mTextSize + scaleSpaceText + scaleHeight,
                        MeasureSpec.getSize(heightMeasureSpec));
                break;
        }
        return heightSize;
    }

    /**
     * 更新比例尺
     */
    public void updateScaleView(CameraPosition cameraPosition) {
        // Text and bar width are both updated before invalidate, so the next onDraw paints the two
        // new values together.
        updateScaleText();
        updateScaleLine(cameraPosition.zoom);
        invalidate();
    }

    /**
     * 更新比例尺
     *
     * @param zoom 地图缩放级别
     */
    public void updateScaleView(float zoom) {
        updateScaleText();
        updateScaleLine(zoom);
        invalidate();
    }

    private void updateScaleText() {
        KFloat m_fLevel = new KFloat(0.0f);
        MapCore.GetMapScaleLevel(m_fLevel);
        float scaleLevel = m_fLevel.FloatVal();
        // Rounds up, so a level of 14.2 becomes 15 and selects entry 20 − 15 = 5.
        int curScale = (int) Math.ceil(scaleLevel);
        if (sceleProp == null) {
            sceleProp = new Vector<NE_ScaleProp>();
        }

        // Filled only while empty, so an empty result from MapCore is fetched again on the next
        // update.
        if (sceleProp.isEmpty()) {

            MapCore.GetMapScaleLevelMapping(sceleProp);
        }

        int m_MaxLineCount = 20;
        int realScale = m_MaxLineCount - curScale;
        // Levels that map outside the list keep the previous label instead of throwing.
        if (realScale >= 0 && realScale < sceleProp.size()) {
            String strScale = sceleProp.get(realScale).m_scale_Name;
            setText(strScale);
        }
    }

    private void setText(String strScale) {
        this.mText = strScale;
    }

    private void updateScaleLine(float zoom) {
        float scalePerPixel = MapCore.GetScalePerPixel();
        float scales[] = new float[]{5, 10, 25, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000,
                30000, 50000, 100000, 200000};
        // Same 20-minus-ceil indexing as the label: zoom 15.3 gives position 4, entry 100; with
        // GetScalePerPixel returning 0.5 the bar becomes 200 px wide.
        int position = (int) (20 - Math.ceil(zoom));
        if (position >= 0 && position <= scales.length - 1) {
            float currentScale = scales[position];
            float changeWidth = currentScale / scalePerPixel;
            // The width is capped at 200dp; positions outside the table leave the old width
            // untouched.
            if (changeWidth > TransfromUtil.dipToPixel(mContext, 200))
                changeWidth = TransfromUtil.dipToPixel(mContext, 200);
            setScaleLine(changeWidth);
        }
    }

    private void setScaleLine(float changeWidth) {
        // Truncates toward zero, so 199.8 becomes 199 pixels.
        this.mScaleWidth = (int) changeWidth;
    }
}

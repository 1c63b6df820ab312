/*
 * Draws a vertical route progress bar: traffic segments stacked upward from the bottom in status
 * colours, a light-grey rounded bar for the remaining distance, a shadow background image, a car
 * icon, and at most one length tip to the left of the bar. initColor fixes the metres-per-pixel
 * scale from the route length, and update supplies the remaining distance and segment list before
 * each redraw. On each onDraw, the tip markers are cleared, drawColors records the top edge of
 * every status 2–4 segment, and drawRetainColor records the remaining bar's top. showTip then
 * compares the two to place a tip.
 */
package com.midavia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.melveria.android.navi.model.MapTrafficStatus;
import com.midavia.R;
import com.midavia.util.TransfromUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ColorView extends View {

    /**
     * Sizes below start in dp and are turned into pixels once in init; the bar background spans
     * mBgTotalLength and the whole view spans mTotalLength.
     */
    private int mBgTotalLength = 355;
    private int mTotalLength = 377;
    private int mBgTotalWidth = 24;
    private int mTotalWidth = 72;
    private int mPadding = 5;// 边界到进度条的padding
    private int mWidth;
    private int mHeight;
    private int mLeft, mTop, mBottom;
    private Bitmap mBitmap;
    private Bitmap mBgBitmap;
    private int mBitmapHeight;
    private int mBgBitmapHeight;
    /**
     * Stays 0 until initColor runs.
     */
    private float mScale; // 地图上总距离转换到控件上总长度倍数关系
    private List<MapTrafficStatus> mTrafficStatuses;
    private int mFirstAlllength;
    private int mAllLength;
    /**
     * While it is -1, drawRetainColor leaves the remaining length at 0.
     */
    private int mRetain = -1;// 剩余路程
    private int mLastRetain;
    private int mBetweenDistance;
    private int mCarUpDistance;
    private int mRoundRadius = 9;
    private Paint mPaint;
    private int mTipWidth = 0;
    private int mTipHeight = 20;
    /**
     * Rebuilt on every draw; each entry maps one segment index to the y of that segment's top
     * edge, in the order the segments were drawn.
     */
    private List<HashMap<Integer, Float>> tipInfos = new ArrayList<>();// 气泡的位置信息
    private int mTextSize = 10; // 气泡内的文字大小
    /**
     * Written by drawRetainColor and read by showTip within the same draw.
     */
    private float mRetainBarTop;
    private float mRetainZoomLength;
    private float mRetainBarDistance;

    public ColorView(Context context) {
        this(context, null);
    }

    public ColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mBgTotalWidth = TransfromUtil.dipToPixel(getContext(), mBgTotalWidth);
        mBgTotalLength = TransfromUtil.dipToPixel(getContext(), mBgTotalLength);
        mPadding = TransfromUtil.dipToPixel(getContext(), mPadding);
        mTotalLength = TransfromUtil.dipToPixel(getContext(), mTotalLength);
        mBetweenDistance = (mTotalLength - mBgTotalLength);// 控件长度与背景条长度之差
        // The car is lifted above the bottom by a quarter of that gap, less 1dp.
        mCarUpDistance = mBetweenDistance / 4 - TransfromUtil.dipToPixel(getContext(), 1);
        mRoundRadius = TransfromUtil.dipToPixel(getContext(), mRoundRadius);
        mTotalWidth = TransfromUtil.dipToPixel(getContext(), mTotalWidth);
        // Must follow the pixel conversion of both widths, since it subtracts them.
        mTipWidth = (mTotalWidth - mBgTotalWidth);// 气泡的宽
        mTipHeight = TransfromUtil.dipToPixel(getContext(), mTipHeight);// 气泡的高
        mTextSize = TransfromUtil.spToPixel(getContext(), mTextSize);// 气泡里面的字体大小

        // 加载车logo图片
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.car_guide_logo);
        int width = bm.getWidth();
        int height = bm.getHeight();
        // Scales the car image uniformly so its width matches the bar width; for example, a
        // 48px-wide image and a 24px bar give 0.5, halving both sides.
        float scaleWidth = ((float) mBgTotalWidth) / width;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);
        mBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        mBitmapHeight = mBitmap.getHeight();

        // 加载透明条bar
        Bitmap bgm = BitmapFactory.decodeResource(getResources(), R.drawable.bar_bg_shadow);
        int width2 = bgm.getWidth();
        int height2 = bgm.getHeight();
        // This factor comes from the image height, so the shadow image is as tall as the bar
        // background, and its width is scaled by the same factor.
        float scaleWidth2 = ((float) mBgTotalLength) / height2;
        Matrix matrix2 = new Matrix();
        matrix2.postScale(scaleWidth2, scaleWidth2);
        mBgBitmap = Bitmap.createBitmap(bgm, 0, 0, width2, height2, matrix2, true);
        mBgBitmapHeight = mBgBitmap.getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);// 获得宽的模式
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {// 布局给出宽的值，（match_parent或者具体的值）
            Log.e("xxx", "EXACTLY");
            mWidth = widthSpecSize;
        } else {
            // Without an exact width, the desired width is the padding plus the tip column and
            // bar, capped by the AT_MOST limit; in UNSPECIFIED mode mWidth keeps its previous
            // value.
            int width = getPaddingLeft() + getPaddingRight() + mTotalWidth;
            if (widthMode == MeasureSpec.AT_MOST) {// 控件的宽度是由wrap_content来指定的，需要计算出整个宽度
                mWidth = Math.min(width, widthSpecSize);
                Log.e("xxx", "AT_MOST");
            }
        }

        widthMode = MeasureSpec.getMode(heightMeasureSpec);// 获得高的模式
        widthSpecSize = MeasureSpec.getSize(heightMeasureSpec);// 获取高的所占屏幕的大小
        if (widthMode == MeasureSpec.EXACTLY) {// 布局给出高的值
            mHeight = widthSpecSize;// 为控件高赋值
        } else {
            int height = getPaddingTop() + getPaddingBottom() + getHeight();
            if (widthMode == MeasureSpec.AT_MOST) {// 控件的高度是由wrap_content来指定的，需要计算出整个高度
                mHeight = Math.min(height, widthSpecSize);
            }
        }
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // These are the view's bounds in its own coordinates, and they are used directly as drawing
        // coordinates.
        mLeft = 0; // origin left
        mTop = 0;// origin top
        // The view height becomes the y from which segments, the grey bar and the car are measured
        // upward.
        mBottom = b - t;
        mWidth = this.getMeasuredWidth();
        mHeight = this.getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order matters: markers are cleared and then refilled by drawColors, drawRetainColor sets
        // mRetainBarTop, and only then can showTip compare them.
        tipInfos.clear();
        drawColors(canvas);
        drawRetainColor(canvas);
        showTip(canvas);
    }

    private void showTip(Canvas canvas) {
        if (tipInfos.size() > 0) {
            for (int i = 0; i < tipInfos.size(); i++) {
                boolean isShow = false;
                HashMap<Integer, Float> map = tipInfos.get(i);
                Set<Integer> keySet = map.keySet();
                for (Integer key : keySet) {
                    float position = map.get(key);
                    // A marker qualifies when the grey bar's top is at or below the segment's top
                    // edge, since y grows downward. The pixel gap is turned back into metres with
                    // mScale; for example, a 30px gap at 20 m/px gives 600 m.
                    if (mRetainBarTop >= position) {
                        float betweenLength = (mRetainBarTop - position) * mScale;
                        drawTip(canvas, key, position, betweenLength);
                        isShow = true;
                        break;
                    }
                }
                // Only the first qualifying marker, scanning the segments in list order, gets a
                // tip in each draw.
                if (isShow) {
                    return;
                }
            }
        }
    }

    private void drawTip(Canvas canvas, int key, float position, float betweenLength) {
        if (mTrafficStatuses != null && mTrafficStatuses.size() > 0) {
            // key is the segment index stored by showMarkerPosition, so it indexes the same list
            // that drawColors walked.
            MapTrafficStatus mapTrafficStatus = mTrafficStatuses.get(key);
            int length = mapTrafficStatus.getLength();
            int status = mapTrafficStatus.getStatus();
            // For example, a 400 m segment with a 600 m gap shows 400米.
            length = (betweenLength > length) ? length : (int) betweenLength;// 如果大于本路段的长度
                                                                              // ，则取本路段的值
            String lengthStr = length + "米";

            mPaint.reset();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(getColor(status));
            mPaint.setAntiAlias(true);

            // The tip is a rounded box in the left column whose top edge lines up with the
            // segment's top edge; r is the integer copy used to place the text.
            Rect r = new Rect(mLeft, (int) position, mLeft + mTipWidth, (int) position + mTipHeight);
            RectF rect = new RectF(mLeft, (int) position, mLeft + mTipWidth, (int) position + mTipHeight);
            canvas.drawRoundRect(rect, 5, 5, mPaint);

            // 绘制一个三角形，做tip指示框
            Path path = new Path();
            // The triangle runs from just inside the box's right edge, out over the bar by
            // mPadding, and back down a sixth of the tip height, pointing at the bar.
            path.moveTo(mLeft + mTipWidth - 5, (int) position);
            path.lineTo(mLeft + mTipWidth + mPadding, (int) position);
            path.lineTo(mLeft + mTipWidth, (int) position + mTipHeight / 6);
            path.close();
            canvas.drawPath(path, mPaint); // 绘制三角形的路径

            mPaint.reset();
            mPaint.setStyle(Paint.Style.FILL);
            // Black text on the yellow status 2 tip, white on the red ones.
            mPaint.setColor(status == 2 ? Color.BLACK : Color.WHITE); // 设置画笔的颜色
            mPaint.setAntiAlias(true);
            mPaint.setTextSize(mTextSize); // 设置字体大小

            Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
            // Centres the text vertically by placing the baseline so the font's top and bottom
            // metrics sit evenly around the box middle.
            int baseline = (r.bottom + r.top - fontMetrics.bottom - fontMetrics.top) / 2;
            mPaint.setTextAlign(Paint.Align.CENTER); // 缺省是LEFT，从左侧开始，改为居中

            canvas.drawText(lengthStr, r.centerX(), baseline, mPaint);
        }
    }

    /**
     * Gives the tip fill for statuses 2 to 4; any other status gives 0, a fully transparent
     * colour.
     */
    private int getColor(int status) {
        int color = 0;
        switch (status) {
        case 2:
            color = 0xffefd035;
            break;
        case 3:
            color = 0xfff03737;
            break;
        case 4:
            color = 0xffbf082f;
            break;
        }
        return color;
    }

    private void drawRetainColor(Canvas canvas) {
        float zoomRetain = 0;
        mPaint.reset();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.LTGRAY);
        mPaint.setAntiAlias(true);

        if (mRetain >= 0) {
            zoomRetain = (float) (mRetain * 1.0 / mScale);// 剩余距离对应的控件长度
            mRetainZoomLength = zoomRetain;
        }

        if (mTrafficStatuses != null && mTrafficStatuses.size() > 0) {
            // The grey bar rises from the bar's inner bottom edge by the remaining distance in
            // pixels.
            float top = mBottom - zoomRetain - mPadding - mBetweenDistance;
            mRetainBarTop = top;
            RectF rectF = new RectF(mLeft + mPadding + mTipWidth, top, mLeft + mTipWidth + mBgTotalWidth - mPadding,
                    mBottom - mPadding - mBetweenDistance);
            canvas.drawRoundRect(rectF, mRoundRadius, mRoundRadius, mPaint);// 使用圆角矩形
        }

        // The shadow image is drawn after the grey bar and before the car, so the car stays on
        // top.
        canvas.drawBitmap(mBgBitmap, mLeft + mTipWidth, mTop, null);

        if (zoomRetain != 0 && mTrafficStatuses != null && mTrafficStatuses.size() > 0) {
            // Once the remaining length reaches the usable bar length minus half the car height,
            // the car is pinned at the top.
            if (zoomRetain >= (mBgTotalLength - mPadding * 2 - mBitmapHeight / 2)) {
                canvas.drawBitmap(mBitmap, mLeft + mTipWidth, mTop, null);
            } else {
                canvas.drawBitmap(mBitmap, mLeft + mTipWidth, mBottom - mBitmapHeight - mCarUpDistance - zoomRetain,
                        null);
            }
        } else {
            canvas.drawBitmap(mBitmap, mLeft + mTipWidth, mBottom - mBitmapHeight - mCarUpDistance, null);
        }
    }

    private void drawColors(Canvas canvas) {
        if (mTrafficStatuses != null && mTrafficStatuses.size() > 0) {
            float interDistance = 0;// 已绘制路段的累计长度
            for (int i = 0; i < mTrafficStatuses.size(); i++) {
                MapTrafficStatus mapTrafficStatus = mTrafficStatuses.get(i);
                if (mapTrafficStatus != null) {
                    int length = mapTrafficStatus.getLength();
                    int status = mapTrafficStatus.getStatus();

                    // For example, 10 000 m over a 500px usable bar gives an mScale of 20, so a 2
                    // 000 m segment becomes 100px.
                    float zLength = (float) (length * 1.0 / mScale);// 地图距离（米）转换到控件上长度（像素）
                    mPaint.reset();
                    mPaint.setStyle(Paint.Style.FILL);
                    switch (status) {
                    case 0:// freeness
                        mPaint.setARGB(255, 0, 145, 255);
                        break;
                    case 1:// normal
                        mPaint.setARGB(255, 0, 181, 22);
                        break;
                    case 2:// slow
                        mPaint.setARGB(255, 254, 186, 0);
                        // Slow, congested and blocked segments record their top edge as a tip
                        // candidate.
                        showMarkerPosition(i, mBottom - interDistance - zLength - mPadding - mBetweenDistance);
                        break;
                    case 3:// cogested
                        mPaint.setARGB(255, 246, 25, 32);
                        showMarkerPosition(i, mBottom - interDistance - zLength - mPadding - mBetweenDistance);
                        break;
                    case 4:// block
                        mPaint.setARGB(255, 163, 5, 4);
                        showMarkerPosition(i, mBottom - interDistance - zLength - mPadding - mBetweenDistance);
                        break;
                    }
                    mPaint.setAntiAlias(true);
                    // Clamps the start so that segments past the usable length are drawn from the
                    // bar top and not above it.
                    if (interDistance >= (mBgTotalLength - mPadding * 2))
                        interDistance = mBgTotalLength - mPadding * 2; 

                    // Each segment spans from interDistance up to interDistance + zLength above
                    // the inner bottom, so segments stack upward in list order.
                    canvas.drawRect(mLeft + mPadding + mTipWidth, mBottom - interDistance - zLength - mPadding
                            - mBetweenDistance, mLeft + mBgTotalWidth - mPadding + mTipWidth, mBottom - interDistance
                            - mPadding - mBetweenDistance, mPaint);
                    interDistance += zLength;
                }
            }
        }
    }

    /**
     * Wraps one index/position pair in its own map, so tipInfos keeps the order in which segments
     * were drawn.
     */
    private void showMarkerPosition(int index, float position) {
        HashMap<Integer, Float> markerMap = new HashMap<Integer, Float>();
        markerMap.put(index, position);
        tipInfos.add(markerMap);
    }

    /**
     * Replaces the segment list and remaining distance, keeping the prior remaining value in
     * mLastRetain; the scale from initColor is reused.
     */
    public void update(int retain, List<MapTrafficStatus> eventInfos) {
        mTrafficStatuses = eventInfos;
        mLastRetain = mRetain;
        mRetain = retain;
        invalidate();
    }

    /**
     * Must run before segments are drawn, because mScale converts all metres to pixels; allLength
     * is spread over the bar length less both paddings.
     */
    public void initColor(List<MapTrafficStatus> eventInfos, int allLength) {
        mTrafficStatuses = eventInfos;
        mFirstAlllength = allLength;
        mAllLength = allLength;
        mScale = (float) (mAllLength * 1.0 / (mBgTotalLength - mPadding * 2));// 地图中的距离与控件上的长度倍数（地图逻辑上的距离转换到控件上的像素）
        invalidate();
    }

    /**
     * Redraws with the current data without changing the scale or distances.
     */
    public void reInitColor() {
        invalidate();
    }
}

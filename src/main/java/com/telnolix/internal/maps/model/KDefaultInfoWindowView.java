/*
 * Builds the bubble shown for a marker as a LinearLayout with a nine-patch background loaded from
 * the app assets. One constructor fills it with a single-line title and a single-line snippet read
 * from the given KMarker, stacked vertically. The other wraps a caller-supplied view with padding
 * and takes no marker. Both go through initView, which sets wrap-content layout params and then
 * either loads only the background or builds the default text rows. If the global context is not
 * yet set, initView does nothing, leaving the bubble without background or text rows.
 */
package com.telnolix.internal.maps.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnolix.internal.driver.base.GlobalSettings;

import java.io.IOException;
import java.io.InputStream;

/**
 * 冒泡默认视图类，用于展示标注信息的视图
 */
public class KDefaultInfoWindowView extends LinearLayout {

    private Drawable bkDrawable;
    private TextView titleTextView;
    private TextView snipetTextView;
    private KMarker marker;

    /**
     * The marker must be stored before initView, because the default rows read its title, snippet
     * and overlay id.
     */
    public KDefaultInfoWindowView(Context context, KMarker marker) {
        super(context);
        this.marker = marker;
        initView(false);
    }

    public KDefaultInfoWindowView(Context context, View view) {
        super(context);
        initView(true);
        // Padding is left 5, top 10, right 5, bottom 20, in pixels. The view is added even when
        // initView returned early.
        view.setPadding(5, 10, 5, 20);
        addView(view);
    }

    /**
     * 缺省泡泡视图初始化
     * @param bContent 设置显示内容标志
     */
	private void initView(boolean bContent){
        // Without the global context the text views below cannot be created, so the whole setup is
        // skipped.
        if (GlobalSettings.getInstance().getContext() == null) {
            return;
        }
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        this.setLayoutParams(params);

        if(bContent){
            this.initBackground();
        } else {
            this.initdefView();
        }
    }
	
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }


    private void initBackground() {
        InputStream bkStream = null;
        try {
            bkStream = getResources().getAssets().open("cmmap/mapres/infowindow_bg.9.png");
            // On an IOException the drawable stays null and the view has no background.
            bkDrawable = NinePatchDrawable.createFromStream(bkStream, null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally, so it is released whether or not decoding
            // succeeded.
            if (bkStream != null) {
                try {
                    bkStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (null != bkDrawable) {
            // setBackground exists only from API level 16; older devices use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                setBackground(bkDrawable);
            } else {
                setBackgroundDrawable(bkDrawable);
            }
        }
    }

    // 缺省视图初始化
    private void initdefView() {
        this.initBackground();
        // 设置方向为垂直放置
        setOrientation(LinearLayout.VERTICAL);

        // 添加标题
        titleTextView = new TextView(GlobalSettings.getInstance().getContext());
        LayoutParams titleTextViewParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        // 设置布局样式
        titleTextViewParams.setMargins(10, 0, 10, 0);
        titleTextView.setTextSize(16);
        titleTextView.setText(marker.getTitle());
        titleTextView.setSingleLine(true);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setLayoutParams(titleTextViewParams);
        // Derives a view id from the marker's overlay id: for overlay 7 the title gets 73 and the
        // snippet below gets 74. The two rows never share an id, and each overlay id yields its
        // own pair.
        titleTextView.setId(marker.getOverlayId() * 10 + 3);

        // 添加标题控件对象
        addView(titleTextView);

        // 添加子标题
        snipetTextView = new TextView(GlobalSettings.getInstance().getContext());
        LayoutParams snipetTextViewParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        // 设置布局样式
        snipetTextViewParams.setMargins(10, 0, 10, 20);
        // The snippet is drawn smaller than the 16-size title, and its extra bottom margin of 20
        // leaves space under it inside the bubble.
        snipetTextView.setTextSize(14);
        snipetTextView.setSingleLine(true);
        snipetTextView.setEllipsize(TextUtils.TruncateAt.END);
        snipetTextView.setText(marker.getSnippet());
        snipetTextView.setLayoutParams(snipetTextViewParams);
        snipetTextView.setId(marker.getOverlayId() * 10 + 4);

        // 添加子标题控件对象
        addView(snipetTextView);
    }
}

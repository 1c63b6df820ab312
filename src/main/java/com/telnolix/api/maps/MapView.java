package com.telnolix.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.telnolix.internal.maps.KMapView;

/**
 * 显示地图的View。使用时需在Activity对应的生命周期中调用
 * {@link #onCreate(Bundle)}, {@link #onResume()} , {@link #onPause()}, {@link #onDestroy()} and  {@link #onSaveInstanceState(Bundle)}
 */
public class MapView extends FrameLayout {

    /**
     * The real map view; it is added as this layout's child when attached.
     */
    private KMapView mMapView;
    private Map mMap = null;

    /**
     * 构造一个MapView。
     * MapView必须放置在Activity中，并且在该activity中调用MapView的{@link #onCreate(Bundle)}函数，
     * 或 {@link #onResume()} 函数，否则地图会无法创建或无法显示。
     *
     * @param context activity
     */
    public MapView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 通过XML属性构造MapView
     * MapView必须放置在Activity中，并且在该activity中调用MapView的{@link #onCreate(Bundle)} 函数，
     * 或 {@link #onResume()} 函数，否则地图会无法创建或无法显示。
     *
     * <p>例子:</p>
     * <pre> <code>
     * &lt;com.telnolix.api.maps.MapView <br/>
	 *      android:id="@+id/map" <br/>
	 *      android:layout_width="fill_parent" <br/>
	 *      android:layout_height="fill_parent" <br/>
	 *      android:clickable="true" /&gt;
	 *  </code> </pre>
     *
     * @param context Activity
     * @param attrs XML 属性
     */
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 通过XML属性和默认样式构造MapView
     *
     * @param context Activity
     * @param attrs XML 属性
     * @param defStyleAttr 默认样式
     */
    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor runs this, so mMapView and mMap are never null after construction.
     */
    private void init(Context context) {
        mMapView = new KMapView(context);
        mMap = new Map(mMapView.getMap());
    }

    /**
     * 返回MapView的唯一一个Map，包含地图的所有操作方法。
     * 更多信息请参考 {@link Map}
     *
     * @return MapView对应的Map对象
     */
    public Map getMap() {
        // The same Map object is returned on every call.
        return mMap;
    }

    /**
     * 必须重写，在MapView生命周期 对应 {@link Activity#onCreate(Bundle)}
     *
     * @param savedInstanceState If the activity is being re-initialized after previously being shut
     * down then this Bundle contains the data it most recently supplied in
     * {@link Activity#onSaveInstanceState(Bundle)}. <b>Note: Otherwise it is null.</b>
     */

    public final void onCreate(Bundle savedInstanceState) {
        mMapView.onCreate(savedInstanceState);
    }

    /**
     * 必须重写，在MapView生命周期 对应 {@link Activity#onResume()}
     */

    public final void onResume() {
        mMapView.onResume();
    }

    /**
     * 必须重写，在MapView生命周期 对应 {@link Activity#onPause()}
     */

    public final void onPause() {
        mMapView.onPause();
    }

    /**
     * 必须重写，在MapView生命周期 对应 {@link Activity#onDestroy()}
     */

    public final void onDestroy() {
        // Map contents are cleared before the view is destroyed.
        mMap.clear();
        mMapView.onDestroy();
    }

    /**
     * 必须重写，在MapView生命周期 对应{@link Activity#onSaveInstanceState(Bundle)}
     */
    public final void onSaveInstanceState(Bundle outState) {
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On re-attach mMapView may still be a child here. Adding a view that already has a parent
        // throws, so the children are removed first.
        if (mMapView != null && mMapView.getParent() != null) {
            removeAllViews();
        }
        addView(mMapView);
    }

}

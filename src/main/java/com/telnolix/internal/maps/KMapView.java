/*
 * Wraps a map in an Android view. When constructed, it builds a map object, its GL surface view,
 * an info-window overlay and a widget view. On attach it stacks the three views as children.
 * Construction also records screen size and density in static fields, initializes the global map
 * state if it is not already initialized, and registers a connectivity receiver whose messages
 * reach the map through m_handler. The host must forward onCreate, onResume, onPause and
 * onDestroy, which pass on to the map and the GL view. Most other methods hand overlay and display
 * settings straight to the GL surface view.
 */
package com.telnolix.internal.maps;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.telnolix.api.maps.MapException;
import com.telnolix.internal.driver.broadcastReceiver.NetWorkMonitorReceiver;
import com.telnolix.internal.driver.view.MapGLSurfaceView;
import com.telnolix.internal.driver.view.ViewContext;
import com.telnolix.internal.maps.model.KMarker;
import com.telnolix.internal.maps.model.KShapeOverlay;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class KMapView extends FrameLayout {

	private ViewContext viewContext;

	private final static String TAG = "MapView";

	private KMap map = null;

	private MapGLSurfaceView glSurfaceView;

	private KInfoOverlayView infoOverlayView;

	/**
	 * These defaults hold until the first view is constructed. The fields are static, so every
	 * instance shares them and the most recently constructed view's display metrics win.
	 */
	private static int m_device_w = 800;
	private static int m_device_h = 480;
	private static float m_dpi_x = 320; // DPI
	private static float m_dpi_y = 320; // DPI
	
	public Context context;

	/**
	 * The handler treats this message code as a map-property update whose obj is a String.
	 */
	public static final int WHAT_SERVICE_NUMBER=1001;
	NetWorkMonitorReceiver netReceiver = null;
	public KMapWidgetView widgetView;

	/**
	 * Returns null until KMapInitializer reports initialization, even though init always creates
	 * the map.
	 */
	public KMap getMap() {
		if (KMapInitializer.isIntialized())
			return map;
		else
			return null;
	}

	public void setMapRotateCenter(PointF pointF) {
		glSurfaceView.setMapRotateCenter(pointF);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A parent on the GL view means the children were added by an earlier attach. Clearing
		// them first avoids adding a view that already has a parent, which Android rejects. The
		// add order sets z-order: GL at the bottom, widgets on top.
		if (glSurfaceView.getParent() != null)
			this.removeAllViews();
		this.addView(glSurfaceView);
		this.addView(infoOverlayView);
		this.addView(widgetView);
	}

	public static int getDeviceWidth() {
		return m_device_w;
	}

	public static int getDeviceHeight() {
		return m_device_h;
	}

	public static float getDPIx() {
		return m_dpi_x;
	}

	public static float getDPIy() {
		return m_dpi_y;
	}

	public KMapView(Context context) {
		super(context);
		init(context);
	}

	public KMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public KMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	// 定义Handler对象
	public Handler m_handler = new Handler(new Handler.Callback() {

		// The Handler is built in a field initializer, so it runs on the looper of the thread
		// constructing the view. Returning false lets Handler's own handleMessage run as well.
		// Messages with any other code are ignored.
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_SERVICE_NUMBER:
				String mapVersion=(String) msg.obj;
				
				map.onMapPropUpdate(mapVersion);
				break;
			}
			return false;
		}
	});

	/**
	 * Skips the first line of /proc/meminfo and cuts the second from "MemFree:", then keeps only
	 * its digits. For example, "MemFree:  123456 kB" gives 123456. A missing label, unreadable
	 * file or parse failure all end in the catch blocks and a return of 0.
	 */
	public long getFreeMemorySize() {

		String path = "/proc/meminfo";// 获取内存信息文件

		try {
			FileReader fr = new FileReader(path);
			BufferedReader br = new BufferedReader(fr, 2048);
			String line = br.readLine();
			line = br.readLine();
			line = line.substring(line.indexOf("MemFree:"));
			br.close();
			return Integer.parseInt(line.replaceAll("\\D+", ""));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Order matters here: viewContext must exist before the map, and the map must exist before the
	 * GL view, the overlay and the widget view that take it. UI settings are attached to the
	 * options only after the map exists.
	 */
	private void init(Context context) {
		Log.i(TAG, "isInit");

		this.context = context;

		KMapOptions options = new KMapOptions();

		// 初始化界面视图
		viewContext = new ViewContext(options);

		map = new KMap(viewContext, this);

		glSurfaceView = new MapGLSurfaceView(context, viewContext,map);
		
		
		// 显示信息弹窗
		infoOverlayView = new KInfoOverlayView(context, map, viewContext);
		// The overlay starts opaque light grey and becomes transparent in onMapRefreshFirstTime.
		infoOverlayView.setBackgroundColor(Color.argb(255, 246, 246,
				246));

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）

		// This overwrites the shared static metrics read by the static getters.
		m_device_w = width;
		m_device_h = height;
		m_dpi_x = metric.xdpi;
		m_dpi_y = metric.ydpi;
		
		try {
			// A MapException is only logged, so construction still finishes with an uninitialized
			// map, and getMap then returns null.
			if (!KMapInitializer.isIntialized()) {
				
				KMapInitializer.initialize(context,10);
				
			}	
		} catch (MapException e) {
			e.printStackTrace();
		}

		 //初始化widgetview
		widgetView = new KMapWidgetView(context,map);

		options.setUiSettings(map.getUiSettings());
		map.setMapOperatorView(glSurfaceView);
		
		// 添加网络广播接收器
		IntentFilter filter = new IntentFilter();    
		// The receiver is registered on the application context, so onDestroy must unregister it
		// from that same context.
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");      
		netReceiver=new NetWorkMonitorReceiver();            
		netReceiver.setM_handler(m_handler);
        context.getApplicationContext().registerReceiver(netReceiver, filter); 
			
	}

	void addShapeOverlay(KShapeOverlay shapoverlay) {
		this.glSurfaceView.addShapOverlay(shapoverlay);
	}

	void removeShapeOverlay(KShapeOverlay shapoverlay) {
		this.glSurfaceView.removeShapeOverlay(shapoverlay);
	}

	void updateShapeOverlay(KShapeOverlay shapeoverlay, int updatetype) {
		this.glSurfaceView.updateShapeOverlay(shapeoverlay, updatetype);
	}
	
	void updateShapeOverlayBitmap(KShapeOverlay shapeoverlay) {
		this.glSurfaceView.updateShapeOverlayBitmap(shapeoverlay);
	}
	
	void removeShapeOverlayBitmap(KShapeOverlay shapeoverlay) {
		this.glSurfaceView.removeShapeOverlayBitmap(shapeoverlay);
	}


	/**
	 * Re-attaches the overlay if it has been detached, then refreshes it whether or not it was
	 * re-added.
	 */
	void addInfoOverlay() {
		if (infoOverlayView != null && infoOverlayView.getParent() == null) {
				this.addView(infoOverlayView);
		}
		infoOverlayView.onRefresh();
	}

	/**
	 * These three refresh methods do nothing while the overlay is detached.
	 */
	public void reFreshInfoOverlay() {
		if (infoOverlayView != null && infoOverlayView.getParent() != null) {
			infoOverlayView.onRefresh();
		}
	}
	public void postRefreshInfoOverlay() {
		if (infoOverlayView != null && infoOverlayView.getParent() != null) {
			infoOverlayView.onPostRefresh();;
		}
	}
	
	public void refreshInfowindow(KMap.InfoView infoview) {
		if (infoOverlayView != null && infoOverlayView.getParent() != null) {
			infoOverlayView.onInfowindowRefresh(infoview);
		}
	}


	PointF getSize() {
		return glSurfaceView.getSize();
	}

	/**
	 * 获取地图View宽度
	 * 
	 * @return 以像素为单位，screen坐标系
	 */
	int getViewWidth() {
		return glSurfaceView.getViewWidth();
	}

	/**
	 * 获取地图View高度
	 * 
	 * @return 以像素为单位，screen坐标系
	 */
	int getViewHeight() {
		return glSurfaceView.getViewHeight();
	}

	void updateWidget() {
		widgetView.updateWidget();
	}

	void reSortInfoView() {
		infoOverlayView.reSort();
	}

	public final void onCreate(Bundle savedInstanceState) {
		map.onCreate();
	}

	/**
	 * The map resumes before its overlays are added back; onPause reverses this and also drops
	 * pending GL overlay requests.
	 */
	public final void onResume() {
		map.onResume();   
		map.AddOverlayInMap();
	}

	public final void onPause() {
		map.onPause();
		map.DelOverlayInMap();
		glSurfaceView.clearOverlayReq();
	}

	/**
	 * The receiver is released and unregistered only when both context and receiver exist, and
	 * this happens before the map and views are torn down.
	 */
	public final void onDestroy() {
		if(context!=null&&netReceiver!=null){
			netReceiver.Release();
			context.getApplicationContext().unregisterReceiver(netReceiver); 
		}
		map.onDestroy();
		widgetView.onDestroy();
		glSurfaceView.clearOverlayReq();
		glSurfaceView.onDestroy();
	}

	public final void onSaveInstanceState(Bundle outState) {

	}

	public void updateCompass() {
		widgetView.updateCompass();
	}
	
	public void showBuildings(boolean show) {
		this.glSurfaceView.showBuildings(show);
	}
	
	public void showMapText(boolean show) {
		this.glSurfaceView.showMapText(show);
	}
	
	public void clearTileCache(int _id) {
		glSurfaceView.clearTileCache(_id);
	}
	
	public void setMapTextZIndex(float index) {
		glSurfaceView.setMapTextZIndex(index);
	}

	public void showSkyBackground(boolean show) {
		this.glSurfaceView.showSkyBackground(show);
	}

	/**
	 * The GL view always receives the info window; the overlay view receives it only while
	 * attached.
	 */
	public void refreshInfowindowSubtitude(KMap.InfoView infoview, KMarker infowindowOverlay) {
		glSurfaceView.setInfowindow(infoview, infowindowOverlay);
		if (infoOverlayView != null && infoOverlayView.getParent() != null) {
			infoOverlayView.setInfowindowSubtitude(infowindowOverlay);
		}
	}
	
	public void onMapRefreshFirstTime(){
		infoOverlayView.setBackgroundColor(Color.argb(0, 255, 255, 255));
	}

	public void showIndoorMap(boolean m_indoorBuildingShow) {
		 this.glSurfaceView.showIndoorMap(m_indoorBuildingShow);
	}

	public void show3DModel(boolean show) {
		 this.glSurfaceView.show3DModel(show);
	}
}

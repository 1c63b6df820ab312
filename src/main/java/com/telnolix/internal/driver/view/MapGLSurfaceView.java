/*
 * A GLSurfaceView that hosts the map: it draws through a MapRenderer on demand and turns touch
 * input into map gestures. Most public setters queue a change on the renderer and then call
 * requestRender, because frames are drawn only on request unless realtime mode is on. onTouchEvent
 * saves the map state when the first finger goes down and sends two-pointer changes to
 * MapGestureManager. It then feeds the GestureDetector, whose callbacks in this class and in a
 * double-tap listener call the gesture manager. Messages 1000 and 1001 on the map's handler are
 * cancelled and posted again around refreshes and touches. Only the three-argument constructor
 * sets up the renderer and the gesture manager.
 */
package com.telnolix.internal.driver.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.location.Location;
import android.opengl.GLSurfaceView;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.telnolix.internal.driver.base.MapTool;
import com.telnolix.internal.driver.gesture.MapGestureManager;
import com.telnolix.internal.mapcore.KFloat;
import com.telnolix.internal.mapcore.KGEOCOORD;
import com.telnolix.internal.mapcore.MapCore;
import com.telnolix.internal.mapcore.MapJni;
import com.telnolix.internal.maps.KCameraUpdate;
import com.telnolix.internal.maps.KMap;
import com.telnolix.internal.maps.KProjection;
import com.telnolix.internal.maps.model.KCameraPosition;
import com.telnolix.internal.maps.model.KLatLng;
import com.telnolix.internal.maps.model.KMarker;
import com.telnolix.internal.maps.model.KShapeOverlay;

import javax.microedition.khronos.opengles.GL10;

public class MapGLSurfaceView extends GLSurfaceView implements GestureDetector.OnGestureListener{

	private static final String TAG = "MapGLSurfaceView";
	private MapRenderer m_render;
	private KMap map;
	private ViewContext viewContext;
	private MapGestureManager m_gestureManager;
	private GestureDetector m_detector;
    private boolean isRealtimeMode = false;
    /**
     * Static, so every instance of this view shares one snapshot. saveMapParams overwrites it on
     * each first finger down, and getPreMapParam returns this same object.
     */
    private static final MapParams mp_preOperate=new MapParams();
    Bitmap m_SkiaBitmap = null;
    
    /**
     * Passed to the renderer. After each refresh it reduces any pending code-1000 messages on the
     * map handler to exactly one.
     */
    private RendererDrawTemplet mDrawTemplet=new RendererDrawTemplet() {
        @Override
        public void refreshShaderView(GL10 gl) {

        }

		@Override
		public void afterMapRefresh(int operator) {
			// Removing before sending keeps at most one 1000 message pending, however many
			// refreshes finish before the handler runs.
			map.mHandler.removeMessages(1000);
            Message msg=new Message();
            msg.what=1000;
			map.mHandler.sendMessage(msg);
		}

		@Override
		public void beforeMapRefresh(int operator) {
			
		}
    };
    
	public MapGLSurfaceView(Context context) {
		super(context);
        init();
	}

    /**
     * Standard View constructor. In order to render something, you
     * must call {@link #setRenderer} to register a renderer.
     */
    public MapGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Must run before setRenderer, because GLSurfaceView fixes the context version once a renderer
     * is set.
     */
    private void init() {
        setEGLContextClientVersion(2);
    }

    public MapGLSurfaceView(Context context, ViewContext vc, final KMap map) {
        super(context);
        init();
        // The EGL context factory and the config chooser must also be installed before setRenderer
        // below.
        setEGLContextFactory(new ContextFactory());
    	setEGLConfigChooser(new ConfigChooser(5, 6, 5, 0, 0, 0));
        this.map = map;
        m_render = new MapRenderer(vc,mDrawTemplet);
        m_render.map = map;
        setRenderer(m_render);
        // GLSurfaceView requires this call to come after setRenderer. From here on, a frame is
        // drawn only when requestRender is called.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        viewContext = vc;
        m_gestureManager = new MapGestureManager(this, vc, map, m_render);
        m_detector = new GestureDetector(this);
        GestureDetector.OnDoubleTapListener onMapDoubleTapListener = new GestureDetector.OnDoubleTapListener() {
			
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				Log.i("CZD", "onSingleTapConfirmed!");
				// A confirmed single tap cancels the delayed 1001 message, which was posted on the
				// last finger up, before the click is handled.
				map.mHandler.removeMessages(1001);
				m_gestureManager.handleClick(e);
				map.processInfowindowInQuickChange(0);
				return true;
			}
			
			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				Log.i("CZD", "onDoubleTapEvent!");
				return false;
			}
			
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				Log.i("CZD", "onDoubleTap!");
				// The double tap is handled only when zoom gestures are enabled in the map
				// options. Either way it returns false, so the event is not consumed.
				if(vc.getMapOptions().getZoomGesturesEnabled()) {
					map.mHandler.removeMessages(1001);
					m_gestureManager.handleDoubleClick(e);
				}
				return false;
			}
		};
        // Required for onLongPress below to be called.
        m_detector.setIsLongpressEnabled(true);
        m_detector.setOnDoubleTapListener(onMapDoubleTapListener);
    }

    
    public void setFastRefresh(boolean val) {
    	m_render.setFastRefresh(val);
    }

    public void clearMapText(long texttype,boolean samescale){
    	m_render.clearMapText(texttype,samescale);
    }

	public void setRefreshDebugMask(int val) {
		m_render.setRefreshDebugMask(val);
	}

	public int getRefreshDebugMask() {
		return m_render.getRefreshDebugMask();
	}

    public PointF getSize() {
    	return new PointF(this.getWidth(), this.getHeight());
    }
    
    public int getViewWidth() {
    	return this.getWidth();
    }
    
    public int getViewHeight() {
    	return this.getHeight();
    }
    
    public void setMapRotateCenter(PointF p) {
        m_render.setMapRotateCenter(p);
        requestRender();
    }
    
    @Override
	public boolean onTouchEvent(MotionEvent me) {
    	// The action is masked so that ACTION_DOWN is matched whatever the pointer-index bits are.
    	// A new touch stops any animation, cancels the pending 1001 message and snapshots the map
    	// before the gesture changes it.
    	if ((me.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			map.stopAnimation();
			map.mHandler.removeMessages(1001);
        	map.processInfowindowInQuickChange(8);
			//save pre mapParams before operated.
			saveMapParams();
		}
    	// getPointerCount includes the pointer that is going down, so a count of 2 here means a
    	// second finger has just joined. On POINTER_UP, a count of 2 means one of the two fingers
    	// is lifting.
    	if(me.getPointerCount() == 2 && (me.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
    		Log.i("CZD", "2 point down, action=" + me.getAction());
    		m_gestureManager.handle2PointerDown(me);
    	}
    	else if(me.getPointerCount() == 2 && (me.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
    		Log.i("CZD", "2 point up, action=" + me.getAction());
    		m_gestureManager.handle2PointerUp(me);
    	}
    	else if(me.getPointerCount() == 1 && me.getAction() == MotionEvent.ACTION_UP) {
    		Log.i("CZD", "1 point up, action=" + me.getAction());
    		m_gestureManager.handle1PointerUp(me);
			Message mss=new Message();
			mss.what=1001;
			map.mHandler.sendMessageDelayed(mss,500);	
    	}
    	else if(me.getAction() == MotionEvent.ACTION_CANCEL) {
    		// On cancel, fast refresh is turned off and a frame is requested so the view redraws
    		// without it.
    		if (m_render.isFastRefresh()) {
    			m_render.setFastRefresh(false);
    			requestRender();
    		}
    	}
		// Every event, whether or not a branch above handled it, still reaches the detector and
		// the map's touch hook.
		m_detector.onTouchEvent(me);
        this.map.onMapTouch(me);

		// Always returning true keeps this view receiving the rest of the gesture.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Each layout pass sends the current size to the view context, the projection singleton
		// and the gesture manager, so all three use the same viewport.
		viewContext.setViewport(this.getWidth(), this.getHeight());
		KProjection.getInstance().setSize(this.getSize());
		m_gestureManager.setViewHeight(getHeight());
		m_gestureManager.setViewWidth(getWidth());
	}

	public void addShapOverlay(KShapeOverlay overlay) {
		m_render.shapeOverlayEnque(overlay);
		requestRender();
	}

	public void removeShapeOverlay(KShapeOverlay overlay) {
		m_render.removeShapeEnque(overlay);
		requestRender();
	}

	public void updateShapeOverlay(KShapeOverlay overlay, int operator) {
		m_render.updateShapeEnque(overlay, operator);
		requestRender();
	}

	public void updateShapeOverlayBitmap(KShapeOverlay overlay) {
		// These two queue a change without calling requestRender. The change shows on the next
		// frame requested elsewhere, or on the next frame in continuous mode.
		m_render.updateShapeBitmapEnque(overlay);
	}

	public void removeShapeOverlayBitmap(KShapeOverlay overlay) {
		m_render.removeShapeBitmapEnque(overlay);
	}

    public void setLocation(Location location) {
        m_render.setLocation(location);
        requestRender();
    }

    /**
     * Switch to realtime refresh mode.
     */
    public void setRealtimeRenderMode() {
        // Continuous mode redraws every frame without requestRender. isRealtimeMode records which
        // of the two modes is active.
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        isRealtimeMode = true;
    }

    /**
     * Switch to request refresh mode.
     */
    public void setRequestRenderMode() {
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        isRealtimeMode = false;
    }

    public boolean isRealtime() {
    	return isRealtimeMode;
    }

	/**
	 * Reads the current camera and style from the native core into the shared snapshot. Each value
	 * comes back through an out-parameter, either KGEOCOORD or KFloat.
	 */
	private void saveMapParams() {	
		KGEOCOORD tempGEOCORD = new KGEOCOORD();
		MapCore.GetMapCenter(tempGEOCORD);
		// The core returns the center as long fields, which are converted to doubles before
		// building the KLatLng.
		mp_preOperate.setLatlon(new KLatLng(MapTool.longToDouble(tempGEOCORD.lLatitude),
		        MapTool.longToDouble(tempGEOCORD.lLongitude)));
		// getMapParams builds a new MapParams, so the translation stored here is a copy of the
		// context's point.
		mp_preOperate.setTranslation(viewContext.getMapParams().getTranslation());		
		KFloat tempFloat = new KFloat(0);
		MapCore.GetMapScaleLevel(tempFloat);
		mp_preOperate.setLevel(tempFloat.FloatVal());
		tempFloat=new KFloat(0);
		MapCore.GetConfiguration(MapCore.NE_MapParam_Object.NE_Map_RotateAngle.value(), tempFloat);
		mp_preOperate.setRotation(tempFloat.FloatVal());
		KFloat tempTheme = new KFloat(0);
		MapCore.GetConfiguration(MapCore.NE_MapParam_Object.NE_Map_Theme.value(), tempTheme);
		KFloat tempTextSize = new KFloat(0);
        MapCore.GetConfiguration(MapCore.NE_MapParam_Object.NE_Map_TextSize.value(), tempTextSize);
        // Theme and text size come back as floats and are cast to int before MapTool combines them
        // into one style id string.
        mp_preOperate.setStyleId(MapTool.styleIntToString((int) tempTheme.FloatVal(),(int) tempTextSize.FloatVal()));
        KFloat pitch = new KFloat(0);
        MapCore.GetConfiguration(MapCore.NE_MapParam_Object.NE_Map_PitchAngle.value(), pitch);
        mp_preOperate.setPitch(pitch.FloatVal());
        // Writes the snapshot back into the view context, which copies the scalar values but keeps
        // the latlon and translation objects by reference.
        viewContext.setMapParams(mp_preOperate);
	}

	
	/**
	 * Returns the live shared snapshot, not a copy, so callers see it change on the next
	 * first-finger-down.
	 */
	public static MapParams getPreMapParam(){
		return mp_preOperate;
	}
    
	public void updateCamera(KCameraUpdate kCamera) {
		m_render.cameraEnque(kCamera);
		requestRender();
	}

	public void setMapBearing(KCameraPosition kcp) {
		// These four camera setters only queue onto the renderer and do not call requestRender.
		m_render.SetCameraRotateQueue(kcp);
	}
	public void setMapCameraMove(KCameraPosition kcp) {
		m_render.SetCameraMoveQueue(kcp);
	}
	public void setMapTilt(KCameraPosition kcp) {
		m_render.SetCameraTiltQueue(kcp);
	}
	public void setMapZoom(KCameraPosition kcp) {
		m_render.SetCameraZoomQueue(kcp);
	}
	
	public void setCurrentGestureHandler() {
		m_gestureManager.setCurrentHandler();
	}

	public void setMapType(int type) {
		m_render.mapTypeQueue(type);
		requestRender();
	}
	public void setCustomStyle(String url) {
		m_render.mapCustomStyleQueue(url);
		requestRender();
	}

	public void setTileMapType(int type) {
		m_render.tileMapTypeQueue(type);
		requestRender();
	}

	public void clearOverlayReq() {
		m_render.clearOverlayReq();
	}
	/**
	 * The last size reported by onSizeChanged; onDraw uses it as the destination rectangle.
	 */
	int m_width = 0;
	int m_height = 0;
	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        m_width = w;
        m_height = h;
    }
	@Override
	protected void onDraw(Canvas canvas) {
		// Draws only when a bitmap has been assigned. Native code fills the bitmap, and it is then
		// scaled into the view bounds with bitmap filtering.
		if (m_SkiaBitmap != null) {
			MapJni.drawIntoBitmap(m_SkiaBitmap, m_width, m_height);
			Paint paint = new Paint();
			paint.setFilterBitmap(true);		
			Rect src = new Rect(0, 0, 720, 1080);
			Rect dst = new Rect(0, 0, m_width, m_height);
			canvas.drawBitmap(m_SkiaBitmap, src, dst, paint);
		}
	}

	public void clearCameraReq() {
		m_render.clearCameraReq();
	}
	@Override
	public boolean onDown(MotionEvent e) {
		Log.i("CZD", "onDown!");
		m_gestureManager.handleDown(e);
		return true;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling replaces any delayed 1001 message with one sent immediately.
		map.mHandler.removeMessages(1001);
		m_gestureManager.handleFling(e1, e2, velocityX, velocityY);
		Message mss=new Message();
		mss.what=1001;
		map.mHandler.sendMessage(mss);
		
		return true;
	}


	@Override
	public void onLongPress(MotionEvent e) {
		Log.i("CZD", "onLongPress!");
		m_gestureManager.handleLongPress(e);
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Routed by the pointer count of the current event; other counts are ignored. Returning
		// false leaves the scroll unconsumed.
		if(e2.getPointerCount() == 1)
			m_gestureManager.handleMove(e1, e2, distanceX, distanceY);
		if(e2.getPointerCount() == 2)
			m_gestureManager.handleMovePoint2(e1, e2, distanceX, distanceY);
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		Log.i("CZD", "onShowPress!");
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.i("CZD", "onSingleTapUp!");
    	m_gestureManager.handleTapUp(e);
		return true;
	}
	
	public void showBuildings(boolean state) {
    	m_render.setMapSwitchEnque(MapCore.MP_ENUM_SWITCH.MP_SHOW_BUILDING, state);
    	requestRender();		
	}

	public void showMapText(boolean state) {
    	m_render.setMapSwitchEnque(MapCore.MP_ENUM_SWITCH.MP_SHOW_TEXT, state);
    	requestRender();		
	}

	public void clearTileCache(int index) {
		m_render.clearTileCache(index);
    	requestRender();	
	}

	public void setMapTextZIndex(float zIndex) {
		m_render.setMapTextZIndex(zIndex);
		requestRender();
	}

	public void showSkyBackground(boolean state){
		m_render.setMapSwitchEnque(MapCore.MP_ENUM_SWITCH.MP_SHOW_SKY, state);
		requestRender();			
	}
	
	public void setInfowindow(KMap.InfoView mapInfoView, KMarker infowindowSubstitute)
	{
		m_render.setInfowindow(mapInfoView, infowindowSubstitute);
	}
	
	public void onDestroy() {
		// Stops the gesture manager's timer before the renderer is torn down.
		m_gestureManager.stopTimerRefresh();
		m_render.onDestroy();
	}

	public void showIndoorMap(boolean show) {
		m_render.setMapSwitchEnque(MapCore.MP_ENUM_SWITCH.MP_SHOW_INDOOR, show);
		requestRender();
	}

	public void switchIndoorBuildingFloor(int index) {
		m_render.switchIndoorBuildingFloor(index);
		requestRender();
	}
	
	public void show3DModel(boolean show) {
		m_render.setMapSwitchEnque(MapCore.MP_ENUM_SWITCH.MP_SHOW_3DMODEL, show);
		requestRender();
	}
}

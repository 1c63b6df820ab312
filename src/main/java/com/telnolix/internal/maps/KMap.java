package com.telnolix.internal.maps;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.telnolix.api.maps.Map;
import com.telnolix.api.maps.model.BitmapDescriptor;
import com.telnolix.api.maps.model.BitmapDescriptorFactory;
import com.telnolix.api.maps.model.IndoorBuildingInfo;
import com.telnolix.api.maps.model.MyTrafficStyle;
import com.telnolix.internal.driver.base.DataOperator;
import com.telnolix.internal.driver.base.GlobalSettings;
import com.telnolix.internal.driver.gesture.MapGestureListener;
import com.telnolix.internal.driver.view.MapGLSurfaceView;
import com.telnolix.internal.driver.view.MapParams;
import com.telnolix.internal.driver.view.ViewContext;
import com.telnolix.internal.mapcore.MapCore;
import com.telnolix.internal.mapcore.MapJni;
import com.telnolix.internal.mapcore.offlinemap.UpdateThread;
import com.telnolix.internal.maps.model.KArc;
import com.telnolix.internal.maps.model.KArcOptions;
import com.telnolix.internal.maps.model.KCameraPosition;
import com.telnolix.internal.maps.model.KCircle;
import com.telnolix.internal.maps.model.KCircleOptions;
import com.telnolix.internal.maps.model.KDefaultInfoWindowView;
import com.telnolix.internal.maps.model.KGroundOverlay;
import com.telnolix.internal.maps.model.KGroundOverlayOptions;
import com.telnolix.internal.maps.model.KInfoOverlay;
import com.telnolix.internal.maps.model.KLatLng;
import com.telnolix.internal.maps.model.KMarker;
import com.telnolix.internal.maps.model.KMarkerListener;
import com.telnolix.internal.maps.model.KMarkerOptions;
import com.telnolix.internal.maps.model.KNavigateArrow;
import com.telnolix.internal.maps.model.KNavigateArrowOptions;
import com.telnolix.internal.maps.model.KOverlayListener;
import com.telnolix.internal.maps.model.KOverlayPoints;
import com.telnolix.internal.maps.model.KOverlayPointsOptions;
import com.telnolix.internal.maps.model.KPoi;
import com.telnolix.internal.maps.model.KPolygon;
import com.telnolix.internal.maps.model.KPolygonOptions;
import com.telnolix.internal.maps.model.KPolyline;
import com.telnolix.internal.maps.model.KPolylineOptions;
import com.telnolix.internal.maps.model.KShapeOverlay;
import com.telnolix.internal.maps.model.KTileOverlay;
import com.telnolix.internal.maps.model.KTileOverlayOptions;
import com.telnolix.internal.maps.model.MyLocationStyle;
import com.telnolix.internal.services.rtic.RTICThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives gesture, click and render callbacks from the GL view as its MapGestureListener, and
 * location fixes from the KLocationSource it activates with itself as the listener.
 */
public class KMap implements MapGestureListener ,KLocationSource.OnLocationChangedListener{
    /**
     * 地图刷新操作
     */
    public static final int MAP_REFRESH = 1000;

    /**
     * 地图手势结束操作
     */
    public static final int MAP_GESTURE_END = 1001;

    /**
     * 地图surface刷新操作
     */
    public static final int MAP_SURFACE_CHANGE = 1002;

    /**
     * 地图gps infowindow显示subtitude操作
     */
    public static final int MAP_ADD_INFOWINDOW = 1003;

    /**
     * 地图动画结束操作
     */
    public static final int MAP_CAMERA_ANIMATE_END = 1004;

    /**
     * 地图gps infowindow 显示/隐藏 操作
     */
    public static final int INFOWINDOW_MOVE = 1005;

    /**
     * Location layer types passed through setMyLocationType to the widget view's handler as arg1.
     */
    public static final int LOCATION_TYPE_LOCATE = 1;
    public static final int LOCATION_TYPE_MAP_FOLLOW = 2;
    public static final int LOCATION_TYPE_MAP_ROTATE = 3;

    /**
     * 普通地图
     */
    public static final int MAP_TYPE_NORMAL = 0;

    /**
     * 夜间地图
     */
    public static final int MAP_TYPE_NIGHT = 1;

    /**
     * 卫星地图
     */
    public static final int MAP_TYPE_SATELLITE = 2;
    /**
     * Listed with the other map type codes, but only setMapType and setCustomStyle write the
     * stored type; traffic display is switched separately through setTrafficEnabled.
     */
    public static final int MAP_TYPE_TRAFFIC = 3;

    /**
     * navigate map
     */
    public static final int MAP_TYPE_NAVI = 4;

    /**
     * 室内地图切换楼层所用的标志位
     */
    public static final int MAP_INDOOR_ACTIVE = 1006;

    /**
     * Indoor map building listener
     */
    private Map.OnIndoorBuildingActiveListener mOnIndoorBuildingActiveListener;
    /**
     * 当前活动地图的消息处理器
     */
    public static Handler s_handler;

    /**
     * view上下文环境
     */
    private ViewContext viewContext;

    /**
     * debug tag name
     */
    private static final String TAG = "Map";

    /**
     * the instance of {@link MapGLSurfaceView}
     */
    private MapGLSurfaceView mapGLSurfaceView;

    /**
     * the instance of {@link KMapView}
     */
    public KMapView mapView;

    /**
     * listener interface MyLocationChange
     */
    private OnMyLocationChangeListener myLocationChangeListener = null;

    /**
     * the instance of {@link KLocationSource}
     */
    private KLocationSource m_locationSource = null;

    /**
     * 定位信息
     */
    private Location m_location = null;

    /**
     * 定位源是否已激活
     */
    private boolean m_bLocationSourceEnable = false;

    /**
     * list of {@link KShapeOverlay}
     */
    private CopyOnWriteArrayList<KShapeOverlay> shapeOverlays = new CopyOnWriteArrayList<KShapeOverlay>();

    /**
     * 地图点击
     */
    private OnMapClickListener m_mapClickListener;

    /**
     * 地图装载完成
     */
    private OnMapLoadedListener m_mapLoadedListener;

    /**
     * 地图离线数据包下载检测完成
     */
    private OnMapPropUpdateListener m_mapPropUpdateListener;

    /**
     * 地图长按
     */
    private OnMapLongClickListener m_mapLongClickListener;

    /**
     * a interface of POIClick Listener
     */
    private OnPOIClickListener m_mapPOIClickListener;

    /**
     * 信息窗口适配器
     */
    private InfoWindowAdapter m_infoWindowAdapter;

    /**
     * 圆弧点击
     */
    OnArcClickListener m_mapArcClickListener;

    /**
     * 圆弧拖拽
     */
    OnArcDragListener m_mapArcDragListener;

    /**
     * 圆形点击
     */
    OnCircleClickListener m_mapCircleClickListener;

    /**
     * 圆形拖拽
     */
    OnCircleDragListener m_mapCircleDragListener;

    /**
     * 折线点击
     */
    OnPolylineClickListener m_mapPolylineClickListener;

    /**
     * 折线拖拽
     */
    OnPolylineDragListener m_mapPolylineDragListener;

    /**
     * 多边形点击
     */
    OnPolygonClickListener m_mapPolygonClickListener;

    /**
     * 多边形拖拽
     */
    OnPolygonDragListener m_mapPolygonDragListener;

    /**
     * 地面覆盖物点击
     */
    OnGroundOverlayClickListener m_mapGroundOverlayClickListener;

    /**
     * 地面覆盖物拖拽
     */
    OnGroundOverlayDragListener m_mapGroundOverlayDragListener;

    /**
     * a interface OnMarkerClickListener
     */
    OnMarkerClickListener m_markerClickListener;

    /**
     * a interface OnMarkerDragListener
     */
    OnMarkerDragListener m_markerDragListener;

    /**
     * a interface OnInfoWindowClickListener
     */
    OnInfoWindowClickListener m_infoWindowClickListener;

    /**
     * a interface OnTouch Listener
     */
    private OnMapTouchListener m_mapTouchListener;

    /**
     * 地图模式改变监听器
     */
    private OnCameraChangeListener m_cameraChangeListener;

    /**
     * Gps点的infowindow的subitute
     */
    private KMarker m_infowindowSubstitute = null;

    /**
     * Gps点的infowindow
     */
    private InfoView m_infoViewWithwindow = null;
    /**
     * Bitmap snapshot of the GPS marker's info window, used as the icon of m_infowindowSubstitute.
     * It is recycled before each new snapshot, in onDestroy and in DelOverlayInMap.
     */
    private BitmapDescriptor m_infowindowDescriptor = null;
    /**
     * Set while a MAP_ADD_INFOWINDOW snapshot is pending, so processInfowindowInQuickChange does
     * not show a substitute whose bitmap is out of date; the handler clears it once the snapshot
     * step has run.
     */
    private boolean m_bWaitingAddInfoWindow = false;

    /**
     * 当前存在的<code>InfoView</code>集合
     */
    private CopyOnWriteArrayList<InfoView> infoViewList = new CopyOnWriteArrayList<InfoView>();

    /**
     * 相机动画
     */
    private ValueAnimator m_animator;
    /**
     * Callback of the animation started most recently. There is a single slot, so starting a new
     * animation replaces it, and the end and cancel listeners or stopAnimation null it after one
     * call.
     */
    private CancelableCallback cancelableCallback;

    /**
     * 当前相机位置
     */
    private KCameraPosition cameraPosition;

    /**
     * 地图位置移动和缩放显示状态
     */
    private MapDispStatus mCurMapStatus = new MapDispStatus();

    /**
     * 新建
     */
    public void onCreate() {
        // resetMapStatus reaches mapGLSurfaceView, so setMapOperatorView must already have been
        // called; it applies the defaults held in mCurMapStatus.
        resetMapStatus();
    }

    /**
     * 释放信息窗口替身及其图片
     */
    public void onDestroy() {
        if (m_infowindowSubstitute != null) {
            m_infowindowSubstitute.remove();
            m_infowindowSubstitute = null;
        }

        if (m_infowindowDescriptor != null) {
            m_infowindowDescriptor.recycle();
            m_infowindowDescriptor = null;
        }
    }

    /**
     * Snapshot of every display setting the map must get back after a pause or a rebuild; the
     * setters below update it only when the value changes, and resetMapStatus pushes the whole of
     * it to the views.
     */
    private class MapDispStatus {
        MapDispStatus() {
        }

        /**
         * Starts from a copy of DEFAULT_CAMERA. That field is static, so it is initialised before
         * any instance field, even though it is declared at the end of the class.
         */
        KCameraUpdate m_Camera = new KCameraUpdate(new KCameraPosition(
                DEFAULT_CAMERA.targetPosition.target, DEFAULT_CAMERA.targetPosition.zoom,
                DEFAULT_CAMERA.targetPosition.tilt, DEFAULT_CAMERA.targetPosition.bearing));
        /**
         * Becomes -1 once setCustomStyle is used; setMapType resets the custom path, so at most
         * one of the two is in effect.
         */
        int m_MapType = MAP_TYPE_NORMAL;
        /**
         * Traffic state is not written by setTrafficEnabled; onPause snapshots it from the traffic
         * thread so that onResume can restore it.
         */
        boolean m_bRTIC = false;
        boolean m_buildingShow = true;
        boolean m_textShow = true;
        boolean m_skyShow = true;
        float m_textZIndex = 0;
        boolean m_indoorBuildingShow = false;
        /**
         * When non-null, resetMapStatus applies this custom style path instead of m_MapType.
         */
        String m_custom_map_type_path = null;
        boolean m_3dmodelShow = true;
    }

    /**
     * Called when the activity will be pushed to background mode.
     */
    public void onPause() {
        // Saves the camera and the traffic flag before pausing, so that resetMapStatus in onResume
        // can put the map back as it was.
        mCurMapStatus.m_Camera = new KCameraUpdate(getCameraPosition());
        mCurMapStatus.m_bRTIC = isTrafficEnabled();

        // From here on, moveCamera and animateCamera only edit mCurMapStatus through
        // moveCameraInBackground, until onResume clears the flag.
        m_bBackground = true;
        mapGLSurfaceView.onPause();
        // Switches MapCore's run type and stops the traffic timer; onResume reverses both.
        MapCore.setRunType(1);
        RTICThread.GetInstance().endTimer();
        try {
            // Blocks the calling thread for 200 ms after pausing the GL view and stopping the
            // timer. An interrupt only prints the stack trace, and the interrupt status is not
            // restored.
            Thread.sleep(200);
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when the activity gain foreground mode.
     * 重新启动主刷新线程
     */
    public void onResume() {
        // Order matters: the GL view resumes, the saved status is reapplied, and only then is
        // m_bBackground cleared, so camera calls made during the reset still go through the
        // background path.
        mapGLSurfaceView.setCurrentGestureHandler();
        mapGLSurfaceView.onResume();
        MapCore.setRunType(0);
        resetMapStatus();
        m_bBackground = false;
        RTICThread.GetInstance().startTimer();
        // Makes this map's handler the static one again, so that code posting through s_handler
        // reaches the map resumed most recently.
        s_handler = mHandler;
    }

    private void resetMapStatus() {
        // Reapplies every saved display setting. The camera goes through updateCamera, and a
        // custom style path takes precedence over the plain map type.
        setTrafficEnabled(mCurMapStatus.m_bRTIC);
        mapView.showBuildings(mCurMapStatus.m_buildingShow);
        mapView.showMapText(mCurMapStatus.m_textShow);
        mapView.showSkyBackground(mCurMapStatus.m_skyShow);
        mapView.setMapTextZIndex(mCurMapStatus.m_textZIndex);
        mapGLSurfaceView.updateCamera(mCurMapStatus.m_Camera);
        mapView.showIndoorMap(mCurMapStatus.m_indoorBuildingShow);
        mapView.show3DModel(mCurMapStatus.m_3dmodelShow);
        if (mCurMapStatus.m_custom_map_type_path != null) {
            mapGLSurfaceView.setCustomStyle(mCurMapStatus.m_custom_map_type_path);
        }
        else {
            mapGLSurfaceView.setMapType(mCurMapStatus.m_MapType);
        }
    }


    /**
     * 地图瓦片url地址
     * @param strTileUrl
     * 输入参数：地图服务url
     * @param xOrder
     * 输入参数：x参数顺序
     * @param yOrder
     * 输入参数：y参数顺序
     * @param zOrder
     * 输入参数：z参数顺序
     */
    public void setTileUrl(String strTileUrl, int xOrder, int yOrder, int zOrder) {
        // Passed straight to MapCore; the three order arguments tell it where x, y and z fall in
        // the tile URL.
        MapCore.setTileUrl(strTileUrl, xOrder, yOrder, zOrder);
    }

    /**
     * 地图服务url地址
     * @param url
     * 输入参数：地图服务url
     */
    public void setMapServiceUrl(String url) {
        MapCore.setMapServiceUrl(url);
    }

    /**
     * 3d模型库信息url地址
     * @param inquiryUrl
     * 输入参数：模型库信息的查询url地址
     * @param downloadUrl
     * 输入参数：模型库模型信息的下载url地址
     */
    public void set3DModelServiceUrl(String inquiryUrl, String downloadUrl) {
        MapCore.set3DModelServiceUrl(inquiryUrl, downloadUrl);
    }

    /**
     * 离线数据包更新检测url地址
     * @param offlineUrl
     * 输入参数：离线数据包下载的url地址
     * @param citycodeUrl
     * 输入参数：离线数据包下下载时检测citycode的url地址
     */
    public void setOfflineUrl(String offlineUrl, String citycodeUrl) {
        // Either URL being null makes the call a no-op; neither URL is passed to MapCore in that
        // case.
        if(null == offlineUrl || null == citycodeUrl){
            return ;
        }
        MapCore.setOfflineUrl(offlineUrl, citycodeUrl);
        // Only when the offline URL differs from the one in KMapInitializer.strURL is the resolved
        // URL read back from MapJni, stored there and flagged to UpdateThread through
        // S_URL_CHANGED.
        if (!offlineUrl.equals(KMapInitializer.strURL)) {
            String strURL = MapJni.getOfflineURL();
            KMapInitializer.strURL = strURL;
            UpdateThread.S_URL_CHANGED = true;
        }
    }

    /**
     * constructive function of KMap
     * @param viewContext
     * view上下文环境
     * @param view
     * 地图显示控件
     */
    public KMap(ViewContext viewContext, KMapView view) {
        // The GL view is not set here; setMapOperatorView must supply it before any lifecycle or
        // camera call.
        this.mapView = view;
        this.viewContext = viewContext;

        cameraPosition = new KCameraPosition();
        // KProjection is a shared instance, so every KMap reads and converts coordinates through
        // the same projection object.
        projection = KProjection.getInstance();
        // A new map takes over the static handler at once; onResume takes it again later.
        s_handler = mHandler;
    }

    /**
     * 设置屏幕地图点击事件
     * @param listener
     * OnMapClickListener的一个具体实现
     */
    public void setOnMapClickListener(OnMapClickListener listener) {
        // Called by onMapClick only when the POI lookup did not run or found nothing.
        m_mapClickListener = listener;
    }

    /**
     * 设置地图装载完成事件
     * @param listener
     * OnMapLoadedListener的一个具体实现
     */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        m_mapLoadedListener = listener;
    }

    /**
     * 设置地图离线数据包下载检测完成事件
     * @param listener
     * OnMapPropUpdateListener的一个具体实现
     */
    public void setOnMapPropUpdateListener(OnMapPropUpdateListener listener) {
        m_mapPropUpdateListener = listener;
    }

    /**
     * 设置屏幕长按事件
     * @param listener
     * OnMapLongClickListener的一个具体实现
     */
    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        m_mapLongClickListener = listener;
    }

    /**
     * 设置poi点击事件
     * @param listener
     * OnPOIClickListener的一个具体实现
     */
    public void setOnPOIClickListener(OnPOIClickListener listener) {
        // Setting this listener also turns on the POI hit test in onMapClick; with it set, a click
        // on a POI reaches only this listener and not the plain map click listener.
        m_mapPOIClickListener = listener;
    }

    /**
     * 设置圆弧点击事件
     * @param listener
     * OnArcClickListener的一个具体实现
     */
    public void setOnArcClickListener(OnArcClickListener listener) {
        // The arc, circle, polyline, polygon and ground overlay listeners are read by the
        // onShapeOverlay dispatchers further down; one listener is kept per kind, and a later call
        // replaces the earlier one.
        m_mapArcClickListener = listener;
    }

    /**
     * 设置圆弧拖拽事件
     * @param listener
     * OnArcDragListener的一个具体实现
     */
    public void setOnArcDragListener(OnArcDragListener listener) {
        m_mapArcDragListener = listener;
    }

    /**
     * 设置圆形点击事件
     * @param listener
     * OnCircleClickListener的一个具体实现
     */
    public void setOnCircleClickListener(OnCircleClickListener listener) {
        m_mapCircleClickListener = listener;
    }

    /**
     * 设置圆形拖拽事件
     * @param listener
     * OnCircleDragListener的一个具体实现
     */
    public void setOnCircleDragListener(OnCircleDragListener listener) {
        m_mapCircleDragListener = listener;
    }

    /**
     * 设置折线点击事件
     * @param listener
     * OnPolylineClickListener的一个具体实现
     */
    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        m_mapPolylineClickListener = listener;
    }

    /**
     * 设置折线拖拽事件
     * @param listener
     * OnPolylineDragListener的一个具体实现
     */
    public void setOnPolylineDragListener(OnPolylineDragListener listener) {
        m_mapPolylineDragListener = listener;
    }

    /**
     * 设置多边形点击事件
     * @param listener
     * OnPolygonClickListener的一个具体实现
     */
    public void setOnPolygonClickListener(OnPolygonClickListener listener) {
        m_mapPolygonClickListener = listener;
    }

    /**
     * 设置多边形拖拽事件
     * @param listener
     * OnPolygonDragListener的一个具体实现
     */
    public void setOnPolygonDragListener(OnPolygonDragListener listener) {
        m_mapPolygonDragListener = listener;
    }

    /**
     * 设置地面覆盖物点击事件
     * @param listener
     * OnGroundOverlayClickListener的一个具体实现
     */
    public void setOnGroundOverlayClickListener(OnGroundOverlayClickListener listener) {
        m_mapGroundOverlayClickListener = listener;
    }

    /**
     * 设置地面覆盖物拖拽事件
     * @param listener
     * OnGroundOverlayDragListener的一个具体实现
     */
    public void setOnGroundOverlayDragListener(OnGroundOverlayDragListener listener) {
        m_mapGroundOverlayDragListener = listener;
    }

    /**
     * 设置地图模式改变事件
     * @param listener
     * OnCameraChangeListener的一个具体实现
     */
    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        // Called once per animation frame with the interpolated position, and with
        // onCameraChangeFinish after gestures, camera moves and animations settle.
        m_cameraChangeListener = listener;
    }

    /**
     * 设置marker点击事件
     * @param listener
     * OnMarkerClickListener的一个具体实现
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        // onMarkerClick forwards to this listener and ignores the boolean it returns.
        m_markerClickListener = listener;
    }

    /**
     * 设置marker拖拽事件
     * @param listener
     * OnMarkerDragListener的一个具体实现
     */
    public void setOnMapMarkerDragListener(OnMarkerDragListener listener) {
        m_markerDragListener = listener;
    }

    /**
     * 设置InfoWindow点击事件
     * @param listener
     * OnInfoWindowClickListener的一个具体实现
     */
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        m_infoWindowClickListener = listener;
    }

    /**
     * 设置地图触摸事件
     * @param listener
     * OnMapTouchListener的一个具体实现
     */
    public void setOnMapTouchListener(OnMapTouchListener listener) {
        m_mapTouchListener = listener;
    }

    /**
     * 设置地图操作MapGLSurfaceView对象实例
     * @param map
     * MapGLSurfaceView对象
     */
    void setMapOperatorView(MapGLSurfaceView map) {
        // Must run before onCreate, onResume, setMapType and the camera methods, since they all
        // reach this view.
        mapGLSurfaceView = map;
    }

    /**
     * Nothing is done when a gesture begins; all updates happen in onGestureEnd and onMapChanged.
     */
    @Override
    public void onGestureStart() {
    }

    /**
     * When the gesture changed the camera, the listener first gets getCameraPosition() and then a
     * copy of the cameraPosition that isMapChanged just recorded. The GPS info window is made
     * visible again only when a camera listener is registered; the compass is updated on any
     * change, and the widgets always are.
     */
    @Override
    public void onGestureEnd() {
        if (isMapChanged(viewContext.getMapParams())) {
            if (m_cameraChangeListener != null) {
                m_cameraChangeListener.onCameraChange(getCameraPosition());
                m_cameraChangeListener.onCameraChangeFinish(new KCameraPosition(
                        cameraPosition.target, cameraPosition.zoom, cameraPosition.tilt, cameraPosition.bearing));
                processInfowindowInQuickChange(View.VISIBLE);
            }

            mapView.updateCompass();
        }
        mapView.updateWidget();
    }

    /**
     * The screen point is converted to a coordinate through the shared projection, both for the
     * POI test and for the plain click.
     */
    @Override
    public void onMapClick(Point point) {
        // SelectPOI fills poi and reports a hit. Without a POI listener the lookup is skipped,
        // bSearched stays false, and the click falls through to the map click listener.
        boolean bSearched = false;
        KPoi poi = new KPoi();
        if (m_mapPOIClickListener != null) {
            bSearched = MapCore.SelectPOI(poi, projection.fromScreenLocation(point));
        }
        if (bSearched) {
            if (m_mapPOIClickListener != null) {
                m_mapPOIClickListener.onPOIClick(poi);
            }
        } else {
            if (m_mapClickListener != null) {
                m_mapClickListener.onMapClick(projection.fromScreenLocation(point));
            }
        }
    }

    /**
     * The point already arrives as a coordinate, so no projection is needed.
     */
    @Override
    public void onMapLongClick(KLatLng point) {
        if (m_mapLongClickListener != null) {
            m_mapLongClickListener.onMapLongClick(point);
        }
    }

    @Override
    public void onMapTouch(MotionEvent motionEvent) {
        if (m_mapTouchListener != null) {
            m_mapTouchListener.onTouch(motionEvent);
        }
    }

    /**
     * Called as the map moves; onGestureEnd and MAP_REFRESH handle the end of a change.
     */
    @Override
    public void onMapChanged(MapParams mapParams) {
        if (isMapChanged(mapParams)) {
            if (m_cameraChangeListener != null) {
                // A copy is passed, so a listener cannot change the cameraPosition field that the
                // animation code compares against.
                KCameraPosition cameraPosition = new KCameraPosition(this.cameraPosition.target, this.cameraPosition.zoom,
                        this.cameraPosition.tilt, this.cameraPosition.bearing);
                m_cameraChangeListener.onCameraChange(cameraPosition);
            }
            mapView.updateCompass();
        }
        mapView.updateWidget();
        // The marker info overlay is refreshed on every change, moved or not, so info windows
        // follow the map.
        mapView.reFreshInfoOverlay();
    }

    @Override
    public void onRefreshInfoLayer() {
        mapView.reFreshInfoOverlay();
    }

    /**
     * 比较当前与上一次的地图参数，并记录到当前相机位置
     * @param mapParams
     * 地图状态信息实体类
     * @return
     * true：变化，false：未变化
     */
    private boolean isMapChanged(MapParams mapParams) {
        // Compares with the parameters the GL view kept from before, and writes each current value
        // into cameraPosition as it goes; callers such as animateCamera call it only for that side
        // effect.
        MapParams mp_preMapParam =  MapGLSurfaceView.getPreMapParam();
        // The floats below are compared exactly, so a zoom of 15.0 against 15.0001 counts as
        // changed.
        boolean targetChanged = !mapParams.getLatlon().equals(mp_preMapParam.getLatlon());
        cameraPosition.target = mapParams.getLatlon();
        boolean zoomChanged = mapParams.getLevel() != mp_preMapParam.getLevel();
        cameraPosition.zoom = mapParams.getLevel();
        boolean bearingChanged = mapParams.getRotation() != mp_preMapParam.getRotation();
        cameraPosition.bearing = mapParams.getRotation();
        boolean tiltChanged = mapParams.getPitch() != mp_preMapParam.getPitch();
        cameraPosition.tilt = mapParams.getPitch();
        return targetChanged || zoomChanged || bearingChanged || tiltChanged;
    }

    /**
     * Hands the info overlay refresh to the map view to post, rather than running it here.
     */
    public void postRefreshInfoOverlay() {
        mapView.postRefreshInfoOverlay();
    }

    /**
     * 获取地图显示控件MapView的大小
     * @return
     * 当前地图显示控件的窗口大小
     */
    PointF getSize() {
        return mapView.getSize();
    }

    /**
     * 获取地图显示控件MapView响应区域大小
     * @return
     * MapView响应区域宽度值
     */
    int getViewWidth() {
        return mapView.getViewWidth();
    }

    /**
     * 获取地图显示控件MapView响应区域大小
     * @return
     * MapView响应区域高度值
     */
    int getViewHeight() {
        return mapView.getViewHeight();
    }

    /**
     * 根据覆盖物对象id获取对应覆盖物
     * @param id
     * 覆盖物对象id
     * @return
     * KShapeOverlay覆盖物
     */
    private KShapeOverlay findShapeOverlayById(final int id) {
        // Linear scan by overlay id: the first match is returned, and null if the id is absent or
        // the list is empty. Callers take the shapeOverlays lock around it.
        KShapeOverlay overlay;
        for (int i = 0; i < shapeOverlays.size(); i++) {
            overlay = shapeOverlays.get(i);
            if (overlay != null) {
                if (overlay.getOverlayId() == id) {
                    return overlay;
                }
            }
        }
        return null;
    }

    /**
     * 根据infowindow的view id获取对应的infowindow
     * @param id
     * Marker覆盖对象infowindow的id
     * return
     * 包含infowindow的view对象
     */
    private InfoView findInfoViewById(final int id) {
        // Matches against each InfoView's marker id and returns null when none matches; the
        // markers' listener calls it under the infoViewList lock.
        InfoView overlay;
        for (int i = 0; i < infoViewList.size(); i++) {
            overlay = infoViewList.get(i);
            if (overlay != null) {
                if (overlay.marker.getOverlayId() == id) {
                    return overlay;
                }
            }
        }
        return null;
    }

    /**
     * 添加圆弧类
     * @param options
     * KArcOptions的实例
     * @return
     * KArc      圆弧
     */
    public KArc addArc(KArcOptions options) {
        // Null options give null and nothing is added; otherwise the arc reports its changes to
        // shapeoverlayListener and joins the z-sorted shape list before the map view draws it.
        if (options == null) {
            return null;
        }
        final KArc arc = new KArc();
        arc.setArcOptions(options);
        arc.setPropertyChangeListener(shapeoverlayListener);
        addShapeOverlays(arc);
        mapView.addShapeOverlay(arc);
        return arc;
    }

    /**
     * 添加圆形类
     * 即在地图上画一个圆
     * @param options
     * KCircleOptions的实例
     * @return
     * KCircle
     */
    public KCircle addCircle(KCircleOptions options) {
        // Same steps as addArc: null options give null, otherwise the circle is wired to
        // shapeoverlayListener, sorted into the shape list and handed to the map view.
        if (options == null) {
            return null;
        }

        final KCircle circle = new KCircle();
        circle.setCircleOptions(options);
        circle.setPropertyChangeListener(shapeoverlayListener);
        addShapeOverlays(circle);
        mapView.addShapeOverlay(circle);
        return circle;
    }

    /**
     * 添加贴于地面的覆盖物
     * @param options
     * KGroundOverlayOptions的实例
     * @return
     * KGroundOverlay
     */
    public KGroundOverlay addGroundOverlay(KGroundOverlayOptions options) {
        // Same pattern as addArc; the ground overlay's clicks and drags are later routed to the
        // ground overlay listeners by type.
        if (options == null) {
            return null;
        }

        final KGroundOverlay overlay = new KGroundOverlay();
        overlay.setGroundOverlayOptions(options);
        overlay.setPropertyChangeListener(shapeoverlayListener);
        addShapeOverlays(overlay);
        mapView.addShapeOverlay(overlay);
        return overlay;
    }

    /**
     * 添加标记
     * @param options
     * KMarkerOptions的实例
     * @return
     * KMarker
     */
    public KMarker addMarker(KMarkerOptions options) {
        // Markers are not kept in shapeOverlays. Each one gets an InfoView in infoViewList through
        // viewForMarker and reports to infoOverlayListener, and the list is sorted again after
        // every add.
        if (options == null) {
            return null;
        }

        final KMarker marker = new KMarker();
        marker.setMarkerOptions(options);
        marker.setPropertyChangeListener(infoOverlayListener);
        mapView.addShapeOverlay(marker);
        viewForMarker(marker);
        resortInfoView();
        return marker;
    }

    /**
     * 添加多个标记
     * @param kMarkerOptions
     * 多个标注的选项
     * @param moveToCenter
     * 是否移动到中心
     * @return
     * ArrayList<KMarker> 标注的列表
     */
    public ArrayList<KMarker> addMarkers(ArrayList<KMarkerOptions> kMarkerOptions, boolean moveToCenter) {
        // A null or empty list gives null, not an empty list. moveToCenter is not read in this
        // method.
        if (null == kMarkerOptions || kMarkerOptions.isEmpty()) {
            return null;
        }
        ArrayList<KMarker> markers = new ArrayList<KMarker>();
        KMarkerOptions markerOption;
        KMarker marker;
        int n = kMarkerOptions.size();
        for (int i = 0; i < n; i++) {
            markerOption = kMarkerOptions.get(i);
            marker = new KMarker();
            marker.setMarkerOptions(markerOption);
            marker.setPropertyChangeListener(infoOverlayListener);
            // Each marker is added like in addMarker, but the sort runs once after the loop
            // instead of once per marker.
            mapView.addShapeOverlay(marker);
            viewForMarker(marker);
            markers.add(marker);
        }
        resortInfoView();
        return markers;
    }

    /**
     * 添加多边形
     * 多边形类为一封闭多边形
     * @param options
     * KPolygonOptions的实例
     * @return
     * KPolygon
     */
    public KPolygon addPolygon(KPolygonOptions options) {
        // Same pattern as addArc, for a closed polygon.
        if (options == null) {
            return null;
        }

        final KPolygon polygon = new KPolygon();
        polygon.setPolygonOptions(options);
        polygon.setPropertyChangeListener(shapeoverlayListener);
        addShapeOverlays(polygon);
        mapView.addShapeOverlay(polygon);
        return polygon;
    }

    /**
     * 添加折线
     * 添加一条线段
     * @param options
     * KPolylineOptions的实例
     * @return
     * KPolyline 折线的类对象
     */
    public KPolyline addPolyline(KPolylineOptions options) {
        // Same pattern as addArc, for a polyline.
        if (options == null) {
            return null;
        }

        final KPolyline line = new KPolyline();
        line.setPolyLineOptions(options);
        line.setPropertyChangeListener(shapeoverlayListener);
        addShapeOverlays(line);
        mapView.addShapeOverlay(line);
        return line;
    }

    /**
     * 添加导航箭头
     * @param navateArrowOptions
     * KNavigateArrowOptions的实例
     * @return
     * KNavigateArrow，参数为空时返回null
     */
    public KNavigateArrow addNavigateArrow(KNavigateArrowOptions navateArrowOptions) {
        // Unlike arcs, circles, polygons and polylines, the navigate arrow is appended without
        // sorting the shape list by z-index.
        if (navateArrowOptions == null) {
            return null;
        }

        final KNavigateArrow naviArr = new KNavigateArrow();
        naviArr.setNavigateArrowOptions(navateArrowOptions);
        naviArr.setPropertyChangeListener(shapeoverlayListener);

        synchronized (shapeOverlays) {
            shapeOverlays.add(naviArr);
        }
        mapView.addShapeOverlay(naviArr);
        return naviArr;
    }

    /**
     * 添加瓦片图层
     * @param tileOverlayOptions
     * KTileOverlayOptions的实例，需设置TileProvider
     * @return
     * KTileOverlay，参数或TileProvider为空时返回null
     */
    public final KTileOverlay addTileOverlay(KTileOverlayOptions tileOverlayOptions) {
        // Both the options and their tile provider are required; a null for either gives null and
        // adds nothing.
        if (null == tileOverlayOptions || null == tileOverlayOptions.getTileProvider()) {
            return null;
        }
        KTileOverlay tileOverlay = new KTileOverlay();
        tileOverlay.setTileOverlayOptions(tileOverlayOptions);
        tileOverlay.setPropertyChangeListener(shapeoverlayListener);
        // Appended without sorting by z-index, like the navigate arrow.
        synchronized (shapeOverlays) {
            shapeOverlays.add(tileOverlay);
        }
        mapView.addShapeOverlay(tileOverlay);
        // With isClearOldCache set, the map view's tile cache for this overlay id is cleared right
        // after it is added.
        if (tileOverlay.m_Options.isClearOldCache()) {
            mapView.clearTileCache(tileOverlay.getOverlayId());
        }
        return tileOverlay;
    }

    /**
     * 添加点集覆盖物
     * @param overlayPointsOptions
     * KOverlayPointsOptions的实例
     * @return
     * KOverlayPoints，参数为空时返回null
     */
    public final KOverlayPoints addOverlayPoints(KOverlayPointsOptions overlayPointsOptions) {
        // The options go to the KOverlayPoints constructor. The object is appended without
        // sorting, and clear() removes it through its own remove() rather than through the map
        // view.
        if (null == overlayPointsOptions) {
            return null;
        }
        KOverlayPoints overlayPoints = new KOverlayPoints(overlayPointsOptions);
        overlayPoints.setPropertyChangeListener(shapeoverlayListener);
        synchronized (shapeOverlays) {
            shapeOverlays.add(overlayPoints);
        }
        mapView.addShapeOverlay(overlayPoints);
        return overlayPoints;
    }

    /**
     * 带动画的移动到指定位置
     * @param update
     * KCameraUpdate 指定位置信息
     */
    public void animateCamera(KCameraUpdate update) {
        // Same as animateCamera(update, 300, null): a 300 ms animation with no callback.
        animateCamera(update, null);
    }

    /**
     * 带动画移动到制定位置
     * @param update
     * KCameraUpdate 指定位置信息
     * @param cameraAnimateCallback
     * CancelableCallback 移动是否完成的回调
     */
    public void animateCamera(KCameraUpdate update, final CancelableCallback cameraAnimateCallback) {
        // Fixes the duration at 300 ms.
        animateCamera(update, 300, cameraAnimateCallback);
    }

    /**
     * 带动画移动到指定位置
     * @param update
     * KCameraUpdate 指定位置信息
     * @param durationMs
     * long 动画时长
     * @param cameraAnimateCallback
     * CancelableCallback 移动是否完成的回调
     */
    @SuppressLint("NewApi")
    public void animateCamera(KCameraUpdate update, long durationMs,
                              final CancelableCallback cameraAnimateCallback) {
        // While paused, the move is written into mCurMapStatus for onResume and the callback
        // reports finish at once; nothing is animated.
        if (m_bBackground) {
            moveCameraInBackground(update);
            if (cameraAnimateCallback != null) {
                cameraAnimateCallback.onFinish();
            }
            return;
        }

        // Under the view-context lock, the GL view's clearCameraReq runs and isMapChanged copies
        // the current map parameters into cameraPosition, so the checks below compare against the
        // present camera; its boolean result is not used.
        synchronized (viewContext) {
            mapGLSurfaceView.clearCameraReq();
            isMapChanged(viewContext.getMapParams());
        }
        KCameraUpdate targetUpdate = new KCameraUpdate(update.targetPosition);
        // 去掉与当前状态相同的更新项：1位置、2缩放、4俯仰、8旋转
        if (cameraPosition.target.equals(update.targetPosition.target)) {
            // The bit is flipped when the target equals the current target exactly. The AND
            // further down then keeps only the bits that the caller's update also carries.
            targetUpdate.m_byUpdateType ^= 1;
        }
        // Tilt differences under one degree count as no change; 30.2 against 30.9 differ by 0.7,
        // so the tilt bit is flipped.
        if (Math.abs(cameraPosition.tilt - update.targetPosition.tilt) < 1) {
            targetUpdate.m_byUpdateType ^= 4;
        }
        // The difference is truncated to an int before the modulo. Bearings 10.4 and 10.9 give 0,
        // under 1, so the bit is flipped; 359.5 and 0 give 359 and keep it.
        int diff_angle = (int) (Math.abs(cameraPosition.bearing - update.targetPosition.bearing)) % 360;
        if (diff_angle < 1) {
            targetUpdate.m_byUpdateType ^= 8;
        }
        // Zoom counts as unchanged within 0.01, as with 15.0 against 15.005; in that case, if the
        // target zoom is still slightly larger, the GL view's map text is cleared with the current
        // time.
        if (Math.abs(cameraPosition.zoom - update.targetPosition.zoom) < 0.01) {
            targetUpdate.m_byUpdateType ^= 2;
            if (cameraPosition.zoom < update.targetPosition.zoom) {
                mapGLSurfaceView.clearMapText(System.currentTimeMillis(), true);
            }
        }

        targetUpdate.m_byUpdateType &= update.m_byUpdateType;
        // When none of the four dimension bits survives, the original update is applied with
        // moveCamera and the callback finishes at once, so no animation is started.
        if ((targetUpdate.m_byUpdateType & 0xf) == 0) {
            moveCamera(update);
            if (null != cameraAnimateCallback) {
                cameraAnimateCallback.onFinish();
            }
            return;
        }

        mapGLSurfaceView.setFastRefresh(true);
        processInfowindowInQuickChange(View.GONE);

        // The animator runs from a copy of the current camera to a copy of the target, so later
        // edits to either object do not affect the frames.
        if (null == m_animator) {
            m_animator = ValueAnimator.ofObject(new CameraEvaluator(),
                    new KCameraPosition(this.cameraPosition.target, this.cameraPosition.zoom, this.cameraPosition.tilt,
                            this.cameraPosition.bearing),
                    new KCameraPosition(update.targetPosition.target, update.targetPosition.zoom, update.targetPosition.tilt,
                            update.targetPosition.bearing));
        }
        else {
            // While an animation is running, the trimmed update waits in the queue for
            // MAP_CAMERA_ANIMATE_END, and the caller's callback reports finish at once. The queue
            // holds 20 entries, and offer returns false on a full queue, so a further request is
            // not kept.
            if (m_animator.isRunning()) {
                m_qCameraMoveReq.offer(targetUpdate);
                if (null != cameraAnimateCallback) {
                    cameraAnimateCallback.onFinish();
                }
                return;
            }
            // A finished animator still carries its old listeners; they are removed before a new
            // animator is built, because each call attaches a fresh pair.
            m_animator.removeAllListeners();
            m_animator = null;
            m_animator = ValueAnimator.ofObject(new CameraEvaluator(),
                    new KCameraPosition(this.cameraPosition.target, this.cameraPosition.zoom, this.cameraPosition.tilt,
                            this.cameraPosition.bearing),
                    new KCameraPosition(update.targetPosition.target, update.targetPosition.zoom, update.targetPosition.tilt,
                            update.targetPosition.bearing));
        }
        // Stored in the field rather than captured, so that stopAnimation can cancel it and the
        // listeners can null it after one call.
        cancelableCallback = cameraAnimateCallback;
        m_animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame is pushed with the trimmed update bits, so a dimension that was
                // dropped above is not rewritten by the interpolated value, which still carries
                // it.
                KCameraPosition cur = (KCameraPosition) animation.getAnimatedValue();
                KCameraUpdate curUpdate = new KCameraUpdate(cur);
                curUpdate.m_byUpdateType = targetUpdate.m_byUpdateType;
                mapGLSurfaceView.updateCamera(curUpdate);
                if (m_cameraChangeListener != null) {
                    m_cameraChangeListener.onCameraChange(cur);
                }
            }
        });
        m_animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The callback finishes once and is cleared. The render is refreshed with fast
                // refresh off, then MAP_CAMERA_ANIMATE_END is posted after 100 ms so that queued
                // moves are merged and the final camera is reported.
                if (null != cancelableCallback) {
                    cancelableCallback.onFinish();
                    cancelableCallback = null;
                }
                mapGLSurfaceView.setFastRefresh(false);
                mapGLSurfaceView.requestRender();
                Message message = new Message();
                message.what = MAP_CAMERA_ANIMATE_END;
                mHandler.sendMessageDelayed(message, 100);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancel reports onCancel and restores normal refresh, but posts no end message,
                // so queued moves stay in the queue. stopAnimation removes the listeners before
                // cancelling, so this path is not reached from there.
                if (null != cancelableCallback) {
                    cancelableCallback.onCancel();
                    cancelableCallback = null;
                }
                mapGLSurfaceView.setFastRefresh(false);
                mapGLSurfaceView.requestRender();
            }
        });
        // The DecelerateInterpolator makes the motion slow down toward the target; a 300 ms run
        // covers most of the distance early on.
        m_animator.setDuration(durationMs);
        m_animator.setInterpolator(new DecelerateInterpolator());
        m_animator.start();
    }

    /**
     * 清空地图上的覆盖物及信息窗口
     */
    public void clear() {
        // KOverlayPoints get remove(); other shapes and all markers are taken off the map view
        // before the lists are emptied, and the info views release their resources.
        synchronized (shapeOverlays) {
            // Runs under the shape list lock, so listener callbacks that also take this lock wait
            // until the list is empty.
            KShapeOverlay overlay;
            for (int i = 0; i < shapeOverlays.size(); i++) {
                overlay = shapeOverlays.get(i);
                if (overlay != null) {
                    if (overlay instanceof KOverlayPoints) {
                        ((KOverlayPoints) overlay).remove();
                    }
                    else {
                        mapView.removeShapeOverlay(overlay);
                    }
                }
            }
            shapeOverlays.clear();
        }

        synchronized (infoViewList) {
            // The list is copied and emptied first, and the snapshot is then released. The GPS
            // substitute marker was added through addMarker, so it is in this list and is removed
            // with the rest.
            List<InfoView> removed = new ArrayList<InfoView>(infoViewList);
            infoViewList.clear();
            for (InfoView info : removed) {
                if (info != null) {
                    mapView.removeShapeOverlay(info.marker);
                    info.releaseResource();
                }
            }
            m_infoViewWithwindow = null;
            m_infowindowSubstitute = null;
            mapView.refreshInfowindowSubtitude(null, null);
        }
    }

    /**
     * 从地图中删除所有覆盖物及信息窗口
     * 但覆盖物还保持在列表中，重置地图后仍然显示
     */
    protected void DelOverlayInMap() {
        // The substitute marker is skipped here, because it is removed through its own remove()
        // and then forgotten below.
        synchronized (infoViewList) {
            InfoView info;
            for (int i = 0; i < infoViewList.size(); i++) {
                info = infoViewList.get(i);
                if (info != null) {
                    if (!info.marker.equals(m_infowindowSubstitute)) {
                        mapView.removeShapeOverlay(info.marker);
                    }
                }
            }
        }
        if (m_infowindowSubstitute != null) {
            m_infowindowSubstitute.remove();
            m_infowindowSubstitute = null;
        }

        // The snapshot bitmap is recycled, so the next GPS info window needs a fresh
        // MAP_ADD_INFOWINDOW pass.
        if (m_infowindowDescriptor != null) {
            m_infowindowDescriptor.recycle();
            m_infowindowDescriptor = null;
        }

        // Shapes are taken off the map view but stay in shapeOverlays, so AddOverlayInMap can put
        // them back.
        synchronized (shapeOverlays) {
            for (int i = 0; i < shapeOverlays.size(); i++) {
                KShapeOverlay shape = shapeOverlays.get(i);
                mapView.removeShapeOverlay(shape);
            }
        }
    }

    /**
     * 把覆盖物添加至地图
     */
    protected void AddOverlayInMap() {
        // Puts every marker and shape back on the map view. Hiding and showing again each marker
        // whose window was shown rebuilds that window for the new map state.
        synchronized (infoViewList) {
            InfoView info;
            for (int i = 0; i < infoViewList.size(); i++) {
                info = infoViewList.get(i);
                mapView.addShapeOverlay(info.marker);
                if (info.marker.isInfoWindowShown()) {
                    info.marker.hideInfoWindow();
                    info.marker.showInfoWindow();
                }
            }
        }
        // Shapes are re-added in list order, which is the z-sorted order for shapes that were
        // added through addShapeOverlays.
        synchronized (shapeOverlays) {
            for (int i = 0; i < shapeOverlays.size(); i++) {
                KShapeOverlay shape = shapeOverlays.get(i);
                mapView.addShapeOverlay(shape);
            }
        }
    }

    /**
     * 获取当前地图状态
     * 位置（KLatLng），缩放（zoom），俯仰角度（tilt）,旋转角度（bearing）
     * @return
     * KCameraPosition
     */
    public KCameraPosition getCameraPosition() {
        // Returns the target position of a freshly built KCameraUpdate; it reads neither
        // cameraPosition nor mCurMapStatus, so the value comes entirely from that default
        // constructor.
        KCameraUpdate cameraUpdate = new KCameraUpdate();
        return cameraUpdate.targetPosition;
    }

    /**
     * 是否是2D地图
     * @return
     * true:2D , false:3D
     */
    public boolean is2DMode() {
        // Exact comparison: any tilt other than 0.0, even 0.001, counts as 3D.
        KCameraPosition c = getCameraPosition();
        return c.tilt == 0.0;
    }

    /**
     * 获取地图注记显示优先级
     * @return
     * 地图注记显示优先级
     */
    public float getMapTextZIndex() {
        // Reads the stored value, which setMapTextZIndex updates only when it changes.
        return mCurMapStatus.m_textZIndex;
    }

    /**
     * 获取地图模式
     * 默认为普通模式，使用自定义样式时为-1
     * @return
     * 地图模式int值
     */
    public int getMapType() {
        // Returns -1 after setCustomStyle, until setMapType is called with a different type.
        return mCurMapStatus.m_MapType;
    }

    /**
     * 获取最大缩放比例
     * @return
     * 最大缩放比例
     */
    public float getMaxZoomLevel() {
        return MapCore.GetMaxScale();
    }

    /**
     * 获取最小缩放比例
     * @return
     * 最小缩放比例
     */
    public float getMinZoomLevel() {
        return MapCore.GetMinScale();
    }


    /**
     * 获取当前定位信息，未设置定位源时返回null
     * @return
     * 当前手机位置信息
     */
    public Location getMyLocation() {
        // Null without a location source even when an earlier fix or setMyLocationRotateAngle left
        // m_location set.
        if (m_locationSource == null) {
            return null;
        }
        return m_location;
    }

    /**
     * Gets the style of traffic information overlay.
     * @return
     * 当前路况风格
     */
    public MyTrafficStyle getMyTrafficStyle() {
        return MapCore.GetTrafficStyle();
    }

    /**
     * Taken from KProjection.getInstance() in the constructor and used for every screen and
     * coordinate conversion in this class, including those made by InfoView.
     */
    private KProjection projection;
    public KProjection getProjection() {
        return projection;
    }

    /**
     * 获取地图当前比例尺，单位米
     * @return
     * 当前比例尺，单位为米
     */
    public float getScalePerPixel() {
        return MapCore.GetScalePerPixel();
    }

    /**
     * 获取地图界面设置
     * @return
     * KUiSettings
     */
    public KUiSettings getUiSettings() {
        // Settings come from the widget view held by mapView.
        KUiSettings settings = mapView.widgetView.getSettings();
        return settings;
    }

    /**
     * 获取当前地图支持的SDK版本
     * @return
     * 当前地图支持的SDK版本
     */
    public String getSDKVersion() {
        return MapCore.getSDKVersion();
    }

    /**
     * 获取是否可以显示实时定位图层
     * @return
     * true：可以，false：不可以
     */
    public boolean isMyLocationEnabled() {
        // Reports the widget view's flag, which setMyLocationEnabled updates through its handler
        // message.
        return mapView.widgetView.isMyLocationEnabled();
    }

    /**
     * 判断交通数据是否可以显示
     * @return
     * true：可以；false：不可以
     */
    public boolean isTrafficEnabled() {
        // The traffic thread holds the flag; onPause copies it into mCurMapStatus.
        return RTICThread.GetInstance().GetRTICUse();
    }

    /**
     * While an animation is running, the update is queued for the handler to merge later; in the
     * background it only edits mCurMapStatus. Otherwise the camera is set at once, and
     * MAP_GESTURE_END is posted after 500 ms to report the change to the camera listener.
     */
    @SuppressLint("NewApi")
    public void moveCamera(KCameraUpdate update) {
        //动画进行中时先排队等待
        if (null != m_animator && m_animator.isRunning()) {
            m_qCameraMoveReq.offer(update);
            return;
        }

        if (m_bBackground) {
            moveCameraInBackground(update);
            return;
        }

        // Guards against a call made before setMapOperatorView; the delayed message is still
        // posted.
        if (mapGLSurfaceView != null) {
            mapGLSurfaceView.updateCamera(update);
        }
        Message message = new Message();
        message.what = MAP_GESTURE_END;
        mHandler.sendMessageDelayed(message, 500);
    }

    /**
     * Copies only the dimensions whose update flags are set. A zoom-only update leaves the saved
     * target, tilt and bearing as they were, and resetMapStatus applies the result in onResume.
     */
    private void moveCameraInBackground(KCameraUpdate update) {
        if (update.isUpdateBearing()) {
            mCurMapStatus.m_Camera.targetPosition.bearing = update.targetPosition.bearing;
        }
        if (update.isUpdateLatLng()) {
            mCurMapStatus.m_Camera.targetPosition.target = update.targetPosition.target;
        }
        if (update.isUpdateTilt()) {
            mCurMapStatus.m_Camera.targetPosition.tilt = update.targetPosition.tilt;
        }
        if (update.isUpdateZoom()) {
            mCurMapStatus.m_Camera.targetPosition.zoom = update.targetPosition.zoom;
        }
    }

    /**
     * 清除离线地图缓存
     */
    public void removeCache() {
        // Clearing is left entirely to MapCore.
        MapCore.ClearCache();
    }

    /**
     * 设置infowindow自定义样式
     * @param adapter
     * InfoWindowAdapter的一个实现
     */
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        // Read by constructInfoWindow each time a window is built; null means the default window
        // view.
        m_infoWindowAdapter = adapter;
    }

    /**
     * 设置地图注记显示优先级
     * @param zindex
     * 地图注记显示优先级
     */
    public void setMapTextZIndex(float zindex) {
        // Same-value calls do nothing; a new value is stored for resetMapStatus and pushed to the
        // map view.
        if (mCurMapStatus.m_textZIndex != zindex) {
            mCurMapStatus.m_textZIndex = zindex;
            mapView.setMapTextZIndex(zindex);
        }
    }

    /**
     * 设置地图模式
     * 默认为普通模式
     * @param mapType
     * 地图模式
     */
    public void setMapType(int mapType) {
        // Switching to a plain type drops any custom style path, so resetMapStatus applies the
        // type. Passing the current type does nothing, even while a custom style is active,
        // because the stored type is then -1.
        if (mCurMapStatus.m_MapType != mapType) {
            mCurMapStatus.m_MapType = mapType;
            mCurMapStatus.m_custom_map_type_path = null;
            mapGLSurfaceView.setMapType(mapType);
        }
    }

    /**
     * setCustomStyle
     * @param customStylePath
     * customStylePath
     */
    public void setCustomStyle(String customStylePath) {
        // Always applied, even when the path is unchanged. The stored type becomes -1, so a later
        // setMapType with any real type goes through.
        mCurMapStatus.m_custom_map_type_path = customStylePath;
        mCurMapStatus.m_MapType = -1;
        mapGLSurfaceView.setCustomStyle(customStylePath);
    }

    /**
     * 设置是否启动实时定位图层
     * @param bEnable
     * true：启动，false：不启动
     */
    public void setMyLocationEnabled(boolean bEnable) {
        // The source is activated or deactivated only when one is set and the state differs from
        // the last one. The widget view's handler is still told the new state, with arg1 as 1 or
        // 0, when there is no source.
        if (m_locationSource != null && bEnable != m_bLocationSourceEnable) {
            m_bLocationSourceEnable = bEnable;
            if (bEnable) {
                m_locationSource.activate(this);
            } else {
                m_locationSource.deactivate();
            }
        }
        Message m = new Message();
        m.what = 2004;
        m.arg1 = bEnable ? 1 : 0;
        mapView.widgetView.mHandler.sendMessage(m);
    }

    /**
     * 单独设置当前手机朝向角度
     * @param r
     * 当前手机朝向角度
     */
    public final void setMyLocationRotateAngle(float r) {
        // Creates a placeholder location with a wide accuracy when none exists, so that a bearing
        // can be shown before any fix arrives.
        if (m_location == null) {
            //创建数据 基本数据尽量不要为空
            m_location = new Location("");
            //设置精度
            m_location.setAccuracy(100000.0f);
        }
        m_location.setBearing(r);
        // The widget is told to redraw only when a location source is set.
        if (m_locationSource != null) {
            Message m = new Message();
            m.what = 2005;
            mapView.widgetView.mHandler.sendMessage(m);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Null fixes are ignored; the listener sees every other fix before it is stored.
        if (location == null) {
            return;
        }
        if (myLocationChangeListener != null) {
            myLocationChangeListener.onMyLocationChange(location);
        }
        // The first fix object itself becomes m_location. Later fixes copy only latitude and
        // longitude into it, so the bearing set by setMyLocationRotateAngle is kept.
        if (m_location == null) {
            m_location = location;
        }
        m_location.setLatitude(location.getLatitude());
        m_location.setLongitude(location.getLongitude());
        if (m_locationSource != null) {
            Message m = new Message();
            m.what = 2005;
            mapView.widgetView.mHandler.sendMessage(m);
        }
    }

    /**
     * 用来设置自定义的定位蓝点
     * MyLocationStyle 为显示实时定位类
     * 用于设置是否显示精度圆，圆的边界颜色、圆的填充颜色、定位点图标等
     * @param myLocationStyle
     * MyLocationStyle  后面用来显示实时定位
     */
    public void setMyLocationStyle(MyLocationStyle myLocationStyle) {
        // The style is stored straight on the widget view, then a message asks its handler to
        // apply it.
        mapView.widgetView.m_location_style = myLocationStyle;
        Message mes = new Message();
        mes.what = 2003;
        mapView.widgetView.mHandler.sendMessage(mes);
    }

    /**
     * 设置定位图层类型
     * @param type
     * 定位图层类型
     */
    public void setMyLocationType(int type) {
        // The type, for example LOCATION_TYPE_MAP_FOLLOW, is forwarded as arg1 without any check
        // here.
        Message mes = new Message();
        mes.what = 2002;
        mes.arg1 = type;
        mapView.widgetView.mHandler.sendMessage(mes);
    }

    /**
     * 设置当前定位变化监听器，仅在已设置定位源时生效
     * @param listener
     * 当前定位变化监听器
     */
    public final void setOnMyLocationChangeListener(
            OnMyLocationChangeListener listener) {
        // Ignored when no location source is set, so setLocationSource must be called first or the
        // listener is lost.
        if (m_locationSource != null) {
            myLocationChangeListener = listener;
        }
    }

    /**
     * 设置路况样式
     * @param myTrafficStyle
     * 路况样式
     */
    public void setMyTrafficStyle(MyTrafficStyle myTrafficStyle) {
        // Stored by MapCore only; the style is not part of mCurMapStatus.
        MapCore.SetTrafficStyle(myTrafficStyle);
    }

    /**
     * 设置 中心偏移点
     * @param x
     * 中心偏移点参数 x
     * @param y
     * 中心偏移点参数 y
     */
    public void setPointToCenter(float x, float y) {
        mapView.setMapRotateCenter(new PointF(x, y));
    }

    /**
     * 设置是否显示建筑物
     * @param buildingShow
     * true 显示建筑物  false 不显示
     */
    public void showBuildings(boolean buildingShow) {
        // Each show method pushes to the map view only on a change, and records the value so that
        // resetMapStatus restores it after a pause.
        if (mCurMapStatus.m_buildingShow != buildingShow) {
            mapView.showBuildings(buildingShow);
            mCurMapStatus.m_buildingShow = buildingShow;
        }
    }

    /**
     * 设置是否显示地图文字标注
     * @param textShow
     * true: 显示注记，false: 不显示注记
     */
    public void showMapText(boolean textShow) {
        if (mCurMapStatus.m_textShow != textShow) {
            mapView.showMapText(textShow);
            mCurMapStatus.m_textShow = textShow;
        }
    }

    /**
     * 是否需要显示地图天空背景
     * @param skyShow
     * true：显示，false：不显示
     */
    public void showSkyBackground(boolean skyShow) {
        if (mCurMapStatus.m_skyShow != skyShow) {
            mapView.showSkyBackground(skyShow);
            mCurMapStatus.m_skyShow = skyShow;
        }
    }

    /**
     * 是否需要显示3d模型
     * @param modelShow
     * true：显示，false：不显示
     */
    public void show3DModel(boolean modelShow) {
        if (mCurMapStatus.m_3dmodelShow != modelShow) {
            mapView.show3DModel(modelShow);
            mCurMapStatus.m_3dmodelShow = modelShow;
        }
    }

    /**
     * 设置是否显示交通数据
     * @param enabled
     * true: 显示，false：不显示
     */
    public void setTrafficEnabled(boolean enabled) {
        // Not recorded in mCurMapStatus here; onPause reads the state back from the traffic
        // thread.
        RTICThread.GetInstance().SetRTICUse(enabled);
    }

    /**
     * 停止动画
     */
    @SuppressLint("NewApi")
    public void stopAnimation() {
        // Queued moves are discarded first, so MAP_CAMERA_ANIMATE_END has nothing to replay.
        m_qCameraMoveReq.clear();
        if (null != m_animator) {
            if (m_animator.isRunning()) {
                // Listeners are removed before cancel, so the cancel listener does not run; the
                // callback is cancelled below instead. An animator that is not running is simply
                // dropped.
                m_animator.removeAllListeners();
                m_animator.cancel();
            }
            m_animator = null;
        }

        //停止对应的动画回调
        if (null != cancelableCallback) {
            // The pending callback gets onCancel even if no animator was running, as long as it
            // was not already consumed.
            cancelableCallback.onCancel();
            cancelableCallback = null;
        }
    }

    /**
     * 设置定位源，替换时先停用旧的定位源，并激活新的定位源
     * @param locationSource
     * 定位源，可为null
     */
    public void setLocationSource(KLocationSource locationSource) {
        // The old source is deactivated before it is replaced; passing null leaves the map with no
        // source and the flag false.
        if (m_locationSource != null) {
            m_locationSource.deactivate();
            m_bLocationSourceEnable = false;
        }
        m_locationSource = locationSource;
        if (m_locationSource != null) {
            // The new source is activated at once with this map as its listener, so fixes can
            // arrive before this method returns.
            m_locationSource.activate(this);
            m_bLocationSourceEnable = true;
        }
    }

    /**
     * Marker属性变化监听，用于更新marker及其infowindow
     */
    private KMarkerListener infoOverlayListener = new KMarkerListener() {
        // Reorders infoViewList, then asks the map view to update the marker with the same
        // property code 8 that shapeoverlayListener uses for z-index changes.
        @Override
        public void updateZIndex(int objectId) {
            InfoView infoView = findInfoViewById(objectId);
            if (infoView != null) {
                resortInfoView();
                mapView.updateShapeOverlay(infoView.marker, 8);
            }
        }

        @Override
        public void overlayImageRemove(int objectId) {
            // Only the marker's bitmap is dropped from the map view; the marker and its InfoView
            // stay in the list.
            synchronized (infoViewList) {
                InfoView infoView = findInfoViewById(objectId);
                if (infoView != null) {
                    mapView.removeShapeOverlayBitmap(infoView.marker);
                }
            }
        }

        @Override
        public void remove(int objectId) {
            synchronized (infoViewList) {
                InfoView infoView = findInfoViewById(objectId);
                if (infoView != null) {
                    // If this marker owns the GPS info window, the window reference and the
                    // substitute's display are cleared before the marker goes.
                    if (m_infoViewWithwindow != null) {
                        if (m_infoViewWithwindow.marker.equals(infoView.marker)) {
                            m_infoViewWithwindow = null;
                            if (m_infowindowSubstitute != null) {
                                m_infowindowSubstitute.setVisible(false);
                                mapView.refreshInfowindowSubtitude(null, null);
                            }
                        }
                    }
                    // The marker leaves the map view, then the list, then the InfoView releases
                    // its timer, animation and window.
                    mapView.removeShapeOverlay(infoView.marker);
                    infoViewList.remove(infoView);
                    infoView.releaseResource();
                }
            }
        }

        @Override
        public void firePropertyChange(int objectId, int prop) {
            synchronized (infoViewList) {
                InfoView infoView = findInfoViewById(objectId);
                if (infoView != null) {
                    KMarker marker = infoView.marker;
                    // The property code is passed through unchanged to the map view.
                    mapView.updateShapeOverlay(marker, prop);
                }
            }
        }

        @Override
        public void InfoWindowShowStatusChanged(int objectId) {
            synchronized (infoViewList) {
                InfoView infoView = findInfoViewById(objectId);
                if (infoView != null) {
                    if (infoView.marker != null) {
                        mapView.refreshInfowindowSubtitude(null, null);
                        if (infoView.marker.isInfoWindowShown()) {
                            // A window is built through constructInfoWindow, so the adapter is
                            // consulted again each time it is shown.
                            View view = constructInfoWindow(infoView.marker);
                            if (view != null) {
                                infoView.showInfoWindow(view);
                                // For GPS markers a snapshot is scheduled 300 ms later. Removing
                                // the pending message first means rapid toggles leave a single
                                // snapshot, and the waiting flag stops the old substitute from
                                // being shown in between.
                                if (infoView.marker.getMarkerOptions().isGps()) {
                                    m_bWaitingAddInfoWindow = true;
                                    mHandler.removeMessages(MAP_ADD_INFOWINDOW);
                                    Message message = new Message();
                                    message.what = MAP_ADD_INFOWINDOW;
                                    mHandler.sendMessageDelayed(message, 300);
                                }
                                else {
                                    if (m_infowindowSubstitute != null) {
                                        m_infowindowSubstitute.setVisible(false);
                                    }
                                }
                            }
                            else {
                                if (m_infowindowSubstitute != null) {
                                    m_infowindowSubstitute.setVisible(false);
                                }
                            }
                            // Shown windows become the single current window; any earlier one
                            // simply stops being tracked here.
                            mapView.refreshInfowindow(infoView);
                            m_infoViewWithwindow = infoView;
                        } else if (infoView.infoView != null) {
                            if (m_infowindowSubstitute != null) {
                                m_infowindowSubstitute.setVisible(false);
                            }
                            infoView.hideInfoWindow();
                            m_infoViewWithwindow = null;
                        }
                    }
                }
                // Reorders the map view's info views after any show or hide, even when no InfoView
                // matched the id.
                mapView.reSortInfoView();
            }
        }

        @Override
        public void RotateAngleChanged(int objectId) {
            // Rotation changes reuse the generic update with property -1.
            firePropertyChange(objectId, -1);
        }

        @Override
        public void InfoWindowContentChanged(int objectId) {
            synchronized (infoViewList) {
                InfoView infoView = findInfoViewById(objectId);
                // Content changes rebuild the window only while it is shown, by running the full
                // show path again.
                if (infoView != null && infoView.marker.isInfoWindowShown()) {
                    InfoWindowShowStatusChanged(objectId);
                }
            }
        }

        @Override
        public void PositionChanged(int objectId) {
            synchronized (infoViewList) {
                InfoView infoView = findInfoViewById(objectId);
                if (infoView != null) {
                    // The marker is updated on the map view, then its window is moved to sit above
                    // the new position.
                    mapView.updateShapeOverlay(infoView.marker, -1);
                    infoView.recalcPos();
                }
            }
        }

        @Override
        public void overlayImageChange(int objectId) {
            synchronized (infoViewList) {
                InfoView infoView = findInfoViewById(objectId);
                if (infoView != null) {
                    // Restarts the icon cycling timer when the marker has several icons, then
                    // refreshes the bitmap and the overlay.
                    infoView.changeMarkerIcon();
                    mapView.updateShapeOverlayBitmap(infoView.marker);
                    mapView.updateShapeOverlay(infoView.marker, -1);
                }
            }
        }

        // Markers keep no tile cache, so this does nothing.
        @Override
        public void clearCache(int objectId) {
        }

        @Override
        public void stopMarkerAnimates(int objectId) {
            synchronized (infoViewList) {
                InfoView infoView = findInfoViewById(objectId);
                if (infoView != null) {
                    // Only the drop animation stops; the icon cycling timer keeps running.
                    infoView.stopAnimateDrop();
                }
            }
        }
    };

    /**
     * 覆盖物属性变化时更新地图上的对应显示
     */
    private KOverlayListener shapeoverlayListener = new KOverlayListener() {
        @Override
        public void updateZIndex(int objectId) {
            // Each callback looks up the shape by id under the list lock and does nothing for an
            // unknown id, for example after clear().
            synchronized (shapeOverlays) {
                KShapeOverlay overlay = findShapeOverlayById(objectId);
                if (overlay != null) {
                    mapView.updateShapeOverlay(overlay, 8);
                }
            }
        }

        @Override
        public void clearCache(int objectId) {
            synchronized (shapeOverlays) {
                KShapeOverlay overlay = findShapeOverlayById(objectId);
                if (overlay != null) {
                    // Only tile overlays have a cache to clear; for any other shape type the call
                    // does nothing.
                    if (overlay instanceof KTileOverlay) {
                        mapView.clearTileCache(objectId);
                    }
                }
            }
        }

        @Override
        public void remove(int objectId) {
            synchronized (shapeOverlays) {
                KShapeOverlay overlay = findShapeOverlayById(objectId);
                if (overlay != null) {
                    // The shape leaves the map view before the list, so no drawing pass sees a
                    // shape that is absent from the map view yet still listed.
                    mapView.removeShapeOverlay(overlay);
                    shapeOverlays.remove(overlay);
                }
            }
        }

        @Override
        public void overlayImageChange(int objectId) {
            synchronized (shapeOverlays) {
                KShapeOverlay overlay = findShapeOverlayById(objectId);
                if (overlay != null) {
                    // The bitmap is refreshed first, then the overlay is updated with property -1.
                    mapView.updateShapeOverlayBitmap(overlay);
                    mapView.updateShapeOverlay(overlay, -1);
                }
            }
        }

        @Override
        public void overlayImageRemove(int objectId) {
            synchronized (shapeOverlays) {
                KShapeOverlay overlay = findShapeOverlayById(objectId);
                if (overlay != null) {
                    mapView.removeShapeOverlayBitmap(overlay);
                }
            }
        }

        @Override
        public void firePropertyChange(int objectId, int prop) {
            synchronized (shapeOverlays) {
                KShapeOverlay overlay = findShapeOverlayById(objectId);
                if (overlay != null) {
                    mapView.updateShapeOverlay(overlay, prop);
                }
            }
        }
    };

    /**
     * 为覆盖物创建infoview对象并添加至覆盖物列表中
     * @param overlay
     * 覆盖物
     */
    private void viewForMarker(final KMarker overlay) {
        // The InfoView is built with the global context. A drop animation calls changeMarkerIcon
        // itself when it ends, so icon cycling starts from one of the two paths only.
        InfoView infoViews = new InfoView(GlobalSettings.getInstance().getContext(), overlay);
        if (overlay.getMarkerOptions().isAnimatesDrop()) {
            infoViews.playAnimatesDrop(overlay);
        }
        else {
            infoViews.changeMarkerIcon();
        }
        synchronized (infoViewList) {
            infoViewList.add(infoViews);
        }
    }

    /**
     * 当覆盖物infoview变化时从新构造infoview
     * @param overlay
     * 覆盖物
     * @return view
     * 覆盖物infoview
     */
    View constructInfoWindow(KMarker overlay) {
        View view = null;
        // Order of choice: with no adapter the default view for the marker is used; otherwise
        // getInfoWindow, then getInfoContents wrapped in the default view, and finally the plain
        // default view when both return null.
        if (m_infoWindowAdapter == null) {
            view = new KDefaultInfoWindowView(GlobalSettings.getInstance().getContext(), overlay);
        }
        else {
            if (overlay != null) {
                view = m_infoWindowAdapter.getInfoWindow(overlay);
            }

            if (view == null) {
                View viewContent = null;
                if (overlay != null) {
                    viewContent = m_infoWindowAdapter.getInfoContents(overlay);
                }

                if (viewContent == null) {
                    view = new KDefaultInfoWindowView(GlobalSettings.getInstance().getContext(), overlay);
                }
                else {
                    view = new KDefaultInfoWindowView(GlobalSettings.getInstance().getContext(), viewContent);
                }
            }
        }
        return view;
    }

    /**
     * 按zIndex重新设置覆盖物infoview数组，并更新信息窗口
     */
    private void resortInfoView() {
        // The list is sorted on a copy and then swapped in under the lock; InfoView.compareTo puts
        // higher z-index first, and for equal z-index the larger overlay id first.
        synchronized (infoViewList) {
            List<InfoView> temp = new ArrayList<InfoView>(infoViewList);

            // 按z-index进行排序
            Collections.sort(temp);

            infoViewList.clear();
            infoViewList.addAll(temp);
            mapView.reSortInfoView();
        }
    }

    /**
     * 添加覆盖物并按zIndex重新排序
     * @param shape
     * 覆盖物
     */
    private void addShapeOverlays(final KShapeOverlay shape) {
        // Each add sorts the whole list, so adding n shapes one at a time costs n sorts;
        // KShapeOverlay's own compareTo decides the order.
        synchronized (shapeOverlays) {
            shapeOverlays.add(shape);
            List<KShapeOverlay> temp = new ArrayList<KShapeOverlay>(shapeOverlays);
            // 按z-index进行排序
            Collections.sort(temp);
            shapeOverlays.clear();
            shapeOverlays.addAll(temp);
        }
    }

    /**
     * 获取覆盖物信息窗体视图InfoView集合
     * @return
     * InfoView集合
     */
    CopyOnWriteArrayList<InfoView> getInfoViews() {
        // Returns the live list, so other classes see later changes and must take its lock to
        // iterate in step with this class.
        return infoViewList;
    }

    /**
     * Returns the live shape list, not a copy.
     */
    CopyOnWriteArrayList<KShapeOverlay> getShapeOverlays() {
        return shapeOverlays;
    }

    /**
     * 当覆盖物被点击时此函数被调用
     * @param marker
     * 被点击的覆盖物
     */
    public void onMarkerClick(final KMarker marker) {
        // Both the listener and the marker must be non-null; the boolean the listener returns is
        // not used.
        if (m_markerClickListener != null && marker != null) {
            m_markerClickListener.onMarkerClick(marker);
        }
    }

    /**
     * 当覆盖物被拖拽时此函数被调用
     * @param marker
     * 被拖拽的覆盖物
     */
    public void onMarkerDrag(final KMarker marker) {
        if (m_markerDragListener != null && marker != null) {
            m_markerDragListener.onMarkerDrag(marker);
        }
    }

    /**
     * 当覆盖物开始拖动时候触发
     * @param marker
     * 被拖动的覆盖物
     */
    public void onMarkerDragStart(final KMarker marker) {
        if (m_markerDragListener != null && marker != null) {
            m_markerDragListener.onMarkerDragStart(marker);
        }
    }

    /**
     * 当覆盖物拖拽结束的时候触发
     * @param marker
     * 被触发的覆盖物
     */
    public void onMarkerDragEnd(final KMarker marker) {
        if (m_markerDragListener != null && marker != null) {
            m_markerDragListener.onMarkerDragEnd(marker);
        }
    }

    /**
     * 当其他覆盖物被点击时触发
     * @param shape
     * 覆盖物
     * @param point
     * 点击点
     */
    public void onShapeOverlayClick(final KShapeOverlay shape, final Point point) {
        // Dispatches on the shape's runtime type, in this order; navigate arrows, tile overlays
        // and point sets match none of the branches and are ignored.
        if (shape instanceof KArc) {
            if (m_mapArcClickListener != null && shape != null) {
                m_mapArcClickListener.onArcClick((KArc) shape, projection.fromScreenLocation(point));
            }
        }
        else if (shape instanceof KCircle) {
            if (m_mapCircleClickListener != null && shape != null) {
                m_mapCircleClickListener.onCircleClick((KCircle) shape, projection.fromScreenLocation(point));
            }
        }
        else if (shape instanceof KGroundOverlay) {
            if (m_mapGroundOverlayClickListener != null && shape != null) {
                m_mapGroundOverlayClickListener.onGroundOverlayClick((KGroundOverlay) shape, projection.fromScreenLocation(point));
            }
        }
        else if (shape instanceof KPolyline) {
            if (m_mapPolylineClickListener != null && shape != null) {
                m_mapPolylineClickListener.onPolylineClick((KPolyline) shape, projection.fromScreenLocation(point));
            }
        }
        else if (shape instanceof KPolygon) {
            if (m_mapPolygonClickListener != null && shape != null) {
                m_mapPolygonClickListener.onPolygonClick((KPolygon) shape, projection.fromScreenLocation(point));
            }
        }
    }

    public void onShapeOverlayDrag(final KShapeOverlay shape, final Point point) {
        // Same dispatch as onShapeOverlayClick, for a drag in progress, with the screen point
        // converted through the projection.
        if (shape instanceof KArc) {
            if (m_mapArcDragListener != null && shape != null) {
                m_mapArcDragListener.onArcDrag((KArc) shape, projection.fromScreenLocation(point));
            }
        }
        else if (shape instanceof KCircle) {
            if (m_mapCircleDragListener != null && shape != null) {
                m_mapCircleDragListener.onCircleDrag((KCircle) shape, projection.fromScreenLocation(point));
            }
        }
        else if (shape instanceof KGroundOverlay) {
            if (m_mapGroundOverlayDragListener != null && shape != null) {
                m_mapGroundOverlayDragListener.onGroundOverlayDrag((KGroundOverlay) shape, projection.fromScreenLocation(point));
            }
        }
        else if (shape instanceof KPolyline) {
            if (m_mapPolylineDragListener != null && shape != null) {
                m_mapPolylineDragListener.onPolylineDrag((KPolyline) shape, projection.fromScreenLocation(point));
            }
        }
        else if (shape instanceof KPolygon) {
            if (m_mapPolygonDragListener != null && shape != null) {
                m_mapPolygonDragListener.onPolygonDrag((KPolygon) shape, projection.fromScreenLocation(point));
            }
        }
    }

    public void onShapeOverlayDragStart(final KShapeOverlay shape, final Point point) {
        // Same dispatch, for the start of a drag.
        if (shape instanceof KArc) {
            if (m_mapArcDragListener != null && shape != null) {
                m_mapArcDragListener.onArcDragStart((KArc) shape, projection.fromScreenLocation(point));
            }
        }
        else if (shape instanceof KCircle) {
            if (m_mapCircleDragListener != null && shape != null) {
                m_mapCircleDragListener.onCircleDragStart((KCircle) shape, projection.fromScreenLocation(point));
            }
        }
        else if (shape instanceof KGroundOverlay) {
            if (m_mapGroundOverlayDragListener != null && shape != null) {
                m_mapGroundOverlayDragListener.onGroundOverlayDragStart((KGroundOverlay) shape, projection.fromScreenLocation(point));
            }
        }
        else if (shape instanceof KPolyline) {
            if (m_mapPolylineDragListener != null && shape != null) {
                m_mapPolylineDragListener.onPolylineDragStart((KPolyline) shape, projection.fromScreenLocation(point));
            }
        }
        else if (shape instanceof KPolygon) {
            if (m_mapPolygonDragListener != null && shape != null) {
                m_mapPolygonDragListener.onPolygonDragStart((KPolygon) shape, projection.fromScreenLocation(point));
            }
        }
    }

    public void onShapeOverlayDragEnd(final KShapeOverlay shape, final Point point) {
        // Same dispatch, for the end of a drag.
        if (shape instanceof KArc) {
            if (m_mapArcDragListener != null && shape != null) {
                m_mapArcDragListener.onArcDragEnd((KArc) shape, projection.fromScreenLocation(point));
            }
        }
        else if (shape instanceof KCircle) {
            if (m_mapCircleDragListener != null && shape != null) {
                m_mapCircleDragListener.onCircleDragEnd((KCircle) shape, projection.fromScreenLocation(point));
            }
        }
        else if (shape instanceof KGroundOverlay) {
            if (m_mapGroundOverlayDragListener != null && shape != null) {
                m_mapGroundOverlayDragListener.onGroundOverlayDragEnd((KGroundOverlay) shape, projection.fromScreenLocation(point));
            }
        }
        else if (shape instanceof KPolyline) {
            if (m_mapPolylineDragListener != null && shape != null) {
                m_mapPolylineDragListener.onPolylineDragEnd((KPolyline) shape, projection.fromScreenLocation(point));
            }
        }
        else if (shape instanceof KPolygon) {
            if (m_mapPolygonDragListener != null && shape != null) {
                m_mapPolygonDragListener.onPolygonDragEnd((KPolygon) shape, projection.fromScreenLocation(point));
            }
        }
    }

    public void onInfoWindowClick(final KMarker marker) {
        // Forwarded only when both the listener and the marker are present.
        if (m_infoWindowClickListener != null && marker != null) {
            m_infoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    public void onMapLoaded() {
        // Reached through MAP_SURFACE_CHANGE, which calls it only the first time.
        if (m_mapLoadedListener != null) {
            m_mapLoadedListener.onMapLoaded();
        }
    }

    /**
     * 地图离线数据包更新检测完成处理
     * @param msg
     * 离线数据包更新检测完成消息，包括消息中可能包含的信息
     */
    public void onMapPropUpdate(String msg) {
        // The message text goes to onMapVersionUpdate unchanged.
        if (m_mapPropUpdateListener != null) {
            m_mapPropUpdateListener.onMapVersionUpdate(msg);
        }
    }

    public void processInfowindowInQuickChange(int visibility) {
        synchronized (infoViewList) {
            // Acts only on the current window, and only when it is shown and belongs to a GPS
            // marker.
            if (m_infoViewWithwindow != null
                    && m_infoViewWithwindow.marker.isInfoWindowShown()
                    && m_infoViewWithwindow.marker.getMarkerOptions().isGps()) {
                // VISIBLE shows the real window at once, and 100 ms later INFOWINDOW_MOVE hides
                // the substitute if the real window is indeed visible.
                if (visibility == View.VISIBLE) {
                    m_infoViewWithwindow.setInfoWindowVisible(visibility);
                }
                else {
                    // For any other visibility, the bitmap substitute is shown on the GL map
                    // first, unless a snapshot is still pending; 100 ms later INFOWINDOW_MOVE
                    // hides the real view if the substitute is visible.
                    if (!m_bWaitingAddInfoWindow && m_infowindowSubstitute != null) {
                        m_infowindowSubstitute.setVisible(true);
                        mapView.refreshInfowindowSubtitude(m_infoViewWithwindow, m_infowindowSubstitute);
                        mapGLSurfaceView.requestRender();
                    }
                }
                Message msg = Message.obtain();
                msg.arg1 = visibility;
                msg.what = INFOWINDOW_MOVE;
                mHandler.sendMessageDelayed(msg, 100);
            }
        }
    }

    /**
     * 配置kMap信息
     * @param context
     * 上下文
     */
    public static void initConfig(Context context) {
        // Static set-up of the data layer, separate from any KMap instance.
        DataOperator.initialize(context);
    }

    /**
     * Created while the KMap is constructed, so the Handler binds to that thread's looper and
     * every message below runs on that thread.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @SuppressLint("NewApi")
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MAP_REFRESH:
                    // Re-reads the current map parameters, reports any change, and calls
                    // onMapRefreshFirstTime once, on the first refresh only.
                    onMapChanged(viewContext.getMapParams());
                    mapView.widgetView.updateWidget();
                    if (m_bMapRefreshFirstTime) {
                        m_bMapRefreshFirstTime = false;
                        mapView.onMapRefreshFirstTime();
                    }
                    break;
                case MAP_GESTURE_END:
                    KCameraPosition cur = getCameraPosition();
                    // A running animation suppresses the delayed notice; its own end message
                    // reports the final camera.
                    if (null != m_animator && m_animator.isRunning()) {
                        break;
                    }
                    if (m_cameraChangeListener != null) {
                        m_cameraChangeListener.onCameraChange(cur);
                        m_cameraChangeListener.onCameraChangeFinish(cur);
                    }
                    processInfowindowInQuickChange(View.VISIBLE);
                    break;
                case MAP_SURFACE_CHANGE:
                    // The loaded callback fires on the first surface change only; later changes do
                    // nothing.
                    if (!bLoaded) {
                        bLoaded = true;
                        onMapLoaded();
                    }
                    break;
                case MAP_CAMERA_ANIMATE_END:
                    if (null != m_animator && m_animator.isRunning()) {
                        break;
                    }
                    // Moves queued during the animation are merged, each dimension taking the last
                    // queued value and the flags being ORed. Queued {zoom 16} then {target A, zoom
                    // 17} become target A, zoom 17 with flags 1 and 2, and that single move then
                    // posts MAP_GESTURE_END.
                    if (!m_qCameraMoveReq.isEmpty()) {
                        // 合并动画期间排队的所有移动请求
                        KCameraUpdate cameraMoveReq = new KCameraUpdate();
                        cameraMoveReq.m_byUpdateType = 0;
                        while (!m_qCameraMoveReq.isEmpty()) {
                            KCameraUpdate req = m_qCameraMoveReq.poll();
                            if(req.isUpdateBearing()){
                                cameraMoveReq.targetPosition.bearing  = req.targetPosition.bearing;
                            }
                            if(req.isUpdateLatLng()){
                                cameraMoveReq.targetPosition.target  = req.targetPosition.target;
                            }
                            if(req.isUpdateTilt()){
                                cameraMoveReq.targetPosition.tilt  = req.targetPosition.tilt;
                            }
                            if(req.isUpdateZoom()){
                                cameraMoveReq.targetPosition.zoom  = req.targetPosition.zoom;
                            }
                            cameraMoveReq.m_byUpdateType |= req.m_byUpdateType;
                        }
                        moveCamera(cameraMoveReq);
                        break;
                    }
                    // With no queued moves, the camera listener gets the final position once more
                    // as both a change and a finish.
                    if (m_cameraChangeListener != null) {
                        KCameraPosition info = getCameraPosition();
                        m_cameraChangeListener.onCameraChange(info);
                        m_cameraChangeListener.onCameraChangeFinish(info);
                    }
                    processInfowindowInQuickChange(View.VISIBLE);
                    break;
                case MAP_ADD_INFOWINDOW:
                    synchronized (infoViewList) {
                        if (m_infoViewWithwindow != null) {
                            if (m_infoViewWithwindow.infoView != null) {

                                // The previous snapshot is recycled before the current window is
                                // drawn into a new descriptor.
                                if (m_infowindowDescriptor != null) {
                                    m_infowindowDescriptor.recycle();
                                }
                                m_infowindowDescriptor = BitmapDescriptorFactory
                                        .fromView(m_infoViewWithwindow.infoView);
                                if (m_infowindowDescriptor != null) {
                                    // The substitute marker is created hidden, with z-index 100,
                                    // through addMarker. This nests the infoViewList lock, which
                                    // is reentrant, and it puts the substitute into infoViewList
                                    // like any other marker.
                                    if (m_infowindowSubstitute == null) {
                                        m_infowindowSubstitute = addMarker(new KMarkerOptions()
                                                .icon(m_infowindowDescriptor)
                                                .position(m_infoViewWithwindow.calcSubtitudePos())
                                                .zIndex(100).visible(false));
                                    }
                                    else {
                                        m_infowindowSubstitute.setIcon(m_infowindowDescriptor);
                                        m_infowindowSubstitute.setPosition(m_infoViewWithwindow
                                                .calcSubtitudePos());
                                    }
                                    // The map view is told which window the substitute stands for;
                                    // the waiting flag is cleared even when no snapshot could be
                                    // made.
                                    mapView.refreshInfowindowSubtitude(m_infoViewWithwindow,
                                            m_infowindowSubstitute);
                                }
                            }
                        }
                        m_bWaitingAddInfoWindow = false;
                    }
                    break;
                case INFOWINDOW_MOVE:
                    synchronized (infoViewList) {
                        if (m_infoViewWithwindow != null) {
                            int visibility = msg.arg1;
                            // For VISIBLE, the substitute is hidden only when the real view is
                            // visible again, so one of the two is on screen throughout.
                            if (visibility == View.VISIBLE) {
                                if (m_infowindowSubstitute != null) {
                                    if (m_infoViewWithwindow.infoView != null) {
                                        if (m_infoViewWithwindow.infoView.getVisibility() == View.VISIBLE) {
                                            m_infowindowSubstitute.setVisible(false);
                                            mapView.refreshInfowindowSubtitude(null, null);
                                            mapGLSurfaceView.requestRender();
                                        }
                                    }
                                }
                            }
                            else {
                                // For GONE, the real view is hidden only after the substitute is
                                // visible, with the same aim.
                                if (m_infowindowSubstitute != null) {
                                    if (m_infowindowSubstitute.isVisible()) {
                                        m_infoViewWithwindow.setInfoWindowVisible(visibility);
                                    }
                                }
                            }
                        }
                    }
                    break;
                case MAP_INDOOR_ACTIVE:
                    if(mOnIndoorBuildingActiveListener != null){
                        // The message object must be an IndoorBuildingInfo; the case falls through
                        // to default, which only breaks.
                        mOnIndoorBuildingActiveListener.OnIndoorBuilding((IndoorBuildingInfo)msg.obj);
                    }
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    /**
     * 设置瓦片地图类型
     * @param mapType
     * 瓦片地图类型
     */
    public void setTileMapType(int mapType) {
        mapGLSurfaceView.setTileMapType(mapType);
    }

    /**
     * 设置是否显示室内地图，显示时同时显示建筑物
     * @param enabled
     * true：显示，false：不显示
     */
    public void showIndoorMap(boolean enabled) {
        // Turning the indoor map on also turns buildings on; turning it off leaves the building
        // setting as it is.
        if (mCurMapStatus.m_indoorBuildingShow != enabled) {
            mapView.showIndoorMap(enabled);
            mCurMapStatus.m_indoorBuildingShow = enabled;
        }
        if (enabled) {
            showBuildings(enabled);
        }
    }

    /**
     * 切换室内地图楼层
     * @param showflag
     * 楼层索引
     */
    public void switchIndoorBuidingFloor(int showflag) {
        // Passed to the GL view with no range check here.
        mapGLSurfaceView.switchIndoorBuildingFloor(showflag);
    }

    /**
     * 添加室内地图切换监听器
     * @param listener
     * 监听器
     */
    public void setOnIndoorBuildingActiveListener(Map.OnIndoorBuildingActiveListener listener){
        mOnIndoorBuildingActiveListener = listener;
    }


    /**
     * animateCamera calls onFinish at once, without animating, when the map is in the background,
     * when nothing changes, or when the request is queued behind a running animation.
     */
    public interface CancelableCallback {
        /**
         * Invoked when a task is completed.
         */
        void onFinish();

        /**
         * Invoked when a task was canceled before it finished.
         */
        void onCancel();
    }

    @SuppressLint("NewApi")
    class CameraEvaluator implements TypeEvaluator<KCameraPosition> {
        public CameraEvaluator() {
        }

        /**
         * Interpolates bearing, tilt, zoom, latitude and longitude linearly, each from its own
         * start to its own end.
         */
        public KCameraPosition evaluate(float fraction, KCameraPosition startValue, KCameraPosition endValue) {
            KCameraPosition cameraPosition = new KCameraPosition();
            KCameraPosition start = (KCameraPosition) startValue;
            KCameraPosition end = (KCameraPosition) endValue;
            float start_b, end_b;
            start_b = start.bearing;
            end_b = end.bearing;
            // 沿较短方向旋转
            if (start.bearing > end.bearing) {
                if ((start.bearing - end.bearing) > 180) {
                    end_b += 360;
                }
            } else {
                if ((end.bearing - start.bearing) > 180) {
                    start_b += 360;
                }
            }
            cameraPosition.bearing = start.bearing + (end_b - start_b) * fraction;
            cameraPosition.tilt = start.tilt + (end.tilt - start.tilt) * fraction;
            cameraPosition.zoom = start.zoom + (end.zoom - start.zoom) * fraction;
            // Latitude and longitude move in a straight line in degrees, and the start target is
            // copied so that it is not modified.
            KLatLng target = new KLatLng(start.target);
            target.setLatitude(start.target.latitude + fraction * (end.target.latitude - start.target.latitude));
            target.setLongitude(start.target.longitude + fraction * (end.target.longitude - start.target.longitude));
            cameraPosition.target = target;
            return cameraPosition;
        }
    }

    /**
     * Frame holding a marker's info window view, and the marker's icon cycling timer and drop
     * animation.
     */
    public class InfoView extends FrameLayout implements Comparable<InfoView> {
        /**
         * Tolerance for z-index comparisons in compareTo.
         */
        private static final float FLOAT_ACCURACY = 1e-6f;

        public KMarker marker;
        public View infoView = null;
        private Timer m_iconAnimatorTimer = null;
        private MarkerTask m_iconAnimatorTask = null;
        ValueAnimator m_animateDrop = null;

        /**
         * Wrap-content layout with starting negative bottom and right margins; recalcPos sets the
         * left and top margins once the window is shown.
         */
        InfoView(Context context, KMarker marker) {
            super(context);
            this.marker = marker;
            LayoutParams params =
                    new LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
            params.bottomMargin = -2000;
            params.rightMargin = -1000;
            setLayoutParams(params);
        }

        public InfoView(Context context) {
            super(context);
        }

        /**
         * Stops the drop animation, detaches the marker, removes the window and cancels the icon
         * timer. The marker is nulled before hideInfoWindow, which does not read it.
         */
        void releaseResource() {
            stopAnimateDrop();
            marker = null;
            hideInfoWindow();
            if (m_iconAnimatorTimer != null) {
                m_iconAnimatorTimer.cancel();
                m_iconAnimatorTimer = null;
            }
            m_iconAnimatorTask = null;
        }

        @SuppressLint("NewApi")
        void playAnimatesDrop(final KMarker marker) {
            // GPS markers fall from the top edge of the screen, in the same screen column, to
            // their coordinate. Other markers keep their pixel x while y grows from 0; with y 400,
            // the frame at fraction 0.25 is at y 100.
            final boolean bGps =  marker.getMarkerOptions().isGps();
            final KLatLng bakLatLng = marker.getPosition();
            final KLatLng start;
            if (bGps) {
                Point point = projection.toScreenLocation(bakLatLng);
                start = projection.fromScreenLocation(
                        new Point(point.x, 0));
            }
            else {
                start = null;
            }
            final Point bakPoint = new Point(marker.getMarkerOptions().getX(), marker.getMarkerOptions().getY());
            // Half-second animation from 0 to 1, used as the fraction in the update listener.
            m_animateDrop = ValueAnimator.ofFloat(0.0f, 1f);
            m_animateDrop.setDuration(500);
            m_animateDrop.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (bGps) {
                        double lat = start.latitude
                                + (bakLatLng.latitude
                                - start.latitude) * (Float) animation.getAnimatedValue();
                        double lon = start.longitude
                                + (bakLatLng.longitude
                                - start.longitude) * (Float) animation.getAnimatedValue();
                        marker.setPosition(new KLatLng(lat, lon));
                    }
                    else {
                        marker.setPositionByPixels(bakPoint.x, (int) ((Float) animation.getAnimatedValue() * bakPoint.y));
                    }
                }
            });
            m_animateDrop.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                // Both end and cancel start icon cycling, so a dropped marker with several icons
                // begins animating once it lands or is stopped.
                @Override
                public void onAnimationEnd(Animator animation) {
                    changeMarkerIcon();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    changeMarkerIcon();
                }
            });
            m_animateDrop.start();
        }

        @SuppressLint("NewApi")
        public void stopAnimateDrop() {
            // The animator is dropped only while running; a finished one stays referenced.
            if (m_animateDrop != null) {
                if (m_animateDrop.isRunning()) {
                    m_animateDrop.cancel();
                    m_animateDrop = null;
                }
            }
        }

        /**
         * 更改所给定覆盖物中图片图标索引
         */
        public void changeMarkerIcon() {
            // Cycling starts only with more than one icon; an earlier timer is cancelled first, so
            // a marker never runs two timers.
            ArrayList<BitmapDescriptor> iconList = marker.getIcons();
            if (iconList.size() > 1) {
                if (m_iconAnimatorTimer != null) {
                    m_iconAnimatorTimer.cancel();
                }
                m_iconAnimatorTask = new MarkerTask();
                m_iconAnimatorTimer = new Timer();
                m_iconAnimatorTask.setMarker(marker);
                int count = marker.getPeriod();
                // Runs at once and then every getPeriod() milliseconds on the Timer's own thread,
                // not on the UI thread.
                m_iconAnimatorTimer.schedule(m_iconAnimatorTask, 0, count);
            }
        }

        @Override
        public int compareTo(InfoView another) {
            // Higher z-index sorts first: z 2 against z 1 gives -1. Within 1e-6 the larger overlay
            // id comes first, and equal ids give -1 rather than 0.
            return (marker.getZIndex() - another.marker.getZIndex()) > FLOAT_ACCURACY ? -1 : ((another.marker.getZIndex() - marker
                    .getZIndex()) > FLOAT_ACCURACY ? 1
                    : (another.marker.getOverlayId() > marker.getOverlayId() ? 1
                    : -1));
        }

        public void recalcPos() {
            // Only a visible window is placed: centred above the marker's hit rect, then shifted
            // by the marker's info window offsets.
            if (infoView != null) {
                if (infoView.getVisibility() == View.VISIBLE) {
                    LayoutParams param = (LayoutParams) getLayoutParams();
                    // 将信息窗口水平居中放在marker上方
                    Rect infoRect = new Rect();
                    infoView.getHitRect(infoRect);
                    Rect rect = new Rect();
                    getMarkerHitRect(rect);
                    // Marker rect left 100 and width 40 with a window 120 wide gives 100 - (120 -
                    // 40) / 2 = 60; marker top 200 and window height 80 give a top of 120.
                    final int newLeft = rect.left - (infoRect.width() - rect.width()) / 2;
                    final int newTop = rect.top - infoRect.height();
                    // The check compares the unshifted position with the stored margins, which
                    // include the offsets, so with non-zero offsets the layout is set on every
                    // call.
                    if (newLeft != param.leftMargin || newTop != param.topMargin) {
                        param.leftMargin = newLeft + marker.getMarkerOptions().getInfoWindowOffsetX();
                        param.topMargin = newTop + marker.getMarkerOptions().getInfoWindowOffsetY();
                        this.setLayoutParams(param);
                    }
                }
            }
        }

        public KLatLng calcSubtitudePos() {
            KLatLng pos = null;
            // Gives null unless a GPS marker's window is shown and its first icon has a bitmap;
            // otherwise gives the top-centre of the icon plus the offsets, as a coordinate.
            if (marker.isInfoWindowShown() && marker.getMarkerOptions().isGps()) {
                Point f = projection.toScreenLocation(marker.getPosition());
                BitmapDescriptor descriptor = marker.getIcons().get(0);
                Bitmap bitmap = descriptor.getBitmap();
                if (bitmap != null) {
                    // Screen point (300, 500) with a 40 by 60 bitmap and anchors 0.5 and 1 gives
                    // top 440 and left 280, so the point is (300, 440) before the offsets.
                    final int top = (int) (f.y - marker.getAnchorV() * bitmap.getHeight());
                    final int left = (int) (f.x - marker.getAnchorU() * bitmap.getWidth());
                    Rect rect = new Rect(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());

                    Point point = new Point((rect.left + rect.right) / 2 + marker.getMarkerOptions().getInfoWindowOffsetX(),
                            rect.top + marker.getMarkerOptions().getInfoWindowOffsetY());
                    pos = projection.fromScreenLocation(point);
                }
            }
            return pos;
        }

        /**
         * GPS markers are placed from their projected coordinate, other markers from their pixel
         * position in the options; with no bitmap the rect collapses to that single point.
         */
        public void getMarkerHitRect(Rect rect) {
            if (marker.getMarkerOptions().isGps()) {
                Point f = projection.toScreenLocation(marker.getPosition());
                BitmapDescriptor descriptor = marker.getIcons().get(0);
                Bitmap bitmap = descriptor.getBitmap();
                if (bitmap != null) {
                    final int top = (int) (f.y - marker.getAnchorV() * bitmap.getHeight());
                    final int left = (int) (f.x - marker.getAnchorU() * bitmap.getWidth());
                    rect.set(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
                    transByRotate(rect, marker);
                }
                else {
                    rect.set(f.x, f.y, f.x, f.y);
                }
            }
            else {
                BitmapDescriptor descriptor = marker.getIcons().get(0);
                Bitmap bitmap = descriptor.getBitmap();
                if (bitmap != null) {
                    final int top = (int) (marker.getMarkerOptions().getY() - marker.getAnchorV() * bitmap.getHeight());
                    final int left = (int) (marker.getMarkerOptions().getX() - marker.getAnchorU() * bitmap.getWidth());
                    rect.set(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
                    transByRotate(rect, marker);
                }
                else {
                    rect.set(marker.getMarkerOptions().getX(), marker.getMarkerOptions().getY(), marker.getMarkerOptions().getX(), marker.getMarkerOptions().getY());
                }
            }
        }

        /**
         * Rotates the rect by 360 minus the marker's rotate angle around its anchor point, then
         * keeps the bounding box; a 40 by 20 rect turned 90 degrees gives a box 20 by 40.
         */
        private void transByRotate(Rect rect, KMarker marker) {
            RectF rect_t = new RectF(rect);
            Matrix lastMatrix = new Matrix();
            float p_x = rect_t.left + rect_t.width() * marker.getAnchorU();
            float p_y = rect_t.top + rect_t.height() * marker.getAnchorV();
            lastMatrix.setRotate(360 - marker.getRotateAngle(), p_x, p_y);
            RectF rectdst = new RectF();
            lastMatrix.mapRect(rectdst, rect_t);
            rect.set((int) rectdst.left, (int) rectdst.top, (int) rectdst.right, (int) rectdst.bottom);
        }

        /**
         * Puts the info view's hit rect into the parent's coordinates by adding this frame's
         * offset; infoView must be non-null.
         */
        public void getInfoHitRect(Rect rectInfo) {
            Rect infoRect = new Rect();
            infoView.getHitRect(infoRect);
            Rect rect = new Rect();
            getHitRect(rect);
            rectInfo.set(infoRect.left + rect.left, infoRect.top + rect.top, infoRect.right + rect.left, infoRect.bottom + rect.top);
        }

        /**
         * Replaces any earlier child, makes the new view visible and places it at once.
         */
        public void showInfoWindow(View view) {
            removeAllViews();
            infoView = view;
            addView(infoView);
            infoView.setVisibility(View.VISIBLE);
            recalcPos();
        }

        public void hideInfoWindow() {
            if (infoView != null) {
                removeAllViews();
                infoView = null;
            }
        }

        /**
         * Only a real change of visibility moves the window and refreshes the info overlay.
         */
        public void setInfoWindowVisible(int visibility) {
            if (infoView != null) {
                if (infoView.getVisibility() != visibility) {
                    infoView.setVisibility(visibility);
                    recalcPos();
                    mapView.reFreshInfoOverlay();
                }
            }
        }
    }

    /**
     * Timer task that moves the marker to its next icon on each tick; setMarker must be called
     * before the task is scheduled.
     */
    public class MarkerTask extends TimerTask {
        KMarker m_marker;

        void setMarker(KMarker marker) {
            m_marker = marker;
        }

        public void run() {
            m_marker.changeIndex();
        }
    }

    /**
     * onCameraChange fires per frame during animations and on each map change;
     * onCameraChangeFinish fires once the camera settles.
     */
    public interface OnCameraChangeListener {
        void onCameraChange(KCameraPosition cameraPosition);

        void onCameraChangeFinish(KCameraPosition cameraPosition);
    }

    public interface OnMapClickListener {
        void onMapClick(KLatLng point);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();

        void onMapLoadFailure();
    }

    public interface OnMapPropUpdateListener {
        void onMapVersionUpdate(String msg);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(KLatLng point);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent motionEvent);
    }

    public interface OnPOIClickListener {
        void onPOIClick(KPoi kpoi);
    }

    public interface OnArcDragListener {
        void onArcDrag(KArc arc, KLatLng point);

        void onArcDragEnd(KArc arc, KLatLng point);

        void onArcDragStart(KArc arc, KLatLng point);
    }

    public interface OnArcClickListener {
        void onArcClick(KArc arc, KLatLng point);
    }

    public interface OnPolygonDragListener {
        void onPolygonDrag(KPolygon polygon, KLatLng point);

        void onPolygonDragEnd(KPolygon polygon, KLatLng point);

        void onPolygonDragStart(KPolygon polygon, KLatLng point);
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(KPolygon polygon, KLatLng point);
    }

    public interface OnGroundOverlayDragListener {
        void onGroundOverlayDrag(KGroundOverlay overlay, KLatLng point);

        void onGroundOverlayDragEnd(KGroundOverlay overlay, KLatLng point);

        void onGroundOverlayDragStart(KGroundOverlay overlay, KLatLng point);
    }

    public interface OnGroundOverlayClickListener {
        void onGroundOverlayClick(KGroundOverlay overlay, KLatLng point);
    }

    public interface OnCircleDragListener {
        void onCircleDrag(KCircle circle, KLatLng point);

        void onCircleDragEnd(KCircle circle, KLatLng point);

        void onCircleDragStart(KCircle circle, KLatLng point);
    }

    public interface OnCircleClickListener {
        void onCircleClick(KCircle circle, KLatLng point);
    }

    public interface OnPolylineDragListener {
        void onPolylineDrag(KPolyline polyline, KLatLng point);

        void onPolylineDragEnd(KPolyline polyline, KLatLng point);

        void onPolylineDragStart(KPolyline polyline, KLatLng point);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(KPolyline polyline, KLatLng point);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    /**
     * The boolean result is not read by onMarkerClick.
     */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(KMarker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDrag(KMarker marker);

        void onMarkerDragEnd(KMarker marker);

        void onMarkerDragStart(KMarker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(KMarker marker);
    }

    /**
     * constructInfoWindow tries getInfoWindow first and uses getInfoContents only when that
     * returns null, wrapping the contents in the default window.
     */
    public interface InfoWindowAdapter {
        View getInfoContents(KMarker marker);

        View getInfoWindow(KMarker marker);
    }

    /**
     * Starting camera for mCurMapStatus; it is static, so it is set up before any instance.
     */
    private static final KCameraUpdate DEFAULT_CAMERA = new KCameraUpdate(new KCameraPosition(
            new KLatLng(30.622890,104.037073), 15.0f, 0.0f, 0.0f));

    /**
     * Starts true, so camera calls made before the first onResume only edit the saved status.
     */
    private boolean m_bBackground = true;
    /**
     * Lets MAP_REFRESH call onMapRefreshFirstTime only once.
     */
    private boolean m_bMapRefreshFirstTime = true;
    /**
     * Lets MAP_SURFACE_CHANGE report the loaded event only once.
     */
    private boolean bLoaded = false;

    /**
     * 动画进行时排队等待的相机移动请求
     */
    private BlockingQueue<KCameraUpdate> m_qCameraMoveReq =
            new ArrayBlockingQueue<KCameraUpdate>(20);

    /**
     * Orders KInfoOverlay by descending z-index and returns 0 for equal values, unlike
     * InfoView.compareTo.
     */
    private static final Comparator<KInfoOverlay> COMPARATOR =
            new Comparator<KInfoOverlay>() {
                private static final int LESS_THAN = -1;
                private static final int GRATER_THAN = 1;
                private static final int EQUAL_TO = 0;

                @Override
                public int compare(KInfoOverlay lhs, KInfoOverlay rhs) {
                    if (lhs.getZIndex() < rhs.getZIndex()) {
                        return GRATER_THAN;
                    } else {
                        return lhs.getZIndex() > rhs.getZIndex() ? LESS_THAN : EQUAL_TO;
                    }
                }
            };

    public Integer m_OverlayProcSync = new Integer(0);
}

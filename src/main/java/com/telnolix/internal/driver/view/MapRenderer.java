/*
 * Bridges map requests from other threads to the native map core, which runs on the GL rendering
 * thread. Most public and package methods only put a request into a blocking queue or set a flag.
 * onDrawFrame then drains them in a fixed order while holding the viewContext lock, applies each
 * one through MapCore, refreshes the map and copies the resulting camera state back into
 * viewContext. A 30-second timer started by the constructor sets a pending low-memory flag that
 * the next frame forwards. locationEnque, levelEnque, rotationEnque and pitchEnque call MapCore
 * directly on the caller's thread instead of queueing.
 */
package com.telnolix.internal.driver.view;

import android.graphics.Point;
import android.graphics.PointF;
import android.location.Location;
import android.opengl.GLSurfaceView;
import android.os.Debug;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;

import com.telnolix.api.maps.model.BitmapDescriptor;
import com.telnolix.internal.driver.base.MapTool;
import com.telnolix.internal.mapcore.KBitmap;
import com.telnolix.internal.mapcore.KFloat;
import com.telnolix.internal.mapcore.KGEOCOORD;
import com.telnolix.internal.mapcore.KInt;
import com.telnolix.internal.mapcore.KRect;
import com.telnolix.internal.mapcore.Lg;
import com.telnolix.internal.mapcore.MapCore;
import com.telnolix.internal.mapcore.MapOverLayShape;
import com.telnolix.internal.mapcore.MapOverLayShapeArc;
import com.telnolix.internal.mapcore.MapOverLayShapeCircle;
import com.telnolix.internal.mapcore.MapOverLayShapeGround;
import com.telnolix.internal.mapcore.MapOverLayShapeMarker;
import com.telnolix.internal.mapcore.MapOverLayShapeNavigateArrow;
import com.telnolix.internal.mapcore.MapOverLayShapePoints;
import com.telnolix.internal.mapcore.MapOverLayShapePolyLine;
import com.telnolix.internal.mapcore.MapOverLayShapePolygon;
import com.telnolix.internal.mapcore.MapOverlayBitmap;
import com.telnolix.internal.mapcore.MapOverlayShapeTile;
import com.telnolix.internal.maps.KCameraUpdate;
import com.telnolix.internal.maps.KMap;
import com.telnolix.internal.maps.KMapInitializer;
import com.telnolix.internal.maps.KMapView;
import com.telnolix.internal.maps.KProjection;
import com.telnolix.internal.maps.model.KCameraPosition;
import com.telnolix.internal.maps.model.KGroundOverlay;
import com.telnolix.internal.maps.model.KLatLng;
import com.telnolix.internal.maps.model.KMarker;
import com.telnolix.internal.maps.model.KShapeOverlay;
import com.telnolix.internal.maps.model.KShapeOverlayFactory;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 
 * 类描述：地图驱动地图对core接口的调用
 * 
 * 
 */
public class MapRenderer implements GLSurfaceView.Renderer
{
	/**
	 * A queued zoom request. ZoomMap multiplies the current scale value by fParam and does not
	 * read iOperate. For example, fParam 0.5 on a scale value of 4000 gives 2000.
	 */
	public static class ZoomOperate
	{

		public ZoomOperate(int _iOperate, float _fParam)
		{
			iOperate = _iOperate;
			fParam = _fParam;
		}

		public int iOperate;
		public float fParam;
	}

	/**
	 * Static, so every renderer instance shares it; updateMapParams refills it and passes this
	 * same object to viewContext on every frame.
	 */
	private static final MapParams curMapParams = new MapParams();
	private String TAG = "MapRenderer";

	private ViewContext viewContext;
	/**
	 * setLocation clears this queue before offering, so it never holds more than the newest fix
	 * despite its capacity of 20.
	 */
	private BlockingQueue<Location> m_qLocation = new ArrayBlockingQueue<Location>(20);
	/**
	 * offer returns false and the point is lost once 100 points are pending; MoveMap consumes one
	 * point per frame.
	 */
	private BlockingQueue<Point> m_qMovePoints = new ArrayBlockingQueue<Point>(100);//移动点列表
	private BlockingQueue<Float> pitchingQueue = new ArrayBlockingQueue<Float>(10);//俯仰角列表
	/**
	 * ZoomMap drains every pending operation in one frame; further offers are dropped while 50 are
	 * waiting.
	 */
	private BlockingQueue<ZoomOperate> m_qZoomOperates = new ArrayBlockingQueue<ZoomOperate>(50);//缩放动作列表
	/**
	 * RotateMap keeps only the last entry, so earlier queued angles are skipped.
	 */
	private BlockingQueue<Integer> m_qRotateOperates = new ArrayBlockingQueue<Integer>(50);//旋转动作列表
	private boolean m_rotate_center_changed = false;
	/**
	 * Rotation centre as a fraction of the viewport, where (0.5, 0.5) is the middle; it is
	 * converted to pixels in checkSetMapRotateCenter and onSurfaceChanged.
	 */
	private PointF m_rotate_center = new PointF(0.5f, 0.5f);
	/**
	 * 单指双击
	 */
	private boolean m_singleDoubleClick = false;
	/**
	 * 双指单击
	 */
	private boolean m_doubleFingerClick = false;
	/**
	 * 双指滑动
	 */
	private boolean m_doubleFingerScaling = false;
	/**
	 * Read by SignelDoubleClick for the zoom point, so it must be set before
	 * SetSingleDoubleClick(true).
	 */
	public MotionEvent event;
	/**
	 * Gesture midpoint in screen pixels, used only by DoubleFingerClick.
	 */
	public int mDoubleFingleMidX;
	public int mDoubleFingleMidY;
	/**
	 * Divisor for the current scale value in DoubleFingerScaling; a rate of 2 halves the scale
	 * value.
	 */
	public float mDoubleFingleScalingRate;
	private boolean m_bPhysicMove = false;
	/**
	 * Only stored and returned by SetRotateType/GetRotateType; nothing in this class acts on it.
	 */
	private int m_iRotateType = 6000;
	/**
	 * While this is 3006 or 3007, ZoomMap queues one extra zoom operation with fParam 0 on every
	 * frame until another value is set.
	 */
	private int m_iZoomLongPressHandler = 0;
	// 单指，双指等操作导致地图更新的类型；1：移动，2：缩放，3：旋转
	private int mOperatorType = 0; // 0：无，1：移动，2：缩放，3：旋转
	/**
	 * Pixel position of the rotation centre, last sent to MapCore or computed in onSurfaceChanged.
	 */
	public Point m_center_point = new Point();
	/**
	 * Defaults that stay in use until onSurfaceChanged stores the real surface size.
	 */
	public int v_height = 1080;
	public int v_width = 720;
	/**
	 * Capacity-1 queues: their writers clear and then offer, so only the newest pending choice
	 * reaches setMapType.
	 */
	private BlockingQueue<Integer> m_qMapTypeOperates = new ArrayBlockingQueue<Integer>(1);
	private BlockingQueue<String> m_qMapCustomStyleOperates = new ArrayBlockingQueue<String>(1);
	private BlockingQueue<Integer> m_qTileMapTypeOperates = new ArrayBlockingQueue<Integer>(1);
	private BlockingQueue<Integer> m_qLocTypeOperates = new ArrayBlockingQueue<Integer>(1);
	/**
	 * Unbounded queues: every overlay request is kept and applied in arrival order.
	 */
	private BlockingQueue<MapOverLayShape> m_qAddOverlay = new LinkedBlockingQueue<MapOverLayShape>();
	private BlockingQueue<MapOverLayShape> m_qUpdateOverlay = new LinkedBlockingQueue<MapOverLayShape>();
	private BlockingQueue<KShapeOverlay> m_qRemoveOverlay = new LinkedBlockingQueue<KShapeOverlay>();
	private BlockingQueue<Integer> m_qClearTileCache = new LinkedBlockingQueue<Integer>();
	/**
	 * One slot per camera component; cameraEnque replaces any pending value for the same
	 * component, and updateCamera applies each separately.
	 */
	private BlockingQueue<KCameraPosition> m_qCameraBearingQueue = new ArrayBlockingQueue<KCameraPosition>(1);
	private BlockingQueue<KCameraPosition> m_qCameraMoveQueue = new ArrayBlockingQueue<KCameraPosition>(1);
	private BlockingQueue<KCameraPosition> m_qCameraTiltQueue = new ArrayBlockingQueue<KCameraPosition>(1);
	private BlockingQueue<KCameraPosition> m_qCameraZoomQueue = new ArrayBlockingQueue<KCameraPosition>(1);
	private BlockingQueue<Integer> m_qRemoveBitmapQueue = new LinkedBlockingQueue<Integer>();
	private BlockingQueue<MapOverlayBitmap> m_qAddBitmapQueue = new LinkedBlockingQueue<MapOverlayBitmap>();
	private BlockingQueue<MapOverlayBitmap> m_qUpdateBitmapQueue = new LinkedBlockingQueue<MapOverlayBitmap>();
	/**
	 * Every queued switch is applied in order by proSetMapParam, so toggling the same switch twice
	 * sends both values.
	 */
	private BlockingQueue<Pair<MapCore.MP_ENUM_SWITCH, Boolean>> m_qMapSwitch = new LinkedBlockingQueue<Pair<MapCore.MP_ENUM_SWITCH, Boolean>>();
	/**
	 * Latest-wins slots, consumed by proSetMapParam.
	 */
	private BlockingQueue<Float> m_qMapTextZIndex = new ArrayBlockingQueue<Float>(1);
	private BlockingQueue<Integer> m_qIndoorBuildingActiveFloorQueue = new ArrayBlockingQueue<Integer>(1);
	KMap.InfoView m_infoview = null;
	private MapOverLayShapeMarker m_infoViewSubtitude = null;// 缓存的infowindow替代品marker
	/**
	 * Lock object shared by setInfowindow and processInfoWindow so that the info view and its
	 * substitute marker are swapped and read as a pair.
	 */
	private Integer m_infowindowSync = new Integer(0);
	public KMap map;
	

	/*
	 * RendererDrawTemplet ==》支持地图蒙层的延迟绘制
	 * 将地图蒙层送来绘制的绘制送到这个里面
	 */
	RendererDrawTemplet mDrawTemplet;

	/**
	 * The constructor does not set map, but the memory timer dereferences map.mapView 30 seconds
	 * after construction and onDrawFrame locks on map, so map must be assigned before either runs.
	 */
	public MapRenderer(ViewContext viewContext, RendererDrawTemplet tem)
	{
		this.viewContext = viewContext;
		mDrawTemplet = tem;
		startCheckMemoryTimer();
	}

	// low mem related
	public boolean m_set_low_memory = false;
	/**
	 * m_set_low_memory marks a pending change; onDrawFrame sends m_enable_low_memory to MapCore
	 * once and then clears the pending mark.
	 */
	public boolean m_enable_low_memory = false;
	private Timer m_checkMemoryTimer = null;

	/**
	 * Called from the timer thread every 30 seconds, so MapCore.setLowMemory runs on the next
	 * frame even when the value has not changed.
	 */
	public void setLowMemory(boolean b)
	{
		m_set_low_memory = true;
		m_enable_low_memory = b;
	}

	/**
	 * Cancels any earlier timer, then checks the free memory reported by map.mapView after a
	 * 30-second delay and again every 30 seconds; a result below 40000 turns low-memory mode on,
	 * otherwise it is turned off.
	 */
	private void startCheckMemoryTimer()
	{
		if (m_checkMemoryTimer != null)
		{
			m_checkMemoryTimer.cancel();
			m_checkMemoryTimer = null;
		}
		m_checkMemoryTimer = new Timer();
		m_checkMemoryTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				boolean b = false;
				if (map.mapView.getFreeMemorySize() < 40000)
				{
					b = true;
				}
				setLowMemory(b);
			}
		}, 30000, 30000);

	}

	/**
	 * 对外接口入列表
	 */

	/**
	 * 处理位置改变
	 */
	public void locationEnque(KLatLng location)
	{
		if (location != null)
		{
			// Runs on the caller's thread, bypassing the frame queues; MapTool.doubleToLong
			// converts each degree value to the core's long form, longitude first.
			MapCore.SetMapCenter(MapTool.doubleToLong(location.longitude), MapTool.doubleToLong(location.latitude));
		}
	}

	/**
	 * 设置地图级别
	 * 
	 * @param level
	 */
	public void levelEnque(float level)
	{
		MapCore.SetMapScaleLevel(level);
	}

	/**
	 * 处理旋转更新
	 */
	public void rotationEnque(int rotation)
	{
		// Adds a relative step to the current core angle and wraps it once. For example, 350 + 20
		// = 370 becomes 10, 10 - 30 = -20 becomes 340, and exactly 360 becomes 0; the result stays
		// in [0, 360) when the current angle is in that range and |rotation| ≤ 360.
		KFloat k_rotate = new KFloat(0);
		MapCore.GetConfiguration(MapCore.NE_MapParam_Object.NE_Map_RotateAngle.value(), k_rotate);
		float l_rotate = k_rotate.FloatVal() + rotation;
		if (l_rotate > 360)
			l_rotate = l_rotate - 360;
		if (l_rotate < 0)
			l_rotate = l_rotate + 360;
		if (l_rotate == 360)
			l_rotate = 0;
		MapCore.SetConfiguration(MapCore.NE_MapParam_Object.NE_Map_RotateAngle, Float.valueOf(String.valueOf(l_rotate)));
	}

	/**
	 * 设置俯仰角
	 * 
	 * @param pitch
	 */
	public void pitchEnque(float pitch)
	{
		// Sets the pitch immediately on the caller's thread, unlike pitchingAngleEnque.
		MapCore.SetConfiguration(MapCore.NE_MapParam_Object.NE_Map_PitchAngle, pitch);
	}

	/**
	 * 设置俯仰角
	 * 
	 * @param pitch
	 */
	public void pitchingAngleEnque(Float pitch)
	{
		// Queued for the GL thread; SetMapPitchingAngle applies only the last of up to 10 pending
		// values.
		pitchingQueue.offer(pitch);
	}

	/**
	 * 更新相机的状态
	 * 
	 * @param update
	 *            KCameraUpdate
	 */
	public void cameraEnque(KCameraUpdate update)
	{
		// Each flagged component of the update goes to its own one-slot queue; components that are
		// not flagged keep any value already pending from an earlier update.
		if (update != null && update.targetPosition != null)
		{
			if (update.isUpdateBearing())
			{
				SetCameraRotateQueue(update.targetPosition);
			}
			if (update.isUpdateLatLng())
			{
				SetCameraMoveQueue(update.targetPosition);
			}
			if (update.isUpdateTilt())
			{
				SetCameraTiltQueue(update.targetPosition);
			}
			if (update.isUpdateZoom())
			{
				SetCameraZoomQueue(update.targetPosition);
			}
		}
	}

	/**
	 * 更新地图至cameraposition
	 */
	public void updateCamera()
	{
		// Applies at most one pending value per component, in the order centre, bearing, tilt,
		// zoom. If a poll comes back empty because the queue was emptied after the isEmpty check
		// (for example by clearCameraReq), the method returns and the later components wait for
		// the next frame.
		if (!m_qCameraMoveQueue.isEmpty())
		{
			KCameraPosition target = m_qCameraMoveQueue.poll();
			if (target == null)
			{
				return;
			}
			MapCore.SetMapCenter(MapTool.doubleToLong(target.target.longitude), MapTool.doubleToLong(target.target.latitude));
		}
		if (!m_qCameraBearingQueue.isEmpty())
		{
			KCameraPosition target = m_qCameraBearingQueue.poll();
			if (target == null)
			{
				return;
			}
			MapCore.SetConfiguration(MapCore.NE_MapParam_Object.NE_Map_RotateAngle, target.bearing);
		}
		if (!m_qCameraTiltQueue.isEmpty())
		{
			KCameraPosition target = m_qCameraTiltQueue.poll();
			if (target == null)
			{
				return;
			}
			MapCore.SetConfiguration(MapCore.NE_MapParam_Object.NE_Map_PitchAngle, target.tilt);
		}
		if (!m_qCameraZoomQueue.isEmpty())
		{
			KCameraPosition target = m_qCameraZoomQueue.poll();
			if (target != null)
				MapCore.SetMapScaleLevel(target.zoom);
		}
	}

	/**
	 * 处理shape,画图，画地图
	 */
	void shapeOverlayEnque(KShapeOverlay overlay)
	{
		// The bitmaps are queued before the shape, and processAddOverlay drains bitmaps before
		// shapes, so in the same frame a shape's images are registered with KBitmap before the
		// shape is added.
		KShapeOverlayFactory.createShapeBitmap(overlay, m_qAddBitmapQueue);
		MapOverLayShape m_Shape = KShapeOverlayFactory.createShapeOverlay(overlay);
		m_qAddOverlay.offer(m_Shape);
	}

	/**
	 * Order matters: adds run before updates and removals, so an overlay added and removed before
	 * one frame is first created and then deleted within that frame.
	 */
	private void processOverlay()
	{
		processAddOverlay();
		processUpdateOverlay();
		processRemoveOverlay();
		processInfoWindow();
	}

	/**
	 * Keeps the substitute marker at the position calculated by the info view, and calls the core
	 * only when that position differs from the marker's current one.
	 */
	private void processInfoWindow()// 替代marker跟着绑定坐标走
	{
		synchronized (m_infowindowSync)
		{
			if (m_infoview != null && m_infoViewSubtitude != null)
			{
				KLatLng pos = m_infoview.calcSubtitudePos();
				if (pos != null && !pos.equals(m_infoViewSubtitude.m_opt.getPosition()))
				{
					m_infoViewSubtitude.m_opt.position(pos);
					MapCore.UpdateUserShape(m_infoViewSubtitude);
				}
			}
		}

	}

	private void processAddOverlay()
	{

		// Polyline and ground bitmaps are registered with kind 1 and marker bitmaps with kind 0;
		// bitmaps of other types are not registered but are still recycled.
		while (!m_qAddBitmapQueue.isEmpty())
		{
			MapOverlayBitmap overlayBitmap = m_qAddBitmapQueue.poll();
			if (overlayBitmap != null)
			{
				switch (overlayBitmap.getType())
				{
				case MapOverLay_Shape_PolyLine:
				case MapOverLay_Shape_Ground:
					KBitmap.add(overlayBitmap.getId(), overlayBitmap.getBitmap(), 1);
					break;
				case MapOverLay_Shape_Marker:
					KBitmap.add(overlayBitmap.getId(), overlayBitmap.getBitmap(), 0);
					break;
				default:
					break;
				}
				overlayBitmap.recycle();
			}
		}

		// Shapes are added in queue order; a shape that matches none of the checked types is
		// dequeued and not added.
		while (!m_qAddOverlay.isEmpty())
		{
			MapOverLayShape m_Shape = m_qAddOverlay.poll();
			if (m_Shape == null)
				break;
			if (m_Shape instanceof MapOverLayShapeCircle)
			{
				int i = MapCore.AddUserShape((MapOverLayShapeCircle) m_Shape);// add
																				// MapOverLayShapeCircle
				Lg.e(TAG, "add circle---->return:" + i);
			}
			else if (m_Shape instanceof MapOverLayShapePolyLine)
			{
				//polyLine
				int i = MapCore.AddUserShape((MapOverLayShapePolyLine) m_Shape);
				Lg.e(TAG, "add polyline---->return:" + i);
			}
			else if (m_Shape instanceof MapOverLayShapePolygon)
			{
				// add MapOverLayShapePolygon
				int i = MapCore.AddUserShape((MapOverLayShapePolygon) m_Shape);
				Lg.e(TAG, "add polygon---->return:" + i);
			}
			else if (m_Shape instanceof MapOverLayShapeGround)
			{
				int i = MapCore.AddUserShape((MapOverLayShapeGround) m_Shape);
				Lg.e(TAG, "add point---->return:" + i);
			}
			else if (m_Shape instanceof MapOverLayShapeArc)
			{
				int i = MapCore.AddUserShape((MapOverLayShapeArc) m_Shape);
				Lg.e(TAG, "add arc---->return:" + i);
			}
			else if (m_Shape instanceof MapOverLayShapeNavigateArrow)
			{
				int i = MapCore.AddUserShape((MapOverLayShapeNavigateArrow) m_Shape);
				Lg.e(TAG, "add arc---->return:" + i);
			}
			else if (m_Shape instanceof MapOverLayShapeMarker)
			{
				MapOverLayShapeMarker marker = (MapOverLayShapeMarker) m_Shape;
				if (marker.m_opt.isAnimatesDrop())
				{
					// reset the x,y to zero, because custom make the c code
					// handle drop
					marker.m_opt.setX(0);
					marker.m_opt.setY(0);
				}
				MapCore.AddUserShape(marker);// add MapOverLayShapeMarker
			}
			else if (m_Shape instanceof MapOverlayShapeTile)
			{
				MapCore.AddUserShape((MapOverlayShapeTile) m_Shape);
			}
			else if (m_Shape instanceof MapOverLayShapePoints)
			{
				MapCore.AddUserShape((MapOverLayShapePoints) m_Shape);
			}
		}
	}

	void removeShapeEnque(KShapeOverlay overlay)
	{
		// Only queued here; the core shape is deleted by processRemoveOverlay on the next frame.
		m_qRemoveOverlay.offer(overlay);
	}

	private void processRemoveOverlay()
	{
		while (!m_qRemoveOverlay.isEmpty())
		{
			KShapeOverlay overlay = m_qRemoveOverlay.poll();
			if (overlay != null)
			{
				// Deletes by ID rule using a one-element ID array built from the overlay's ID.
				int[] ids =
				{ overlay.getOverlayId() };
				int returnValue = MapCore.DelUserShape(MapCore.NE_UserShape_DelRule.NE_UserShape_IDs, ids);
				Lg.e(TAG, String.format("remove shape id:%d----return value:%d", overlay.getOverlayId(), returnValue));
			}
		}
	}

	/**
	 * 使用该接口需要注意直到下一次操作前，ShapeOverlay参数都不能修改
	 * 
	 * @param overlay
	 * @param updateMask
	 *            确定要修改shape
	 */
	void updateShapeEnque(KShapeOverlay overlay, int updateMask)
	{
		// The core shape is built from the overlay's state now, at enqueue time. A mask of -1
		// sends a full type-specific update; any other mask sends a parameter update limited to
		// that mask.
		MapOverLayShape m_Shape = KShapeOverlayFactory.createShapeOverlay(overlay);
		m_Shape.setUpdateMask(updateMask);
		m_qUpdateOverlay.offer(m_Shape);
	}

	private void processUpdateOverlay()
	{
		while (!m_qUpdateOverlay.isEmpty())
		{
			MapOverLayShape m_Shape = m_qUpdateOverlay.poll();
			// Any mask other than -1 goes to UpdateUserShapeParam whatever the shape type.
			if (m_Shape.m_updateMask != -1)
			{
				MapCore.UpdateUserShapeParam(m_Shape);
			}
			else
			{
				if (m_Shape instanceof MapOverLayShapeCircle)
				{
					int i = MapCore.UpdateUserShape((MapOverLayShapeCircle) m_Shape);
					Lg.e(TAG, "update circle" + m_Shape.m_i_shapid + "---->return:" + i);
				}
				else if (m_Shape instanceof MapOverLayShapePolyLine)
				{
					int i = MapCore.UpdateUserShape((MapOverLayShapePolyLine) m_Shape);
					Lg.e(TAG, "update polyline" + m_Shape.m_i_shapid + "---->return:" + i);
				}
				else if (m_Shape instanceof MapOverLayShapePolygon)
				{
					int i = MapCore.UpdateUserShape((MapOverLayShapePolygon) m_Shape);
					Lg.e(TAG, "update polygon" + m_Shape.m_i_shapid + "---->return:" + i);
				}
				else if (m_Shape instanceof MapOverLayShapeGround)
				{
					int i = MapCore.UpdateUserShape((MapOverLayShapeGround) m_Shape);
					Lg.e(TAG, "update point" + m_Shape.m_i_shapid + "---->return:" + i);
				}
				else if (m_Shape instanceof MapOverLayShapeArc)
				{
					int i = MapCore.UpdateUserShape((MapOverLayShapeArc) m_Shape);
					Lg.e(TAG, "update arc" + m_Shape.m_i_shapid + "---->return:" + i);
				}
				else if (m_Shape instanceof MapOverLayShapeNavigateArrow)
				{
					MapCore.UpdateUserShape((MapOverLayShapeNavigateArrow) m_Shape);
				}
				else if (m_Shape instanceof MapOverLayShapeMarker)
				{
					MapCore.UpdateUserShape((MapOverLayShapeMarker) m_Shape);
				}
				else if (m_Shape instanceof MapOverlayShapeTile)
				{
					MapCore.UpdateUserShape((MapOverlayShapeTile) m_Shape);
				}
				else if (m_Shape instanceof MapOverLayShapePoints)
				{
					MapCore.UpdateUserShape((MapOverLayShapePoints) m_Shape);
				}
			}
		}
		// Updated bitmaps use the same kind mapping as added ones: 1 for polyline and ground, 0
		// for marker.
		while (!m_qUpdateBitmapQueue.isEmpty())
		{
			MapOverlayBitmap overlayBitmap = m_qUpdateBitmapQueue.poll();
			if (overlayBitmap != null)
			{
				switch (overlayBitmap.getType())
				{
				case MapOverLay_Shape_PolyLine:
				case MapOverLay_Shape_Ground:
					KBitmap.add(overlayBitmap.getId(), overlayBitmap.getBitmap(), 1);
					break;
				case MapOverLay_Shape_Marker:
					KBitmap.add(overlayBitmap.getId(), overlayBitmap.getBitmap(), 0);
					break;
				default:
					break;
				}

				overlayBitmap.recycle();
			}
		}

		// Bitmap removals run after bitmap updates in the same frame, so an ID that is both
		// updated and removed ends up removed.
		while (!m_qRemoveBitmapQueue.isEmpty())
		{
			Integer id = m_qRemoveBitmapQueue.poll();
			if (id != null)
			{
				KBitmap.remove(id.intValue());
			}
		}
		// Each queued tile-cache ID is cleared once, in arrival order, after all shape and bitmap
		// work for the frame.
		while (!m_qClearTileCache.isEmpty())
		{
			Integer _id = m_qClearTileCache.poll();
			if (_id != null)
			{
				MapCore.clearTileCache(_id.intValue());
			}
		}
	}

	void updateShapeBitmapEnque(KShapeOverlay overlay)
	{
		// Queues replacement bitmaps only; processUpdateOverlay registers them on the next frame.
		KShapeOverlayFactory.createShapeBitmap(overlay, m_qUpdateBitmapQueue);
	}

	void removeShapeBitmapEnque(KShapeOverlay overlay)
	{
		// Uses describeContents() of each descriptor as the KBitmap ID to remove: one image for a
		// ground overlay and every icon of a marker. Other overlay types queue nothing.
		if (overlay instanceof KGroundOverlay)
		{
			KGroundOverlay groundOverlay = (KGroundOverlay) overlay;
			m_qRemoveBitmapQueue.offer(Integer.valueOf(groundOverlay.getImage().describeContents()));
		}
		else if (overlay instanceof KMarker)
		{
			KMarker marker = (KMarker) overlay;
			ArrayList<BitmapDescriptor> icons = marker.getIcons();
			for (int i = 0; i < icons.size(); i++)
			{
				m_qRemoveBitmapQueue.offer(Integer.valueOf(icons.get(i).describeContents()));
			}
		}
	}

	/**
	 * 对外移动手势接口队列
	 */
	public void SetSingleDoubleClick(boolean iSingleDoubleClick)
	{
		// Flags like this one are consumed and reset by the matching gesture method on the next
		// frame.
		m_singleDoubleClick = iSingleDoubleClick;
	}

	public void SetDoubleFingerClick(boolean iDoubleFingerClick)
	{
		m_doubleFingerClick = iDoubleFingerClick;
	}
	
	public void SetDoubleFingerScaling(boolean bMoving)
	{
		m_doubleFingerScaling = bMoving;
	}

	/**
	 * Takes effect in ZoomMap: 3006 and 3007 start per-frame zoom requests, and any other value
	 * stops them.
	 */
	public void SetZoomLongPressHandler(int iZoom)
	{
		m_iZoomLongPressHandler = iZoom;
	}

	public void SetRotateType(int iType)
	{
		m_iRotateType = iType;
	}

	public int GetRotateType()
	{
		return m_iRotateType;
	}

	/**
	 * Clears before offering so a newer fix replaces an unapplied older one.
	 */
	public void setLocation(Location obj)
	{
		m_qLocation.clear();
		m_qLocation.offer(obj);
	}

	/**
	 * Screen target for MoveMap; dropped when 100 points are already pending.
	 */
	public void SetMovePoint(int x, int y)
	{
		m_qMovePoints.offer(new Point(x, y));
	}

	public void SetZoomOprate(int iOperate, float fParam)
	{
		ZoomOperate zo = new ZoomOperate(iOperate, fParam);
		m_qZoomOperates.offer(zo);
	}

	/**
	 * The single-argument form queues fParam 0, which ZoomMap multiplies into the scale value.
	 */
	public void SetZoomOprate(int iOperate)
	{
		ZoomOperate zo = new ZoomOperate(iOperate, 0);
		m_qZoomOperates.offer(zo);
	}

	public void SetRotateOprate(int iDegree)
	{
		m_qRotateOperates.offer(iDegree);
	}

	/**
	 * Each camera setter clears and then offers, keeping only the newest target for its component.
	 */
	public void SetCameraRotateQueue(KCameraPosition target)
	{
		m_qCameraBearingQueue.clear();
		m_qCameraBearingQueue.offer(target);
	}

	public void SetCameraMoveQueue(KCameraPosition target)
	{
		m_qCameraMoveQueue.clear();
		m_qCameraMoveQueue.offer(target);
	}

	public void SetCameraTiltQueue(KCameraPosition target)
	{
		m_qCameraTiltQueue.clear();
		m_qCameraTiltQueue.offer(target);
	}

	public void SetCameraZoomQueue(KCameraPosition target)
	{
		m_qCameraZoomQueue.clear();
		m_qCameraZoomQueue.offer(target);
	}

	public void ClearMovePoint()
	{
		m_qMovePoints.clear();
	}

	public void ClearZoomList()
	{
		m_qZoomOperates.clear();
	}

	public void ClearRotateList()
	{
		m_qRotateOperates.clear();
	}

	/**
	 * Collapses all pending points into one by summing their offsets from the origin. For example,
	 * with origin (100,100) and points (110,100) and (120,105), dx = 10 + 20 = 30 and dy = 0 + 5 =
	 * 5, giving a single point (130,105).
	 */
	public void SimplifyMovePoint(int iOX, int iOY)// 移动队列化成点
	{
		if (!m_qMovePoints.isEmpty())
		{
			Point point;
			int dx = 0, dy = 0;
			while (!m_qMovePoints.isEmpty())
			{
				point = m_qMovePoints.poll();
				if (point == null)
					break;
				dx += ((int) point.x - iOX);
				dy += ((int) point.y - iOY);
			}
			m_qMovePoints.offer(new Point(iOX + dx, iOY + dy));
		}
	}

	/**
	 * 设置最新的定位位置
	 */
	private void CheckLocation()
	{
		// Applies at most one pending location per frame.
		if (!m_qLocation.isEmpty())
		{
			Location loc = m_qLocation.poll();
			if (loc != null)
				MapCore.SetLocation(loc);
		}
	}

	/**
	 * 移动
	 */
	private void MoveMap()
	{
		// Consumes only one point per frame; further points stay queued for later frames unless
		// SimplifyMovePoint merges them.
		if (!m_qMovePoints.isEmpty())
		{
			Point point = m_qMovePoints.poll();
			if (point != null)
			{
				MapCore.MoveToScreenPt((int) point.x, (int) point.y, false);
				mOperatorType = 1;
			}

		}
	}

	/**
	 * 缩放
	 */
	private void ZoomMap()
	{
		// 如果是长按缩放
		if (m_iZoomLongPressHandler == 3006 || m_iZoomLongPressHandler == 3007)
		{
			ZoomOperate zo = new ZoomOperate(m_iZoomLongPressHandler, 0);
			m_qZoomOperates.offer(zo);
		}
		if (!m_qZoomOperates.isEmpty())
		{
			ZoomOperate zo;
			// Each operation reads back the scale value left by the previous one. For example, two
			// operations with fParam 0.5 starting at 4000 give 2000 and then 1000, with the int
			// cast truncating fractions.
			while (!m_qZoomOperates.isEmpty())
			{
				zo = m_qZoomOperates.poll();

				KInt kj = new KInt(0);
				MapCore.GetMapScaleValue(kj);

				int currentScaleValue = kj.IntVal();
				
				MapCore.SetMapScaleValue((int) (zo.fParam * currentScaleValue), false);
				mOperatorType = 2;
			}
		}
	}

	/**
	 * 俯仰
	 */
	void SetMapPitchingAngle()
	{
		// Only the last queued angle reaches the core; earlier ones are discarded.
		if (!pitchingQueue.isEmpty())
		{
			float iAngle = 0;
			while (!pitchingQueue.isEmpty())
			{
				iAngle = pitchingQueue.poll();
			}
			MapCore.SetConfiguration(MapCore.NE_MapParam_Object.NE_Map_PitchAngle, iAngle);
		}
	}

	/**
	 * 旋转
	 */
	private void RotateMap()
	{
		if (!m_qRotateOperates.isEmpty())
		{
			int iAngle = 0;
			while (!m_qRotateOperates.isEmpty())
			{
				// Only the newest pending angle is applied. It is an absolute angle, unlike the
				// relative step in rotationEnque.
				iAngle = m_qRotateOperates.poll();
			}
			MapCore.SetConfiguration(MapCore.NE_MapParam_Object.NE_Map_RotateAngle, iAngle);
		}
	}

	public void setMapRotateCenter(PointF pointF)
	{
		m_rotate_center_changed = true;
		m_rotate_center = pointF;
	}

	/**
	 * Converts the fractional centre to pixels on the GL thread; 0.5 × 720 gives 360. A null
	 * centre clears the change mark without calling the core.
	 */
	public void checkSetMapRotateCenter()
	{
		if (m_rotate_center_changed)
		{
			// from gl_thread
			if (m_rotate_center != null)
			{
				m_center_point.x = (int) (m_rotate_center.x * viewContext.getViewport().x);
				m_center_point.y = (int) (m_rotate_center.y * viewContext.getViewport().y);
				MapCore.setMapRotateCenter(m_center_point.x, m_center_point.y, 0);
			}
			m_rotate_center_changed = false;
		}
	}

	/**
	 * 单指双击
	 */
	private void SignelDoubleClick()
	{
		// Zooms in about the touch position from event, then resets the flag so each double click
		// zooms once.
		if (m_singleDoubleClick)
		{
			MapCore.ZoomInAndKeepingScreenRelativePosition((int) event.getX(), (int) event.getY(), true);
			m_singleDoubleClick = false;
		}
	}

	/**
	 * 双指点击缩小地图
	 */
	private void DoubleFingerClick()
	{
		// Computes a zoom-in point so that the map under the two-finger midpoint keeps its screen
		// position. The viewport height is top minus bottom, which is positive because
		// onSurfaceChanged sets top to the height and bottom to 0.
		if (m_doubleFingerClick)
		{
			KRect rect = new KRect();
			MapCore.GetMapViewport(rect);
			float rate = 2;
			// 手势中心点相对于地图中心点的坐标差
			int width = (int) rect.iRight - (int) rect.iLeft;
			int height = (int) rect.iTop - (int) rect.iBottom;
			
			// Offset of the gesture midpoint from the viewport centre. With width 720, height 1080
			// and midpoint (460,640), this gives cx = 100 and cy = 100.
			float cx = mDoubleFingleMidX - width / 2f;
			float cy = mDoubleFingleMidY - height / 2f;
			// 缩放中心点真实就行拖动中心点的偏移量
			float delta_x = cx * rate - cx;
			float delta_y = cy * rate - cy;
			// 真实拖动中心点
			int screen_x = (int) (width / 2 + delta_x);
			int screen_y = (int) (height / 2 + delta_y);
			MapCore.ZoomInAndKeepingScreenRelativePosition(screen_x, screen_y, false);
			m_doubleFingerClick = false;
		}
	}

	/**
	 * 双指滑动
	 */
	private void DoubleFingerScaling()
	{
		// Divides the current scale value by the gesture rate; 4000 / 2 gives 2000. A rate of 0
		// yields float infinity, which the int cast turns into Integer.MAX_VALUE.
		if (m_doubleFingerScaling)
		{
			KInt scale = new KInt(0);
			MapCore.GetMapScaleValue(scale);
			int new_scale = (int) (scale.IntVal() / mDoubleFingleScalingRate);
			Log.i("scale", "setScale"+new_scale);
			MapCore.SetMapScaleValue(new_scale, false);
			m_doubleFingerScaling = false;
		}
	}

	/**
	 * Applies at most one pending theme, custom style, tile type and location mode. Theme and
	 * custom style writers clear each other's queue, so normally only one of the two is pending.
	 */
	private void setMapType()
	{
		if (!m_qMapTypeOperates.isEmpty())
		{
			int type = m_qMapTypeOperates.poll().intValue();
			MapCore.SetConfiguration(MapCore.NE_MapParam_Object.NE_Map_Theme, type);
		}
		
		if(!m_qMapCustomStyleOperates.isEmpty()){
			String path = m_qMapCustomStyleOperates.poll();
			MapCore.SetCustomStyle(path);
		}

		if (!m_qTileMapTypeOperates.isEmpty())
		{
			int type = m_qTileMapTypeOperates.poll().intValue();
			MapCore.setTileMapType(type);
		}
		if (!m_qLocTypeOperates.isEmpty())
		{
			int locType = m_qLocTypeOperates.poll().intValue();
			MapCore.SetConfiguration(MapCore.NE_MapParam_Object.NE_Map_LocType, locType);
		}
	}

	/**
	 * 地图主题
	 * 
	 * @param type
	 */
	public void mapTypeQueue(int type)
	{
		// Also drops any pending custom style, so the last of mapTypeQueue or mapCustomStyleQueue
		// wins.
		m_qMapTypeOperates.clear();
		m_qMapCustomStyleOperates.clear();
		m_qMapTypeOperates.offer(Integer.valueOf(type));
	}
	
	/**
	 * 自定义地图样式
	 * @param fullPath
	 */
	public void mapCustomStyleQueue(String fullPath){
		m_qMapCustomStyleOperates.clear();
		m_qMapTypeOperates.clear();
		m_qMapCustomStyleOperates.offer(fullPath);
	}

	/**
	 * 瓦片地图种类
	 * 
	 * @param type
	 */
	public void tileMapTypeQueue(int type)
	{
		// Latest-wins, like the other capacity-1 queues.
		m_qTileMapTypeOperates.clear();
		m_qTileMapTypeOperates.offer(Integer.valueOf(type));
	}

	/**
	 * 定位模式
	 * 
	 * @param locType
	 */
	public void locTypeQueue(int locType)
	{
		m_qLocTypeOperates.clear();
		m_qLocTypeOperates.offer(Integer.valueOf(locType));
	}

	private boolean m_b_fast_refresh = false;

	/**
	 * In every combination the field ends up equal to b: true stays true, true becomes false, and
	 * false becomes b.
	 */
	public void setFastRefresh(boolean b)
	{
		if (m_b_fast_refresh)
		{
			if (!b)
			{
				m_b_fast_refresh = b;
			}
		}
		else
		{
			m_b_fast_refresh = b;
		}
	}

	public boolean isFastRefresh()
	{
		return m_b_fast_refresh;
	}

	boolean m_b_clear_map_text = false;
	long m_l_clear_map_text_timer = 0;

	/**
	 * Unless force is set, a request is accepted only when timer exceeds the last accepted value
	 * by more than 10 * 1000. For example, with last 5000, 14000 is ignored and 16000 is accepted.
	 * onDrawFrame clears map text once per accepted request.
	 */
	public void clearMapText(long timer, boolean force)
	{
		Log.i("", "clearMapText() 1 timer:" + timer);
		if (force)
		{
			m_l_clear_map_text_timer = timer;
			m_b_clear_map_text = true;
		}
		else
		{
			if (timer - m_l_clear_map_text_timer > 10 * 1000)
			{
				m_l_clear_map_text_timer = timer;
				m_b_clear_map_text = true;
			}
		}
	}

	/**
	 * One-shot: forces SetFastRefreshMap(false) for a single frame and is then cleared, after
	 * which m_b_fast_refresh applies again.
	 */
	boolean m_b_timer_refresh = false;

	public void setTimerRefresh(boolean b)
	{
		m_b_timer_refresh = b;
	}

	/**
	 * Passed unchanged to MapCore.refresh on every frame.
	 */
	int m_refresh_debug_mask = 0xffff;

	public void setRefreshDebugMask(int debug_mask)
	{
		m_refresh_debug_mask = debug_mask;
	}

	public int getRefreshDebugMask()
	{
		return m_refresh_debug_mask;
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		// All queue draining, the refresh and the read-back happen under this lock; overlay work
		// also holds map.m_OverlayProcSync.
		synchronized (viewContext)
		{
			checkSetMapRotateCenter();
			// 移动地图
			MoveMap();
			// 缩放地图
			ZoomMap();
			// 旋转地图
			RotateMap();
			
			SetMapPitchingAngle();
			
			SignelDoubleClick();
			
			DoubleFingerClick();
			
			DoubleFingerScaling();
			// 旋转、移动
			updateCamera();

			// 地图定位 通过消息队列，解决消息发生顺序问题
			CheckLocation();

			// 切换地图主题
			setMapType();

			// 添加overlay
			synchronized (map.m_OverlayProcSync)
			{
				processOverlay();
			}
			proSetMapParam();

			// Called after every queued change is applied but before the core redraws.
			mDrawTemplet.beforeMapRefresh(mOperatorType);

			// call native binding function
			if (m_b_clear_map_text)
			{
				MapCore.clearMapText();
				m_b_clear_map_text = false;
			}
			if (m_b_timer_refresh)
			{
				MapCore.SetFastRefreshMap(false);
				m_b_timer_refresh = false;
			}
			else
			{
				MapCore.SetFastRefreshMap(m_b_fast_refresh);
			}
			if (m_set_low_memory)
			{
				MapCore.setLowMemory(m_enable_low_memory);
				m_set_low_memory = false;
			}

			// updateMapParams runs after the refresh so viewContext receives the state produced by
			// this frame.
			MapCore.refresh(m_refresh_debug_mask);
			updateMapParams();

		}
		// The after-refresh hooks run outside the viewContext lock.
		mDrawTemplet.afterMapRefresh(mOperatorType);
		mDrawTemplet.refreshShaderView(gl);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		Log.i("onConfiguration", "onSurfaceChanged:width" + width + ",height:" + height);
		// Stores the new size in viewContext and KProjection, then gives the core a viewport with
		// its origin at bottom-left; width > height is passed as the landscape flag.
		PointF viewport = new PointF(width, height);
		viewContext.getViewport().x = viewport.x;
		viewContext.getViewport().y = viewport.y;
		KProjection.getInstance().setSize(new PointF(viewport.x, viewport.y));

		v_width = width;
		v_height = height;

		KRect viewPort = new KRect();
		viewPort.iTop = height;
		viewPort.iLeft = 0;
		viewPort.iRight = width;
		viewPort.iBottom = 0;
		MapCore.setMapViewport(viewPort, KMapView.getDeviceWidth(), KMapView.getDeviceHeight(), KMapView.getDPIx(), KMapView.getDPIy(),
				width > height ? true : false);
		// A null centre is recorded as the middle of the surface but not sent to the core.
		if (m_rotate_center != null)
		{
			m_center_point.x = (int) (m_rotate_center.x * width);
			m_center_point.y = (int) (m_rotate_center.y * height);
			MapCore.setMapRotateCenter(m_center_point.x, m_center_point.y, 0);
		}
		else
		{
			m_center_point.x = (int) (0.5 * width);
			m_center_point.y = (int) (0.5 * height);
		}
		
		//横竖屏切换信息框位置问题
		Message message = new Message();
		// Sent through map.mHandler, so map must be set before the surface changes.
		message.what = 1002;
		map.mHandler.sendMessage(message);
		
		
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		KMapInitializer.isIntialized();
		// Runs on the GL thread when the surface is created, before onDrawFrame or
		// onSurfaceChanged call into the core.
		MapCore.InitializeRender();
	}

	private long m_lLastNativeMemory = 0;
	private long m_lLastDalvikMemory = 0;

	/**
	 * Logs native heap and Dalvik sizes in KB (shifting right by 10 divides by 1024), while the
	 * deltas since the previous call are logged in bytes.
	 */
	void PrintMemInfo()
	{
		Debug.MemoryInfo mem = new Debug.MemoryInfo();
		Debug.getMemoryInfo(mem);

		long lCurrentNativeMemory = Debug.getNativeHeapAllocatedSize();
		long lCurrentDalvikMemory = java.lang.Runtime.getRuntime().totalMemory();
		long lMaxDalvikMemory = java.lang.Runtime.getRuntime().maxMemory();

		long deltaNative = lCurrentNativeMemory - m_lLastNativeMemory;
		long deltaDalvik = lCurrentDalvikMemory - m_lLastDalvikMemory;

		m_lLastNativeMemory = lCurrentNativeMemory;
		m_lLastDalvikMemory = lCurrentDalvikMemory;

		String strDelta = String.format("Memory Native (%dK), Dalvik (%dK / %dK), DELTA Native / Dalvik  = %d / %d, ",
				lCurrentNativeMemory >> 10, lCurrentDalvikMemory >> 10, lMaxDalvikMemory >> 10, deltaNative, deltaDalvik);
		Log.d("mem", strDelta);

		KGEOCOORD coord = new KGEOCOORD();
		Log.d("mem", String.format("Large Memory (%d, %d)", coord.lLatitude, coord.lLongitude));
	}

	/**
	 * 获取当前地图参数
	 */
	private void updateMapParams()
	{
		// 中心点坐标
		KGEOCOORD k_coord = new KGEOCOORD();
		MapCore.GetMapCenter(k_coord);
		curMapParams.setLatlon(new KLatLng(MapTool.longToDouble(k_coord.lLatitude), MapTool.longToDouble(k_coord.lLongitude)));
		// 偏移坐标
		curMapParams.setTranslation(viewContext.getMapParams().getTranslation());
		// 比例尺
		KFloat ki_level = new KFloat(0);
		MapCore.GetMapScaleLevel(ki_level);
		curMapParams.setLevel(ki_level.FloatVal());
		// 旋转角度
		KFloat ki_rotate = new KFloat(0);
		MapCore.GetConfiguration(MapCore.NE_MapParam_Object.NE_Map_RotateAngle.value(), ki_rotate);
		curMapParams.setRotation(ki_rotate.FloatVal());
		// style
		KFloat ki_theme = new KFloat(0);
		MapCore.GetConfiguration(MapCore.NE_MapParam_Object.NE_Map_Theme.value(), ki_theme);
		KFloat ki_textSize = new KFloat(0);
		MapCore.GetConfiguration(MapCore.NE_MapParam_Object.NE_Map_TextSize.value(), ki_textSize);
		curMapParams.setStyleId(MapTool.styleIntToString((int) ki_theme.FloatVal(), (int) ki_textSize.FloatVal()));

		// 俯仰角
		KFloat ki_pitch = new KFloat(0);
		MapCore.GetConfiguration(MapCore.NE_MapParam_Object.NE_Map_PitchAngle.value(), ki_pitch);
		curMapParams.setPitch(ki_pitch.FloatVal());

		// 同步回主线程
		viewContext.setMapParams(curMapParams);
	}

	/**
	 * Drains the overlay queues on the calling thread instead of waiting for the next frame.
	 */
	public void clearOverlayReq()
	{
		processOverlay();
	}

	/**
	 * Drops every pending camera and gesture-queue request; gesture flags, location and overlay
	 * queues are left as they are.
	 */
	public void clearCameraReq()
	{
		m_qCameraBearingQueue.clear();
		m_qCameraMoveQueue.clear();
		m_qCameraTiltQueue.clear();
		m_qCameraZoomQueue.clear();
		m_qMovePoints.clear();
		pitchingQueue.clear();
		m_qZoomOperates.clear();
		m_qRotateOperates.clear();
	}

	public void setMapSwitchEnque(MapCore.MP_ENUM_SWITCH eSwitch, boolean enabled)
	{
		m_qMapSwitch.offer(new Pair<MapCore.MP_ENUM_SWITCH, Boolean>(eSwitch, enabled));
	}

	public void proSetMapParam()
	{
		// Every pending switch is applied in order, so a later request overrides an earlier one
		// for the same switch only after both have been sent.
		while (!m_qMapSwitch.isEmpty())
		{
			Pair<MapCore.MP_ENUM_SWITCH, Boolean> req = m_qMapSwitch.poll();
			MapCore.SetMapSwitch(req.first, req.second);
		}

		// set map text z index
		if (!m_qMapTextZIndex.isEmpty())
		{
			Float zIndex = m_qMapTextZIndex.poll();
			if (zIndex != null)
			{
				MapCore.SetMapTextZIndex(zIndex);
			}
		}

		if (!m_qIndoorBuildingActiveFloorQueue.isEmpty())
		{

			Integer index = m_qIndoorBuildingActiveFloorQueue.poll();
			if (index != null)
			{
				MapCore.switchIndoorBuildingFloor(index);
			}
		}
	}

	public void clearTileCache(int _id)
	{
		// Unbounded: each call clears the cache for that ID once, even if the same ID is queued
		// twice.
		m_qClearTileCache.offer(_id);
	}

	public void setMapTextZIndex(float index)
	{
		m_qMapTextZIndex.clear();
		m_qMapTextZIndex.offer(Float.valueOf(index));
	}

	/**
	 * Builds the substitute marker immediately; the cast requires the factory to return a marker
	 * shape for a KMarker. A null infoView stops processInfoWindow from moving the marker.
	 */
	public void setInfowindow(KMap.InfoView infoView, KMarker infowindowSubstitute)
	{
		synchronized (m_infowindowSync)
		{
			m_infoview = infoView;
			m_infoViewSubtitude = (MapOverLayShapeMarker) KShapeOverlayFactory.createShapeOverlay(infowindowSubstitute);
		}

	}

	/**
	 * Stops the memory timer; nothing restarts it afterwards.
	 */
	public void onDestroy()
	{
		if (m_checkMemoryTimer != null)
		{
			m_checkMemoryTimer.cancel();
			m_checkMemoryTimer = null;
		}
	}

	public void switchIndoorBuildingFloor(int index)
	{
		// Latest-wins: only the newest floor index reaches proSetMapParam.
		m_qIndoorBuildingActiveFloorQueue.clear();
		m_qIndoorBuildingActiveFloorQueue.offer(Integer.valueOf(index));
	}

}

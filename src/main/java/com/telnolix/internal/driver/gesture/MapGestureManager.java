/*
 * Turns Android touch callbacks into map camera changes. Single-finger drags shift the renderer's
 * move point, while flings, double taps and two-finger taps animate the camera through KMap.
 * Two-finger moves are sampled into a history list and sorted into zoom, rotate, drag or tilt
 * operations. handleDown and handle2PointerDown reset the per-gesture state (last finger position,
 * two-finger distance and angle, history) that the later move, up and fling handlers read. During
 * moves a Timer posts messages to a Handler every 250 ms. animate raises m_b_is_animating, which
 * blocks flings and GL_REFRESH_MAP redraws until the camera callback clears it.
 */
package com.telnolix.internal.driver.gesture;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;

import com.telnolix.internal.driver.base.GlobalSettings;
import com.telnolix.internal.driver.base.MapTool;
import com.telnolix.internal.driver.view.MapGLSurfaceView;
import com.telnolix.internal.driver.view.MapRenderer;
import com.telnolix.internal.driver.view.ViewContext;
import com.telnolix.internal.mapcore.KFloat;
import com.telnolix.internal.mapcore.KGEOCOORD;
import com.telnolix.internal.mapcore.KInt;
import com.telnolix.internal.mapcore.KPoint;
import com.telnolix.internal.mapcore.MapCore;
import com.telnolix.internal.maps.KCameraUpdate;
import com.telnolix.internal.maps.KCameraUpdateFactory;
import com.telnolix.internal.maps.KMap;
import com.telnolix.internal.maps.model.KCameraPosition;
import com.telnolix.internal.maps.model.KLatLng;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/** 
 *@ClassName: MapGestureManager
 *@Description: 地图手势管理类
 */
public class MapGestureManager {
	
	private static String Tag = "MapGestureManager";

	private MapGLSurfaceView m_surface = null;
	private ViewContext m_context = null;
	private KMap m_map = null;

	// Touch point count
	private final static int TOUCH_POINT_COUNT = 2;

	// Handler
	protected Handler m_handler = null;
	/**
	 * Static slot holding the handler of whichever instance last called setCurrentHandler, so it
	 * points at one instance at a time.
	 */
	public static Handler s_handler = null;

	// gesture operation angle
	private double m_saveAngle;

	// gesture operation angle
	private double m_twoPointAngle;

	// gesture operation angle
	private double m_twoPointAngle_scale;

	// gesture operation distance
	private double m_twoPointDis;

	/**
	 * multi touch history point
	 */
	class TouchPoint {
		public int x;
		public int y;
		/** angle from center */
		public int iCenterAngle;
		/** square distance from center */
		public int iCenterDistance;
		/** one point distance */
		public int iPointDistance;

		public TouchPoint(int _x, int _y) {
			x = _x;
			y = _y;
		}

		/**
		 * Uses atan2(dx, dy) in radians, converted to whole degrees with 3.14159 as pi, and
		 * squares the offset from the centre. Example: a point 10 px right of the centre gives
		 * dx=10, dy=0, so iCenterAngle is 90 and iCenterDistance is 100.
		 */
		public void CalAngleDis(int iOX, int iOY) {
			int dx = x - iOX;
			int dy = y - iOY;

			double sita = Math.atan2(dx, dy);

			iCenterAngle = (int) (180 * sita / 3.14159);
			iCenterDistance = dx * dx + dy * dy;
		}

		/**
		 * adjust the center angle by 360 degrees to keep it continuous with the last angle.
		 * 
		 * @param iLastAngle
		 *            center angle of the previous point
		 */
		void AdjustAngle(int iLastAngle) {
			// A jump of 180 degrees or more is treated as a wrap-around. Example: last 170, new
			// -175, difference 345, new is smaller, so it becomes 185 and the angle stays
			// continuous.
			if (Math.abs(iCenterAngle - iLastAngle) >= 180) {
				int iAngle = iCenterAngle;
				if (iAngle > iLastAngle) {
					iCenterAngle -= 360;
				} else {
					iCenterAngle += 360;
				}
			}
		}

		/**
		 * Cal two points distance:one before and the other after
		 * 
		 * @param tp
		 *            touch point after
		 */
		void CalPointDistance(TouchPoint tp) {
			// Stores the squared gap on both points. CaptureTouchList calls this on finger 0 with
			// finger 1, so both entries of a sample pair carry the squared finger separation.
			int dx = x - tp.x;
			int dy = y - tp.y;
			iPointDistance = dx * dx + dy * dy;
			tp.iPointDistance = iPointDistance;
		}
	};

	/**
	 * last window center
	 */
	private int m_iOX = 0;

	/**
	 * last window center
	 */
	private int m_iOY = 0;

	/**
	 * multi touch history point list
	 */
	private ArrayList<TouchPoint> m_alMulTouchList = new ArrayList<TouchPoint>();

	/**
	 * Map rotation read at two-finger down; AnalyseTouchOperate adds the gesture's angle change to
	 * this base.
	 */
	private int m_mapRotateAngle; // remember rotate angle

	// ////////////////////////////////////////////////////////////////////////////////////////////////
	// Two finger operation
	// ////////////////////////////////////////////////////////////////////////////////////////////////
	private boolean m_bProccessFlag = false;

	// 判断是否为轨迹移动的标记
	private boolean m_bTrackMove = false;
	
	/**
	 * handleDown and handle2PointerUp seed these, so the first handleMove delta is measured from
	 * where the remaining finger actually is.
	 */
	private float m_mov_x_bak = 0f; // 用于记录上一次的x轴的位置
	private float m_mov_y_bak = 0f; // 用于记录上一次的y轴的位置
	/**
	 * Event time of the last double tap that started a zoom; a later double tap within 1000 ms of
	 * it is ignored.
	 */
	private long m_last_dbl_click_time_bak = 0;
	/**
	 * Event time of the second finger going down; handle2PointerUp compares against it to spot a
	 * two-finger tap.
	 */
	private long m_two_point_down_time_bak = 0;
	private KGEOCOORD m_center_bak = null;

	// 记录两指间的距离.
	private int m_MulZoomLastDistance = 0; 
					
	/**
	 * Taken from the surface at construction or set from outside; processTraceMove uses it to set
	 * tilt sensitivity.
	 */
	private int m_ViewHeight = 0;
	private int m_ViewWidth = 0;

	// gesture operation rotate angle
	private int m_operateRotateAngle;

	// operate move point
	private Point m_operatePoint = new Point();

	/**
	 * Once set, every later sample emits a rotate angle without the start threshold, and zooming
	 * stops moving the rotate reference angle.
	 */
	private boolean m_b_rotate_start = false;

	// line of two point for scal
	private boolean m_b_scale_start = false;

	/**
	 * Feed comes from the timer task, reset zeroes the tick counter, and GL_REFRESH_MAP is public
	 * and requests a redraw when not animating.
	 */
	private static final int MSG_TIMER_REFRESH_FEED = 3001;
	private static final int MSG_TIMER_REFRESH_RESET = 3002;
	public static final int GL_REFRESH_MAP = 3003;

	
	// //////////////////////////////// timer
	// refresh///////////////////////////////////////////
	private boolean m_b_timer_fresh_map = false;
	/**
	 * Replaced on every startTimerRefresh and cancelled and nulled by stopTimerRefresh, so at most
	 * one timer per instance is kept.
	 */
	Timer mRefreshMapTimer = null;
	RefreshMapTask mRefreshMapTimerTask = null;
	/**
	 * Counts feed ticks while the refresh flag is on; reaching 4 forces a timed refresh and
	 * restarts the count.
	 */
	private int m_timer_refresh_count = 0;

	/**
	 * Set after a two-finger tap zoom-out; handleMove does nothing until handle1PointerUp clears
	 * it.
	 */
	private boolean m_b_is_zoom_out = false;
	/**
	 * Ensures map text is cleared only once per refresh cycle during pinch-out; the timed refresh
	 * resets it.
	 */
	private boolean m_b_clear_text  = false;
	// ////////////////////////////////////////////////////////////////////////////////////////////

	private final static int TWO_FINGERS_MUL_ZOOM_IN = 1; // 双指连续放大
	/**
	 * Operation codes that AnalyseTouchOperate returns and operateMap2 applies.
	 */
	private final static int TWO_FINGERS_MUL_ZOOM_OUT = 2; // 双指连续缩小
	private final static int TWO_FINGERS_DRAG_MOVE = 3; // 双指拖动
	private final static int TWO_FINGERS_MUL_ROTATE = 4; // 双指旋转

	/**
	 * Durations handed to animate and on to KMap.animateCamera.
	 */
	private final static int ZOOM_DELAY = 200; // timer of zoom
	private final static int FLING_DELAY = 600; // 手势或惯性滑动 跳转
	private final static int FLING_BEYOND_DELAY = 300; // 手势越过屏幕 跳转
	private final static int RESTORE_ZERO_DELAY = 300; // 恢复至原始角度

	/**
	 * True from animate until the camera callback reports cancel or finish.
	 */
	private boolean m_b_is_animating = false;

	/**
	 * Finger-midpoint y of the last tilt step; 0 means not yet set, and handle2PointerDown resets
	 * it.
	 */
	private int m_trace_move_starty_bak = 0;
	private MapRenderer m_render = null;

	public MapGestureManager(MapGLSurfaceView surface, ViewContext context, KMap map, MapRenderer render) {
		m_surface = surface;
		m_context = context;
		m_map = map;
		m_render = render;
		m_ViewHeight = m_surface.getHeight();
		// The handler must exist before any timer starts, because both the timer task and
		// resetTimerRefreshCount post to it.
		DoMessageHandler();
		m_center_bak = new KGEOCOORD();
	}

	// ================开始新的手势操作===============================================
	/**
	 * handle long press
	 */
	public void handleLongPress(MotionEvent event) {
		
		Log.i(Tag, "MGM: handleLongPress()");

		processLongPress((int) event.getX(), (int) event.getY());
	}

	/**
	 * handle click
	 */
	public void handleClick(MotionEvent event) {
		
		Log.i(Tag, "MGM: handleClick()");

		processClick((int) event.getX(), (int) event.getY());
	}

	/**
	 * handle double click
	 */
	public void handleDoubleClick(MotionEvent e) {
		Log.i(Tag, "MGM: handleDoubleClick()");
		
		// Event times are in milliseconds, so double taps closer than one second to the last
		// accepted zoom are dropped.
		if (e.getEventTime() - m_last_dbl_click_time_bak >= 1000) {
			// in case of camera position changed when process double
			// click, add the following set.

			// Get position
			KLatLng crd = new KLatLng();
			KCameraUpdate update = KCameraUpdateFactory.zoomIn();
			// Works out the coordinate to centre on so that zooming in keeps the tapped pixel in
			// place. Any result but 1 retargets the update (type 3) and animates; on 1 nothing is
			// sent and the timestamp stays.
			int ret = MapCore.CalcPixelZoom((int) e.getX(), (int) e.getY(), update.targetPosition.zoom, crd);
			// if need move and zoom, then change left top point.
			if (ret != 1) {
				update.targetPosition.target.longitude = crd.longitude;
				update.targetPosition.target.latitude = crd.latitude;
				update.m_byUpdateType = 3;
				animate(update, ZOOM_DELAY);
				m_last_dbl_click_time_bak = e.getEventTime();
			}
		}
	}

	/**
	 * handle move 根据视图创建比例，直接传入移动距离
	 */
	public void handleMove(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if (m_b_is_zoom_out) {
			return;
		}

		Log.i(Tag, "MGM: handleMove()");
		
		if (m_context.getMapOptions().getAllGesturesEnabled()) {
			if (m_context.getMapOptions().getScrollGesturesEnabled()) {
				// 计算出x轴和y轴的移动距离
				int iMoveX = (int) (e2.getX() - m_mov_x_bak);
				int iMoveY = (int) (e2.getY() - m_mov_y_bak);
				// Set the move point
				m_render.SetMovePoint(
						(int) (m_render.m_center_point.x - iMoveX), 
						(int) (m_context.getViewport().y - (m_render.m_center_point.y - iMoveY)));
				// 设置移动点的绝对坐标，供绘制基类用，curr_point=curr_point-center_point
				m_render.SimplifyMovePoint(
						m_render.m_center_point.x, 
						(int) (m_context.getViewport().y - m_render.m_center_point.y));
				
				m_surface.requestRender();
			}
			// 记录上一次的值
			m_mov_x_bak = e2.getX();
			m_mov_y_bak = e2.getY();
			// Started only once per drag; later moves leave the running timer and its tick count
			// alone.
			if (!m_b_timer_fresh_map)
				startTimerRefresh();
		}
	}

	/**
	 * handle mul point move
	 */
	public void handleMovePoint2(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		Log.i(Tag, "MGM: handleMovePoint2()");

		// Each coordinate is cast to int before the integer division by 2.
		m_render.mDoubleFingleMidX = (int) (e2.getX(0) + e2.getX(1)) / 2;
		m_render.mDoubleFingleMidY = (int) (e2.getY(0) + e2.getY(1)) / 2;
		// Adds the newest finger pair to the history, then sorts it into operations. Each
		// operation is applied, with one render if any changed the view. Restarting the timer
		// zeroes the count, so the timed refresh fires only after four ticks with no further
		// two-finger move.
		CaptureTouchList(e2);
		Vector<Integer> iOptrate = AnalyseTouchOperate();
		int i1;
		boolean changed = false;
		for (i1 = 0; iOptrate != null && i1 < iOptrate.size(); ++i1) {
			if (operateMap2(iOptrate.get(i1), e2))
				changed = true;
		}
		if (changed)
			m_surface.requestRender();
		startTimerRefresh();
	}

	/**
	 * handel down
	 */
	public void handleDown(MotionEvent e) {
		Log.i(Tag, "MGM: handleDown() " + e.getPointerCount());
		
		m_mov_x_bak = e.getX();
		m_mov_y_bak = e.getY();
		// Fills m_center_bak with the map centre at each first touch.
		MapCore.GetMapCenter(m_center_bak);
		m_mov_x_bak = e.getX();
		m_mov_y_bak = e.getY();
		m_alMulTouchList.clear();
		// Zero marks a single-finger gesture; handleFling refuses to fling once handle2PointerDown
		// sets a distance.
		m_twoPointDis = 0;
	
		m_render.setFastRefresh(true);
	}

	/**
	 * handel two finger down
	 */
	public void handle2PointerDown(MotionEvent e) {
		Log.i(Tag, "MGM: handle2PointerDown()");

		m_two_point_down_time_bak = e.getEventTime();

		// for rotate and scale
		int p1x = (int) e.getX(0);
		int p1y = (int) e.getY(0);

		int p2x = (int) e.getX(1);
		int p2y = (int) e.getY(1);
		
		int dx = p2x - p1x;
		int dy = p2y - p1y;
		m_twoPointDis = Math.sqrt(dx * dx + dy * dy);
		// Angle of the line from finger 0 to finger 1, in degrees; it is both the start and the
		// rotate reference.
		m_twoPointAngle = Math.toDegrees(Math.atan2((dy), (dx)));
		m_twoPointAngle_scale = m_twoPointAngle;

		m_b_rotate_start = false;
		m_b_scale_start = false;
		m_trace_move_starty_bak = 0;
		// 获取实时的旋转角度
		KFloat kvalue = new KFloat(0f);		
		// Reads the live map rotation as the base for the rotate angles worked out later.
		MapCore.GetConfiguration(MapCore.NE_MapParam_Object.NE_Map_RotateAngle.value(), kvalue);
		m_mapRotateAngle = (int) kvalue.FloatVal();
		
		// Midpoint of the two fingers, used as the centre for TouchPoint angles in
		// CaptureTouchList.
		m_iOX = ((int) e.getX(0) + (int) e.getX(1)) / 2;
		m_iOY = ((int) e.getY(0) + (int) e.getY(1)) / 2;
		// Lets the next AnalyseTouchOperate decide afresh between tilt and the other operations.
		m_bProccessFlag = false;
		// 记录两指间的距离.
		m_MulZoomLastDistance = GetTwoPointsDistance((int) e.getX(0),
				(int) e.getY(0), (int) e.getX(1), (int) e.getY(1));
		
		// The history restarts with this pair; analysis waits until three pairs are stored.
		m_alMulTouchList.clear();
		CaptureTouchList(e);
	}

	/**
	 * handel two point up
	 */
	public void handle2PointerUp(MotionEvent e) {
		// Returns early unless at least two pointers are still reported in the event.
		if (e.getPointerCount() < 2)
			return;

		Log.i(Tag, "MGM: handle2PointerUp()");

		stopTimerRefresh();

		double fEndDist;
		// 进入该方法可能是第2或者第3根手指抬起,只有双指状态抬起后才处理双指缩小
		if (m_context.getMapOptions().getZoomGesturesEnabled()
				&& e.getEventTime() - m_two_point_down_time_bak < 100) {
			// A two-finger tap is fingers lifted within 100 ms of the second going down with the
			// gap grown by less than 5 px (shrinking counts). Example: 200 px at down and 203 px
			// at up gives 3 px, so the map zooms out.
			float dx = e.getX(0) - e.getX(1);
			float dy = e.getY(0) - e.getY(1);
			fEndDist = Math.sqrt(dx * dx + dy * dy);
			Log.i("xxx", "hhhhhhhh " + (fEndDist - m_twoPointDis));
			if (fEndDist - m_twoPointDis < 5) {
				Log.i(Tag, "MGM: zoomOut()");
				KCameraUpdate update = KCameraUpdateFactory.zoomOut();
				animate(update, ZOOM_DELAY);

				// Keeps the remaining finger from panning the map until all fingers are lifted.
				m_b_is_zoom_out = true;

				return;
			}
		}

		// 更新第1根或者第2根手指的起始位置,避免第2根手指先抬,第3根手指随后抬起时的跳动
		int index = 0;
		// Picks the finger that stays down: index 1 if pointer 0 is lifting, else index 0.
		if (e.getActionIndex() == 0)
			index = 1;
		m_mov_x_bak = e.getX(index);
		m_mov_y_bak = e.getY(index);

		Log.i(Tag, "MGM: handle2PointerUp() refresh");

		// 双指抬起时强制刷界面
		if (m_render.isFastRefresh()) {
			m_render.setFastRefresh(false);
			m_surface.requestRender();
		}
	}

	/**
	 * handel 1 point up
	 */
	public void handle1PointerUp(MotionEvent e) {
		Log.i(Tag, "MGM: handel1PointerUp()");

		stopTimerRefresh();

		// 如果地图为旋转状态，自动恢复
		KFloat kvalue = new KFloat(0f);
		MapCore.GetConfiguration(MapCore.NE_MapParam_Object.NE_Map_RotateAngle.value(), kvalue);
		// Snaps the bearing back to north when it is within 20 degrees either side, such as 15 or
		// 345; a bearing like 180 is kept.
		if (kvalue.FloatVal() != 0
				&& (Math.abs(kvalue.FloatVal()) < 20 || Math.abs(360 - kvalue.FloatVal()) < 20)) {

			// 转正当前角度
			KCameraUpdate update = KCameraUpdateFactory.changeBearing(0f);
			animate(update, RESTORE_ZERO_DELAY);
		}

		// 单指抬起时强制刷界面
		if (m_render.isFastRefresh()) {
			m_render.setFastRefresh(false);
			m_surface.requestRender();
		}

		// Lifts the zoom-out block set by handle2PointerUp.
		m_b_is_zoom_out = false;
	}

	public void handleTapUp(MotionEvent e) {
		Log.i(Tag, "MGM: handleTapUp()");
		m_alMulTouchList.clear();
	}

	/**
	 * handel fling
	 */
	public boolean handleFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// No fling while a camera animation runs, and none after a two-finger gesture, since
		// m_twoPointDis stays nonzero until the next handleDown.
		if (m_b_is_animating)
			return false;

		if (m_twoPointDis > 0)
			return false;

		if (m_context.getMapOptions().getAllGesturesEnabled()) {
			if (!m_context.getMapOptions().getScrollGesturesEnabled()) {
				// Returns true, consuming the fling, without moving when scrolling is disabled.
				return true;
			}

			// Screen centre with y flipped against the viewport height, matching handleMove.
			int w = m_render.m_center_point.x;
			int h = (int) m_context.getViewport().y - m_render.m_center_point.y;
			int max_wh = Math.max(w, h);
			if (max_wh == 0) {
				return false;
			}
			
			m_map.stopAnimation();
			

			double temp_v = Math.max(Math.abs(velocityX),
					Math.abs(velocityY));
			// Only flings whose faster axis tops 500 move the map.
			if (temp_v > 500) {
				Log.i(Tag, "MGM: onFling()");

				KPoint cPointScreen = new KPoint();
				// Shifts the target point by velocity over four times the larger half-size.
				// Example: w=540, h=960, velocityX=2000 gives iX = 540 - 1080000/3840 = 258.
				cPointScreen.iX = (int) (w - (w * velocityX) / (max_wh * 4));
				cPointScreen.iY = (int) (h + (h * velocityY) / (max_wh * 4));
				// 3D should do more ioncrease
				KFloat kvalue = new KFloat(0f);
				MapCore.GetConfiguration(
						MapCore.NE_MapParam_Object.NE_Map_PitchAngle.value(),
						kvalue);
				// When the map is pitched, a positive y velocity pulls the point back by a sixth
				// share, and a negative one pushes it a further quarter share.
				if (kvalue.FloatVal() > 0) {
					if (velocityY > 0) {
						cPointScreen.iY = (int) (cPointScreen.iY - (h * velocityY)
								/ (max_wh * 6));
					} else {
						cPointScreen.iY = (int) (cPointScreen.iY + (h * velocityY)
								/ (max_wh * 4));
					}
				}

				KGEOCOORD cPointCoord = new KGEOCOORD();
				int r = MapCore.ScreenPointToCoord(cPointScreen, cPointCoord);

				KLatLng coord = new KLatLng();
				coord.latitude = cPointCoord.lLatitude / 3686400.0;
				coord.longitude = cPointCoord.lLongitude / 3686400.0;

				// Drops any pending drag offset before the camera animates to the new target.
				m_render.ClearMovePoint();

				// A result of 2 selects the shorter FLING_BEYOND_DELAY.
				if (r == 2) {
					// 出屏幕
					animate(KCameraUpdateFactory.changeLatLng(coord), FLING_BEYOND_DELAY);
				} else {
					animate(KCameraUpdateFactory.changeLatLng(coord), FLING_DELAY);
				}

			}
		}
		return true;

	}

	// =======================setCurrentHandler===============================================
	/**
	 *@Description: Set the current handler
	 */
	public void setCurrentHandler() {
		s_handler = m_handler;
	}

	void resetTimerRefreshCount() {
		// Resets through the handler so the counter is only changed on the handler's thread.
		Message msg = new Message();
		msg.what = MSG_TIMER_REFRESH_RESET;
		m_handler.sendMessage(msg);
	}

	public void stopTimerRefresh() {
		// Clearing the flag first makes feed messages that are already queued do nothing.
		m_b_timer_fresh_map = false;
		resetTimerRefreshCount();
		if (mRefreshMapTimer != null) {
			mRefreshMapTimer.cancel();
			mRefreshMapTimer = null;
		}
	}

	void startTimerRefresh() {
		resetTimerRefreshCount();
		m_b_timer_fresh_map = true;
		m_render.setFastRefresh(true);

		// Cancels any earlier timer; the new one ticks at once and then every 250 ms.
		if (mRefreshMapTimer != null) {
			mRefreshMapTimer.cancel();
		}
		mRefreshMapTimer = new Timer();
		mRefreshMapTimerTask = new RefreshMapTask();
		mRefreshMapTimer.schedule(mRefreshMapTimerTask, 0, 250);
	}
	
	private void resetClearTextFlag(){
		m_b_clear_text = false;
	}

	/****************************************************************************************
	 * 
	 * <p>
	 * 5. inner class: RefreshMapTask
	 * <p>
	 * 
	 * *************************************************************************************
	 */
	/**
	 *@ClassName: RefreshMapTask
	 *@Description: RefreshMapTask
	 */
	private class RefreshMapTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer thread and only posts a message, leaving the counting and
			// rendering to the handler.
			Message msg = new Message();
			msg.what = MSG_TIMER_REFRESH_FEED;
			m_handler.sendMessage(msg);
		}

	};

	// ////////////////////////////////////////////////////////////////////////////

	@SuppressLint("HandlerLeak")
	void DoMessageHandler() {
		Log.d("MapSysJNI", "DoMessageHandler");
		// Created once per instance with the no-argument Handler constructor, which binds it to
		// the calling thread's Looper; registration as s_handler still happens on every call.
		if (m_handler == null) {
			m_handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					
					case MSG_TIMER_REFRESH_FEED: {
						if (m_b_timer_fresh_map) {
							m_timer_refresh_count++;
							// Every fourth tick zeroes the count, allows text clearing again and
							// asks the renderer for a timed refresh.
							if (m_timer_refresh_count >= 4) {
								Log.i(Tag, "MGM: timeRefresh()");
									
								m_timer_refresh_count = 0;
								resetClearTextFlag();
								m_render.setTimerRefresh(true);
								m_surface.requestRender();
							}
						}
						break;
					}

					case MSG_TIMER_REFRESH_RESET: {
						m_timer_refresh_count = 0;
						break;
					}

					case GL_REFRESH_MAP: {
						// Skipped during camera animations; otherwise it redraws and updates the
						// info window position.
						if (!m_b_is_animating) {
							m_surface.requestRender();
							//更新信息窗口的位置
							m_map.onRefreshInfoLayer();
						}
						break;
					}
					default:
						;
					}
				}
			};
		}

		setCurrentHandler();
	}

	void animate(KCameraUpdate update, long delay) {
		// The callbacks clear the flag on both cancel and finish, so flings and GL_REFRESH_MAP
		// redraws resume either way.
		m_b_is_animating = true;
		m_surface.requestRender();
		m_map.animateCamera(update, delay, new KMap.CancelableCallback() {

			@Override
			public void onCancel() {
				m_b_is_animating = false;
				m_surface.requestRender();
			}

			@Override
			public void onFinish() {
				m_b_is_animating = false;
				m_surface.requestRender();
			}
		});

	}

	/************************************************ Move Trace *********************************************/
	private void processTraceMove() {
		Log.i(Tag, "MGM: processTraceMove()");

		if (m_context.getMapOptions().getTiltGesturesEnabled()
				&& m_context.getMapOptions().getAllGesturesEnabled()) {
			// 获取角度
			KFloat kvalue = new KFloat(0f);
			MapCore.GetConfiguration(
					MapCore.NE_MapParam_Object.NE_Map_PitchAngle.value(), kvalue);
			float LAST_PITCHING_ANGLE = kvalue.FloatVal();

			// Needs at least two stored pairs; iLastIndex is finger 0 of the newest pair.
			if (m_alMulTouchList.size() >= 4) {
				int iLastIndex = m_alMulTouchList.size() - 2;
				// On the first tilt step the start y is seeded from the previous pair's midpoint.
				if (m_trace_move_starty_bak == 0) {
					int y = m_alMulTouchList.get(iLastIndex - 2).y;
					int iStartCenterY = (y + m_alMulTouchList
							.get(iLastIndex - 1).y) / 2;
					m_trace_move_starty_bak = iStartCenterY;
				}
				int y = m_alMulTouchList.get(iLastIndex).y;
				int iLastCenterY = (y + m_alMulTouchList.get(iLastIndex + 1).y) / 2;
				float MAX_PITCHING_ANGLE = 90f;
				float PITCHING_REDUCE_RATE = m_ViewHeight / 5f;
				// Degrees per pixel is 90 over a fifth of the view height. Example: height 1920
				// gives about 0.234 degrees per pixel, so a 100 px downward move adds 23 degrees
				// to the current pitch, clamped to 0 to 90.
				float fAnglePerPix = MAX_PITCHING_ANGLE / PITCHING_REDUCE_RATE;
				float iAngle = ((int) ((iLastCenterY - m_trace_move_starty_bak) * fAnglePerPix))
						+ LAST_PITCHING_ANGLE;
				if (iAngle < 0) {
					iAngle = 0f;
				} else if (iAngle > MAX_PITCHING_ANGLE) {
					iAngle = (int) MAX_PITCHING_ANGLE;
				}

				KCameraPosition c = m_map.getCameraPosition();
				c.tilt = iAngle;

				m_surface.setMapTilt(c);

				m_surface.requestRender();
				// The next step measures from this midpoint, so each step adds only the new
				// movement to the freshly read pitch.
				m_trace_move_starty_bak = iLastCenterY;
			}
		}
	}

	// //////////////////////////二指事件处理统一函数//////////////////////////////////////////
	private boolean operateMap2(int iOperate, MotionEvent event) {
		boolean scaled = false;
		if (m_context.getMapOptions().getAllGesturesEnabled()) {
			
			if (iOperate == TWO_FINGERS_MUL_ZOOM_IN
					|| iOperate == TWO_FINGERS_MUL_ZOOM_OUT) { // 双指缩放
				
				// This scale value
				KInt scale = new KInt(0);
				MapCore.GetMapScaleValue(scale);
				KCameraPosition position = m_map.getCameraPosition();
				
				if (m_context.getMapOptions().getZoomGesturesEnabled()) {
					int iMulZoomDistance = GetTwoPointsDistance(
							(int) event.getX(0), (int) event.getY(0),
							(int) event.getX(1), (int) event.getY(1));
					
					// 获取此次两指的缩放率
					m_render.mDoubleFingleScalingRate = (float) iMulZoomDistance / m_MulZoomLastDistance;

					// A pinch past the maximum or minimum zoom is ignored, and the stored distance
					// is left as it was.
					if (iOperate == TWO_FINGERS_MUL_ZOOM_IN
							&& Math.abs(position.zoom - MapCore.GetMaxScale()) < 1e-3
							&& 1 < m_render.mDoubleFingleScalingRate) {
						Log.i(Tag, "iOperate == OPERATE_MUL_ZOOM_IN 到底了");
					} else if (iOperate == TWO_FINGERS_MUL_ZOOM_OUT
							&& Math.abs(position.zoom - MapCore.GetMinScale()) < 1e-3
							&& 1 > m_render.mDoubleFingleScalingRate) {
						Log.i(Tag, "iOperate == OPERATE_MUL_ZOOM_OUT 到顶了");
					} else {

						// 缩小比例文字不显示，文字显示面积过多对流畅度太影响
						if (iOperate == TWO_FINGERS_MUL_ZOOM_OUT && !m_b_clear_text) {
							m_render.clearMapText(event.getEventTime(), false);
							m_b_clear_text = true;
						}

						// Keeps the next ratio relative to this step.
						m_MulZoomLastDistance = iMulZoomDistance;
						m_render.SetDoubleFingerScaling(true);
						scaled = true;
					}
				}
			} else if (iOperate == TWO_FINGERS_MUL_ROTATE) { // 双指旋转
				Log.i(Tag, "double rotate:" + m_operateRotateAngle);

				if (m_context.getMapOptions().getRotateGesturesEnabled()) {
					// The angle comes from AnalyseTouchOperate, already offset by the starting map
					// rotation.
					m_render.SetRotateOprate(m_operateRotateAngle);
					scaled = true;
				}

			} else if (iOperate == TWO_FINGERS_DRAG_MOVE) { // 双指移动（轨迹为一条直线）
				if (m_context.getMapOptions().getScrollGesturesEnabled()) {
					Log.i(Tag, "MoveToScreenPt x:" + m_operatePoint.x
							+ ",y:" + m_operatePoint.y);
					m_render.SetMovePoint(m_operatePoint.x, m_operatePoint.y);
					m_render.SimplifyMovePoint(m_render.m_center_point.x,
							(int)(m_context.getViewport().y - m_render.m_center_point.y));
					scaled = true;
				}
			}
		}

		return scaled;
	}

	// 将多点的事件分析整理到列表里
	void CaptureTouchList(MotionEvent event) {
		int i = 0;
		// Stored entries alternate finger 0 and finger 1, so iPrevIndex is the same finger one
		// sample earlier. The event must report at least two pointers.
		for (i = 0; i < TOUCH_POINT_COUNT; i++) {
			TouchPoint touchPoint = new TouchPoint((int) event.getX(i),
					(int) event.getY(i));
			touchPoint.CalAngleDis(m_iOX, m_iOY);
			int iPrevIndex = m_alMulTouchList.size() - TOUCH_POINT_COUNT;
			if (iPrevIndex >= 0) {
				int iLastAngle = m_alMulTouchList.get(iPrevIndex).iCenterAngle;
				touchPoint.AdjustAngle(iLastAngle);
			}
			// two touch points distance
			if (i == 1) {
				// When i is 1 the last stored entry is finger 0 of the current pair, so both carry
				// the squared separation.
				m_alMulTouchList.get(m_alMulTouchList.size() - 1)
						.CalPointDistance(touchPoint);
			}
			m_alMulTouchList.add(touchPoint);
		}
	}

	Vector<Integer> AnalyseTouchOperate() {
		// Needs three stored pairs (six entries).
		if (m_alMulTouchList.size() < TOUCH_POINT_COUNT * 3) {
			return null;
		}

		Vector<Integer> iOperate = new Vector<Integer>(5);

		// last3/last4 are the newest pair (finger 0, finger 1), last1/last2 the previous pair, and
		// last10/last9 the pair before that.
		TouchPoint last3 = m_alMulTouchList.get(m_alMulTouchList.size() - 2);
		TouchPoint last4 = m_alMulTouchList.get(m_alMulTouchList.size() - 1);
		TouchPoint last1 = m_alMulTouchList.get(m_alMulTouchList.size() - 4);
		TouchPoint last2 = m_alMulTouchList.get(m_alMulTouchList.size() - 3);
		TouchPoint last9 = m_alMulTouchList.get(m_alMulTouchList.size() - 5);
		TouchPoint last10 = m_alMulTouchList.get(m_alMulTouchList.size() - 6);

		// 第一次判断最后的两下的点是一个箭头的移动
		// 下一步判断移动的距离和角度
		int tempx = last4.x - last3.x;
		int tempy = last4.y - last3.y;
		// Current finger gap and line angle; tempAngle2 is the line angle one sample earlier.
		double tempDis = Math.sqrt(tempx * tempx + tempy * tempy);
		double tempAngle = Math.toDegrees(Math.atan2(tempy, tempx));

		tempx = last2.x - last1.x;
		tempy = last2.y - last1.y;
		double tempAngle2 = Math.toDegrees(Math.atan2(tempy, tempx));

		// 判断是否滑动距离是否接近垂直，第一次判断后，需要多次判断
		boolean isDoubleMove = false;
		// Decided once per two-finger gesture, once both fingers have moved vertically across two
		// samples. Tilt is chosen when they move the same vertical way and each moves more than
		// 0.6 of its horizontal travel vertically. Example: dy 10 with dx 5, and dy 12 with dx 4,
		// gives tilt.
		if (!m_bProccessFlag
				&& (Math.abs(last4.y - last9.y) > 0)
				&& (Math.abs(last3.y - last10.y) > 0)) {
			m_bProccessFlag = true;

			// 滑动距离是否在同一方向上
			if ((last4.y - last9.y) * (last3.y - last10.y) > 0) {
				isDoubleMove = true;
			}

			// 两个点的滑动比例判断
			Log.i(Tag, "one: 1-3: " + Math.abs(last3.y - last10.y) + ","
					+ Math.abs(last3.x - last10.x) + " 2-4: "
					+ Math.abs(last4.y - last9.y) + ","
					+ Math.abs(last4.x - last9.x));
			if (isDoubleMove
					&& Math.abs(last3.y - last10.y) > Math.abs(last3.x
							- last10.x) * 0.6
					&& Math.abs(last4.y - last9.y) > Math.abs(last4.x
							- last9.x) * 0.6) {
				m_bTrackMove = true;
			} else {
				m_bTrackMove = false;
			}
		}

		// In tilt mode the returned list stays empty; the pitch is changed directly.
		if (m_bTrackMove) {
			// 对pitch角度进行相关处理
			processTraceMove();
		} else {
			// The rotate threshold is 10 degrees on an unrotated map, 5 otherwise, and 4 once
			// zooming has begun.
			int angle_step = 5;
			if (m_mapRotateAngle == 0) {
				angle_step = 10;
			}
			if (m_b_scale_start) { // 放大缩小的时候角度允许改变幅度大点
				angle_step = 4;
			}
			if (Math.abs(tempAngle - m_twoPointAngle_scale) > angle_step || m_b_rotate_start) {
				// Example: base rotation 0 and the finger line turned from 0 to 15 degrees gives
				// 360 - 15 + 0 = 345.
				m_operateRotateAngle = 360 - (int) (tempAngle - m_twoPointAngle_scale) + m_mapRotateAngle;

				m_b_rotate_start = true;
				// Rotate
				if (m_operateRotateAngle == 0) {
					iOperate.add(TWO_FINGERS_MUL_ROTATE);

					m_saveAngle = m_operateRotateAngle;
				} else {
					Log.i(Tag, "saveAngle2:" + Math.abs(m_saveAngle - m_operateRotateAngle));
					
					// 防止连续发消息，地图产生一些抖动
					if (Math.abs(m_saveAngle - m_operateRotateAngle) > 0) {
						iOperate.add(TWO_FINGERS_MUL_ROTATE);
						m_saveAngle = m_operateRotateAngle;
					}
				}
			}

			// Compares the displacements of both fingers between the last two samples on the axis
			// where their product is larger. Same sign means a drag, opposite sign a pinch.
			// Example: finger 0 dx +8 and finger 1 dx -7 give -56, so a zoom.
			tempx = last4.x - last2.x;
			tempy = last4.y - last2.y;
			int first1 = tempx;
			int first2 = tempy;

			tempx = last3.x - last1.x;
			tempy = last3.y - last1.y;
			int last5 = tempx;
			int last6 = tempy;

			// 切换两个处理方案
			boolean bIsMove = false;
			boolean bIsZoom = false;
			if (Math.abs(first1 * last5) > Math.abs(first2 * last6)) {
				if (first1 * last5 > 0) {
					// 移动
					bIsMove = true;
				} else {
					// 缩放
					bIsZoom = true;
				}
			} else {
				if (first2 * last6 > 0) {
					// 移动
					bIsMove = true;
				} else {
					// 缩放
					bIsZoom = true;
				}
			}

			{
				GlobalSettings globalSetting = GlobalSettings.getInstance();
				float fDpi = globalSetting.getDensityDpi();
				// The gap must differ from the two-finger-down gap by more than dpi/20 (24 px at
				// 480 dpi); the comparison is against the gap at down, not the previous sample.
				if (bIsZoom && Math.abs(tempDis - m_twoPointDis) > fDpi / 20)
				{
					m_b_scale_start = true;
					// 对角度做稍微处理，用于判定下面的角度改变,未旋转
					if (!m_b_rotate_start) {
						// Before rotation starts, a pinch drags the rotate reference along once
						// the line drifts more than 2 degrees, so wobble while zooming does not
						// rotate the map.
						if (Math.abs(m_twoPointAngle_scale - tempAngle) > 2) { // 开启旋转后，
																				// 对于角度的改变基本只靠旋转
							m_twoPointAngle_scale = tempAngle;
						}
					}

					if (tempDis > m_twoPointDis) {
						iOperate.add(TWO_FINGERS_MUL_ZOOM_IN); // 双指放大
					} else if (tempDis < m_twoPointDis) {
						iOperate.add(TWO_FINGERS_MUL_ZOOM_OUT); // 双指缩小
					}
				}
			}

			// A drag needs the finger line to turn less than 1.5 degrees between samples. The move
			// point is the centre minus finger 0's displacement, with y flipped against the
			// viewport height.
			if (bIsMove && Math.abs(tempAngle - tempAngle2) < 1.5) {
				// move
				m_operatePoint.x = m_render.m_center_point.x - (last3.x - last1.x);
				m_operatePoint.y = (int) (m_context.getViewport().y - 
						(m_render.m_center_point.y - last3.y + last1.y));

				iOperate.add(TWO_FINGERS_DRAG_MOVE);

			}
		}
	
		return iOperate;
	}

	// ////////////////////////////二指事件处理统一函数//////////////////////////////////

	/**
	 * Get the distance of two points
	 * 
	 * @return distance
	 */
	int GetTwoPointsDistance(int x1, int y1, int x2, int y2) {
		// The result is truncated to an int.
		return (int) Math.sqrt(Square(x1 - x2) + Square(y1 - y2));
	}

	/**
	 * Get the square of x
	 * 
	 * @return square
	 */
	int Square(int x) {
		return x * x;
	}

	private void processClick(int x, int y) {
		Point cp = new Point(x, y);

		// Passes the raw screen coordinates, without any y flip.
		m_map.onMapClick(cp);
	}

	private void processLongPress(int x, int y) {
		// Clears any pending move point before the point is converted.
		m_render.ClearMovePoint();

		KPoint cp = new KPoint();
		cp.iX = x;
		// Flips y against the viewport height before ScreenPointToCoord, as the other
		// screen-to-map conversions do.
		cp.iY = (int) (m_context.getViewport().y - y);

		KGEOCOORD k_coord = new KGEOCOORD();
		MapCore.ScreenPointToCoord(cp, k_coord);

		KLatLng location = new KLatLng(
				MapTool.longToDouble(k_coord.lLatitude).doubleValue(),
				MapTool.longToDouble(k_coord.lLongitude).doubleValue());

		m_map.onMapLongClick(location);
		m_surface.requestRender();
	}

	public int getViewHeight() {
		return m_ViewHeight;
	}

	public void setViewHeight(int m_ViewHeight) {
		this.m_ViewHeight = m_ViewHeight;
	}

	public int getViewWidth() {
		return m_ViewWidth;
	}

	public void setViewWidth(int m_ViewWidth) {
		this.m_ViewWidth = m_ViewWidth;
	}
}

/*
 * Sits over the map as a FrameLayout holding each marker's InfoView and turns touches into marker
 * and shape-overlay clicks and drags, which it reports to KMap. On ACTION_DOWN it hit-tests the
 * first visible info window, then markers by hit rectangle, then shapes through
 * MapCore.selectOverlay, and it claims the gesture if a marker or shape was hit. MOVE and UP then
 * drag or click that target, using the stored press time and points. An info-window touch goes to
 * the child views and, if none consumes it, comes back here for the window click. Layout and the
 * refresh callbacks make every InfoView recalc its position.
 */
package com.telnolix.internal.maps;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.telnolix.internal.driver.view.IRefreshListener;
import com.telnolix.internal.driver.view.ViewContext;
import com.telnolix.internal.mapcore.MapCore;
import com.telnolix.internal.maps.KMap.InfoView;
import com.telnolix.internal.maps.model.KArc;
import com.telnolix.internal.maps.model.KCircle;
import com.telnolix.internal.maps.model.KGroundOverlay;
import com.telnolix.internal.maps.model.KLatLng;
import com.telnolix.internal.maps.model.KMarker;
import com.telnolix.internal.maps.model.KPolygon;
import com.telnolix.internal.maps.model.KPolyline;
import com.telnolix.internal.maps.model.KShapeOverlay;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class KInfoOverlayView extends FrameLayout implements IRefreshListener {
	private static final String TAG = "InfoOverlayView";

	private KMap map = null;
	private ViewContext viewContext = null;

	private static final int MOVE_GESTURE_BE_INVALID_PIXEL_DIS = 10; // 按下后短时间内移动超过该像素距离，则放弃对图形的拖拽
	private static final float FLOAT_ACCURACY = 1e-6f;
	private boolean bMoveOperate = false; // 是否有移动操作发生
	private InfoView touchOverlay = null; // 被点击点击的info overlay
	
	private KShapeOverlay touchShapeOverlay = null; // 被点击的各种Overlay
	private InfoView touchInfo = null; // 被点击的info
	private int iDispatchTouchEventCheck = -1; // -1表示新分发的事件，0表示经子视图分发后回调
	/**
	 * Until this many milliseconds after the press, and before any drag, a move is only checked
	 * for leaving the target, not applied as a drag.
	 */
	static final long MARKER_LONG_PRESS_TIME = 100; // 长按时间，单位毫秒
	private long downTick = 0; // 鼠标按下时间
	private Point downPoint = null; // 鼠标按下时屏幕坐标
	private Point lastMovePoint = null; // 上一次移动的位置
	/**
	 * Marker skipped by marker hit-testing; set through setInfowindowSubtitude.
	 */
	private KMarker m_infowindowSubtitude;
	
	public KInfoOverlayView(Context context) {
		super(context);
	}

	public KInfoOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// Runs after the standard FrameLayout pass so that each InfoView recalcs against the new
		// layout.
		CopyOnWriteArrayList<InfoView> infoLst = map.getInfoViews();
		synchronized (infoLst) {
			for (InfoView info : infoLst) {
				info.recalcPos();
			}
		}
	}

	public KInfoOverlayView(Context context, KMap map, ViewContext viewContext) {
		super(context);

		this.map = map;
		this.viewContext = viewContext;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CopyOnWriteArrayList<InfoView> infoLst = map.getInfoViews();
		CopyOnWriteArrayList<KShapeOverlay> shapeLst = map.getShapeOverlays();
		// A value of 0 means this call is a re-entry from the super.dispatchTouchEvent below, made
		// for an info-window touch that no child consumed. Only its UP matters: it reports the
		// window click for touchInfo's marker and clears touchInfo.
		if (iDispatchTouchEventCheck > 0) {
			return false;
		}
		else if (iDispatchTouchEventCheck == 0) {
			if ((event.getAction() & 0xff) == MotionEvent.ACTION_UP) {
				synchronized (infoLst) {
					map.onInfoWindowClick(touchInfo.marker);

					touchInfo = null;
				}
			}
			return true;
		}
        // Moves the flag to 0 so that an event coming back through super.dispatchTouchEvent takes
        // the branch above.
        ++ iDispatchTouchEventCheck;
		boolean bHitInfo = hitInfoOverlay(event); // 是否点击到了marker
		boolean bHitShapeOverlay = hitShapeOverlay(event); // 是否点击到了shapeOverlay
		if (null != touchInfo) { // 点击到infowindow时，不再处理图形
			touchShapeOverlay = null;
			bHitShapeOverlay = false;
		}
		// Reached for every MOVE and UP, since both hit tests match only on ACTION_DOWN, and for a
		// DOWN that hit nothing or only an info window.
		if (!bHitInfo && !bHitShapeOverlay) {
			switch (event.getAction() & 0xff) {
			// The DOWN resolution leaves at most one target set. UP reports it as a click, or as a
			// drag end after a drag, then clears it and the move flag.
			case MotionEvent.ACTION_UP:
				synchronized (infoLst) {
					if (null != touchOverlay) {
						upInfoView(touchOverlay, event);
						touchOverlay = null;
						bMoveOperate = false;
						return true;
					}
				}
				synchronized (shapeLst) {
					if (null != touchShapeOverlay) {
						upShapeOverlay(touchShapeOverlay, event);
						touchShapeOverlay = null;
						bMoveOperate = false;
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				synchronized(infoLst) {
					if (null != touchOverlay && null != touchOverlay.marker
							&& touchOverlay.marker.isDraggable()) {
						// Early in the press, a move that leaves the marker's hit rectangle drops
						// the marker and declines the event, while a move inside it waits. After
						// MARKER_LONG_PRESS_TIME, or once dragging has begun, each move
						// repositions the marker, and the first such move also fires
						// onMarkerDragStart.
						if (!bMoveOperate
								&& (System.currentTimeMillis() - downTick <= MARKER_LONG_PRESS_TIME)) {
							Rect markerRect = new Rect();
							touchOverlay.getMarkerHitRect(markerRect);
							if (!markerRect.contains((int) event.getX(),
									(int) event.getY())) {
								touchOverlay = null;
								return false;
							}
						} else {
							moveInfoView(touchOverlay, event);
							if (!bMoveOperate) {
								map.onMarkerDragStart(touchOverlay.marker);
							}
							bMoveOperate = true;
							map.onMarkerDrag(touchOverlay.marker);
						}
						return true;
					}
				}
				synchronized(shapeLst) {
					if (null != touchShapeOverlay
							&& isShapeOverlayNeedCheckDrag(touchShapeOverlay)) {
						// Same timing rule as for markers, but the early test is distance from the
						// press point: dx=6 and dy=8 give 36+64=100, which reaches 10 squared and
						// abandons the shape.
						if (!bMoveOperate
								&& (System.currentTimeMillis() - downTick <= MARKER_LONG_PRESS_TIME)) {
							// 条件1：单击事件，判断是否为拖拽事件,不是拖动事件，则不响应该事件
							Point downDis = new Point(
									(int) event.getX() - downPoint.x,
									(int) event.getY() - downPoint.y);
							if (downDis.x * downDis.x + downDis.y * downDis.y >= (int) Math
									.pow(MOVE_GESTURE_BE_INVALID_PIXEL_DIS, 2)) {
								touchShapeOverlay = null;
								return false;
							}
						} else {
							moveShapeOverlay(touchShapeOverlay, event); // 条件2：从单击事件转换为拖动事件
							if (!bMoveOperate) {
								map.onShapeOverlayDragStart(touchShapeOverlay,new Point((int) event.getX(),(int) event.getY()));
							}
							bMoveOperate = true;
						}
						return true;
					}
				}
				break;
			default:
				break;
			}

			// For an info-window touch the event goes to the child views; ViewGroup dispatch calls
			// back into onTouchEvent when no child consumes it.
			if (null != touchInfo) {
				return super.dispatchTouchEvent(event);
			}
			return false;
		} else {
			// When both a marker and a shape were hit, the higher z-index wins, and within
			// FLOAT_ACCURACY the larger overlay id wins; the loser is cleared. For example, a
			// marker at z 2.0 beats a shape at z 1.0.
			synchronized (infoLst) {
				if (null != touchOverlay && null != touchOverlay.marker
						&& null != touchShapeOverlay) {
					float f = touchOverlay.marker.getZIndex()
							- touchShapeOverlay.getZIndex();
					if (f > FLOAT_ACCURACY
							|| (Math.abs(f) <= FLOAT_ACCURACY && touchOverlay.marker
									.getOverlayId() > touchShapeOverlay
									.getOverlayId())) {
						touchShapeOverlay = null;
					} else {
						touchOverlay = null;
					}
				}
			}
			// Stores the press time and point used by the early-gesture tests and shape deltas,
			// and returns true so this view receives the rest of the gesture.
			downTick = System.currentTimeMillis();
			downPoint = new Point((int) event.getX(), (int) event.getY());
			lastMovePoint = downPoint;
			bMoveOperate = false;
			return true;
		}
	}

	/**
	 * 是否点击到图形
	 * 
	 * @param event
	 *            点击事件
	 * @return true 表示点击到图形；false表示没有点击到
	 */
	private boolean hitShapeOverlay(MotionEvent event) {
		// Only ACTION_DOWN hit-tests; every other action returns false and leaves
		// touchShapeOverlay as the press set it.
		switch (event.getAction() & 0xff) {
		case MotionEvent.ACTION_DOWN:
			touchShapeOverlay = null;
			CopyOnWriteArrayList<KShapeOverlay> shapeLst = map.getShapeOverlays();
			synchronized (shapeLst) {
				for (KShapeOverlay overlay : shapeLst) {
					if (overlay.isVisible()) {
						// A shape with no click listener for its type and with dragging off is not
						// tested.
						if (!isShapeOverlayNeedCheckClick(overlay)
								&& !isShapeOverlayNeedCheckDrag(overlay)) {
							continue;
						}
						synchronized (map.m_OverlayProcSync) {
							// MapCore receives y measured from the view's bottom, hence viewHeight
							// minus y; the first matching shape in list order wins.
							if (MapCore.selectOverlay(new Point((int)event.getX(), (int)(map.getViewHeight() - event.getY())), overlay.getOverlayId()))
							{
								touchShapeOverlay = overlay;
								return true;
							}
						}
					}
				}
			}

		}
		return false;
	}

	private boolean isShapeOverlayNeedCheckClick(KShapeOverlay overlay) {
		boolean bNeedCheck = false;
		if (overlay instanceof KArc) {
			bNeedCheck = (null != map.m_mapArcClickListener);
		} else if (overlay instanceof KCircle) {
			bNeedCheck = (null != map.m_mapCircleClickListener);
		} else if (overlay instanceof KGroundOverlay) {
			bNeedCheck = (null != map.m_mapGroundOverlayClickListener);
		} else if (overlay instanceof KPolyline) {
			bNeedCheck = (null != map.m_mapPolylineClickListener);
		} else if (overlay instanceof KPolygon) {
			bNeedCheck = (null != map.m_mapPolygonClickListener && ((KPolygon) overlay).isClickable());
		}
		return bNeedCheck;
	}

	private boolean isShapeOverlayNeedCheckDrag(KShapeOverlay overlay) {
		boolean bNeedCheck = false;
		if (overlay instanceof KArc) {
			bNeedCheck = ((KArc) overlay).isDraggable();
		} else if (overlay instanceof KCircle) {
			bNeedCheck = ((KCircle) overlay).isDraggable();
		} else if (overlay instanceof KGroundOverlay) {
			bNeedCheck = ((KGroundOverlay) overlay).isDraggable();
		} else if (overlay instanceof KPolyline) {
			bNeedCheck = ((KPolyline) overlay).isDraggable();
		} else if (overlay instanceof KPolygon) {
			bNeedCheck = ((KPolygon) overlay).isDraggable();
		}
		return bNeedCheck;
	}

	/**
	 * 是否点击到了marker；点击到infowindow时只记录被点击的info，交给子视图处理
	 * 
	 * @param event
	 *            点击事件
	 * @return true 表示点击到marker；false表示没有点击到marker
	 */
	public boolean hitInfoOverlay(MotionEvent event) {
		boolean bRet = false;
		// On ACTION_DOWN both targets are cleared. An info-window hit goes into touchInfo without
		// returning true, so the caller forwards the event to child views; only a marker hit
		// returns true.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			touchOverlay = null;
			touchInfo = null;
			CopyOnWriteArrayList<InfoView> infoLst = map.getInfoViews();
			synchronized (infoLst) {
				// 只检查第一个可见的infowindow
				for (InfoView info : infoLst) {
					if (info.infoView == null
							|| info.infoView.getVisibility() == View.GONE) {
						continue;
					}

					Rect infoRect = new Rect();
					info.getInfoHitRect(infoRect);
					if (infoRect.contains((int) event.getX(),
							(int) event.getY())) {
						touchInfo = info;
					}
					break;
				}

				if (null == touchInfo) {
					// 判断marker
					for (InfoView overlay : infoLst) {
						// A marker qualifies if it is visible, has a click listener or is
						// draggable, and is not the substitute. The first one in list order whose
						// hit rectangle holds the point wins.
						if (null != overlay.marker
								&& overlay.marker.isVisible()
								&& (null != map.m_markerClickListener
										|| overlay.marker.isDraggable())
								&& (null == m_infowindowSubtitude  || !overlay.marker.equals(m_infowindowSubtitude))) {
							Rect markerRect = new Rect();
							overlay.getMarkerHitRect(markerRect);
							if (markerRect.contains((int) event.getX(),
									(int) event.getY())) {
								touchOverlay = overlay;
								bRet = true;
								break;
							}
						}
					}
				}
			}
		}

		return bRet;
	}

	@Override
	public void onRefresh() {
		CopyOnWriteArrayList<InfoView> infoLst = map.getInfoViews();
		synchronized (infoLst) {
			for (InfoView info : infoLst) {
				info.recalcPos();
			}
		}
		
		invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each new event starts with the flag at -1, so only the nested call from
		// super.dispatchTouchEvent sees 0.
		iDispatchTouchEventCheck = -1;
		return onTouchEvent(ev);
	}

	@Override
	public void onPostRefresh() {
		// postInvalidate may be called off the UI thread, unlike the invalidate in onRefresh.
		postInvalidate();
	}

	public void onInfowindowRefresh(InfoView infowindow) {
		if(null != infowindow){
			// 当打开一个infowindow之后，需要关闭其他所有的infowindow
			CopyOnWriteArrayList<InfoView> infoViewList = map.getInfoViews();
			synchronized (infoViewList) {
				Iterator<InfoView> infoViewIterator = infoViewList.iterator();
				while (infoViewIterator.hasNext()) {
					InfoView iter = infoViewIterator.next();
					// Each InfoView must have a marker, because both ids are read without null
					// checks; every other marker whose window is shown gets hidden.
					if (!infowindow.marker.getId().equals(iter.marker.getId())) {
						if (iter.marker.isInfoWindowShown()) {
							iter.marker.hideInfoWindow();
						}
					}
				}
			}
		}
	}

	public void moveInfoView(InfoView infoView, MotionEvent event) {
		Point point = new Point((int) event.getX(), (int) event.getY());
		KLatLng NewPosition = map.getProjection().fromScreenLocation(point);

		infoView.marker.setPosition(NewPosition);
	}

	public void upInfoView(InfoView infoView, MotionEvent event) {
		// Without a drag this UP is a marker click; after a drag, the marker is first moved to the
		// final point and then the drag end is reported.
		if (!bMoveOperate) {
			map.onMarkerClick(infoView.marker);
		} else {
			moveInfoView(infoView, event);

			map.onMarkerDragEnd(infoView.marker);
		}
		return;
	}

	private void upShapeOverlay(KShapeOverlay overlay, MotionEvent event) {
		Point point = new Point((int)event.getX(), (int)event.getY());
		if (!bMoveOperate) {
			map.onShapeOverlayClick(overlay, point);
		} else {
			moveShapeOverlay(overlay, event);
			map.onShapeOverlayDragEnd(overlay, point);
		}
	}

	private void moveShapeOverlay(KShapeOverlay overlay, MotionEvent event) {
		Point curPoint = new Point((int) event.getX(), (int) event.getY());
		// 条件3：如果坐标差异未超过两个像素，则不处理
		if (Math.abs(curPoint.x - lastMovePoint.x) >= 2
				|| Math.abs(curPoint.y - lastMovePoint.y) >= 2) {
			// lastMovePoint advances only when the 2 px threshold is crossed, so slow small moves
			// add up instead of being lost. The lat/lng offset applied to the overlay is the
			// difference between the two projected points.
			KLatLng lastMoveLatLng = map.getProjection().fromScreenLocation(
					lastMovePoint);
			KLatLng curMoveLatLng = map.getProjection().fromScreenLocation(
					curPoint);

			KLatLng deltaLatLng = new KLatLng(curMoveLatLng.latitude
					- lastMoveLatLng.latitude, curMoveLatLng.longitude
					- lastMoveLatLng.longitude);

			if (overlay instanceof KArc) {
				((KArc) overlay).move(deltaLatLng);
			} else if (overlay instanceof KCircle) {
				((KCircle) overlay).move(deltaLatLng);
			} else if (overlay instanceof KGroundOverlay) {
				((KGroundOverlay) overlay).move(deltaLatLng);
			} else if (overlay instanceof KPolyline) {
				((KPolyline) overlay).move(deltaLatLng);
			} else if (overlay instanceof KPolygon) {
				((KPolygon) overlay).move(deltaLatLng);
			}
			lastMovePoint = curPoint;
			map.onShapeOverlayDrag(touchShapeOverlay, curPoint);
		}
	}

	public void reSort(){
		// Rebuilds the children in getInfoViews order; later FrameLayout children draw on top, so
		// the list order becomes the stacking order.
		removeAllViews();
		addAllInfoView();
	}
	public void addAllInfoView() {
		CopyOnWriteArrayList<InfoView> infoLst = map.getInfoViews();
		synchronized (infoLst) {
			for (int i=0;i<infoLst.size();++i) {
				InfoView n = infoLst.get(i);
				this.addView(n);
			}
		}
	}
	
	public void setInfowindowSubtitude(KMarker subtitude) {
		m_infowindowSubtitude = subtitude;
	}
}

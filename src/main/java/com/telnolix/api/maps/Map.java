/*
 * Exposes a public map API on top of an internal engine object, KMap, and converts between public
 * types and engine-side "K" types in both directions. Each listener setter stores the caller's
 * listener in a field and registers an adapter on the engine. The adapter turns engine objects
 * (KLatLng, KPoi, KCameraPosition, engine overlays) into public ones and forwards them, reading
 * the field at event time. Each add method asks the engine for an overlay, builds the public
 * overlay object by reflection, registers the pair with the KOverlayManager singleton and records
 * it in a local list that clear() walks. Most other methods delegate directly to the engine, so
 * they need an instance built with a non-null KMap.
 */
package com.telnolix.api.maps;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.telnolix.api.maps.model.Arc;
import com.telnolix.api.maps.model.ArcOptions;
import com.telnolix.api.maps.model.CameraPosition;
import com.telnolix.api.maps.model.Circle;
import com.telnolix.api.maps.model.CircleOptions;
import com.telnolix.api.maps.model.GroundOverlay;
import com.telnolix.api.maps.model.GroundOverlayOptions;
import com.telnolix.api.maps.model.IndoorBuildingInfo;
import com.telnolix.api.maps.model.LatLng;
import com.telnolix.api.maps.model.Marker;
import com.telnolix.api.maps.model.MarkerOptions;
import com.telnolix.api.maps.model.MyTrafficStyle;
import com.telnolix.api.maps.model.NavigateArrow;
import com.telnolix.api.maps.model.NavigateArrowOptions;
import com.telnolix.api.maps.model.Poi;
import com.telnolix.api.maps.model.Polygon;
import com.telnolix.api.maps.model.PolygonOptions;
import com.telnolix.api.maps.model.Polyline;
import com.telnolix.api.maps.model.PolylineOptions;
import com.telnolix.api.maps.model.TileOverlay;
import com.telnolix.api.maps.model.TileOverlayOptions;
import com.telnolix.internal.driver.base.DataOperator;
import com.telnolix.internal.maps.KMap;
import com.telnolix.internal.maps.model.KArc;
import com.telnolix.internal.maps.model.KArcOptions;
import com.telnolix.internal.maps.model.KCameraPosition;
import com.telnolix.internal.maps.model.KCircle;
import com.telnolix.internal.maps.model.KCircleOptions;
import com.telnolix.internal.maps.model.KGroundOverlay;
import com.telnolix.internal.maps.model.KGroundOverlayOptions;
import com.telnolix.internal.maps.model.KLatLng;
import com.telnolix.internal.maps.model.KMarker;
import com.telnolix.internal.maps.model.KMarkerOptions;
import com.telnolix.internal.maps.model.KNavigateArrow;
import com.telnolix.internal.maps.model.KNavigateArrowOptions;
import com.telnolix.internal.maps.model.KOverlayManager;
import com.telnolix.internal.maps.model.KOverlayPoints;
import com.telnolix.internal.maps.model.KOverlayPointsOptions;
import com.telnolix.internal.maps.model.KPoi;
import com.telnolix.internal.maps.model.KPolygon;
import com.telnolix.internal.maps.model.KPolygonOptions;
import com.telnolix.internal.maps.model.KPolyline;
import com.telnolix.internal.maps.model.KPolylineOptions;
import com.telnolix.internal.maps.model.KTileOverlay;
import com.telnolix.internal.maps.model.KTileOverlayOptions;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * Instances are created only inside this package, through the two package-private constructors;
 * the single-argument one is the form that makes the rest of the API usable.
 */
public class Map {

	/**
	 * 地图正常模式。
	 */
	public static final int MAP_TYPE_NORMAL = 0;

	/**
	 * 夜景地图模式。
	 */
	public static final int MAP_TYPE_NIGHT = 1;

	/**
	 * 定制地图模式1。
	 */
	public static final int MAP_TYPE_CHUANCE_1 = 2;
	
	/**
	 * 定制地图模式2。
	 */
	public static final int MAP_TYPE_CHUANCE_2 = 3;

	/**
	 * Engine object that every call is forwarded to; it stays null after the no-argument
	 * constructor or when a null KMap is passed.
	 */
	private KMap mKMap;
	/**
	 * Built once from the engine's own UI settings in the constructor; getUiSettings() hands out
	 * this same wrapper on every call, or null when no engine was supplied.
	 */
	private UiSettings mUiSettings;
	/**
	 * Built once from the engine's projection in the constructor, returned unchanged by
	 * getProjection(), and null when no engine was supplied.
	 */
	private Projection mProjection;

	/**
	 * Leaves the engine and both wrappers null; of the instance methods, only
	 * setOnMapLoadedListener with a non-null listener checks for that case.
	 */
	Map() {

	}

	Map(KMap kMap) {
		// A null engine skips all three assignments, so the wrappers are not created either.
		if (kMap != null) {
			this.mKMap = kMap;
			this.mUiSettings = new UiSettings(kMap.getUiSettings());
			this.mProjection = new Projection(kMap.getProjection());
		}
	}

	/**
	 * Public overlay objects created by the add methods, in creation order; entries leave through
	 * mOnOverlayListener.onRemove or in bulk when clear() empties the list.
	 */
	private ArrayList<Object> overlays = new ArrayList<Object>();

	/**
	 * The adapters registered on the engine read these fields when an event arrives rather than
	 * capturing the setter argument, so the field holding the listener at event time receives the
	 * event.
	 */
	private OnMapLoadedListener mOnMapLoadedListener;
	private OnMapPropUpdateListener mOnMapPropUpdateListener;
	private OnMapTouchListener mOnMapTouchListener;
	private OnMapClickListener mOnMapClickListener;
	private OnMapLongClickListener mOnMapLongClickListener;
	private OnPOIClickListener mOnPOIClickListener;

	private OnArcClickListener mOnArcClickListener;
	private OnArcDragListener mOnArcDragListener;
	private OnCircleClickListener mOnCircleClickListener;
	private OnCircleDragListener mOnCircleDragListener;
	private OnPolylineClickListener mOnPolylineClickListener;
	private OnPolylineDragListener mOnPolylineDragListener;
	private OnPolygonClickListener mOnPolygonClickListener;
	private OnPolygonDragListener mOnPolygonDragListener;
	private OnGroundOverlayClickListener mOnGroundOverlayClickListener;
	private OnGroundOverlayDragListener mOnGroundOverlayDragListener;
	private OnMarkerClickListener mOnMarkerClickListener;
	private OnMarkerDragListener mOnMarkerDragListener;
	private InfoWindowAdapter mInfoWindowAdapter;
	private OnInfoWindowClickListener mOnInfoWindowClickListener;
	private OnCameraChangeListener mOnCameraChangeListener;

	/**
	 * Passed to KOverlayManager with every overlay this class adds; when the manager reports a
	 * removal, the public object is dropped from overlays. ArrayList.remove(Object) matches by
	 * equals and does nothing if the object is absent, so a repeated report is harmless.
	 */
	private KOverlayManager.OnOverlayListener mOnOverlayListener = new KOverlayManager.OnOverlayListener() {

		@Override
		public void onRemove(Object nativeObject) {
			if (nativeObject != null) {
				// A null report is ignored so that the list is not searched for a null entry.
				overlays.remove(nativeObject);
			}
		}

	};

	/**
	 * 设置地图到位回调。
	 * 
	 * @param onMapLoadedListener
	 */
	public void setOnMapLoadedListener(
			OnMapLoadedListener onMapLoadedListener) {
		this.mOnMapLoadedListener = onMapLoadedListener;
		if (onMapLoadedListener != null) {
			// Without an engine the load cannot happen, so a non-null listener is told of the
			// failure at once, synchronously, and nothing is registered.
			if (mKMap == null) {
				onMapLoadedListener.onMapLoadFailure();
			} else {
				// The adapter forwards both load outcomes to whatever listener the field holds
				// when the engine reports.
				mKMap.setOnMapLoadedListener(new KMap.OnMapLoadedListener() {

					@Override
					public void onMapLoaded() {
						if (mOnMapLoadedListener != null) {
							mOnMapLoadedListener.onMapLoaded();
						}
					}

					@Override
					public void onMapLoadFailure() {
						if (mOnMapLoadedListener != null) {
							mOnMapLoadedListener.onMapLoadFailure();
						}
					}

				});
			}
		} else {
			// A null listener clears the engine registration so that no stale adapter keeps
			// forwarding.
			mKMap.setOnMapLoadedListener(null);
		}
	}

	/**
	 * 设置地图版本更新回调。
	 * 
	 * @param onMapPropUpdateListener
	 */
	public void setOnMapPropUpdateListener(
			OnMapPropUpdateListener onMapPropUpdateListener) {
		this.mOnMapPropUpdateListener = onMapPropUpdateListener;
		if (onMapPropUpdateListener != null) {
			// Unlike the other adapters, this one calls the field without a null check, so it
			// relies on the field still holding the listener it was registered with.
			mKMap.setOnMapPropUpdateListener(new KMap.OnMapPropUpdateListener() {

				@Override
				public void onMapVersionUpdate(String version) {
					mOnMapPropUpdateListener.onMapVersionUpdate(version);
				}

			});
		} else {
			mKMap.setOnMapPropUpdateListener(null);
		}
	}

	/**
	 * 设置地图触摸监听器。
	 * 
	 * @param onMapTouchListener
	 */
	public void setOnMapTouchListener(OnMapTouchListener onMapTouchListener) {
		this.mOnMapTouchListener = onMapTouchListener;
		if (onMapTouchListener != null) {
			// The MotionEvent reaches the caller exactly as the engine delivered it, with no
			// conversion.
			mKMap.setOnMapTouchListener(new KMap.OnMapTouchListener() {

				@Override
				public void onTouch(MotionEvent event) {
					if (mOnMapTouchListener != null) {
						mOnMapTouchListener.onTouch(event);
					}
				}

			});
		} else {
			mKMap.setOnMapTouchListener(null);
		}
	}

	/**
	 * 设置地图点击回调。
	 * 
	 * @param onMapClickListener
	 */
	public void setOnMapClickListener(OnMapClickListener onMapClickListener) {
		this.mOnMapClickListener = onMapClickListener;
		if (onMapClickListener != null) {
			mKMap.setOnMapClickListener(new KMap.OnMapClickListener() {

				@Override
				public void onMapClick(KLatLng latLng) {
					if (mOnMapClickListener != null) {
						// The engine coordinate is converted with KLatLng.toLatLng() before the
						// public listener sees it.
						mOnMapClickListener.onMapClick(latLng.toLatLng());
					}
				}

			});
		} else {
			mKMap.setOnMapClickListener(null);
		}
	}

	/**
	 * 设置地图长按回调。
	 * 
	 * @param onMapLongClickListener
	 */
	public void setOnMapLongClickListener(
			OnMapLongClickListener onMapLongClickListener) {
		this.mOnMapLongClickListener = onMapLongClickListener;
		if (onMapLongClickListener != null) {
			mKMap.setOnMapLongClickListener(new KMap.OnMapLongClickListener() {

				@Override
				public void onMapLongClick(KLatLng latLng) {
					if (mOnMapLongClickListener != null) {
						mOnMapLongClickListener.onMapLongClick(latLng.toLatLng());
					}
				}

			});
		} else {
			mKMap.setOnMapLongClickListener(null);
		}
	}

	/**
	 * 设置POI点击回调。
	 * 
	 * @param onPOIClickListener
	 */
	public void setOnPOIClickListener(OnPOIClickListener onPOIClickListener) {
		this.mOnPOIClickListener = onPOIClickListener;
		if (onPOIClickListener != null) {
			mKMap.setOnPOIClickListener(new KMap.OnPOIClickListener() {

				@Override
				public void onPOIClick(KPoi poi) {
					if (mOnPOIClickListener != null) {
						// The engine POI is converted with KPoi.toPoi(); no null check is made on
						// poi before the conversion.
						mOnPOIClickListener.onPOIClick(poi.toPoi());
					}
				}

			});
		} else {
			mKMap.setOnPOIClickListener(null);
		}
	}

	public void setOnArcClickListener(OnArcClickListener onArcClickListener) {
		this.mOnArcClickListener = onArcClickListener;
		if (onArcClickListener != null) {
			mKMap.setOnArcClickListener(new KMap.OnArcClickListener() {

				@Override
				public void onArcClick(KArc arc, KLatLng latLng) {
					// The event is dropped unless the listener, the engine arc, its public parent
					// and the point are all non-null. The parent is the Arc that addArc linked
					// with setParent, and the point is copied field by field into a new public
					// LatLng.
					if (mOnArcClickListener != null && arc != null
							&& arc.getParent() != null && latLng != null) {
						mOnArcClickListener.onArcClick(arc.getParent(),
								new LatLng(latLng.latitude, latLng.longitude));
					}
				}

			});
		} else {
			mKMap.setOnArcClickListener(null);
		}
	}

	public void setOnArcDragListener(OnArcDragListener onArcDragListener) {
		this.mOnArcDragListener = onArcDragListener;
		if (onArcDragListener != null) {
			mKMap.setOnArcDragListener(new KMap.OnArcDragListener() {

				@Override
				public void onArcDragStart(KArc arc, KLatLng latLng) {
					// All three drag phases apply the same four non-null checks as the click
					// adapter, so a partially linked engine arc produces no callback in any phase.
					if (mOnArcDragListener != null && arc != null
							&& arc.getParent() != null && latLng != null) {
						mOnArcDragListener.onArcDragStart(arc.getParent(),
								new LatLng(latLng.latitude, latLng.longitude));
					}
				}

				@Override
				public void onArcDragEnd(KArc arc, KLatLng latLng) {
					if (mOnArcDragListener != null && arc != null
							&& arc.getParent() != null && latLng != null) {
						mOnArcDragListener.onArcDragEnd(arc.getParent(),
								new LatLng(latLng.latitude, latLng.longitude));
					}
				}

				@Override
				public void onArcDrag(KArc arc, KLatLng latLng) {
					if (mOnArcDragListener != null && arc != null
							&& arc.getParent() != null && latLng != null) {
						mOnArcDragListener.onArcDrag(arc.getParent(),
								new LatLng(latLng.latitude, latLng.longitude));
					}
				}

			});
		} else {
			mKMap.setOnArcDragListener(null);
		}
	}

	public void setOnCircleClickListener(
			OnCircleClickListener onCircleClickListener) {
		this.mOnCircleClickListener = onCircleClickListener;
		if (onCircleClickListener != null) {
			mKMap.setOnCircleClickListener(new KMap.OnCircleClickListener() {

				@Override
				public void onCircleClick(KCircle circle, KLatLng latLng) {
					// The public Circle passed on is the one addCircle attached to the engine
					// circle; engine circles without that link are ignored.
					if (mOnCircleClickListener != null && circle != null
							&& circle.getParent() != null && latLng != null) {
						mOnCircleClickListener.onCircleClick(
								circle.getParent(),
								new LatLng(latLng.latitude, latLng.longitude));
					}
				}

			});
		} else {
			mKMap.setOnCircleClickListener(null);
		}
	}

	public void setOnCircleDragListener(
			OnCircleDragListener onCircleDragListener) {
		this.mOnCircleDragListener = onCircleDragListener;
		if (onCircleDragListener != null) {
			mKMap.setOnCircleDragListener(new KMap.OnCircleDragListener() {

				@Override
				public void onCircleDragStart(KCircle circle, KLatLng latLng) {
					// Start, drag and end each repeat the check on the listener, the circle, its
					// parent and the point before the point is converted into a new public LatLng.
					if (mOnCircleDragListener != null && circle != null
							&& circle.getParent() != null && latLng != null) {
						mOnCircleDragListener.onCircleDragStart(circle
								.getParent(), new LatLng(latLng.latitude,
								latLng.longitude));
					}
				}

				@Override
				public void onCircleDragEnd(KCircle circle, KLatLng latLng) {
					if (mOnCircleDragListener != null && circle != null
							&& circle.getParent() != null && latLng != null) {
						mOnCircleDragListener.onCircleDragEnd(circle
								.getParent(), new LatLng(latLng.latitude,
								latLng.longitude));
					}
				}

				@Override
				public void onCircleDrag(KCircle circle, KLatLng latLng) {
					if (mOnCircleDragListener != null && circle != null
							&& circle.getParent() != null && latLng != null) {
						mOnCircleDragListener.onCircleDrag(circle.getParent(),
								new LatLng(latLng.latitude, latLng.longitude));
					}
				}

			});
		} else {
			mKMap.setOnCircleDragListener(null);
		}
	}

	public void setOnPolylineClickListener(
			OnPolylineClickListener onPolylineClickListener) {
		this.mOnPolylineClickListener = onPolylineClickListener;
		if (onPolylineClickListener != null) {
			mKMap.setOnPolylineClickListener(new KMap.OnPolylineClickListener() {

				@Override
				public void onPolylineClick(KPolyline polyline, KLatLng latLng) {
					// The event reaches the public listener only when the engine polyline carries
					// the public Polyline set by addPolyline and a point was supplied.
					if (mOnPolylineClickListener != null && polyline != null
							&& polyline.getParent() != null && latLng != null) {
						mOnPolylineClickListener.onPolylineClick(polyline
								.getParent(), new LatLng(latLng.latitude,
								latLng.longitude));
					}
				}

			});
		} else {
			mKMap.setOnPolylineClickListener(null);
		}
	}

	public void setOnPolylineDragListener(
			OnPolylineDragListener onPolylineDragListener) {
		this.mOnPolylineDragListener = onPolylineDragListener;
		if (onPolylineDragListener != null) {
			mKMap.setOnPolylineDragListener(new KMap.OnPolylineDragListener() {

				@Override
				public void onPolylineDragEnd(KPolyline polyline, KLatLng latLng) {
					// The engine declares end before drag and start here, but each phase is
					// forwarded only to the public method of the same name, so declaration order
					// has no effect.
					if (mOnPolylineDragListener != null && polyline != null
							&& polyline.getParent() != null && latLng != null) {
						mOnPolylineDragListener.onPolylineDragEnd(polyline
								.getParent(), new LatLng(latLng.latitude,
								latLng.longitude));
					}
				}

				@Override
				public void onPolylineDrag(KPolyline polyline, KLatLng latLng) {
					if (mOnPolylineDragListener != null && polyline != null
							&& polyline.getParent() != null && latLng != null) {
						mOnPolylineDragListener.onPolylineDrag(polyline
								.getParent(), new LatLng(latLng.latitude,
								latLng.longitude));
					}
				}

				@Override
				public void onPolylineDragStart(KPolyline polyline,
						KLatLng latLng) {
					if (mOnPolylineDragListener != null && polyline != null
							&& polyline.getParent() != null && latLng != null) {
						mOnPolylineDragListener.onPolylineDragStart(polyline
								.getParent(), new LatLng(latLng.latitude,
								latLng.longitude));
					}
				}

			});
		} else {
			mKMap.setOnPolylineDragListener(null);
		}
	}

	public void setOnPolygonClickListener(
			OnPolygonClickListener onPolygonClickListener) {
		this.mOnPolygonClickListener = onPolygonClickListener;
		if (onPolygonClickListener != null) {
			mKMap.setOnPolygonClickListener(new KMap.OnPolygonClickListener() {

				@Override
				public void onPolygonClick(KPolygon polygon, KLatLng latLng) {
					// The public Polygon comes from the parent link set in addPolygon; without it
					// the click is silently dropped.
					if (mOnPolygonClickListener != null && polygon != null
							&& polygon.getParent() != null && latLng != null) {
						mOnPolygonClickListener.onPolygonClick(polygon
								.getParent(), new LatLng(latLng.latitude,
								latLng.longitude));
					}
				}

			});
		} else {
			mKMap.setOnPolygonClickListener(null);
		}
	}

	public void setOnPolygonDragListener(
			OnPolygonDragListener onPolygonDragListener) {
		this.mOnPolygonDragListener = onPolygonDragListener;
		if (onPolygonDragListener != null) {
			mKMap.setOnPolygonDragListener(new KMap.OnPolygonDragListener() {

				@Override
				public void onPolygonDragStart(KPolygon polygon, KLatLng latLng) {
					// Each drag phase checks the listener, polygon, parent and point, then
					// forwards a freshly built LatLng to the public phase of the same name.
					if (mOnPolygonDragListener != null && polygon != null
							&& polygon.getParent() != null && latLng != null) {
						mOnPolygonDragListener.onPolygonDragStart(polygon
								.getParent(), new LatLng(latLng.latitude,
								latLng.longitude));
					}
				}

				@Override
				public void onPolygonDragEnd(KPolygon polygon, KLatLng latLng) {
					if (mOnPolygonDragListener != null && polygon != null
							&& polygon.getParent() != null && latLng != null) {
						mOnPolygonDragListener.onPolygonDragEnd(polygon
								.getParent(), new LatLng(latLng.latitude,
								latLng.longitude));
					}
				}

				@Override
				public void onPolygonDrag(KPolygon polygon, KLatLng latLng) {
					if (mOnPolygonDragListener != null && polygon != null
							&& polygon.getParent() != null && latLng != null) {
						mOnPolygonDragListener.onPolygonDrag(polygon
								.getParent(), new LatLng(latLng.latitude,
								latLng.longitude));
					}
				}

			});
		} else {
			mKMap.setOnPolygonDragListener(null);
		}
	}

	public void setOnGroundOverlayClickListener(
			OnGroundOverlayClickListener onGroundOverlayClickListener) {
		this.mOnGroundOverlayClickListener = onGroundOverlayClickListener;
		if (onGroundOverlayClickListener != null) {
			mKMap.setOnGroundOverlayClickListener(new KMap.OnGroundOverlayClickListener() {

				@Override
				public void onGroundOverlayClick(KGroundOverlay groundOverlay,
						KLatLng latLng) {
					// The ground overlay counterpart of the other click adapters: the engine
					// overlay must carry the public GroundOverlay from addGroundOverlay, and the
					// point must be non-null.
					if (mOnGroundOverlayClickListener != null
							&& groundOverlay != null
							&& groundOverlay.getParent() != null
							&& latLng != null) {
						mOnGroundOverlayClickListener
								.onGroundOverlayClick(groundOverlay
										.getParent(), new LatLng(
										latLng.latitude, latLng.longitude));
					}
				}

			});
		} else {
			mKMap.setOnGroundOverlayClickListener(null);
		}
	}

	public void setOnGroundOverlayDragListener(
			OnGroundOverlayDragListener onGroundOverlayDragListener) {
		this.mOnGroundOverlayDragListener = onGroundOverlayDragListener;
		if (onGroundOverlayDragListener != null) {
			mKMap.setOnGroundOverlayDragListener(new KMap.OnGroundOverlayDragListener() {

				@Override
				public void onGroundOverlayDragStart(
						KGroundOverlay groundOverlay, KLatLng latLng) {
					// Each of the three phases performs the same four checks before converting the
					// point and forwarding it.
					if (mOnGroundOverlayDragListener != null
							&& groundOverlay != null
							&& groundOverlay.getParent() != null
							&& latLng != null) {
						mOnGroundOverlayDragListener
								.onGroundOverlayDragStart(groundOverlay
										.getParent(), new LatLng(
										latLng.latitude, latLng.longitude));
					}
				}

				@Override
				public void onGroundOverlayDragEnd(
						KGroundOverlay groundOverlay, KLatLng latLng) {
					if (mOnGroundOverlayDragListener != null
							&& groundOverlay != null
							&& groundOverlay.getParent() != null
							&& latLng != null) {
						mOnGroundOverlayDragListener
								.onGroundOverlayDragEnd(groundOverlay
										.getParent(), new LatLng(
										latLng.latitude, latLng.longitude));
					}
				}

				@Override
				public void onGroundOverlayDrag(KGroundOverlay groundOverlay,
						KLatLng latLng) {
					if (mOnGroundOverlayDragListener != null
							&& groundOverlay != null
							&& groundOverlay.getParent() != null
							&& latLng != null) {
						mOnGroundOverlayDragListener
								.onGroundOverlayDrag(groundOverlay
										.getParent(), new LatLng(
										latLng.latitude, latLng.longitude));
					}
				}

			});
		} else {
			mKMap.setOnGroundOverlayDragListener(null);
		}
	}

	public void setOnMarkerClickListener(
			OnMarkerClickListener onMarkerClickListener) {
		this.mOnMarkerClickListener = onMarkerClickListener;
		if (onMarkerClickListener != null) {
			mKMap.setOnMarkerClickListener(new KMap.OnMarkerClickListener() {

				@Override
				public boolean onMarkerClick(KMarker marker) {
					// The native side gets the listener's own return value when a listener is set
					// and the marker is non-null. It gets false otherwise.
					boolean result = false;
					if (mOnMarkerClickListener != null && marker != null) {
						// The public Marker passed on is the parent that addMarker set; unlike the
						// shape adapters, its nullness is not checked before the call.
						result = mOnMarkerClickListener.onMarkerClick(marker
								.getParent());
					}
					return result;
				}

			});
		} else {
			mKMap.setOnMarkerClickListener(null);
		}
	}

	public void setOnMarkerDragListener(
			OnMarkerDragListener onMarkerDragListener) {
		this.mOnMarkerDragListener = onMarkerDragListener;
		if (onMarkerDragListener != null) {
			// The engine registration method for marker drags is named setOnMapMarkerDragListener.
			// Marker events carry no coordinate, so only the public Marker is forwarded.
			mKMap.setOnMapMarkerDragListener(new KMap.OnMarkerDragListener() {

				@Override
				public void onMarkerDragStart(KMarker marker) {
					if (mOnMarkerDragListener != null && marker != null) {
						mOnMarkerDragListener.onMarkerDragStart(marker
								.getParent());
					}
				}

				@Override
				public void onMarkerDragEnd(KMarker marker) {
					if (mOnMarkerDragListener != null && marker != null) {
						mOnMarkerDragListener.onMarkerDragEnd(marker
								.getParent());
					}
				}

				@Override
				public void onMarkerDrag(KMarker marker) {
					if (mOnMarkerDragListener != null && marker != null) {
						mOnMarkerDragListener
								.onMarkerDrag(marker.getParent());
					}
				}

			});
		} else {
			mKMap.setOnMapMarkerDragListener(null);
		}
	}

	public void setInfoWindowAdapter(InfoWindowAdapter infoWindowAdapter) {
		this.mInfoWindowAdapter = infoWindowAdapter;
		if (infoWindowAdapter != null) {
			mKMap.setInfoWindowAdapter(new KMap.InfoWindowAdapter() {

				@Override
				public View getInfoWindow(KMarker marker) {
					// Returns the caller's view for the marker's public parent, or null when no
					// adapter is set or the marker is null.
					if (mInfoWindowAdapter != null && marker != null) {
						return mInfoWindowAdapter
								.getInfoWindow(marker.getParent());
					}
					return null;
				}

				@Override
				public View getInfoContents(KMarker marker) {
					// This adapter never provides contents, since the public InfoWindowAdapter
					// declares only getInfoWindow.
					return null;
				}

			});
		} else {
			mKMap.setInfoWindowAdapter(null);
		}
	}

	public void setOnInfoWindowClickListener(
			OnInfoWindowClickListener onInfoWindowClickListener) {
		this.mOnInfoWindowClickListener = onInfoWindowClickListener;
		if (onInfoWindowClickListener != null) {
			mKMap.setOnInfoWindowClickListener(new KMap.OnInfoWindowClickListener() {

				@Override
				public void onInfoWindowClick(KMarker marker) {
					// Clicks on an info window are forwarded with the marker's public parent,
					// after the listener and marker are checked for null.
					if (mOnInfoWindowClickListener != null && marker != null) {
						mOnInfoWindowClickListener.onInfoWindowClick(marker
								.getParent());
					}
				}

			});
		} else {
			mKMap.setOnInfoWindowClickListener(null);
		}
	}

	public void setOnCameraChangeListener(
			OnCameraChangeListener onCameraChangeListener) {
		this.mOnCameraChangeListener = onCameraChangeListener;
		if (onCameraChangeListener != null) {
			mKMap.setOnCameraChangeListener(new KMap.OnCameraChangeListener() {

				@Override
				public void onCameraChangeFinish(KCameraPosition cameraPosition) {
					// Both camera callbacks convert the engine position with toCameraPosition().
					// The cameraPosition argument itself is not checked for null.
					if (mOnCameraChangeListener != null) {
						mOnCameraChangeListener
								.onCameraChangeFinish(cameraPosition.toCameraPosition());
					}
				}

				@Override
				public void onCameraChange(KCameraPosition cameraPosition) {
					if (mOnCameraChangeListener != null) {
						mOnCameraChangeListener
								.onCameraChange(cameraPosition.toCameraPosition());
					}
				}

			});
		} else {
			mKMap.setOnCameraChangeListener(null);
		}
	}
	
	public void setOnIndoorBuildingActiveListener(OnIndoorBuildingActiveListener indoorChangeListener){
				// The caller's listener goes to the engine as is, with no adapter and no field, so
				// the engine calls it directly; null is passed through unchanged as well.
				mKMap.setOnIndoorBuildingActiveListener(indoorChangeListener);
	}

	/**
	 * The engine creates the arc first; when it returns null, no public object is created and null
	 * is returned. Otherwise the first declared constructor of Arc is made accessible and invoked
	 * with no arguments. Any exception is printed and swallowed. If it occurs after the object is
	 * created, the object is still returned, but it may be missing from the manager or from
	 * overlays.
	 */
	public Arc addArc(ArcOptions arcOptions) {
		Arc result = null;
		KArc kArc = mKMap.addArc(new KArcOptions(arcOptions));
		if (kArc != null) {
			try {
				Constructor[] cons = Class.forName(
						"com.telnolix.api.maps.model.Arc")
						.getDeclaredConstructors();
				// An empty constructor array leaves result null, and the caller sees the same null
				// as for an engine failure.
				if (cons.length > 0) {
					cons[0].setAccessible(true);
					result = (Arc) cons[0].newInstance();
					// Linking the engine arc to the public one is what lets the click and drag
					// adapters hand the public Arc back through getParent().
					kArc.setParent(result);
					// The manager keys the pair by the public object's id and keeps
					// mOnOverlayListener so that a later removal can be reported back and overlays
					// kept in step.
					KOverlayManager.getInstance().addOverlay(result.getId(),
							kArc, result, mOnOverlayListener);
					// Recording the object here is what lets clear() call remove() on it later.
					overlays.add(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return result;
	}

	public Circle addCircle(CircleOptions circleOptions) {
		Circle result = null;
		// Follows the same steps as addArc: engine creation, reflective construction, parent link,
		// manager registration, then the local record; a null engine circle yields null.
		KCircle kCircle = mKMap.addCircle(new KCircleOptions(circleOptions));
		if (kCircle != null) {
			try {
				Constructor[] cons = Class.forName(
						"com.telnolix.api.maps.model.Circle")
						.getDeclaredConstructors();
				if (cons.length > 0) {
					cons[0].setAccessible(true);
					result = (Circle) cons[0].newInstance();
					kCircle.setParent(result);
					KOverlayManager.getInstance().addOverlay(result.getId(),
							kCircle, result, mOnOverlayListener);
					overlays.add(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return result;
	}

	public final Polyline addPolyline(PolylineOptions polylineOptions) {
		Polyline result = null;
		// Same sequence as addArc; the parent link at the setParent call is what the polyline
		// click and drag adapters depend on.
		KPolyline kPolyline = mKMap
				.addPolyline(new KPolylineOptions(polylineOptions));
		if (kPolyline != null) {
			try {
				Constructor[] cons = Class.forName(
						"com.telnolix.api.maps.model.Polyline")
						.getDeclaredConstructors();
				if (cons.length > 0) {
					cons[0].setAccessible(true);
					result = (Polyline) cons[0].newInstance();
					kPolyline.setParent(result);
					KOverlayManager.getInstance().addOverlay(result.getId(),
							kPolyline, result, mOnOverlayListener);
					overlays.add(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return result;
	}

	public final Polygon addPolygon(PolygonOptions polygonOptions) {
		Polygon result = null;
		// Same sequence as addArc. Any reflection or registration exception is printed, and the
		// possibly null result is returned.
		KPolygon kPolygon = mKMap
				.addPolygon(new KPolygonOptions(polygonOptions));
		if (kPolygon != null) {
			try {
				Constructor[] cons = Class.forName(
						"com.telnolix.api.maps.model.Polygon")
						.getDeclaredConstructors();
				if (cons.length > 0) {
					cons[0].setAccessible(true);
					result = (Polygon) cons[0].newInstance();
					kPolygon.setParent(result);
					KOverlayManager.getInstance().addOverlay(result.getId(),
							kPolygon, result, mOnOverlayListener);
					overlays.add(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return result;
	}

	public GroundOverlay addGroundOverlay(
			GroundOverlayOptions groundOverlayOptions) {
		GroundOverlay result = null;
		// Same sequence as addArc, with the engine ground overlay built from
		// KGroundOverlayOptions.
		KGroundOverlay kGroundOverlay = mKMap
				.addGroundOverlay(new KGroundOverlayOptions(groundOverlayOptions));
		if (kGroundOverlay != null) {
			try {
				Constructor[] cons = Class.forName(
						"com.telnolix.api.maps.model.GroundOverlay")
						.getDeclaredConstructors();
				if (cons.length > 0) {
					cons[0].setAccessible(true);
					result = (GroundOverlay) cons[0].newInstance();
					kGroundOverlay.setParent(result);
					KOverlayManager.getInstance().addOverlay(result.getId(),
							kGroundOverlay, result, mOnOverlayListener);
					overlays.add(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return result;
	}

	public final Marker addMarker(MarkerOptions markerOptions) {
		Marker result = null;
		// Same sequence as addArc; the parent link lets marker clicks, drags, info windows and
		// info-window clicks report the public Marker.
		KMarker kMarker = mKMap.addMarker(new KMarkerOptions(markerOptions));
		if (kMarker != null) {
			try {
				Constructor[] cons = Class.forName(
						"com.telnolix.api.maps.model.Marker")
						.getDeclaredConstructors();
				if (cons.length > 0) {
					cons[0].setAccessible(true);
					result = (Marker) cons[0].newInstance();
					kMarker.setParent(result);
					KOverlayManager.getInstance().addOverlay(result.getId(),
							kMarker, result, mOnOverlayListener);
					overlays.add(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return result;
	}

	/**
	 * Output has one entry per option, in order, and entries are null wherever addMarker returned
	 * null. For example, three options where the engine rejects the second give [m1, null, m3]. A
	 * null list throws NullPointerException from the for-each loop.
	 */
	public final List<Marker> addMarkers(List<MarkerOptions> markerOptionList) {
		List<Marker> result = new ArrayList<Marker>();
		for(MarkerOptions markerOptions : markerOptionList){
			result.add(this.addMarker(markerOptions));
		}
		return result;
	}

	public final NavigateArrow addNavigateArrow(
			NavigateArrowOptions navigateArrowOptions) {
		NavigateArrow result = null;
		// Creation, reflection and manager registration match addArc; the engine arrow is
		// registered with the manager and its public object recorded in overlays.
		KNavigateArrow kNavigateArrow = mKMap
				.addNavigateArrow(new KNavigateArrowOptions(navigateArrowOptions));
		if (kNavigateArrow != null) {
			try {
				Constructor[] cons = Class.forName(
						"com.telnolix.api.maps.model.NavigateArrow")
						.getDeclaredConstructors();
				if (cons.length > 0) {
					cons[0].setAccessible(true);
					result = (NavigateArrow) cons[0].newInstance();
					KOverlayManager.getInstance().addOverlay(result.getId(),
							kNavigateArrow, result, mOnOverlayListener);
					overlays.add(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return result;
	}

	public final TileOverlay addTileOverlay(
			TileOverlayOptions tileOverlayOptions) {
		TileOverlay result = null;
		// Built like the other overlays, and then also handed to the manager as a tile provider
		// before it is recorded locally.
		KTileOverlay kTileOverlay = mKMap
				.addTileOverlay(new KTileOverlayOptions(tileOverlayOptions));
		if (kTileOverlay != null) {
			try {
				Constructor[] cons = Class.forName(
						"com.telnolix.api.maps.model.TileOverlay")
						.getDeclaredConstructors();
				if (cons.length > 0) {
					cons[0].setAccessible(true);
					result = (TileOverlay) cons[0].newInstance();
					KOverlayManager.getInstance().addOverlay(result.getId(),
							kTileOverlay, result, mOnOverlayListener);
					KOverlayManager.getInstance().addTileProvider(kTileOverlay);
					overlays.add(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return result;
	}

	/**
	 * 添加海量点。
	 */
	public final KOverlayPoints addOverlayPoints(
			KOverlayPointsOptions kOverlayPointsOptions) {
		// The engine result is returned directly, without a public wrapper. It is not recorded in
		// overlays, so the per-object loop in clear() never visits it.
		return mKMap.addOverlayPoints(kOverlayPointsOptions);
	}

	/**
	 * 清空地图上所有的覆盖物和标记。
	 */
	public void clear() {
		// The size is read once before the loop. Walking from the end keeps each index below the
		// current one valid even if a remove() call leads to onRemove shrinking the list. For
		// example, with three entries, removing index 2 leaves indexes 1 and 0 unchanged.
		int count = overlays.size();
		for (int i = count - 1; i >= 0; i--) {
			Object object = overlays.get(i);
			// Each entry is cast to its concrete public type so that its own remove() runs.
			// Objects of any type outside these eight are skipped without removal.
			if (object instanceof Arc) {
				Arc arc = (Arc) object;
				arc.remove();
			} else if (object instanceof Circle) {
				Circle circle = (Circle) object;
				circle.remove();
			} else if (object instanceof Polyline) {
				Polyline polyline = (Polyline) object;
				polyline.remove();
			} else if (object instanceof Polygon) {
				Polygon polygon = (Polygon) object;
				polygon.remove();
			} else if (object instanceof GroundOverlay) {
				GroundOverlay groundOverlay = (GroundOverlay) object;
				groundOverlay.remove();
			} else if (object instanceof Marker) {
				Marker marker = (Marker) object;
				marker.remove();
			} else if (object instanceof NavigateArrow) {
				NavigateArrow navigateArrow = (NavigateArrow) object;
				navigateArrow.remove();
			} else if (object instanceof TileOverlay) {
				TileOverlay tileOverlay = (TileOverlay) object;
				tileOverlay.remove();
			}
		}
		// The list is emptied regardless of what the remove() calls did to it, so nothing the loop
		// skipped is kept.
		overlays.clear();
		// The engine is cleared only after every recorded overlay has had its own remove() called.
		mKMap.clear();
	}

	/**
	 * 获取UI设置管理对象。
	 * 
	 * @return
	 */
	public final UiSettings getUiSettings() {
		// The same wrapper built in the constructor, not a fresh one.
		return this.mUiSettings;
	}

	/**
	 * 获取转换管理对象。
	 * 
	 * @return
	 */
	public Projection getProjection() {
		return this.mProjection;
	}

	/**
	 * 获取地图当前类型。
	 * 
	 * @return
	 */
	public final int getMapType() {
		// Returns the engine's value, which setMapType can set to any int, not only the MAP_TYPE_
		// constants.
		return mKMap.getMapType();
	}

	/**
	 * 设置地图图层的类型。
	 * 
	 * @param mapType
	 */
	public void setMapType(int mapType) {
		// The value is passed through unchecked, unlike setTileMapType, which enforces a range.
		mKMap.setMapType(mapType);
	}

	public void setCustomStyle(String configFilePath){
		// The path string goes to the engine unchanged; this method reads no file itself.
		mKMap.setCustomStyle(configFilePath);
	}
	
	/**
	 * 获取地图最大缩放级别。
	 * 
	 * @return
	 */
	public final float getMaxZoomLevel() {
		return mKMap.getMaxZoomLevel();
	}

	/**
	 * 获取地图最小缩放级别
	 * 
	 * @return
	 */
	public final float getMinZoomLevel() {
		return mKMap.getMinZoomLevel();
	}

	/**
	 * 获取当前地图的比例尺。
	 * 
	 * @return
	 */
	public float getScalePerPixel() {
		// The value is the engine's scale at the moment of the call; it is not cached here.
		return mKMap.getScalePerPixel();
	}

	/**
	 * 获取地图可视区域的中心经纬度、缩放级别、旋转角度和倾斜角度。
	 * 
	 * @return
	 */
	public final CameraPosition getCameraPosition() {
		// The engine position is converted into a new public CameraPosition on each call.
		return mKMap.getCameraPosition().toCameraPosition();
	}

	/**
	 * 移动地图可视区域。
	 * 
	 * @param cameraUpdate
	 */
	public final void moveCamera(CameraUpdate cameraUpdate) {
		// Uses the engine update carried in the public CameraUpdate; a null cameraUpdate throws
		// NullPointerException before the engine is reached.
		mKMap.moveCamera(cameraUpdate.mKCameraUpdate);
	}

	/**
	 * 以动画方式移动地图可视区域。
	 * 
	 * @param cameraUpdate
	 */
	public void animateCamera(CameraUpdate cameraUpdate) {
		// This overload passes no duration or callback, so timing is left to the engine.
		mKMap.animateCamera(cameraUpdate.mKCameraUpdate);
	}

	/**
	 * Written by the three-argument animateCamera and not read by any method here.
	 */
	private CancelableCallback mCancelableCallback;

	/**
	 * 以动画方式移动地图可视区域。
	 * 
	 * @param cameraUpdate
	 *            经纬度坐标
	 * @param cancelableCallback
	 *            完成或取消监听
	 */
	public void animateCamera(final CameraUpdate cameraUpdate,
			final CancelableCallback cancelableCallback) {
		// Delegates with a fixed duration of 300 milliseconds.
		animateCamera(cameraUpdate, 300, cancelableCallback);
	}

	/**
	 * 以动画方式移动地图可视区域。
	 * 
	 * @param cameraUpdate
	 *            经纬度坐标
	 * @param durationMs
	 *            动画时间
	 * @param cancelableCallback
	 *            完成或取消监听
	 */
	public void animateCamera(final CameraUpdate cameraUpdate,
			long durationMs, final CancelableCallback cancelableCallback) {
		// The field keeps the most recent callback. Finish or cancel events from each native
		// animation go to the callback passed with that animation.
		this.mCancelableCallback = cancelableCallback;
		// The adapter captures the cancelableCallback parameter, not the field, so a later
		// animateCamera call does not redirect this animation's events. A null callback makes both
		// methods do nothing.
		KMap.CancelableCallback callback = new KMap.CancelableCallback() {

			@Override
			public void onFinish() {
				if (cancelableCallback != null) {
					cancelableCallback.onFinish();
				}
			}

			@Override
			public void onCancel() {
				if (cancelableCallback != null) {
					cancelableCallback.onCancel();
				}
			}

		};
		// The duration is forwarded unchanged; this method does not check its value.
		mKMap.animateCamera(cameraUpdate.mKCameraUpdate, durationMs,
				callback);
	}

	/**
	 * 停止动画
	 */
	public void stopAnimation() {
		mKMap.stopAnimation();
	}

	/**
	 * 获取地图文字标注层的zIndex
	 * 
	 * @return
	 */
	public final int getMapTextZIndex() {
		// The engine's value is narrowed to int by the cast.
		return (int) mKMap.getMapTextZIndex();
	}

	/**
	 * 设置地图文字标注层的zIndex。
	 * 
	 * @param textIndex
	 */
	public void setMapTextZIndex(int textIndex) {
		mKMap.setMapTextZIndex(textIndex);
	}

	/**
	 * 设置地图绘制中心点在屏幕上的位置。
	 * 
	 * @param deltaX
	 *            x轴位置
	 * @param deltaY
	 *            y轴位置
	 */
	public void setPointToCenter(float deltaX, float deltaY) {
		// Both offsets go to the engine unchanged.
		mKMap.setPointToCenter(deltaX, deltaY);
	}

	/**
	 * 设置是否显示建筑物的3D效果。
	 * 
	 * @param bShow
	 */
	public void showBuildings(boolean bShow) {
		mKMap.showBuildings(bShow);
	}

	/**
	 * 设置是否显示天空背景。
	 * 
	 * @param bShow
	 */
	public void showSkyBackground(boolean bShow) {
		mKMap.showSkyBackground(bShow);
	}

	/**
	 * 设置是否显示地图文字标注。
	 * 
	 * @param bShow
	 */
	public void showMapText(boolean bShow) {
		mKMap.showMapText(bShow);
	}

	/**
	 * 设置是否显示地图3D模型。
	 * 
	 * @param bShow
	 */
	public void show3DModel(boolean bShow) {
		mKMap.show3DModel(bShow);
	}

	/**
	 * 是否开启了实时交通。
	 * 
	 * @return
	 */
	public final boolean isTrafficEnabled() {
		return mKMap.isTrafficEnabled();
	}

	/**
	 * 开启或关闭实时交通。
	 * 
	 * @param enabled
	 */
	public void setTrafficEnabled(boolean enabled) {
		// Only the engine holds this flag; isTrafficEnabled() reads it back from the engine.
		mKMap.setTrafficEnabled(enabled);
	}

	/**
	 * 获取实时路况的配置。
	 * 
	 * @return
	 */
	public MyTrafficStyle getMyTrafficStyle() {
		// The style object is returned exactly as the engine gives it, without conversion.
		return mKMap.getMyTrafficStyle();
	}

	/**
	 * 设置实时路况的配置。
	 * 
	 * @param myTrafficStyle
	 */
	public void setMyTrafficStyle(MyTrafficStyle myTrafficStyle) {
		mKMap.setMyTrafficStyle(myTrafficStyle);
	}

	/**
	 * 删除地图缓存。
	 */
	public void removecache() {
		// The public method name is all lowercase, while the engine method is removeCache.
		mKMap.removeCache();
	}

	/**
	 * 获取地图sdk的版本号。
	 * 
	 * @return 当前版本号
	 */
	public static String getSDKVersion(Context context) {
		// Static, so it works without a Map instance; the version comes from DataOperator for the
		// given Context.
		return DataOperator.getSDKVersion(context);
	}

	/**
	 * 瓦片图源路径设置。
	 * 
	 * @param strTileUrl 瓦片图链接 例如：http://tiles.example/{z}/{x}/{y}.jpg
	 * @param xOrder     瓦片图x坐标在链接中的顺序，{x}在第几个"/"
	 * @param yOrder     瓦片图y坐标在链接中的顺序，{y}在第几个"/"
	 * @param zOrder     瓦片图z坐标在链接中的顺序，{z}在第几个"/"
	 */
	public void setTileUrl(String strTileUrl, int xOrder, int yOrder, int zOrder) {
		// The three order arguments count "/" separators as the Javadoc describes; no parsing or
		// checking happens here.
		mKMap.setTileUrl(strTileUrl, xOrder, yOrder, zOrder);
	}

	/**
	 * 矢量地图服务路径设置。
	 * 
	 * @param configInfoUrl
	 *            配置参数下载路径
	 *            如：http://mapservice.example/map/ClientMapInfo?productId=0
	 */
	public void setMapServiceUrl(String configInfoUrl) {
		// The configuration address is forwarded unchanged.
		mKMap.setMapServiceUrl(configInfoUrl);
	}

	/**
	 * 设置3D模型服务信息链接
	 * 
	 * @param modelInfoUrl
	 *            信息链接
	 * @param modelUrl
	 *            下载链接
	 */
	public void set3DModelServiceUrl(String modelInfoUrl, String modelUrl) {
		// Both links are forwarded unchanged and in the same order.
		mKMap.set3DModelServiceUrl(modelInfoUrl, modelUrl);
	}
	
	/**
	 * 设置地图离线下载链接。
	 * 
	 * @param remoteUrl
	 *            离线信息下载链接
	 * @param offlineUrl
	 *            城市资源下载链接
	 */
	public void setOfflineUrl(String remoteUrl, String offlineUrl) {
		// The two addresses keep their order when passed to the engine.
		mKMap.setOfflineUrl(remoteUrl, offlineUrl);
	}
	
	/**
	 * 对地图进行基础配置。
	 * 
	 */
	public static void initConfig(Context context) {
		// Static engine setup that needs only a Context, not a Map instance.
		KMap.initConfig(context);
	}
	
	/**
	 * 设置特定瓦片图类型，超出0~10的取值会被忽略。
	 * @param tileMapType
	 */
	public void setTileMapType(int tileMapType) {
		// Both bounds are inclusive. For example, 0 and 10 reach the engine, while -1 and 11 are
		// dropped without any error.
		if (tileMapType >= 0 && tileMapType <= 10) {
			mKMap.setTileMapType(tileMapType);
		}
	}
    
    /**
     * 室内地图相关接口
     */
    
    /**
     * 设置是否显示室内地图
     * @param isShow
     */
    public void showIndoorMap(boolean isShow){
    	// The flag is forwarded unchanged; the public setter name has no engine counterpart
    	// spelled differently.
    	mKMap.showIndoorMap(isShow);
    }
    
    /**
     * 切换当前室内活动楼层
     * @param info
     */
    public void setIndoorBuildingInfo(IndoorBuildingInfo info){
    	// A null info is ignored. Otherwise only activeFloorIndex is used, and the engine method
    	// name is spelled switchIndoorBuidingFloor.
    	if(info != null){
    		mKMap.switchIndoorBuidingFloor(info.activeFloorIndex);
    	}
    	
    }
	
	/**
	 * Receives the outcome of the three-argument animateCamera through the adapter that method
	 * builds.
	 */
	public interface CancelableCallback {

		public void onFinish();

		public void onCancel();

	}

	/**
	 * onMapLoadFailure is also called directly by setOnMapLoadedListener when the Map has no
	 * engine.
	 */
	public interface OnMapLoadedListener {

		public void onMapLoaded();

		public void onMapLoadFailure();
	}

	/**
	 * Receives the version string the engine reports, without conversion.
	 */
	public interface OnMapPropUpdateListener {

		public void onMapVersionUpdate(String latestVersion);

	}

	/**
	 * Receives each raw MotionEvent the engine reports.
	 */
	public interface OnMapTouchListener {

		public void onTouch(MotionEvent motionEvent);

	}

	/**
	 * The coordinate arrives already converted from the engine's KLatLng.
	 */
	public interface OnMapClickListener {

		public void onMapClick(LatLng latLng);

	}

	/**
	 * Like OnMapClickListener, this receives a converted public LatLng.
	 */
	public interface OnMapLongClickListener {

		public void onMapLongClick(LatLng latLng);

	}

	/**
	 * Receives the result of KPoi.toPoi() for the clicked POI.
	 */
	public interface OnPOIClickListener {

		public void onPOIClick(Poi poi);

	}

	/**
	 * Called only for arcs that carry a public parent, with a copied point.
	 */
	public interface OnArcClickListener {

		public void onArcClick(Arc arc, LatLng latLng);

	}

	/**
	 * Each phase receives the public Arc and a new LatLng built from the engine point.
	 */
	public interface OnArcDragListener {

		public void onArcDragStart(Arc arc, LatLng latLng);

		public void onArcDragEnd(Arc arc, LatLng latLng);

		public void onArcDrag(Arc arc, LatLng latLng);

	}

	/**
	 * Called only when the engine circle carries the public Circle from addCircle.
	 */
	public interface OnCircleClickListener {

		public void onCircleClick(Circle circle, LatLng latLng);

	}

	/**
	 * Each phase receives the public Circle and a copied point, after four non-null checks.
	 */
	public interface OnCircleDragListener {

		public void onCircleDragStart(Circle circle, LatLng latLng);

		public void onCircleDragEnd(Circle circle, LatLng latLng);

		public void onCircleDrag(Circle circle, LatLng latLng);

	}

	/**
	 * Called only for engine polylines linked to a public Polyline.
	 */
	public interface OnPolylineClickListener {

		public void onPolylineClick(Polyline polyline, LatLng latLng);

	}

	/**
	 * The three phases map one to one onto the engine's drag callbacks.
	 */
	public interface OnPolylineDragListener {

		public void onPolylineDragStart(Polyline polyline, LatLng latLng);

		public void onPolylineDragEnd(Polyline polyline, LatLng latLng);

		public void onPolylineDrag(Polyline polyline, LatLng latLng);

	}

	/**
	 * Called only when the engine polygon carries its public Polygon parent.
	 */
	public interface OnPolygonClickListener {

		public void onPolygonClick(Polygon polygon, LatLng latLng);

	}

	/**
	 * Each phase receives the public Polygon and a newly built LatLng.
	 */
	public interface OnPolygonDragListener {

		public void onPolygonDragStart(Polygon polygon, LatLng latLng);

		public void onPolygonDragEnd(Polygon polygon, LatLng latLng);

		public void onPolygonDrag(Polygon polygon, LatLng latLng);

	}

	/**
	 * Called only for engine ground overlays linked by addGroundOverlay.
	 */
	public interface OnGroundOverlayClickListener {

		public void onGroundOverlayClick(GroundOverlay groundOverlay,
				LatLng latLng);

	}

	/**
	 * The same three-phase shape as the other drag listeners, for ground overlays.
	 */
	public interface OnGroundOverlayDragListener {

		public void onGroundOverlayDragStart(GroundOverlay groundOverlay,
				LatLng latLng);

		public void onGroundOverlayDragEnd(GroundOverlay groundOverlay,
				LatLng latLng);

		public void onGroundOverlayDrag(GroundOverlay groundOverlay, LatLng latLng);

	}
	
	// 室内地图监听器

	public interface OnIndoorBuildingActiveListener {

		/**
		 * The method name is capitalised as it stands; the engine calls it directly because
		 * setOnIndoorBuildingActiveListener passes the listener through without a wrapper.
		 */
		public void OnIndoorBuilding(IndoorBuildingInfo info);

	}

	/**
	 * Only the class's own wrapper calls this, and it passes the returned value to the native side.
	 */
	public interface OnMarkerClickListener {

		/**
		 * 点击marker时调用。
		 * 
		 * @param marker
		 * @return
		 */
		public boolean onMarkerClick(Marker marker);

	}

	/**
	 * Marker drag phases carry no coordinate, only the public Marker.
	 */
	public interface OnMarkerDragListener {

		public void onMarkerDragStart(Marker marker);

		public void onMarkerDragEnd(Marker marker);

		public void onMarkerDrag(Marker marker);

	}

	/**
	 * Only the full-window view is supported; the adapter in setInfoWindowAdapter answers null for
	 * contents.
	 */
	public interface InfoWindowAdapter {

		public View getInfoWindow(Marker marker);

	}

	/**
	 * Receives the public Marker whose info window was clicked.
	 */
	public interface OnInfoWindowClickListener {

		public void onInfoWindowClick(Marker marker);

	}

	/**
	 * onCameraChange and onCameraChangeFinish each receive a CameraPosition converted from the
	 * engine value.
	 */
	public interface OnCameraChangeListener {

		public void onCameraChangeFinish(CameraPosition cameraPosition);

		public void onCameraChange(CameraPosition cameraPosition);

	}

}

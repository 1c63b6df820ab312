/*
 * Turns overlay model objects into map core shape records, and queues the bitmaps that some of
 * those overlays need. createShapeOverlay picks a builder by the overlay's runtime type. Each
 * builder copies the id, z-index and visibility. It then converts latitude and longitude through
 * MapTool.doubleToLong into KGEOCOORD values and turns ARGB ints into KRECOLOR through parseColor.
 * createShapeBitmap is a separate pass that offers marker icons, ground images and polyline
 * textures to a queue the caller supplies. Every method is static and no state is kept between
 * calls.
 */
package com.telnolix.internal.maps.model;

import android.annotation.SuppressLint;

import com.telnolix.api.maps.model.BitmapDescriptor;
import com.telnolix.api.maps.model.LatLngBounds;
import com.telnolix.internal.driver.base.MapTool;
import com.telnolix.internal.mapcore.KGEOCOORD;
import com.telnolix.internal.mapcore.KRECOLOR;
import com.telnolix.internal.mapcore.KRect;
import com.telnolix.internal.mapcore.Lg;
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

import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;

public class KShapeOverlayFactory {
	/**
	 * Creates the map core shape matching the given overlay type.
	 */
	public static MapOverLayShape createShapeOverlay(KShapeOverlay overlay) {
		// Stays null when the overlay is null or matches none of the checked types, so an
		// unsupported overlay yields null instead of an exception.
		MapOverLayShape shape = null;
		if (overlay != null) {
			if (overlay instanceof KCircle) {
				shape = createMapCircle((KCircle) overlay);
			} else if (overlay instanceof KPolyline) {
				shape = createMapPolyLine((KPolyline) overlay);
			} else if (overlay instanceof KPolygon) {
				shape = createMapPolygon((KPolygon) overlay);
			} else if (overlay instanceof KArc) {
				shape = createMapArc((KArc) overlay);
			} else if (overlay instanceof KGroundOverlay) {
				shape = createMapGround((KGroundOverlay) overlay);
			} else if (overlay instanceof KNavigateArrow) {
				shape = createNavigateArrow((KNavigateArrow) overlay);
			} else if (overlay instanceof KMarker) {
				shape = createMarker((KMarker) overlay);
			} else if (overlay instanceof KTileOverlay) {
				shape = createTile((KTileOverlay) overlay);
			} else if (overlay instanceof KOverlayPoints) {
				shape = createOverlayPoints((KOverlayPoints) overlay);
			}
		}
		return shape;
	}

	/**
	 * Copies every point into m_locations and takes the last point as the shape's single location.
	 */
	private static MapOverLayShape createOverlayPoints(KOverlayPoints overlay) {
		MapOverLayShapePoints overlayPoints = new MapOverLayShapePoints();
		overlayPoints.m_i_shapid = overlay.getOverlayId();
		overlayPoints.m_i_zindex = overlay.getZIndex();
		overlayPoints.m_b_visible = overlay.isVisible();
		overlayPoints.m_locations.addAll(overlay.getPoints());
		KGEOCOORD k_coord = new KGEOCOORD();
		int iLastLocationIndex = overlayPoints.m_locations.size() - 1;
		// An empty points list gives index -1, which skips this block and leaves m_location at
		// whatever the new shape starts with.
		if (iLastLocationIndex >= 0) {
			k_coord.lLatitude = MapTool
					.doubleToLong(overlayPoints.m_locations
							.get(iLastLocationIndex).latitude);
			k_coord.lLongitude = MapTool
					.doubleToLong(overlayPoints.m_locations
							.get(iLastLocationIndex).longitude);
			overlayPoints.m_location = k_coord;
		}
		// 设置半径
		overlayPoints.m_radius = overlay.getRadius();
		// 设置颜色
		overlayPoints.m_color = parseColor(overlay.getColor());
		return overlayPoints;
	}

	private static MapOverLayShape createTile(KTileOverlay tile) {
		MapOverlayShapeTile shapeTile;

		if (null == tile) {
			shapeTile = null;
		} else {
			// Passes the overlay's own m_Options field, which is null before setTileOverlayOptions
			// has run and after remove.
			shapeTile = new MapOverlayShapeTile(tile.getOverlayId(),
					tile.m_Options);
			shapeTile.m_b_visible = tile.isVisible();
			shapeTile.m_i_zindex = tile.getZIndex();
		}

		return shapeTile;
	}

	private static MapOverLayShape createMarker(KMarker marker) {
		MapOverLayShapeMarker m_io_marker;

		if (null == marker) {
			m_io_marker = null;
		} else {
			// Options, bitmap index and rotation go in through the constructor; only visibility
			// and z-index are set afterwards.
			m_io_marker = new MapOverLayShapeMarker(marker.getOverlayId(),
					marker.getMarkerOptions(), marker.getBitmapIndex(),
					marker.getRotateAngle());
			m_io_marker.m_b_visible = marker.isVisible();
			m_io_marker.m_i_zindex = marker.getZIndex();
		}

		return m_io_marker;
	}

	private static MapOverLayShape createNavigateArrow(KNavigateArrow arrow) {
		// There is no null check here; the null check in createShapeOverlay is what keeps the
		// argument non-null.
		MapOverLayShapeNavigateArrow m_arrow = new MapOverLayShapeNavigateArrow();
		m_arrow.m_i_shapid = arrow.getOverlayId();
		m_arrow.m_i_zindex = arrow.getZIndex();
		m_arrow.m_b_visible = arrow.isVisible();
		// Consecutive points that convert to the same coordinate are dropped, so the arrow gets
		// the de-duplicated path.
		m_arrow.m_v_points = latlonToKCoord(arrow.getPoints());
		m_arrow.m_f_width = arrow.getWidth();
		m_arrow.m_sideColor = parseColor(arrow.getSideColor());
		m_arrow.m_topColor = parseColor(arrow.getTopColor());
		return m_arrow;
	}

	private static MapOverLayShapeCircle createMapCircle(KCircle circle) {
		MapOverLayShapeCircle m_circle = new MapOverLayShapeCircle();

		m_circle.m_i_shapid = circle.getOverlayId();
		m_circle.m_i_zindex = circle.getZIndex();
		m_circle.m_b_visible = circle.isVisible();

		KGEOCOORD k_coord = new KGEOCOORD();
		// The center is converted one axis at a time into the core's integer coordinate form.
		k_coord.lLatitude = MapTool.doubleToLong(circle.getCenter().latitude);
		k_coord.lLongitude = MapTool.doubleToLong(circle.getCenter().longitude);
		m_circle.m_location = k_coord;

		m_circle.m_radius = (float) circle.getRadius();

		m_circle.m_border_width = circle.getStrokeWidth();
		m_circle.m_border_color = parseColor(circle.getStrokeColor());
		m_circle.m_color = parseColor(circle.getFillColor());

		m_circle.m_is_dot_line = circle.isDottedLine();

		return m_circle;
	}

	private static MapOverLayShapePolyLine createMapPolyLine(KPolyline polyline) {
		MapOverLayShapePolyLine m_polyline = new MapOverLayShapePolyLine();

		m_polyline.m_i_shapid = polyline.getOverlayId();

		m_polyline.m_i_zindex = polyline.getZIndex();
		m_polyline.m_b_visible = polyline.isVisible();

		// The shape gets a new KPolylineOptions built from the polyline's options, not the
		// overlay's own options object.
		m_polyline.m_options = new KPolylineOptions(
				polyline.getPolyLineOptions());

		return m_polyline;
	}

	private static MapOverLayShapePolygon createMapPolygon(KPolygon polygon) {
		MapOverLayShapePolygon m_polygon = new MapOverLayShapePolygon();

		m_polygon.m_i_shapid = polygon.getOverlayId();
		m_polygon.m_i_zindex = polygon.getZIndex();
		m_polygon.m_b_visible = polygon.isVisible();

		m_polygon.m_color = parseColor(polygon.getFillColor());

		// The vertices are converted with the same consecutive-duplicate removal used for arrows
		// and arcs.
		m_polygon.m_v_points = latlonToKCoord(polygon.getPoints());

		m_polygon.m_borderWidth = polygon.getStrokeWidth();
		m_polygon.m_borderColor = parseColor(polygon.getStrokeColor());
		return m_polygon;
	}

	/**
	 * create ground overlay
	 */
	@SuppressLint("NewApi")
	private static MapOverLayShapeGround createMapGround(
			KGroundOverlay groundOverlay) {
		MapOverLayShapeGround m_point;

		if (null == groundOverlay) {
			m_point = null;
		} else {
			m_point = new MapOverLayShapeGround(groundOverlay.getImage());

			m_point.m_i_shapid = groundOverlay.getOverlayId();
			m_point.m_i_zindex = groundOverlay.getZIndex();
			m_point.m_b_visible = groundOverlay.isVisible();

			KGroundOverlayOptions opt = groundOverlay.getOptions();
			KLatLng loc = opt.getLocation();
			// A location is needed both for placement and for converting the meter sizes below;
			// without one, placement and size are cleared.
			if (null != loc) {
				// The KGEOCOORD constructor takes longitude first and latitude second, the same
				// order used in latlonToKCoord.
				m_point.m_location = new KGEOCOORD(MapTool.doubleToLong(loc.longitude),
				        MapTool.doubleToLong(loc.latitude));
				// The width in meters is converted to geo units at the overlay's location, passed
				// through doubleToLong, and then stored as a float; the height below does the same
				// with the other flag value.
				m_point.m_width = (float) MapTool.doubleToLong(KLatLng
				        .meterToGeoUnit(loc, opt.getWidth(), true));
				m_point.m_height = (float) MapTool.doubleToLong(KLatLng
				        .meterToGeoUnit(loc, opt.getHeight(), false));
			} else {
				m_point.m_location = null;
				m_point.m_width = 0;
				m_point.m_height = 0;
			}

			m_point.m_bearing = groundOverlay.getBearing();

			m_point.m_anchor_u = groundOverlay.getOptions().getAnchorU();
			m_point.m_anchor_v = groundOverlay.getOptions().getAnchorV();

			LatLngBounds bounds = groundOverlay.getOptions().getBounds();
			// Bounds map southwest to left/bottom and northeast to right/top, each put through
			// doubleToLong like the other coordinates.
			if (null != bounds) {
				m_point.m_bounds = new KRect();
				m_point.m_bounds.iLeft = MapTool.doubleToLong(bounds.southwest.longitude);
				m_point.m_bounds.iRight = MapTool.doubleToLong(bounds.northeast.longitude);
				m_point.m_bounds.iBottom = MapTool.doubleToLong(bounds.southwest.latitude);
				m_point.m_bounds.iTop = MapTool.doubleToLong(bounds.northeast.latitude);
			} else {
				m_point.m_bounds = null;
			}

			m_point.m_transparent = groundOverlay.getOptions().getTransparency();
		}

		return m_point;
	}

	/**
	 * create arc
	 */
	@SuppressLint("NewApi")
	private static MapOverLayShapeArc createMapArc(KArc arc) {
		MapOverLayShapeArc m_arc;

		if (null == arc) {
			m_arc = null;
		} else {
			m_arc = new MapOverLayShapeArc();

			m_arc.m_i_shapid = arc.getOverlayId();
			m_arc.m_i_zindex = arc.getZIndex();
			m_arc.m_b_visible = arc.isVisible();

			m_arc.m_v_points = latlonToKCoord(arc.getPoints());
			m_arc.m_f_width = arc.getStrokeWidth();
			m_arc.m_strokeColor = parseColor(arc.getStrokeColor());
		}

		return m_arc;
	}

	/**
	 * Splits a 32-bit ARGB int into its four bytes; for example 0x80FF0000 gives a=128, r=255,
	 * g=0, b=0. The & 0xFF masks away the sign bits that >> copies in for negative colors.
	 */
	public static KRECOLOR parseColor(int i_color) {

		KRECOLOR k_color = new KRECOLOR();

		int[] pBuf = new int[4];
		pBuf[0] = (i_color >> 24) & 0xFF;
		pBuf[1] = (i_color >> 16) & 0xFF;
		pBuf[2] = (i_color >> 8) & 0xFF;
		pBuf[3] = (i_color >> 0) & 0xFF;

		k_color.a = pBuf[0];
		k_color.r = pBuf[1];
		k_color.g = pBuf[2];
		k_color.b = pBuf[3];

		return k_color;
	}

	/**
	 * Converts lat/lon points to map core coordinates, skipping consecutive duplicates.
	 */
	private static Vector<KGEOCOORD> latlonToKCoord(List<KLatLng> latlons) {
		// Holds the list's monitor while iterating, so other code that locks the same list cannot
		// change it in the middle of the conversion.
		synchronized (latlons) {
			Vector<KGEOCOORD> v_coord = new Vector<KGEOCOORD>();
			Iterator<KLatLng> itor_latlons = latlons.iterator();
			KGEOCOORD pre_crd = null;
			while (itor_latlons.hasNext()) {
				KLatLng latlon = itor_latlons.next();

				KGEOCOORD k_coord = new KGEOCOORD(MapTool.doubleToLong(latlon.longitude),

				MapTool.doubleToLong(latlon.latitude));
				// Duplicates are checked after conversion with KGEOCOORD.equals, so points A, A,
				// B, A become A, B, A.
				if (pre_crd == null || !(k_coord.equals(pre_crd))) {
					v_coord.addElement(k_coord);
				}
				// The previous point is always the last input point, whether or not that point was
				// added.
				pre_crd = new KGEOCOORD(k_coord.lLongitude, k_coord.lLatitude);
			}
			return v_coord;
		}
	}

	/**
	 * Reads pairs of hex digits into ints from 0 to 255, for example "1a" becomes 1<<4 | 10 = 26;
	 * it returns null for null or empty input.
	 */
	public static int[] hexStringToBytes(String hexString) {
		if (hexString == null || hexString.equals("")) {
			return null;
		}
		// Upper-casing lets lowercase digits match the uppercase lookup table used in charToByte.
		hexString = hexString.toUpperCase();
		// Integer division drops a trailing odd character, so "ABC" yields a single value.
		int length = hexString.length() / 2;
		Lg.e("HexParse", length + "....");
		char[] hexChars = hexString.toCharArray();
		int[] d = new int[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			d[i] = (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
		}
		return d;
	}

	private static byte charToByte(char c) {
		// A character outside the table gives indexOf -1, which makes the combined value in
		// hexStringToBytes negative.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	/**
	 * Only polylines, ground overlays and markers produce bitmaps; any other type, or null, adds
	 * nothing to the queue.
	 */
	public static void createShapeBitmap(KShapeOverlay overlay, BlockingQueue<MapOverlayBitmap> qBitmapQueue) {
		if (overlay != null) {
			if (overlay instanceof KPolyline) {
				createMapPolyLineBitmap((KPolyline) overlay, qBitmapQueue);
			} else if (overlay instanceof KGroundOverlay) {
				createMapGroundBitmap((KGroundOverlay) overlay, qBitmapQueue);
			} else if (overlay instanceof KMarker) {
				createMarkerBitmap((KMarker) overlay, qBitmapQueue);
			}
		}
	}

	private static void createMarkerBitmap(KMarker overlay, BlockingQueue<MapOverlayBitmap> qBitmapQueue) {
		// Queues one entry per icon, in list order, each tagged as a marker bitmap.
		for (int i = 0; i < overlay.getIcons().size(); i++) {
			BitmapDescriptor bitmapDescriptor = (BitmapDescriptor) overlay.getIcons().get(i);
			// offer does not block; when a bounded queue is full the bitmap is not added.
			qBitmapQueue.offer(new MapOverlayBitmap(MapOverLayShape.NE_MapOverLayShape_Type.MapOverLay_Shape_Marker, bitmapDescriptor
					.getBitmap(), bitmapDescriptor.describeContents()));
		}
	}

	private static void createMapGroundBitmap(KGroundOverlay overlay, BlockingQueue<MapOverlayBitmap> qBitmapQueue) {
		BitmapDescriptor bitmapDescriptor = overlay.getImage();
		// A ground overlay always contributes exactly one bitmap, its image.
		qBitmapQueue.offer(new MapOverlayBitmap(MapOverLayShape.NE_MapOverLayShape_Type.MapOverLay_Shape_Ground, bitmapDescriptor
				.getBitmap(), bitmapDescriptor.describeContents()));
	}

	private static void createMapPolyLineBitmap(KPolyline overlay, BlockingQueue<MapOverlayBitmap> qBitmapQueue) {
		BitmapDescriptor bitmapDescriptor = overlay.getPolyLineOptions().getCustomTexture();
		// A polyline without a custom texture adds nothing.
		if (bitmapDescriptor != null) {
			qBitmapQueue.offer(new MapOverlayBitmap(MapOverLayShape.NE_MapOverLayShape_Type.MapOverLay_Shape_PolyLine,
					bitmapDescriptor.getBitmap(), bitmapDescriptor.describeContents()));
		}
	}
}

/*
 * Keeps one map view and one navigation instance in static fields, and draws navigation overlays
 * on that map: route polylines textured by traffic status, start, end and waypoint markers,
 * guidance icons, traffic-light, camera and toll markers, the heading marker and ring, the guide
 * arrow, the info bubble and favorite stars. Each overlay it adds is held in a static field or
 * list so that the matching clear, visibility or update method can reach it later. setMapView must
 * be called first, because many methods dereference mMapView without checking it. The route bounds
 * builder is written by the route-drawing methods and read by showLineBoundsCenter and
 * addMarkerPositionToBounds. It also wraps the text-to-speech player, gated by a stored setting.
 */
package com.midavia.util;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.telnolix.api.maps.CameraUpdateFactory;
import com.telnolix.api.maps.Map;
import com.telnolix.api.maps.MapView;
import com.telnolix.api.maps.model.BitmapDescriptor;
import com.telnolix.api.maps.model.BitmapDescriptorFactory;
import com.telnolix.api.maps.model.CameraPosition;
import com.telnolix.api.maps.model.Circle;
import com.telnolix.api.maps.model.LatLng;
import com.telnolix.api.maps.model.LatLngBounds;
import com.telnolix.api.maps.model.Marker;
import com.telnolix.api.maps.model.MarkerOptions;
import com.telnolix.api.maps.model.NavigateArrow;
import com.telnolix.api.maps.model.NavigateArrowOptions;
import com.telnolix.api.maps.model.Polyline;
import com.telnolix.api.maps.model.PolylineOptions;
import com.melveria.android.navi.MapNavi;
import com.melveria.android.navi.model.MapNaviPath;
import com.melveria.android.navi.model.MapTrafficStatus;
import com.melveria.android.navi.model.NaviGuide;
import com.melveria.android.navi.model.NaviLatLng;
import com.midavia.R;
import com.midavia.bean.FavoritePosition;
import com.midavia.bean.MarkerAdditionalInfo;
import com.midavia.bean.PositionAttribute;
import com.midavia.view.CircleProgressView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 地图相关操作
 * 
 */
public class MapUtil {
	/**
	 * Most drawing methods read their map from this view. addGuideLine(float, ...),
	 * addGuidePolyLine, addElectricEye, addSpeedLimit, addRuleCamera, addInfoMarker and
	 * addDirectionMarker use it without a null check.
	 */
	private static MapView mMapView = null;
	/**
	 * Set directly by setMapNavi, or created on first use by getMapNavi(Context).
	 * addGuidLineBitMaps returns early when it is null, but addGuideLine(float, ...) and
	 * addSpecialMarker use it without a check.
	 */
	private static MapNavi mMapNavi = null;
	/**
	 * Only stored and returned by the position-marker visibility accessors. No drawing code here
	 * reads it.
	 */
	private static boolean mbVisible;//增加经纬度标志可见性
	/**
	 * Collects every route polyline added by both addGuideLine overloads, addRouteOverlay and
	 * addDashLine, so one clearGuideLine call removes them all together.
	 */
	private static List<Polyline> mPolylineList = new ArrayList<Polyline>();
	/**
	 * Holds the bounds of the last route drawn. It stays null until a route-drawing method stores
	 * a builder, and showLineBoundsCenter does nothing while it is null.
	 */
	private static LatLngBounds.Builder mLatLngBounds;//边界
	private static BitmapDescriptor mBitmap; //信息气泡图标
	/**
	 * Maps each guidance-icon marker to the label chosen for its icon type. The keys are the
	 * markers that clearSpecialMarkers removes.
	 */
	private static HashMap<Marker, String> mSpecialMarkerList = new HashMap<Marker, String>(); //特殊标记Marker列表
	/**
	 * The view inflated by the last addDirectionMarker call; its rendered image becomes the ring
	 * marker's icon.
	 */
	private static View mCircleProgressView;
	private static Marker mDirectionCircleMarker; //箭头所在的点
	private static BitmapDescriptor mDirectionMarkerBitmap = null;
    /**
     * Red straight line between two points. It is created once and then only reshaped through
     * modifyGuidePolyLine, until clearGuidePolyLine drops it.
     */
    private  static Polyline mGuidePolyLine = null;
    private  static Marker mInfoMarker =null;
    private  static boolean mbShowPoi= false;
	/**
	 * Public list that no method here reads or fills.
	 */
	public static ArrayList<Marker> electricEyeList=new ArrayList<Marker>();
	/**
	 * Stored and returned for callers only; nothing here moves the camera from it.
	 */
	private static CameraPosition mCamerPosition;  //地图相机位置
	private static float mCurCameraZoom; //地图缩放级别
	
	/**
	 * Two arrows built from the same points, one with the stroke colour and width and one with the
	 * fill colour and width. updateGuideArrow reuses them instead of adding new ones.
	 */
	private static NavigateArrow mGuideArrowStroke; //诱导箭头
	private static NavigateArrow mGuideArrowFill;
	/**
	 * Companion of mGuideMarker at the same position. It is drawn at zIndex 12, under the guide
	 * marker's 13, and setGuideRotateAngle always resets its angle to 0.
	 */
	private static Marker mGuideBearMarker;
	
	/**
	 * removeCircleList removes and empties this list and mOriginalCircleList. Nothing in this
	 * class adds circles to either list.
	 */
	private static List<Circle> mMatchCircleList = new ArrayList<Circle>(); //最大可用圆
	private static List<Circle> mOriginalCircleList = new ArrayList<Circle>(); //arrow圆
	
	private static Marker mStartPointMarker = null; //起点标记Marker
	private static Marker mEndPointMarker = null; //终点标记Marker
	/**
	 * This array backs clearMarker. mPassPointMarkers receives the same waypoint markers for
	 * callers.
	 */
	private static Marker[] mWayPointMarker = null; //途经点标记Marker
	private static ArrayList<Marker> mPassPointMarkers = null; //途经点标记Marker
	/**
	 * Heading marker created by addGuideMaker at zIndex 13.
	 */
	private static Marker mGuideMarker = null; //导航点标记
	/**
	 * Filled by addSingleRouteTrafficMarker and emptied by clearTrafficMarker, like the toll and
	 * camera lists below.
	 */
	private static List<Marker> mTrafficMarkerList = new ArrayList<Marker>();
	private static List<Marker> mTollMarkerList = new ArrayList<Marker>();
	private static List<Marker> mCameraMarkerList = new ArrayList<Marker>();
	
	private static Marker mElectricEyeMarker;
	private static Marker mRuleCameraMarker;
	
	private static Marker mSpeedLimitMarker;
	
	// 特殊路段图标
	private static int[] smallIcons = {R.drawable.guide_turn_cross_street_blue, R.drawable.guide_turn_overpass_blue,
										R.drawable.guide_turn_under_passage_blue, R.drawable.guide_turn_square_blue,
										R.drawable.guide_turn_park_blue, R.drawable.guide_turn_escalator_blue, R.drawable.guide_turn_ropeway_blue,
										R.drawable.guide_turn_tunnel_blue, R.drawable.guide_turn_ferry_blue, R.drawable.guide_turn_upstairs_blue,
										R.drawable.guide_turn_uphill_blue, R.drawable.guide_turn_lift_blue, R.drawable.guide_turn_door_blue};
	 
	public static void setMapView(MapView mapView)
	{
		mMapView = mapView;
	}
	
	public static MapView getMapView()
	{
		return mMapView;
	}
	
	public static void setMapNavi(MapNavi mapNavi)
	{
		mMapNavi = mapNavi;
	}
	
	/**
	 * Creates the instance from the first non-null caller's context and returns that same instance
	 * afterwards.
	 */
	public static MapNavi getMapNavi(Context context)
	{
		if (mMapNavi == null) {
			mMapNavi = MapNavi.getInstance(context);
		}
		return mMapNavi;
	}
	
	/**
	 * 返回规划好的路径
	 * @return
	 */
	public static HashMap<Integer, MapNaviPath> getMapNaviPath()
	{
		// Returns null when no navigation instance is set. getDirectionString uses the result
		// without checking it.
		if(null != mMapNavi)
		{
			return mMapNavi.getNaviPaths();
		}
		return null;
	}
	
	/**
	 * 从MapLine 获取导航线的指路信息
	 * 
	 * @return 导航线的的指路信息
	 */
	public static List<LatLng> getGuideLineInfo(MapNaviPath path) {
		// Stays null when path is null, so callers must check before use. Otherwise it becomes a
		// new list with one LatLng per navigation coordinate, in the same order. An empty
		// coordinate list gives an empty list.
		List<LatLng> ls_latLng = null;
		if (null != path ) {
			List<NaviLatLng> ls_naviLatLng = path.getCoordList();
			// getCoordList is used without a null check.
			int i_mapGuideLine_count = ls_naviLatLng.size();
			ls_latLng = new ArrayList<LatLng>();
			for (int i = 0; i < i_mapGuideLine_count; i++) {
				ls_latLng.add(new LatLng(ls_naviLatLng.get(i).getLatitude(),
						ls_naviLatLng.get(i).getLongitude()));
			}
		}
		return ls_latLng;

	}
	
	/**
	 * 添加指引线
	 */
	public static void addGuidLineBitMaps(List<MapTrafficStatus> list, float lineWid) 
	{
		// Draws the currently selected path. With no traffic list, the whole path gets the arrow
		// texture through addGuideLine. Otherwise the path is split into segments by traffic
		// status.
		if(mMapView == null || mMapNavi == null)
		{
			return;
		}
		
		Map map = mMapView.getMap();
		
		//清除已添加的指引线
		clearGuideLine();
		
		// This builder is filled only in the traffic branch. In the other branch addGuideLine
		// stores its own builder in mLatLngBounds.
		LatLngBounds.Builder builder = LatLngBounds.builder();
		if(list == null || list.isEmpty())
		{
			// 没有路况，添加默认箭头纹理
			BitmapDescriptor arrowFlag = BitmapDescriptorFactory.fromAsset("path_arrow.png");
			// The result is ignored here; addGuideLine already saved its bounds.
			addGuideLine(lineWid, arrowFlag);
		}
		else
		{
			//有路况
			setGuideLineBitmap(lineWid, map, builder, list, true);
			
			// 保存边界
			mLatLngBounds = builder;
		}
		
	}
	
	
	/**
	 * 添加当前导航路径的指引线
	 * @param lineWid
	 *        线宽
	 * @param customTexture
	 *        指引线纹理
	 */
	public static LatLngBounds.Builder addGuideLine(float lineWid, BitmapDescriptor customTexture)
	{
		// Both mMapView and mMapNavi must be set; neither is checked.
		Map map = mMapView.getMap();
		
		//清除已添加的指引线
		clearGuideLine();
		
		// When no path is selected this returns null after old lines are already cleared, and
		// mLatLngBounds keeps its previous builder.
		MapNaviPath selNaviPath = mMapNavi.getNaviPath();
		if(selNaviPath == null )
		{
			return null;
		}
		
		LatLngBounds.Builder builder = LatLngBounds.builder();
		List<LatLng> ls_latLng = getGuideLineInfo(selNaviPath);
		if (null != ls_latLng) {
			// The whole path is drawn as one polyline with the caller's texture. Its points also
			// go into the new bounds.
			Polyline polyline = map.addPolyline(new PolylineOptions()
				.addAll(ls_latLng).width(lineWid)
				.setCustomTexture(customTexture).setUseTexture(true));
			
			// 设置边界
			for (LatLng latLng : ls_latLng) {
				builder.include(latLng);
			}
			
			//保存指引线
			mPolylineList.add(polyline);
		}
		
		// 保存边界
		mLatLngBounds = builder;
		
		// The same builder that was stored, so changes by the caller also affect
		// showLineBoundsCenter.
		return builder;
	}
	
	/*************************************************************************
	 * 描述: 在地图上添加两点之间的红色指引线
	 *************************************************************************/
	public static  void addGuidePolyLine(Context ctx,LatLng desLatlng, LatLng curPos){
		// The map is read before the context check. A line is added only when none exists, so
		// calling again while one is shown changes nothing.
		Map map = mMapView.getMap();
        if(mGuidePolyLine == null && ctx != null )
        {
        	mGuidePolyLine = map.addPolyline(new PolylineOptions()
        	.add(desLatlng, curPos).width(TransfromUtil.dipToPixel(ctx,1)).color(Color.RED)); 
        	// Raises the line to zIndex 11, above the zIndex 10 used by addMarker.
        	mGuidePolyLine.setZIndex(11);
        }
    }
    
	public static void modifyGuidePolyLine(List<LatLng> listLatLng)
	{
		if(mGuidePolyLine != null)
		{
			mGuidePolyLine.setPoints(listLatLng);
		}
	}
	
    /**
     * Removes the line and nulls the field so the next addGuidePolyLine creates a fresh one.
     */
    public static void clearGuidePolyLine(){
    	if(mGuidePolyLine != null)
    	{
            mGuidePolyLine.remove();
            mGuidePolyLine = null;
    	}
        
    }
    
	/**
	 * 添加指引线
	 * @param pathMap 规划路径
	 * @param selIndex 被指引路线序号
	 * @param lineWid 线宽
	 * @param asset_first_path  未被指引路线的纹理
	 */
	public static LatLngBounds.Builder addGuideLine(HashMap<Integer, MapNaviPath> pathMap, int selIndex, 
			float lineWid, BitmapDescriptor asset_first_path)
	{
		// Returns null when there is no map view or no paths, leaving existing lines and bounds
		// untouched.
		LatLngBounds.Builder builder = null;
		// 获取mapview
		if (mMapView == null) {
			return builder;
		}
		
		// 获取map
		Map map = mMapView.getMap();							
		if (null == pathMap || pathMap.isEmpty()) {
			return builder;
		}
		
		builder = LatLngBounds.builder();
		clearGuideLine();
		
		// With only one path, that path is always treated as selected, whatever index was passed.
		if (pathMap.size() == 1) {
			selIndex = 0;
		}
		
		// 循环添加规划路径
		for (int i = 0; i < pathMap.size(); i ++) {
			// false makes addRouteOverlay pick the semi-transparent texture for each segment.
			boolean selFlag = false;
			if (i == selIndex) {
				continue;
			}
			MapNaviPath tPath = pathMap.get(i);
			if (tPath == null) {
				continue;
			}
			List<MapTrafficStatus> list = tPath.getTrafficStatuses();
			// A path without traffic data is drawn as one line with the caller's texture for
			// unselected routes.
			if(list == null || list.isEmpty())
			{
				//重新规划路径后或者首次规划路径后，添加白线
				List<LatLng> ls_latLng = getGuideLineInfo(tPath);
				if (null != ls_latLng) {
					Polyline polyline = map.addPolyline(new PolylineOptions()
						.addAll(ls_latLng).width(lineWid)
						.setCustomTexture(asset_first_path).setUseTexture(true));
					
					for (LatLng latLng : ls_latLng) {
						builder.include(latLng);
					}
					mPolylineList.add(polyline);
				}
				
			}
			else
			{
				setGuideLineBitmap(lineWid, map, builder, list, selFlag);
			}
			
			
		}
		
		// 添加被指引路线
		boolean selFlag = true;
		// The selected path is drawn after all the others. A missing entry means no focused line
		// is drawn, but the bounds of the others are still saved.
		MapNaviPath tPath = pathMap.get(selIndex);
		if (tPath == null) {
			// do nothing
		}
		else
		{
			List<MapTrafficStatus> list = tPath.getTrafficStatuses();
			// With no traffic data the selected route gets the arrow texture instead of the
			// caller's.
			if(list == null || list.isEmpty())
			{
				//重新规划路径后或者首次规划路径后，添加指示箭头
				BitmapDescriptor asset_FocusPath = BitmapDescriptorFactory.fromAsset("path_arrow.png");
				List<LatLng> ls_latLng = getGuideLineInfo(tPath);
				if (null != ls_latLng) {
					Polyline polyline = map.addPolyline(new PolylineOptions()
						.addAll(ls_latLng).width(lineWid)
						.setCustomTexture(asset_FocusPath).setUseTexture(true));
					
					for (LatLng latLng : ls_latLng) {
						builder.include(latLng);
					}
					mPolylineList.add(polyline);
				}
				
			}
			else
			{
				setGuideLineBitmap(lineWid, map, builder, list, selFlag);
			}
		}
		
		// 保存边界
		mLatLngBounds = builder;
		
		return builder;
	}
	
	/**
	 * 删除指引线
	 */
	public static void clearGuideLine()
	{
		// The list is created where it is declared, so this check only guards against that
		// changing.
		if(mPolylineList == null)
		{
			return;
		}
		
		// Each polyline is removed from the map before the list is emptied, so no reference to a
		// drawn line is lost.
		for(int i = 0; i < mPolylineList.size(); i++)
		{
			mPolylineList.get(i).remove();
		}
		mPolylineList.clear();
	}
	
	/**
	 * 设置绘制的路线的属性
	 * @param list
	 */
	private static void setGuideLineBitmap(float linewidth, Map map, LatLngBounds.Builder builder, List<MapTrafficStatus> list, boolean focus)
	{
		
		// No list means nothing is drawn and the bounds builder is left unchanged.
		if (list == null || list.isEmpty()) {
			return;
		}
		
		// -1 matches no real status, so the first item never triggers a flush of the empty point
		// list.
		int lastStatus = -1;
		List<LatLng> latLngList = new ArrayList<LatLng>();
		Iterator<MapTrafficStatus> iterType = list
				.iterator();
		while (iterType.hasNext()) {
			MapTrafficStatus trafficStatus = iterType.next();
			int status = trafficStatus.getStatus();
			// Consecutive items with the same status merge into one polyline. Example: statuses 1,
			// 1, 2 with points (a,b), (c), (d,e) flush at the third item as a status-1 line a,b,c.
			// The final call then draws a status-2 line d,e.
			if (lastStatus != status && latLngList.size() > 0) {
				addRouteOverlay(map, linewidth, builder, lastStatus, latLngList, focus);
				latLngList.clear();
			}
			List<NaviLatLng> mNaviLatLngList = trafficStatus.getNaviLatlngList();
			if (mNaviLatLngList != null && mNaviLatLngList.size() > 0) {
				for (int i = 0; i < mNaviLatLngList.size(); i++) {
					NaviLatLng naviLatLng = mNaviLatLngList.get(i);
					LatLng latLng = new LatLng(naviLatLng.getLatitude(),naviLatLng.getLongitude());
					latLngList.add(latLng);
				}
			}
			// Items with no coordinates still update the status, so they can end a run without
			// adding points.
			lastStatus = status;
		}
		// Draws the last run. If no item had coordinates the list is empty and addRouteOverlay
		// returns at once.
		addRouteOverlay(map, linewidth, builder, lastStatus, latLngList, focus);
	}
	
	/**
	 * 添加具有不同纹理的路径
	 * 
	 * @param map
	 *            , 地图实例
	 * @param mWidth
	 * @param mBuildOne
	 *            , 单个纹理bound数据
	 * @param iType
	 *            , 0:未知，1:畅通，2:缓慢，3：拥堵，4：严重拥堵
	 * @param latLngList
	 *            , 经纬度列表
	 * @param shadow
	 *            , true:选中路线纹理，false:半透明纹理
	 */
	private static void addRouteOverlay(Map map, float mWidth, LatLngBounds.Builder mBuildOne, int iType, List<LatLng> latLngList, boolean shadow)
	{
		
		// Empty runs are dropped; no empty polyline is ever added.
		if(latLngList.size() <= 0)
		{
			return;
		}
		
		Polyline line = null;
		// Texture use is always on. Only statuses 0 to 4 choose a custom texture below; any other
		// status gets none.
		PolylineOptions polylineOptions = new PolylineOptions()
		.addAll(latLngList).width(mWidth).setUseTexture(true);
		// Status 0 uses the arrow texture, in the opaque version when focused and the transparent
		// one otherwise, like the four traffic levels below.
		if (iType == 0) {
			// 没有路况
			if (shadow) {
				polylineOptions.setCustomTexture(BitmapDescriptorFactory
						.fromAsset("path_arrow.png"));
			} else {
				polylineOptions.setCustomTexture(BitmapDescriptorFactory
						.fromAsset("path_arrow_alpha.png"));
			}
		}
		
		if (iType == 1) {
			// 路况良好
			if (shadow) {
				polylineOptions.setCustomTexture(BitmapDescriptorFactory
						.fromAsset("path_green.png"));
			} else {
				polylineOptions.setCustomTexture(BitmapDescriptorFactory
						.fromAsset("path_green_alpha.png"));
			}
		} else if (iType == 2) {
			// 路况缓行
			if (shadow) {
				polylineOptions.setCustomTexture(BitmapDescriptorFactory
						.fromAsset("path_slow.png"));
			} else {
				polylineOptions.setCustomTexture(BitmapDescriptorFactory
						.fromAsset("path_slow_alpha.png"));
			}
		} else if (iType == 3) {
			// 路况拥堵
			if (shadow) {
				polylineOptions.setCustomTexture(BitmapDescriptorFactory
						.fromAsset("path_bad.png"));
			} else {
				polylineOptions.setCustomTexture(BitmapDescriptorFactory
						.fromAsset("path_bad_alpha.png"));
			}
		} else if (iType == 4) {
			// 路况非常拥堵
			if (shadow) {
				polylineOptions.setCustomTexture(BitmapDescriptorFactory
						.fromAsset("path_grayred.png"));
			} else {
				polylineOptions.setCustomTexture(BitmapDescriptorFactory
						.fromAsset("path_grayred_alpha.png"));
			}
		} 
		
		// Each run becomes its own polyline. Its points widen the shared bounds, and the line is
		// kept for clearGuideLine.
		line = map.addPolyline(polylineOptions);

		for (LatLng latLng : latLngList) {
			mBuildOne.include(latLng);
		}
		
		//保存指引线
		mPolylineList.add(line);

	}
	
	/************************************************************************
	 * 描述: 添加起点、终点与路线首尾之间的虚线
	 * 
	 * @param selNaviPath
	 *            , 导航路径
	 * @param lineWidth
	 *            , 线宽
	 * @param bitmap
	 *            , 虚线纹理
	 *************************************************************************/
	public static void addDashLine(MapNaviPath selNaviPath, float lineWidth, BitmapDescriptor bitmap)
	{
		// With no map view or no path, nothing is drawn.
		Polyline line = null;
		if(mMapView == null || selNaviPath == null)
		{
			return;
		}
		
		Map  map = mMapView.getMap();
		// The path's stated start and end points may differ from its first and last coordinates.
		// The two short textured lines join each pair.
		List<LatLng> ls_latLng = getGuideLineInfo(selNaviPath);
		if(ls_latLng != null)
		{
			// Neither point is null-checked before its coordinates are read.
			NaviLatLng naviStartPos = selNaviPath.getStartPoint();
			NaviLatLng naviEndpos = selNaviPath.getEndPoint();
			// The coordinate list must hold at least one point for these reads.
			LatLng startPoint = ls_latLng.get(0);
			LatLng endPoint = ls_latLng.get(ls_latLng.size()-1);

			List<LatLng> tempList = new ArrayList<LatLng>();
			tempList.add(new LatLng(naviStartPos.getLatitude(), naviStartPos.getLongitude()));
			tempList.add(startPoint);
			line = map.addPolyline(new PolylineOptions()
				.addAll(tempList).width(lineWidth)
				.setCustomTexture(bitmap).setUseTexture(true)
				);

			tempList = new ArrayList<LatLng>();
			tempList.add(endPoint);
			tempList.add(new LatLng(naviEndpos.getLatitude(),naviEndpos.getLongitude()));
			Polyline line2 = map.addPolyline(new PolylineOptions()
				   .addAll(tempList).width(lineWidth)
				   .setCustomTexture(bitmap).setUseTexture(true)
				   );

			// Both short lines go into the route list, so clearGuideLine removes them with the
			// route.
			mPolylineList.add(line);
			mPolylineList.add(line2);
		}
	}
	
	public static void addSpecialMarker()
	{
		// The guide list is read before the map view check, so mMapNavi must already be set.
		List<NaviGuide> list = mMapNavi.getNaviGuideList();
		if(mMapView == null || list == null)
		{
			Log.i("MapUtil", "addMarker(mMapView == null|| bitmap == null)");
			return;
		}
		
		Map map = mMapView.getMap();
		if(map == null)
		{
			return;
		}
		
		//先清空掉
		clearSpecialMarkers();
		
		// The icon type picks an entry of smallIcons and a label. Types 16 to 24, 26, 28, 31 and
		// 32 are handled; any other type adds no marker. Example: type 16 uses smallIcons[7].
		for(int i = 0; i < list.size(); i++)
		{
			NaviGuide guide = list.get(i);
			guide.getIconType();
			NaviLatLng naviLatLng = guide.getCoord();
			LatLng position = new LatLng(naviLatLng.getLatitude(), naviLatLng.getLongitude());
			Marker marker;
			//通过人行横道
			if(guide.getIconType() == 17)
			{
				// An anchor of 0.5, 0.25 places the point at the icon's horizontal centre, a
				// quarter of the way down.
				marker = addMarker(position, BitmapDescriptorFactory.fromResource(smallIcons[0]), 0.5f, 0.25f);
				mSpecialMarkerList.put(marker, "通过人行横道");
			}
			//上过街天桥
			else if(guide.getIconType() == 18)
			{
				marker = addMarker(position, BitmapDescriptorFactory.fromResource(smallIcons[1]), 0.5f, 0.25f);
				mSpecialMarkerList.put(marker, "上过街天桥");
			}
			//进入地下通道
			else if(guide.getIconType() == 19)
			{
				marker = addMarker(position, BitmapDescriptorFactory.fromResource(smallIcons[2]), 0.5f, 0.25f);
				mSpecialMarkerList.put(marker, "进入地下通道");
				
			}
			//通过广场
			else if(guide.getIconType() == 20)
			{
				marker = addMarker(position, BitmapDescriptorFactory.fromResource(smallIcons[3]), 0.5f, 0.25f);
				mSpecialMarkerList.put(marker, "通过广场");
			}
			//通过公园
			else if(guide.getIconType() == 21)
			{
				marker = addMarker(position, BitmapDescriptorFactory.fromResource(smallIcons[4]), 0.5f, 0.25f);
				mSpecialMarkerList.put(marker, "通过公园");
			}
			//进入隧道
			else if(guide.getIconType() == 16)
			{
				marker = addMarker(position, BitmapDescriptorFactory.fromResource(smallIcons[7]), 0.5f, 0.25f);
				mSpecialMarkerList.put(marker, "进入隧道");
			}
			//通过阶梯 
			else if(guide.getIconType() == 31)
			{
				marker = addMarker(position, BitmapDescriptorFactory.fromResource(smallIcons[9]), 0.5f, 0.25f);
				mSpecialMarkerList.put(marker, "通过阶梯");
			}
			//乘升降电梯 
			else if(guide.getIconType() == 23)
			{
				marker = addMarker(position, BitmapDescriptorFactory.fromResource(smallIcons[11]), 0.5f, 0.25f);
				mSpecialMarkerList.put(marker, "乘升降电梯");
			}
			//通过坡道
			else if(guide.getIconType() == 32)
			{
				marker = addMarker(position, BitmapDescriptorFactory.fromResource(smallIcons[10]), 0.5f, 0.25f);
				mSpecialMarkerList.put(marker, "通过坡道");
			}
			//乘索道
			else if(guide.getIconType() == 24)
			{
				marker = addMarker(position, BitmapDescriptorFactory.fromResource(smallIcons[6]), 0.5f, 0.25f);
				mSpecialMarkerList.put(marker, "乘索道");
			}
			//进入通道
			else if(guide.getIconType() == 26)
			{
				marker = addMarker(position, BitmapDescriptorFactory.fromResource(smallIcons[12]), 0.5f, 0.25f);
				mSpecialMarkerList.put(marker, "进入通道");
			}
			//乘坐轮渡
			else if(guide.getIconType() == 28)
			{
				marker = addMarker(position, BitmapDescriptorFactory.fromResource(smallIcons[8]), 0.5f, 0.25f);
				mSpecialMarkerList.put(marker, "乘坐轮渡");
			}
			//乘手扶电梯 
			else if(guide.getIconType() == 22)
			{
				marker = addMarker(position, BitmapDescriptorFactory.fromResource(smallIcons[5]), 0.5f, 0.25f);
				mSpecialMarkerList.put(marker, "乘手扶电梯");
			}
		}
		
	}
	
	/**
	 * Returns null when the position, map view or icon is missing. Otherwise it adds a fixed,
	 * visible marker at zIndex 10 that is tracked nowhere here, so the caller must keep it in
	 * order to remove it.
	 */
	public static Marker addMarker(LatLng latLng, BitmapDescriptor bitmap, float nX, float nY)
	{
		Marker marker;
		if(latLng == null || mMapView == null || bitmap == null)
		{
			marker = null;
			return marker;
		}
		
		Map map = mMapView.getMap();
		
		marker = map.addMarker(new MarkerOptions()
		.position(latLng).icon(bitmap).anchor(nX, nY).draggable(false).visible(true)
		.zIndex(10.0f)
		);
		
		return marker;
	}
	
	/**
	 * Removes every keyed marker from the map, then empties the map so the markers are not removed
	 * twice.
	 */
	public static void clearSpecialMarkers()
	{
		if(mSpecialMarkerList != null)
		{
			Set<Marker> markerSet = mSpecialMarkerList.keySet();    
			for (Marker key : markerSet) {
				key.remove();
			}
			mSpecialMarkerList.clear();
		}
	}
	
	/**
	 * Returns the field itself, so changes by a caller alter what clearSpecialMarkers will remove.
	 */
	public static HashMap<Marker, String> getSpecialMarkerList()
	{
		return mSpecialMarkerList;
	}
	
	/**
	 * 添加maker标识路径节点
	 * @param mapNaviPaths 导航路径
	 * @param start_icon 起点maker图标
	 * @param passandendIcon 途经点maker图标
	 * @param end_icon 终点maker图标
	 */
	public static void addMarker(MapNaviPath mapNaviPaths, BitmapDescriptor start_icon, BitmapDescriptor[] passandendIcon, BitmapDescriptor end_icon) {

		// Exactly four waypoint icons are required. A different length returns before the old
		// markers are cleared.
		if(mapNaviPaths == null || mMapView == null || passandendIcon.length != 4)
		{				
			return;
		}

		//清除原有的点标志
		clearMarker();

		Map map = mMapView.getMap();

		NaviLatLng startPos = mapNaviPaths.getStartPoint();

		//添加起点maker
		if (null != startPos) {
			// The start marker sits at zIndex 10 and the end marker at 11, so the end marker is
			// stacked above the start marker.
			mStartPointMarker = map
					.addMarker(new MarkerOptions()
						.position(new LatLng(startPos.getLatitude(),startPos.getLongitude()))
					.icon(start_icon).draggable(false).visible(true)
					.zIndex(10f));
		}

		//添加终点maker
		NaviLatLng endPos = mapNaviPaths.getEndPoint();
		if (null != endPos) {
			mEndPointMarker = map.addMarker(
					new MarkerOptions()
							.position(new LatLng(endPos.getLatitude(),endPos.getLongitude()))
							.icon(end_icon).draggable(false).visible(true).zIndex(11f));
		}

		// With exactly one waypoint the marker uses passandendIcon[0]. With more, waypoint i uses
		// passandendIcon[i + 1] while such an icon exists, and later waypoints keep the last one.
		BitmapDescriptor tempIcon = passandendIcon[0];

		//添加途经点maker
		List<NaviLatLng> ls_latLng = mapNaviPaths.getWayPoint();
		if(null != ls_latLng)
		{

			// An existing list is emptied and reused so that it only holds this route's waypoints.
			// Otherwise it is created on first use.
			if(mPassPointMarkers != null)
			{
				mPassPointMarkers.clear();
			}

			else
			{
				mPassPointMarkers = getPassPointMarkers();
			}

			// The zIndex counts down from 9: the first waypoint gets 9, the second 8, and so on.
			// Earlier waypoints sit above later ones, and all sit below the start and end markers.
			float zIndex = 9;
			int i_mapRoadInfo_count = ls_latLng.size();
			mWayPointMarker = new Marker[i_mapRoadInfo_count];
			for (int i = 0; i < i_mapRoadInfo_count; i++) {
				if(i_mapRoadInfo_count > 1 && i + 1 < passandendIcon.length)
				{
					tempIcon = passandendIcon[i + 1];
				}

				NaviLatLng tmp = ls_latLng.get(i);
				mWayPointMarker[i] = map.addMarker(new MarkerOptions()
						.position(new LatLng(tmp.getLatitude(), tmp.getLongitude())).icon(tempIcon)
						.draggable(false).visible(true)
						.zIndex(zIndex--));
				// Each waypoint marker carries the string "pass" as its attached object.
				mWayPointMarker[i].setObject(new String("pass"));
				mPassPointMarkers.add(mWayPointMarker[i]);
			}
		}

	}

	
	/**
	 * Lazily creates the list so callers never receive null.
	 */
	public static ArrayList<Marker> getPassPointMarkers()
	{
		if(mPassPointMarkers == null)
		{
			mPassPointMarkers = new ArrayList<Marker>();
		}
		return mPassPointMarkers;
	}
	
	/**
	 * Removes the start, end and waypoint markers and nulls their references. mPassPointMarkers
	 * keeps its entries until addMarker clears it.
	 */
	public static void clearMarker() {
		// 删除起点
		if (null != mStartPointMarker) {
			mStartPointMarker.remove();
			mStartPointMarker = null;
		}

		// 删除终点
		if (null != mEndPointMarker) {
			mEndPointMarker.remove();
			mEndPointMarker = null;
		}

		// 删除途经点
		if (null != mWayPointMarker) {
			int i_ForArraryCount = mWayPointMarker.length;
			for (int i = 0; i < i_ForArraryCount; i++) {
				if (null != mWayPointMarker[i]) {
					mWayPointMarker[i].remove();
					mWayPointMarker[i] = null;
				}
			}
		}
	}
	
	/**
	 * 获取终点方向
	 * @param m_NowSelNavi
	 * @return
	 */
	public static String getDirectionString(int m_NowSelNavi)
	{
		// Compares the first entry of PositionListManager's list with the first point of the
		// chosen route and maps the bearing between them to a direction label. The route at that
		// key and the first list entry must both exist. Example: start (0,0) and route start lat
		// 1, lon -1 give -45, the north-west label.
		HashMap<Integer, MapNaviPath> naviPaths = getMapNaviPath();
		List<LatLng> ls_latLng = getGuideLineInfo(naviPaths.get(m_NowSelNavi));
		String direction = null;
		LatLng posregeo = null;
		posregeo=ls_latLng.get(0);

		ArrayList<LatLng> latlngList = new ArrayList<LatLng>();
		LatLng mstartLatLng;
		// The first entry is cast to PositionAttribute, so it must be of that type.
		PositionAttribute pa = (PositionAttribute) PositionListManager.getPositionList().get(0);
		mstartLatLng  = new LatLng(pa.latitude, pa.longitude);
		latlngList.add(mstartLatLng);
		latlngList.add(posregeo);

		double angle =getDirectionAngle(latlngList);
		// The checks cover -90 through 270 from getDirectionAngle; -90 and 270 both give the west
		// label.
		if(angle == -90){
			direction = "向西";
		}else if(angle == 0){
			direction = "向北";
		}else if(angle >-90 && angle < 0){
			direction = "向西北方向";
		}else if(angle >0 && angle< 90){
			direction = "向东北方向";
		}else if(angle == 90){
			direction = "向东";
		}else if(angle > 90 && angle < 180){
			direction = "向东南方向";
		}else if(angle ==  180){
			direction = "向南";
		}else if(angle > 180 && angle < 270){
			direction = "向西南方向";
		}else if(angle == 270){
			direction = "向西";
		}
		return direction;
	}
	
	/**
	 * Returns the bearing in degrees from the first point to the second, with north as 0 and east
	 * as 90. atan gives -90 to 90, and 180 is added when the second point lies south, so results
	 * run from about -90 to about 270. E = 1, N = 1 gives 45. Any list not of exactly two
	 * points returns 0.
	 */
	public static double getDirectionAngle(ArrayList<LatLng> list){
	    double angle = 0;
        
        if(list.size()==2){
            // E is the longitude difference and N the latitude difference, both in raw degrees.
            double E = (list.get(1).longitude - list.get(0).longitude);
            double N = (list.get(1).latitude - list.get(0).latitude);
            angle = Math.atan(E/N);
            angle = angle/Math.PI;
            angle = 180*angle;
            // Moves results for a southward second point into the lower half. Example: E = 1, N =
            // -1 gives atan(-1) = -45, plus 180 = 135, south-east.
            if(list.get(1).latitude - list.get(0).latitude<0){
                angle +=180;
            }
            Log.i("test", "angle = "+angle);
        }
        
        return angle;
	}

    /**
     * Adds each non-null position to the stored bounds. A position whose latitude or longitude is
     * exactly 0 is replaced by the device location. mLatLngBounds must already exist.
     */
    public static void addMarkerPositionToBounds(Location location, ArrayList<PositionAttribute> markerList) {
        for(PositionAttribute pa : markerList){
            if(pa==null)continue;
            if(pa.latitude!=0&&pa.longitude!=0){
                mLatLngBounds.include(new LatLng(pa.latitude, pa.longitude));
            }else{
                mLatLngBounds.include(new LatLng(location.getLatitude(), location.getLongitude()));
            }
            
        }
    }
    
    /**
     * Moves the camera to fit the stored route bounds. The left and right padding are each one
     * seventh of the screen width, and the top and bottom padding come from the caller. Example:
     * width 1080 gives 154 pixels per side.
     */
    public static void showLineBoundsCenter(final Context context, int topPadding, int bottomPadding) {
    	if(mMapView == null)
		{
			return;
		}
		
		Map map = mMapView.getMap();
		if(mLatLngBounds == null || context == null)
		{
			return;
		}
	
		int screenWidth = CommonUtil.getScreenWidth(context);
		LatLngBounds xBounds = mLatLngBounds.build();
		if (null != xBounds) {
			map.moveCamera(CameraUpdateFactory.newLatLngBounds(xBounds, screenWidth/7, screenWidth/7, topPadding, bottomPadding));
		}
	} 
    
    /**
     * The first call creates the guide marker at zIndex 13, and also the backing marker at 12 when
     * a backup icon is given. Later calls only move the existing markers, so icons passed then are
     * ignored.
     */
    public static void addGuideMaker(LatLng latlng, BitmapDescriptor bitmapdc, BitmapDescriptor bitmapdc_bak){
    	if (mMapView != null && bitmapdc != null) {
    		Map map = mMapView.getMap();
    		if ( mGuideMarker == null && map != null) {
				mGuideMarker = map.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).setFlat(true)
						.icon(bitmapdc).position(latlng).zIndex(13));
			} else if (mGuideMarker != null) {
				mGuideMarker.setPosition(latlng);
			} 
    		if ( mGuideBearMarker == null && bitmapdc_bak != null && map != null) {
				mGuideBearMarker = map.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).setFlat(true)
						.icon(bitmapdc_bak).position(latlng).zIndex(12));
			} else if (mGuideBearMarker != null) {
				mGuideBearMarker.setPosition(latlng);
			}
    		
		}
    }
    
    /**
     * Pins both markers to a screen pixel instead of a map coordinate.
     */
    public static void setGuidePositionByPixels(int x, int y){
    	if (mGuideMarker != null) 
			mGuideMarker.setPositionByPixels(x, y);
		if (mGuideBearMarker != null)
			mGuideBearMarker.setPositionByPixels(x, y);
    }
    
    /**
     * The guide marker turns only when bRotate is false. The backing marker is reset to angle 0 on
     * every call.
     */
    public static void setGuideRotateAngle(float mBearing, boolean bRotate){
    	if (mGuideMarker != null && !bRotate)
			mGuideMarker.setRotateAngle(mBearing);
		if (mGuideBearMarker != null) 
			mGuideBearMarker.setRotateAngle(0);
    }
    
    public static void setGuidePosition(LatLng latlng){
    	if (mGuideMarker != null) 
			mGuideMarker.setPosition(latlng);
		if (mGuideBearMarker != null)
			mGuideBearMarker.setPosition(latlng);
    }
    /**
	 * 更新气泡位置
	 */
	public static void updateGuideMarker(LatLng latlng, float mBearing, boolean bBearing ,int xLeft, int yTop, boolean bRotate)
	{		
		// Both the guide marker and its backing marker must exist, so addGuideMaker must have been
		// given a backup icon.
		if (mMapView == null ||  mGuideMarker == null|| latlng == null || null == mGuideBearMarker) 
		{
			Log.i("MapUtil", "updateGuideMarker(mMapView == null || mGuideMarker == null || latLng == null)");
			return;
		}
		
		Map map = mMapView.getMap();
		// In bearing mode the markers stay at a fixed screen pixel while the camera recentres on
		// the location and turns to the bearing. Otherwise the markers move to the location and
		// the camera stays put.
		if (bBearing) {
			setGuidePositionByPixels(xLeft, yTop);
			//设置导航地图中心
			map.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
			map.moveCamera(CameraUpdateFactory.changeBearing(mBearing));
		}
		else {
			setGuidePosition(latlng);
		}
		// The angle passed is 360 minus the bearing. Example: a bearing of 90 gives 270.
		setGuideRotateAngle(360 - mBearing, bRotate);
		
	}
	
	public static void clearGuideMarker(){
		if(null != mGuideMarker){
			mGuideMarker.remove();
			mGuideMarker = null;
		}
		
		if(null != mGuideBearMarker){
			mGuideBearMarker.remove();
			mGuideBearMarker = null;
		}
	}

	/**
	 * 播放导航语音文件
	 * 
	 * @param context
	 * @param text
	 */
	public static void playVoice(Context context, String text) {
		// 是否播放
		boolean readSetting = SharePreferencesUtil.readBool(context,
				"soundEngine", true);
		// The "soundEngine" setting defaults to true. When it is off, nothing is spoken.
		if (readSetting) {
			// 播放文字语音
			BaiduTTSPlayer.getInstance(context).startSpeaking(text);
		}
	}
	
	/**
	 * 停止语音播放
	 * 
	 * @param context
	 */
	public static void stopVoice(Context context) {
		// 是否播放
		boolean readSetting = SharePreferencesUtil.readBool(context,
				"soundEngine", true);
		// Stopping is also skipped when the setting is off.
		if (readSetting) {
			// 取消文字语音
			BaiduTTSPlayer.getInstance(context).stopSpeaking();
		}
	}
	/**
	 * 返回TTS是否在播放状态
	 * 
	 * @param context
	 */
	public static boolean isVoicePlaying(Context context) {
		// 是否播放
		boolean readSetting = SharePreferencesUtil.readBool(context,
				"soundEngine", true);
		// Returns false whenever the setting is off, without asking the player.
		if (readSetting) {
			// 是否正在播放文字语音
			return BaiduTTSPlayer.getInstance(context).isSpeaking();
		}
		
		return false;
	}
	
	public static void setDirectionMarkerVisible(boolean bVisible)
	{
		if(mDirectionCircleMarker != null)
		{
			mDirectionCircleMarker.setVisible(bVisible);
		}
	}
	
	/**
	 * Each call inflates a new ring view and renders a new icon. The marker, at zIndex 13 and
	 * flat, is created on the first call and later moved and re-iconed. Needs a set map view and a
	 * non-null location.
	 */
	public static void addDirectionMarker(Context context, Location loc){
		
		if(context != null){
			
			mCircleProgressView = View.inflate(context, R.layout.circle_progress_view, null);
			CircleProgressView mCircleBar = (CircleProgressView) mCircleProgressView.findViewById(R.id.circleProgressbar);
			setProgress(mCircleBar, loc, -90);
			mDirectionMarkerBitmap = BitmapDescriptorFactory.fromView(mCircleProgressView);
			if (mDirectionCircleMarker == null) {
				mDirectionCircleMarker = mMapView.getMap().addMarker(new MarkerOptions()
					.position(new LatLng(loc.getLatitude(), loc.getLongitude()))
					.anchor(0.5f, 0.5f)
					.icon(mDirectionMarkerBitmap)
					.zIndex(13).setFlat(true));
			}else{
				mDirectionCircleMarker.setPosition(new LatLng(loc.getLatitude(), loc.getLongitude()));
				mDirectionCircleMarker.setIcon(mDirectionMarkerBitmap);
			}
		}
	}
	
	/**
	 * Derives the ring colour, start angle and arc length from the bearing, truncated to whole
	 * degrees. Up to 180, the arc equals the bearing. For 30 and below it starts at mStart; above
	 * 30 it starts at -90. Above 180, the arc starts at bearing plus mStart and has length 360
	 * minus the bearing. Example: 300 gives start 210 and arc 60.
	 */
	private static void setProgress(CircleProgressView mCircleBar ,
			Location loc, double mStart)
	{
		int progress  = (int) loc.getBearing();
		mCircleBar.setStartAngle((float)mStart);
		// The same colour is used for 0 to 30 and for 330 to 360, another for 30 to 80 and 280 to
		// 330, and a third for 80 to 280.
		if(progress<=30){
			
			mCircleBar.setProgressBackgroundColor(Color.parseColor("#31ba00"));
		}else if(progress>30 && progress<=80){
			
			mCircleBar.setProgressBackgroundColor(Color.parseColor("#f76d31"));
			mCircleBar.setStartAngle(-90);
		}else if(progress>80 && progress<=180){
			mCircleBar.setProgressBackgroundColor(Color.parseColor("#de4952"));
			mCircleBar.setStartAngle(-90);
			
		}else if(progress>180 && progress<=280){
			mCircleBar.setProgressBackgroundColor(Color.parseColor("#de4952"));
			mCircleBar.setStartAngle((float)(progress+mStart));
			progress = 360-progress;
		}else if(progress>280 && progress<=330){
			
			mCircleBar.setProgressBackgroundColor(Color.parseColor("#f76d31"));
			mCircleBar.setStartAngle((float)(progress+mStart));
			progress = 360-progress;
		}else if(progress>330 && progress<=360){
			
			mCircleBar.setProgressBackgroundColor(Color.parseColor("#31ba00"));
			mCircleBar.setStartAngle((float)(progress+mStart));
			progress = 360-progress;
		}
		
		mCircleBar.setProgress(progress);
	}
	
	public static void clearDirectionMarker()
	{
		if(mDirectionCircleMarker != null)
		{
			mDirectionCircleMarker.remove();
			mDirectionCircleMarker = null;
		}
	}
	/**
	 * Adds markers for the path's traffic lights, cameras and tolls, skipping null coordinates.
	 * Old markers are not removed first, so clearTrafficMarker should come before this call to
	 * avoid duplicates. The path must be non-null.
	 */
	public static void addSingleRouteTrafficMarker(MapNaviPath path){
	
		
		List<NaviLatLng> sList = path.getTrafficLightCoordList();	
		if(sList != null && sList.size() > 0){
			
			for (NaviLatLng naviLatLng : sList) {
				if(naviLatLng != null){
					
					
					LatLng latLng = new LatLng(naviLatLng.getLatitude(),
							naviLatLng.getLongitude());
					
					Marker marker = addMarker(latLng, BitmapDescriptorFactory.fromResource(R.drawable.traffic_light), 0.5f, 0.5f);
					
					// addMarker returns null when the map view is not set. Such nulls are stored,
					// and the clear and visibility loops skip them.
					mTrafficMarkerList.add(marker);
				}
			}
		}
		
		List<NaviLatLng> sCameraList = path.getCameraCoordList();	
		
		if(sCameraList != null && sCameraList.size() > 0){
			
			for (NaviLatLng naviLatLng : sCameraList) {
				if(naviLatLng != null){
					
					
					LatLng latLng = new LatLng(naviLatLng.getLatitude(),
							naviLatLng.getLongitude());
					
					Marker marker = addMarker(latLng, BitmapDescriptorFactory.fromResource(R.drawable.camera), 0.5f, 0.5f);
					
					mCameraMarkerList.add(marker);
				}
			}
		}
		
		List<NaviLatLng> sTollCoordList = path.getTollCoordList();	
		
		if(sTollCoordList != null && sTollCoordList.size() > 0){
			
			for (NaviLatLng naviLatLng : sTollCoordList) {
				if(naviLatLng != null){
					
					
					LatLng latLng = new LatLng(naviLatLng.getLatitude(),
							naviLatLng.getLongitude());
					
					Marker marker = addMarker(latLng, BitmapDescriptorFactory.fromResource(R.drawable.toll), 0.5f, 0.5f);
					
					mTollMarkerList.add(marker);
				}
			}
		}
	}
	
	/**
	 * Removes every marker in the three lists, skipping null entries, then empties each list.
	 */
	public static void clearTrafficMarker()
	{
		
		int mSize = mTrafficMarkerList.size();
		if(mSize > 0){
			
			for (int i = 0; i < mSize; i++) {
				
				Marker marker = mTrafficMarkerList.get(i);
				if(marker != null)
				{
					marker.remove();
				}	
			}
			
			mTrafficMarkerList.clear();
		}
		
		mSize = mCameraMarkerList.size();
		if(mSize > 0)
		{
			
			for (int i = 0; i < mSize; i++) {
				
				Marker marker = mCameraMarkerList.get(i);
				if(marker != null)
				{
					marker.remove();
				}	
			}
			
			mCameraMarkerList.clear();
		}
		
		mSize = mTollMarkerList.size();
		if(mSize > 0)
		{
			
			for (int i = 0; i < mSize; i++) {
				
				Marker marker = mTollMarkerList.get(i);
				if(marker != null)
				{
					marker.remove();
				}	
			}
			
			mTollMarkerList.clear();
		}
		
	}
	
	public static List<Marker> getTrafficMarkerList()
	{
		return mTrafficMarkerList;
	}
	
	public static List<Marker> getTollMarkerList()
	{
		return mTollMarkerList;
	}
	
   public static List<Marker> getCamerList()
   {
	   return mCameraMarkerList;
   }
   
	/**
	 * Each kind of marker gets its own visibility flag. The lists keep their markers, so
	 * visibility can be restored later.
	 */
	public static void setTrafficMarkerVisibility(boolean bTrafficVisible, boolean bCamerVisible, boolean bTollVisible){
		
		int mSize = mTrafficMarkerList.size();
		if(mSize > 0){
			
			for (int i = 0; i < mSize; i++) {
				
				Marker marker = mTrafficMarkerList.get(i);
				if(marker != null)
				{
					marker.setVisible(bTrafficVisible);
				}	
			}
		}
		
		mSize = mCameraMarkerList.size();
		if(mSize > 0)
		{
			
			for (int i = 0; i < mSize; i++) {
				
				Marker marker = mCameraMarkerList.get(i);
				if(marker != null)
				{
					marker.setVisible(bCamerVisible);
				}	
			}
		}
		
		mSize = mTollMarkerList.size();
		if(mSize > 0)
		{
			
			for (int i = 0; i < mSize; i++) {
				
				Marker marker = mTollMarkerList.get(i);
				if(marker != null)
				{
					marker.setVisible(bTollVisible);
				}	
			}
		}
		

	}
	
	/**
	 * One camera marker at zIndex 8 is created on the first call, then only moved.
	 */
	public static void addElectricEye(LatLng latlng){			
		
		if(mElectricEyeMarker == null){
			Map map = mMapView.getMap();
			mElectricEyeMarker = map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.camera)).position(latlng).zIndex(8).anchor(0.5f, 0.5f));
		}else{
			mElectricEyeMarker.setPosition(latlng);
		}
	}
	
	public static void clearElectricEye(){
		if (mElectricEyeMarker != null) {
			mElectricEyeMarker.remove();
			mElectricEyeMarker = null;
		}
	}

	/**
	 * The arrows are created once at zIndex 5. Later calls update their points, colour and width
	 * in place.
	 */
	public static void updateGuideArrow(List<LatLng> ls_latLng, int iconsColor, float widthArrow, int strokeColor, float widthStroke){
		if (mMapView != null && mMapView.getMap() != null && ls_latLng != null && ls_latLng.size() >= 0) {
				
			if (mGuideArrowStroke == null) {
				mGuideArrowStroke = mMapView.getMap().addNavigateArrow(new NavigateArrowOptions()
				.addAll(ls_latLng).color(strokeColor)
				.width(widthStroke).zIndex(5));
			}
			else{
				mGuideArrowStroke.setPoints(ls_latLng);
				mGuideArrowStroke.setColor(strokeColor);
				mGuideArrowStroke.setWidth(widthStroke);
			}
			
			if (mGuideArrowFill == null) {
				mGuideArrowFill = mMapView.getMap().addNavigateArrow(new NavigateArrowOptions()
				.addAll(ls_latLng).color(iconsColor)
				.width(widthArrow).zIndex(5));
			}
			else{
				mGuideArrowFill.setPoints(ls_latLng);
				mGuideArrowFill.setColor(iconsColor);
				mGuideArrowFill.setWidth(widthArrow);
			}
		}	
	}
	
	public static void clearGuideArrow(){
		if(mGuideArrowFill != null){
			mGuideArrowFill.remove();
			mGuideArrowFill = null;
		}
		if(mGuideArrowStroke != null){
			mGuideArrowStroke.remove();
			mGuideArrowStroke = null;
		}
	}
	
	/**
	 * Circles are removed in order. A null entry ends the method at once, before that list is
	 * cleared. The second list is processed only when the first list was non-empty.
	 */
	public static void removeCircleList(){
		if(mMatchCircleList != null && mMatchCircleList.size() > 0){
			
			for (int i = 0; i < mMatchCircleList.size(); i++) {
				Circle circle = mMatchCircleList.get(i);
				if(circle== null){
					
					return;
				}
				
				circle.remove();
			}
			
			mMatchCircleList.clear();
			
			if(mOriginalCircleList != null && mOriginalCircleList.size() > 0){
				
				for (int i = 0; i < mOriginalCircleList.size(); i++) {
					Circle circle = mOriginalCircleList.get(i);
					if(circle== null){
						
						return;
					}
					
					circle.remove();
				}
				
				mOriginalCircleList.clear();
			}
		}
	}
	
	public static List<Circle> getCircleList(){
		return mMatchCircleList;
	}
	/**
	 * Passes 0.5, 0.5 to the map's setPointToCenter.
	 */
	public static void setMapCenter(){
		if(mMapView != null){
			Map map = mMapView.getMap();
			
			map.setPointToCenter(0.5f, 0.5f);
		}
	}
	
		public static void clearSpeedLimit(){
			if(mSpeedLimitMarker != null){
				mSpeedLimitMarker.remove();
				mSpeedLimitMarker = null;
			}
		}
		
		public static void clearRuleCamera(){
			if(mRuleCameraMarker != null){
				mRuleCameraMarker.remove();
				mRuleCameraMarker = null;
			}
		}
		
		public static void clearInfoMarker(){
			if(mInfoMarker != null){
				
				mInfoMarker.remove();
				mInfoMarker = null;
			}
		}
	
	/**
	 * Index k selects the speed-limit icon named for 10 × (k + 1). Example: type 5 selects
	 * speed_limit_60.
	 */
	private static int[] mSpeedIcon = {R.drawable.speed_limit_10, R.drawable.speed_limit_20, R.drawable.speed_limit_30, R.drawable.speed_limit_40,
										R.drawable.speed_limit_50, R.drawable.speed_limit_60, R.drawable.speed_limit_70, R.drawable.speed_limit_80,
										R.drawable.speed_limit_90, R.drawable.speed_limit_100, R.drawable.speed_limit_110, R.drawable.speed_limit_120};
	
	/**
	 * The marker is created only when none exists and the type fits the table. Later calls are
	 * ignored until clearSpeedLimit, even with a new position or type.
	 */
	public static void addSpeedLimit(LatLng latlng, int type){
		if(mSpeedLimitMarker == null && type < mSpeedIcon.length){
			
			Map map = mMapView.getMap();
			mSpeedLimitMarker = map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(mSpeedIcon[type])).
					position(latlng).anchor(1, 1).zIndex(8));
		}
	}
	
	/**
	 * A single marker anchored near its bottom-left at zIndex 15 is created once, then only moved.
	 */
	public static void addRuleCamera(LatLng latlng){
		if(mRuleCameraMarker == null){
			Map map = mMapView.getMap();
			mRuleCameraMarker = map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.electric_camera))
											.position(latlng).anchor(0.0f, 0.8f).zIndex(15));
		}else{
			
			mRuleCameraMarker.setPosition(latlng);
		}
	}
	public static void setBearingMarkerIcon(BitmapDescriptor mBitMap){
		if(mGuideBearMarker != null){
			
			mGuideBearMarker.setIcon(mBitMap);
		}
	}
	
	/**
	 * Inflates the bubble layout, sets the text and renders the view to an icon. The anchor 0.5, 1
	 * puts the bottom centre of the bubble on the point. The marker is created once, then moved
	 * and re-iconed.
	 */
	public static void addInfoMarker(Context context, LatLng latlng, String info){
		if(latlng == null){
			
			return;
		}
		
		View markerView = View.inflate(context, R.layout.view_navi_info_window, null);
		TextView mVoiceInfo = (TextView) markerView.findViewById(R.id.tv_navi_info_window);
		mVoiceInfo.setText(info);
		mBitmap = BitmapDescriptorFactory.fromView(markerView);
		if (mInfoMarker == null) {
			mInfoMarker = mMapView.getMap().addMarker(new MarkerOptions()
				.position(latlng)
				.anchor(0.5f, 1f)
				.icon(mBitmap)
				.zIndex(9)
				.setFlat(false));
		}else{
			
			mInfoMarker.setPosition(latlng);
			mInfoMarker.setIcon(mBitmap);
		}
	}
	
	public static void setInfoMarkerVisibility(boolean bVisible){
		if(mInfoMarker != null){
			
			mInfoMarker.setVisible(bVisible);
		}
	}

	public static void setPositionMarkerVisibility(boolean bVisible) {
		mbVisible = bVisible;
	}
	
	public static boolean getPositionMarkerVisibility() {
		return mbVisible;
	}
	
	public static boolean isShowPoi(){
		return mbShowPoi;
	}
	
	public static void setShowPoi(boolean binput){
		mbShowPoi=binput;
	}
	
	/**
	 * Star markers from addSingleFavoriteStarMarker. Each carries a MarkerAdditionalInfo object
	 * used to find it again.
	 */
	private static List<Marker> mFavoriteMarkers = new ArrayList<Marker>();
	//添加单个标注位置
	public static void addSingleFavoriteStarMarker(LatLng latlng, String name){
		if(mMapView != null){
			
			Map map = mMapView.getMap();
			Marker marker = map.addMarker(new MarkerOptions().position(latlng).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_star_show))
					.anchor(0.5f, 0.5f).draggable(false).visible(true).zIndex(8f));
			marker.setObject(new MarkerAdditionalInfo(latlng, name));
			mFavoriteMarkers.add(marker);
		}
	}
	
	/**
	 * Matches markers by coordinates within 1e-6 degrees; the name is not compared. Every match is
	 * removed. Example: two stars at the same spot are both removed, because i-- re-examines the
	 * element that shifted into the freed slot.
	 */
	public static void removeSingleFavoriteStarMarker(LatLng latlng, String name){
		if(mFavoriteMarkers != null && mFavoriteMarkers.size() > 0){
			
			for (int i = 0; i < mFavoriteMarkers.size(); i++) {
				Marker marker = mFavoriteMarkers.get(i);
				if(marker != null){
					
					// The cast holds because this list only gets markers from
					// addSingleFavoriteStarMarker.
					MarkerAdditionalInfo info = (MarkerAdditionalInfo) marker.getObject();
					if(Math.abs(info.latLng.latitude - latlng.latitude) <= 1e-6 && Math.abs(info.latLng.longitude - latlng.longitude) <= 1e-6){
						marker.remove();
						mFavoriteMarkers.remove(marker);
						i--;//防止List长度减小时不能删除完全
					}
				}
			}
		}
	}
	
	//在地图上显示地点
	public static void addAllFavoritePositionMarkers(){
		// Adds a star for each saved favourite, then for the company and home entries. Existing
		// stars are kept, so repeated calls stack duplicates unless
		// removeAllFavoritePositionMarkers runs first.
		LinkedList<FavoritePosition> mList = GlobalVar.GetFavoritePositionManager().getList();
		LatLng latLng;
		if(mList != null && mList.size() > 0){
			
			for (int i = 0; i < mList.size(); i++) {
				FavoritePosition mFPosition = mList.get(i);
				if(mFPosition != null){

					 latLng = new LatLng(mFPosition.latitude,
							mFPosition.longitude);
					addSingleFavoriteStarMarker(latLng, mFPosition.name);
				}	
			}
		}
		
		PositionAttribute mCompany = GlobalVar.GetFavoritePositionManager().GetCompany();
		PositionAttribute mHome = GlobalVar.GetFavoritePositionManager().GetHome();
		if(mCompany != null){
			
			latLng = new LatLng(mCompany.latitude, mCompany.longitude);
			addSingleFavoriteStarMarker(latLng, mCompany.name);
		}
		
		if(mHome != null){
			
			latLng = new LatLng(mHome.latitude, mHome.longitude);
			addSingleFavoriteStarMarker(latLng, mHome.name);
		}
	}
	
	public static void setAllFavoritePositionMarkersVisible(boolean bVisible){
		if(mFavoriteMarkers != null && mFavoriteMarkers.size() > 0){
			
			for (int i = 0; i < mFavoriteMarkers.size(); i++) {
				Marker marker = mFavoriteMarkers.get(i);
				if(marker != null){
					
					marker.setVisible(bVisible);
					
				}
			}
		}
	}
	
	/**
	 * Removes every star from the map and then empties the list.
	 */
	public static void removeAllFavoritePositionMarkers(){
		if(mFavoriteMarkers != null && mFavoriteMarkers.size() > 0){
			
			for (int i = 0; i < mFavoriteMarkers.size(); i++) {
				Marker marker = mFavoriteMarkers.get(i);
				if(marker != null){
					
					marker.remove();
				}
			}
			
			mFavoriteMarkers.clear();
		}
	}
	
	/**
	 * Only stored for callers. The map camera itself is not changed here.
	 */
	public static void setCameraPsosition(CameraPosition camera){
		mCamerPosition = camera;
	}
	
	public static CameraPosition getCameraPsosition(){
		return mCamerPosition;
	}
	
	public static void setCurCameraZoom(float zoom){
		mCurCameraZoom = zoom;
	}
	
	public static float getCurCameraZoom(){
		return mCurCameraZoom;
	}
}

/*
 * Lets the user place a point, draw a polyline or draw a polygon on a map view owned by the
 * hosting activity, then hands the result back to a report activity. initView reads the starting
 * shape kind, colour and coordinate JSON from the fragment arguments, removes leftover overlays
 * and rebuilds the shape. Each map tap then either moves the marker or adds a draggable red circle
 * as a new vertex, and the line or polygon is redrawn from the circle centres. The circle lists,
 * the temporary polyline and polygon, and currentstate are shared by every handler, so showLine,
 * showPolygon or showPoint must set the kind before taps arrive. After each change the confirm
 * button is recoloured according to isGoodOverlay, and confirming packs coordinates, kind, colour
 * and camera bearing and tilt into an intent.
 */
package com.midavia.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telnolix.api.maps.CameraUpdateFactory;
import com.telnolix.api.maps.Map;
import com.telnolix.api.maps.Map.OnCircleDragListener;
import com.telnolix.api.maps.Map.OnMapClickListener;
import com.telnolix.api.maps.MapView;
import com.telnolix.api.maps.model.BitmapDescriptorFactory;
import com.telnolix.api.maps.model.CameraPosition;
import com.telnolix.api.maps.model.Circle;
import com.telnolix.api.maps.model.CircleOptions;
import com.telnolix.api.maps.model.LatLng;
import com.telnolix.api.maps.model.Marker;
import com.telnolix.api.maps.model.MarkerOptions;
import com.telnolix.api.maps.model.Polygon;
import com.telnolix.api.maps.model.PolygonOptions;
import com.telnolix.api.maps.model.Polyline;
import com.telnolix.api.maps.model.PolylineOptions;
import com.telnolix.internal.mapcore.MapCore;
import com.midavia.R;
import com.midavia.activity.ReportActivity;
import com.midavia.uploader.MOverlayObj;
import com.midavia.util.MapUtil;
import com.midavia.util.SharePreferencesUtil;
import com.midavia.util.TransfromUtil;
import com.midavia.view.ColorSeekBar;
import com.midavia.view.ColorSeekBar.OnStateChangeListener;
import com.midavia.view.EditPositionView;
import com.midavia.view.EditPositionView.EditPositionViewCallback;
import com.midavia.view.SimpleZoomView;
import com.midavia.view.TitleView;
import com.midavia.view.TitleView.TitleViewCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Receives item selection, confirm clicks, the title back button and colour seek bar changes, and
 * installs its own map click and circle drag listeners.
 */
public class EditPositionFragment extends BaseMapFragment implements
        EditPositionViewCallback, OnClickListener, TitleViewCallback, OnStateChangeListener{

    private EditPositionView mEditPositionView;
    private View mConfirmView;

    private Map mMap;
    private MapView mMapView;
    private Marker mLastClickMarker;
    private View mIvClear;
    private TitleView mTitleView;
    private SimpleZoomView mZoomView;
    private ColorSeekBar mSeekbar;
    private View mLocationBtn;
    private View mScaleView;
    /**
     * True while the colour seek bar is open; colorbarClear reads it so that tapping the same
     * shape item again only closes the bar and keeps the shape.
     */
    private boolean colorstate=false;
    private int currentstate=0;//0,1,2=point,polyline,polygon
    int currentcolor=0xff00fef3;
    float currentColorProgress=0;
    MOverlayObj mOverlayObj;
    ImageView mivReset ;
    Polygon polygontemp ;
    Polyline polylinetemp ;
    /**
     * One draggable circle per vertex, kept in tap order; their centres are the vertex list that
     * is re-read every time the shape is redrawn.
     */
    ArrayList<Circle> polylineCircles=new ArrayList<Circle>();
    ArrayList<Circle> polygonCircles=new ArrayList<Circle>();
    PolylineOptions polylineOptions=new PolylineOptions();
    PolygonOptions polygonOptions=new PolygonOptions();
    /**
     * Copies the centres in list order, so vertex order is tap order; an empty list gives an empty
     * result.
     */
    private List<LatLng> circles2latlng(ArrayList<Circle> circles){
    	List<LatLng> latLngs=new ArrayList<LatLng>();
    	for(Circle i: circles){
    		latLngs.add(i.getCenter());
    	}
    	return latLngs;
    }
    /**
     * Each element of the JSON array is turned into a string and scanned for every pair the
     * pattern matches, so one element can add several points. The first captured number goes to
     * LatLng's second argument and the second to its first, e.g. "[116.39, 39.91]" gives
     * LatLng(39.91, 116.39). Malformed JSON prints a stack trace and returns whatever was
     * collected, which may be empty.
     */
    public List<LatLng> string2LatLngs(String string) {
    	List<LatLng> latLngs=new ArrayList<LatLng>();
    	String patstr="(-?\\d+.\\d+), (-?\\d+.\\d+)";
    	Pattern pt=Pattern.compile(patstr);
        JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(string);
			int l=jsonArray.length();
	    	for(int i=0;i<l;i++){
	    		String k=jsonArray.get(i).toString();
	    		Matcher match=pt.matcher(k);
	    		while (match.find()) {
	    		    String lon = match.group(1);
	    		    String lat = match.group(2);
	    		    latLngs.add(new LatLng(Double.valueOf(lat), Double.valueOf(lon)));
	    		}
	    	}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
    	return latLngs;
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_position;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        mEditPositionView = (EditPositionView) mRootView.findViewById(R.id.editPositionView);
        mConfirmView = mRootView.findViewById(R.id.btn_confirm_selector);
        mSeekbar=(ColorSeekBar) mRootView.findViewById(R.id.sb_custom);
        mSeekbar.setVisibility(View.GONE);
        mIvClear=mRootView.findViewById(R.id.iv_clear);
        mTitleView = (TitleView) rootView.findViewById(R.id.titleView);
        // The location button, scale text and map view belong to the activity layout, not this
        // fragment's root, so they are looked up through getActivity().
        mLocationBtn = getActivity().findViewById(R.id.iv_location);
        mScaleView = getActivity().findViewById(R.id.scaletext);
        mZoomView = (SimpleZoomView) mRootView.findViewById(R.id.simple_zoombtn);
        setListener();
        mMapView=(MapView) getActivity().findViewById(R.id.mapview);
        mMap=mMapView.getMap();
        mMap.setOnMapClickListener(onMapClickListener);
        mMap.setOnCircleDragListener(onCircleDragListener);
        // Runs after the views are bound because it ends with confirmButtonControl, which uses
        // mConfirmView.
        clear();
        Bundle bundle=getArguments();
        // Missing keys read as 0 or 0f, which selects point mode and colour 0.
        currentcolor=bundle.getInt("currentcolor");
        currentstate=bundle.getInt("currentstate");
        currentColorProgress=bundle.getFloat("currentColorProgress");
        String lonlatsjson="";
        lonlatsjson=bundle.getString("lonlatsjson");
        List<LatLng> latLngs=string2LatLngs(lonlatsjson);
        // In point mode a marker is always pinned to the screen centre; only when exactly one
        // point was parsed does the camera move onto that point, so the marker sits over it.
        switch (currentstate) {
		case 0:
			mIvClear.setVisibility(View.INVISIBLE);
			if(latLngs.size()==1){
				addPointMarker();
				mMap.moveCamera(CameraUpdateFactory.changeLatLng(latLngs.get(0)));
			}else{
				addPointMarker();
			}
			break;
		case 1:
			mIvClear.setVisibility(View.VISIBLE);
			// A line needs at least two parsed points; with fewer nothing is drawn here.
			if(latLngs.size()>=2){
				Log.e("tag2333",""+latLngs.size()+lonlatsjson);
				// showLine sets currentstate to 1 and clears earlier overlays before the populated
				// polyline below is assigned to polylinetemp.
				showLine();
				PolylineOptions polylineOptions=new PolylineOptions();
				polylineOptions.color(currentcolor);
				polylineOptions.addAll(latLngs);
				polylineOptions.draggable(false);
				polylineOptions.color(currentcolor);
				polylineOptions.zIndex(10);
				polylinetemp = mMap.addPolyline(polylineOptions);
				// Adds one draggable circle per vertex, then highlights the line item and centres
				// the camera on the last vertex.
				drawpolylinecircle(latLngs);
				mEditPositionView.setHeightlight(1);
				mMap.moveCamera(CameraUpdateFactory.changeLatLng(latLngs.get(latLngs.size()-1)));
			}
			break;
		case 2:
			mIvClear.setVisibility(View.VISIBLE);
			// A polygon needs at least three parsed points.
			if(latLngs.size()>=3){
				showPolygon();
				drawpolygoncircle(latLngs);
				polygonOptions=new PolygonOptions();
				polygonOptions.addAll(latLngs);
				polygonOptions.draggable(false);
				polygonOptions.fillColor(currentcolor);
				polygonOptions.strokeColor(currentcolor);
				polygonOptions.zIndex(10);
				polygontemp = mMap.addPolygon(polygonOptions);
				mEditPositionView.setHeightlight(2);
				mMap.moveCamera(CameraUpdateFactory.changeLatLng(latLngs.get(latLngs.size()-1)));
			}
			break;
		default:
			break;
		}
        confirmButtonControl();  
   }
    @Override
    public void onResume(){    
        super.onResume();
        // Hides favourite markers and pulls the compass, location button and scale text into place
        // each time the fragment resumes.
        MapUtil.setAllFavoritePositionMarkersVisible(false);
        moveCompassView();
        // Sets margins of 10dp on the left and 100dp at the bottom.
        moveView(mLocationBtn,TransfromUtil.dipToPixel(getActivity(), 10),0,0,TransfromUtil.dipToPixel(getActivity(), 100));
        moveView(mScaleView,TransfromUtil.dipToPixel(getActivity(), 10),0,0,TransfromUtil.dipToPixel(getActivity(), 100));
        confirmButtonControl();
    }
	/**
	 * Assumes the view's parent is a RelativeLayout; any other layout params make the cast throw.
	 */
	private void moveView(View view, int mleft, int mtop, int mright, int mbottom) {
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams)view.getLayoutParams();
        layout.setMargins(mleft, mtop, mright, mbottom);
        view.setLayoutParams(layout);
	}
	private void moveCompassView() {
		ImageView compassView = (ImageView) getActivity().findViewById(R.id.iv_compass);
		RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams)compassView.getLayoutParams();
		layout.setMargins(TransfromUtil.dipToPixel(getActivity(), 10), TransfromUtil.dipToPixel(getActivity(), 60), 0, 0);
		compassView.setLayoutParams(layout);
		// Re-fetches the map and reinstalls this fragment's click listener while turning off POI
		// click handling, so map taps reach onMapClick again after resuming.
		mMapView=(MapView) getActivity().findViewById(R.id.mapview);
        mMap=mMapView.getMap();
		mMap.setOnMapClickListener(onMapClickListener);
		mMap.setOnPOIClickListener(null);
        
	}
    private void setListener() {
        mEditPositionView.setEditPositionViewCallback(this);
        mConfirmView.setOnClickListener(this);
        mTitleView.setTitleViewCallback(this);
        mSeekbar.setOnStateChangeListener(this);
        mIvClear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delete();				
			}
		});
    }

    @Override
    protected void initStatusBar() {
        // do nothing
    }

    @Override
    protected void initData() {
        mTitleView.setTitle("所在位置");
    }

    @Override
    public boolean onBackPressed() {
        // Overlays are cleared before returning; FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing
        // report activity forward instead of stacking a new one. Returning true marks the back
        // press as handled.
        Intent intent=new Intent(getActivity(), ReportActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        clear();
        startActivity(intent);
        getFragmentManager().popBackStack();
        return true;
    }
    /**
     * returnEvent must run before clear, because clear removes the marker and shapes and nulls
     * their references. The data goes in a nested bundle stored under the "lonlatsjson" extra.
     */
    private void goToActivity()
    {
    	Intent intent=new Intent(getActivity(), ReportActivity.class);
    	Bundle bundle=new Bundle();
		bundle.putString("lonlatsjson", returnEvent());
		bundle.putInt("overlay_type", currentstate);
		bundle.putInt("color", currentcolor);
		bundle.putFloat("currentColorProgress", currentColorProgress);
		// Falls back to map type 10 when no preference was stored.
		bundle.putInt("tileMapType", SharePreferencesUtil.readInt(getActivity(), "tileMapType", 10));
		bundle.putFloat("mapBearing", mMap.getCameraPosition().bearing);
		bundle.putFloat("mapTilt", mMap.getCameraPosition().tilt);
		intent.putExtra("lonlatsjson", bundle);
		
    	intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    	clear();
		startActivity(intent);
		getFragmentManager().popBackStack();
    }
    /**
     * Reads the status bar height through reflection on the platform's internal dimension class;
     * any failure along the way leaves the result at 0.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }
    /**
     * The marker is created without a position and then pinned by pixels to the centre of the
     * screen area below the status bar. For example, a 1080x1920 screen with a 63px bar gives
     * (540, 928). Its z-index of 13 puts it above shapes drawn at 10.
     */
    private void addPointMarker(){
    	MarkerOptions markerOptions = new MarkerOptions();
    	mLastClickMarker=mMap.addMarker(markerOptions);
    	DisplayMetrics dm = new DisplayMetrics(); 
        dm = getResources().getDisplayMetrics(); 
        int rectWidth = dm.widthPixels ;
        int rectHeight = dm.heightPixels- EditPositionFragment.getStatusBarHeight(getActivity());
    	mLastClickMarker.setFlat(false); //设置marker平贴地图效果
        mLastClickMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_location_icon));//marker样子
        mLastClickMarker.setPositionByPixels(rectWidth/2,rectHeight/2);//marker图钉羽毛中间在屏幕中间
        mLastClickMarker.setZIndex(13.0f);
        mOverlayObj=new MOverlayObj(mLastClickMarker);
    }
    @Override
    public void onSelectItem(int position) {
        switch (position) {
            case 0:
            	if(colorbarClear(0)){
        			showPoint();
            	}
            	addPointMarker();
            	confirmButtonControl();
            	mIvClear.setVisibility(View.INVISIBLE);
                break;
            case 1:
            	if(colorbarClear(1)){
        	    	showLine();
            	}
            	mIvClear.setVisibility(View.VISIBLE);
                break;
            case 2:
            	if(colorbarClear(2)){
        			showPolygon();
            	}
            	mIvClear.setVisibility(View.VISIBLE);
                 break;
            case 3:
            	// Points have no colour, so in point mode the point item is re-highlighted and the
            	// bar stays hidden.
            	if(currentstate==0){
            		mEditPositionView.setHeightlight(0);
            	}
            	else
            	{
                	colorstate=true;
                	mSeekbar.setVisibility(View.VISIBLE);
                	// Restores the bar to the last saved position and hides the clear icon while
                	// it is showing.
                	mSeekbar.setProgress(currentColorProgress);
                	mIvClear.setVisibility(View.GONE);
                    break;
            	}
            default:
                break;
        }
    }
    /**
     * The parameter shadows the field of the same name. It always hides the bar and resets
     * colorstate. It returns false only when the bar was open and the requested kind equals the
     * current one: in line mode with the bar open, tapping line returns false, while tapping
     * polygon returns true.
     */
    private boolean colorbarClear(int currentstate)
    {
    	boolean result=false;
    	mSeekbar.setVisibility(View.GONE);
    	mIvClear.setVisibility(View.VISIBLE);
    	if(colorstate==true&&currentstate==this.currentstate)
    	{
    		colorstate=false;
    		result=false;
    	}
    	else
    	{
    		colorstate=false;
    		result=true;
    	}
    	return result;
    }
    /**
     * Wraps whichever overlay matches the current kind and returns its coordinate JSON, or "" when
     * that kind has nothing drawn.
     */
    private String returnEvent(){
		if(currentstate==0&&mLastClickMarker!=null){
			mOverlayObj=new MOverlayObj(mLastClickMarker);
		}else if(currentstate==1&&polylinetemp!=null){
			mOverlayObj=new MOverlayObj(polylinetemp);
		}
		else if(currentstate==2&&polygontemp!=null){
			mOverlayObj=new MOverlayObj(polygontemp);
		}else{return "";}
		String lonlatsjson="";
		if(mOverlayObj!=null){
			{lonlatsjson=mOverlayObj.getLonlatsjson();
			Log.e("tag233",""+mOverlayObj.getLonlatsjson());}
		}
		return lonlatsjson;
    }
    /**
     * Removes every overlay from the map and nulls or empties the references, so later null and
     * size checks treat them as absent and a second call finds nothing to remove.
     */
    private void clear(){
    	if(mLastClickMarker != null){
    		mLastClickMarker.remove();
    		mLastClickMarker = null;
    	}
		if(polygontemp != null){
			polygontemp.remove();
			polygontemp = null;
		}
		if(polylinetemp != null){
			polylinetemp.remove();
			polylinetemp = null;
		}
		if(polygonCircles.size()>0)
		{
			for(Circle i:polygonCircles){
				i.remove();
			}
			polygonCircles.clear();
		}
		if(polylineCircles.size()>0)
		{
			for(Circle i:polylineCircles){
				i.remove();
			}
			polylineCircles.clear();
		}
		confirmButtonControl();
    }
	/**
	 * In line and polygon mode, showLine or showPolygon clears all vertex circles and starts an
	 * empty shape, so every vertex goes, not just the last. In point mode only the marker is
	 * removed.
	 */
	private void delete() {
		if(currentstate==0&&mLastClickMarker!=null){
			mLastClickMarker.remove();
			mLastClickMarker=null;
		}
		if(currentstate==2&&polygontemp!=null){
			polygontemp.remove();
			showPolygon();
		}
		if(currentstate==1&&polylinetemp!=null){
			polylinetemp.remove();
			showLine();
		}
		confirmButtonControl();
	}
	/**
	 * Because clear runs first, startdrawpolygon gets an empty circle list and the new polygon
	 * starts with no vertices.
	 */
	private void showPolygon() {
		clear();
		currentstate=2;
		startdrawpolygon();
		if(!polygonCircles.isEmpty())
    	{
    		for(Circle circle:polygonCircles)
    		{
    			circle.remove();
    		}
    		polygonCircles.clear();
    	}
		if(!polylineCircles.isEmpty())
    	{
    		for(Circle circle:polylineCircles)
    		{
    			circle.remove();
    		}
    		polylineCircles.clear();
    	}
	}

	/**
	 * Built from the current polygon circles and drawn at z-index 10, beneath the vertex circles
	 * at 13.
	 */
	void startdrawpolygon() {
		polygonOptions=new PolygonOptions();
		polygonOptions.addAll(circles2latlng(polygonCircles));
		polygonOptions.draggable(false);
		polygonOptions.fillColor(currentcolor);
		polygonOptions.strokeColor(currentcolor);
		polygonOptions.zIndex(10);
		polygontemp = mMap.addPolygon(polygonOptions);
	}
	private void showPoint() {
		clear();
		currentstate=0;
	}
	/**
	 * Also empties both circle lists through clear, so the line starts with no vertices.
	 */
	private void showLine() {
		clear();
		currentstate=1;
		startdrawline();
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm_selector:
            	// Confirming does nothing until the shape passes isGoodOverlay.
            	if(isGoodOverlay())
            	goToActivity();
                break;
            default:
                break;
        }
    }
    /**
     * Adds circles in the order of the given points, so polylineCircles matches the polyline's
     * vertex order; each radius comes from the current map scale.
     */
    private void drawpolylinecircle(List<LatLng> latLngs){
		for(LatLng latLng:latLngs){
			Circle circle = mMap.addCircle(new CircleOptions()
	            	.center(latLng)//设置圆心位置
	            	.draggable(true)//设置圆心是否能被拖拽
	            	.fillColor(Color.argb(255, 255, 0, 0))//每个经纬度描点小圆点填充色
	            	.radius(getEditedCircleRadius())//设置每个点绘制小圆的半径
	            	.strokeColor(Color.argb(255, 255, 0, 0))//圓的边框線顏色
	            	.strokeWidth(1.0f)//設置圓的邊框粗细
	            	.zIndex(13.0f)//设置Z轴层级
	            	.visible(true));
			polylineCircles.add(circle);
		}
    }
	private void drawpolygoncircle(List<LatLng> latLngs){
		for(LatLng latLng:latLngs){
			Circle circle = mMap.addCircle(new CircleOptions()
	            	.center(latLng)//设置圆心位置
	            	.draggable(true)//设置圆心是否能被拖拽
	            	.fillColor(Color.argb(255, 255, 0, 0))//每个经纬度描点小圆点填充色
	            	.radius(getEditedCircleRadius())//设置每个点绘制小圆的半径
	            	.strokeColor(Color.argb(255, 255, 0, 0))//圓的边框顏色
	            	.strokeWidth(1.0f)//設置圓的邊框粗细
	            	.zIndex(13.0f)//设置Z轴层级
	            	.visible(true));
			polygonCircles.add(circle);
		}
    }
	
  	@Override
  	public void onClickBack() {    
		getFragmentManager().popBackStack();
        Intent intent=new Intent(getActivity(), ReportActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        clear();
        startActivity(intent);
  	}

	/**
	 * Converts 9dp to pixels and multiplies by MapCore's scale per pixel, so vertex circles keep
	 * about the same on-screen size. At density 3 this gives about 27 pixels, and with a scale of
	 * 2 per pixel a radius of 54.
	 */
	private float getEditedCircleRadius() {
		int dipValue=9;
		int dipToPixel = TransfromUtil.dipToPixel(getActivity(), dipValue);
		return MapCore.GetScalePerPixel() * dipToPixel;
	}

	
  	OnMapClickListener onMapClickListener=new OnMapClickListener() {
		
		@Override
		public void onMapClick(LatLng latlng) {
			//手势上点击一下后
			switch (currentstate) {
			case 0://说明是-marker
				MarkerOptions markerOptions = new MarkerOptions();
				markerOptions.position(latlng).zIndex(13.0f);
				// Reuses the existing marker when there is one rather than adding another.
				if(mLastClickMarker == null){
					mLastClickMarker = mMap.addMarker(markerOptions);
				}else{
					mLastClickMarker.setPosition(latlng);
				}
				DisplayMetrics dm = new DisplayMetrics(); 
		        dm = getResources().getDisplayMetrics(); 
		        int rectWidth = dm.widthPixels ;
		        int rectHeight = dm.heightPixels - getStatusBarHeight(getActivity());
		        mLastClickMarker.setFlat(false); //设置marker平贴地图效果
		        // As in addPointMarker, the marker is then pinned by pixels to the screen centre.
		        mLastClickMarker.setPositionByPixels(rectWidth/2,rectHeight/2);//marker图钉羽毛中间在屏幕中间
		        mOverlayObj=new MOverlayObj(mLastClickMarker);
				break;			
			case 1://说明是-线
				Circle newCircle = mMap.addCircle(new CircleOptions()
            	.center(latlng)//设置圆心位置
            	.draggable(true)//设置圆心是否能被拖拽
            	.fillColor(Color.argb(255, 255, 0, 0))//每个经纬度描点小圆点填充色
            	.radius(getEditedCircleRadius())//设置每个点绘制小圆的半径
            	.strokeColor(Color.argb(255, 255, 0, 0))//圓的边框顏色
            	.strokeWidth(1.0f)//設置圓的邊框粗细
            	.zIndex(13.0f)//设置Z轴层级
            	.visible(true));
				// Appends the vertex and replaces all polyline points from the circle centres;
				// polylinetemp must already exist, which showLine ensures.
				polylineCircles.add(newCircle);
				polylinetemp.setPoints(circles2latlng(polylineCircles));
				break;
			case 2:
				Circle newPolygonCircle = mMap.addCircle(new CircleOptions()
	            	.center(latlng)//设置圆心位置
	            	.draggable(true)//设置圆心是否能被拖拽
	            	.fillColor(Color.argb(255, 255, 0, 0))//每个经纬度描点小圆点填充色
	            	.radius(getEditedCircleRadius())//设置每个点绘制小圆的半径
	            	.strokeColor(Color.argb(255, 255, 0, 0))//圓的边框顏色
	            	.strokeWidth(1.0f)//設置圓的邊框粗细
	            	.zIndex(13.0f)//设置Z轴层级
	            	.visible(true));
				// Same as the line case, but redraws the polygon held in polygontemp.
				polygonCircles.add(newPolygonCircle);
	        	polygontemp.setPoints(circles2latlng(polygonCircles));
				break;
			default:
				break;
			}
			confirmButtonControl();
		}
	};
	/**
	 * Clears again, then builds from polygonCircles, which that clear has just emptied, so the
	 * polyline starts with no points.
	 */
	void startdrawline() {
		clear();
		polylineOptions=new PolylineOptions();
		polylineOptions.addAll(circles2latlng(polygonCircles));
		polylineOptions.draggable(false);
		polylineOptions.color(currentcolor);
		polylineOptions.zIndex(10);
		polylinetemp = mMap.addPolyline(polylineOptions);
	}
  	/**
  	 * The rules are: point mode needs a marker; line mode needs at least two vertex circles;
  	 * polygon mode needs a polygon and at least three vertex circles.
  	 */
  	private boolean isGoodOverlay(){
  		boolean returnvalue=false;
  		switch (currentstate) {
		case 0://说明是-marker
			if(mLastClickMarker!=null)
			returnvalue=true;
			break;	
		case 1://说明是-线
			if(polylineCircles!=null&&polylineCircles.size()>=2)
			returnvalue=true;
			break;
		case 2:
			if(polygontemp!=null&&polygonCircles.size()>=3)
			returnvalue=true;
			break;
		default:
			break;
		}
		return returnvalue;
		
  	}
  	/**
  	 * While a circle is dragged its stroke turns green, and the active shape is redrawn at every
  	 * step by re-reading every circle centre; on release the stroke goes back to red.
  	 */
  	OnCircleDragListener onCircleDragListener=new OnCircleDragListener() {
	
		@Override
		public void onCircleDragStart(Circle circle, LatLng latlng) {
			//当拖动一个圆点开始时
			Log.e("tag",latlng.toString());
			circle.setStrokeColor(0xff00ff00);
		}
		@Override
		public void onCircleDrag(Circle circle, LatLng latlng) {
			//当一个圆点被拖动时
			if(currentstate==1)
			polylinetemp.setPoints(circles2latlng(polylineCircles));
			if(currentstate==2)
			polygontemp.setPoints(circles2latlng(polygonCircles));
		}
		@Override
		public void onCircleDragEnd(Circle circle, LatLng latlng) {
			//当拖动一个圆点结束时
			circle.setStrokeColor(Color.argb(255, 255, 0, 0));
			if(currentstate==1)
			polylinetemp.setPoints(circles2latlng(polylineCircles));
			if(currentstate==2)
			polygontemp.setPoints(circles2latlng(polygonCircles));
		}
	};

  	/**
  	 * Uses the selected colour when isGoodOverlay passes and the unselected colour otherwise; it
  	 * is called after every edit, so the button always reflects the current shape.
  	 */
  	private void confirmButtonControl() {
		if(isGoodOverlay()){
  			mConfirmView.setBackgroundColor(getResources().getColor(R.color.report_textColor_selected));
  			}else{
  				mConfirmView.setBackgroundColor(getResources().getColor(R.color.report_buttonColor_unselected));
  			}
  		}
	@Override
	public void OnStateChangeListener(int color,float progress) {
		currentcolor=color;
		currentColorProgress=progress;
		if(currentstate==1)
			polylinetemp.setColor(color);
		if(currentstate==2)
		{
			polygontemp.setFillColor(color);
			polygontemp.setStrokeColor(color);
		}
	}
	@Override
	public void onStopTrackingTouch(int color,float progress) {
		Log.e("tag", "progress"+progress);
		currentcolor = color;
		currentColorProgress = progress;
		if(currentstate==1)
			polylinetemp.setColor(color);
		if(currentstate==2){
			polygontemp.setFillColor(color);
			polygontemp.setStrokeColor(color);
			Log.e("tag", "color"+color);
			Log.e("tag", "fillcolor"+polygontemp.getFillColor());
		}
	}
	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		mZoomView.updateZoomView(position);
	}
	@Override
	public void onCameraChange(CameraPosition position) {
		resetEditCircleRadius();
	}

	/**
	 * Only the circle list for the current kind is resized, and null or hidden entries are
	 * skipped.
	 */
	private void resetEditCircleRadius() {
		float radiusNew = getEditedCircleRadius();
		Circle circle;
		if(currentstate == 1){
			if (polylineCircles.isEmpty()) {
				return;
			}
			for (int i = 0; i < polylineCircles.size(); i++) {
				circle = polylineCircles.get(i);
				if (circle == null || !circle.isVisible()) {
					continue;
				}
				circle.setRadius(radiusNew);
			}
		}else if(currentstate == 2){
			if (polygonCircles.isEmpty()) {
				return;
			}
			for (int i = 0; i < polygonCircles.size(); i++) {
				circle = polygonCircles.get(i);
				if (circle == null || !circle.isVisible()) {
					continue;
				}
				circle.setRadius(radiusNew);	
			}
		}
	}
}

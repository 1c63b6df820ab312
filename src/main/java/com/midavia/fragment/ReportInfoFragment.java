/*
 * Shows one saved report on the map view owned by the host activity, and lets the user upload it
 * if it has not been sent yet. initView parses the report JSON from the fragment arguments, fills
 * the text and photo, and records the map's tile type and camera. onActivityCreated then uses the
 * parsed overlay type and coordinates to draw a point, line or polygon. Uploading runs through a
 * delayed Runnable and a RequestTask whose result marks the report sent and saves it through
 * ReportManager. Leaving through goToActivity or onDestroy removes the overlay and puts back the
 * recorded map state.
 */
package com.midavia.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnolix.api.maps.CameraUpdateFactory;
import com.telnolix.api.maps.Map;
import com.telnolix.api.maps.MapView;
import com.telnolix.api.maps.model.BitmapDescriptorFactory;
import com.telnolix.api.maps.model.CameraPosition;
import com.telnolix.api.maps.model.LatLng;
import com.telnolix.api.maps.model.LatLngBounds;
import com.telnolix.api.maps.model.Marker;
import com.telnolix.api.maps.model.MarkerOptions;
import com.telnolix.api.maps.model.Polygon;
import com.telnolix.api.maps.model.PolygonOptions;
import com.telnolix.api.maps.model.Polyline;
import com.telnolix.api.maps.model.PolylineOptions;
import com.midavia.R;
import com.midavia.activity.MyReportActivity;
import com.midavia.historyrecord.ReportManager;
import com.midavia.uploader.RequestTask;
import com.midavia.util.MapUtil;
import com.midavia.util.SharePreferencesUtil;
import com.midavia.util.TransfromUtil;
import com.midavia.view.LoadingDialog;
import com.midavia.view.SimpleDragLayout;
import com.midavia.view.TitleView;
import com.midavia.view.ZoomBtnView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the title bar back button, the zoom buttons and the drag scale bar;
 * setListener registers all three.
 */
public class ReportInfoFragment extends BaseMapFragment implements TitleView.TitleViewCallback ,ZoomBtnView.ZoomViewListener,SimpleDragLayout.DragScaleListener {

	private TitleView mTitleView;
	private View mBtnReport; // 上报按钮
	private View mLabelView; // 已上报标签视图
	private TextView mtvname;
	private TextView mtvtime;
	private TextView mtvreporttype;
	private TextView mtvaddrtype;
	private TextView mtvcomment;
    private ImageView mivreport_photo;

	private MapView mMapView;
	private Map mmap;
	/**
	 * Raw JSON array text from the "lonlats" key; string2LatLngs parses it only when the overlay
	 * is drawn.
	 */
	String lonlatsjson;
	/**
	 * At most one of these three overlay handles is set, matching overlaytype; clear removes and
	 * nulls whichever exists.
	 */
	private Marker tempmarker;
	private Polyline temppolyline;
	private Polygon temppolygon;
	
	/**
	 * Map state captured before this fragment changes the map, restored by backSetMapState.
	 */
	private int tempMapType;
	private CameraPosition tempCameraPostion;

	private ZoomBtnView mZoomBtnView;
	private SimpleDragLayout mDragScaleLayout;
	
	/**
	 * Report colour, used as the polyline colour and as both stroke and fill of the polygon.
	 */
	private int currentcolor=Color.BLUE;
	 /**
	  * Parsed report; it is sent as the upload body and, after a successful upload, rewritten with
	  * is_send set to true.
	  */
	 JSONObject infojson=null;
	/**
	 * overlaytype 0 draws a marker, 1 a polyline and 2 a polygon; position is the report's index
	 * in the ReportManager list.
	 */
	int mPosition,overlaytype,position=0;
	
	private View mLocationBtn,mScaleView;
    /**
     * Lets goToActivity run only once, even if both the system back key and the title back button
     * fire.
     */
    boolean canGoToActivity=true;
    
    int scrolledY=0; // 标记被查看的信息条距离屏幕的距离
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_report_info;
	}

	@Override
	protected void initStatusBar() {
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		mTitleView = (TitleView) mRootView.findViewById(R.id.report_info_title);
		mBtnReport = mRootView.findViewById(R.id.btn_report);
		mLabelView = mRootView.findViewById(R.id.iv_label);
		mtvname = (TextView) mRootView.findViewById(R.id.tv_name);
		mtvtime = (TextView) mRootView.findViewById(R.id.tv_time);
		mtvreporttype = (TextView) mRootView.findViewById(R.id.tv_report_type);
		mtvaddrtype = (TextView) mRootView.findViewById(R.id.tv_addr_type);
		mtvcomment = (TextView) mRootView.findViewById(R.id.tv_comment);
		mtvcomment.setMovementMethod(ScrollingMovementMethod.getInstance());//使说明可以滑动查看
		// The map, location button and scale text come from the activity layout, not this
		// fragment's, so any change made to them here outlives the fragment unless undone.
		mMapView=(MapView)getActivity().findViewById(R.id.mapview);
		mmap=mMapView.getMap();
		mivreport_photo = (ImageView) mRootView.findViewById(R.id.iv_report_photo);
		//位置按钮和比例尺
		mLocationBtn = (View) getActivity().findViewById(R.id.iv_location);
		mScaleView = (View) getActivity().findViewById(R.id.scaletext);
		initSimpleDragLayoutView();
		
		// saveMapstate must run before anything moves the camera, so tempCameraPostion holds the
		// view the user had before opening this report.
		clear();
		saveMapstate();
		Bundle bundle=getArguments();
		// The arguments must carry "info", "position" and "scrolledY".
		String info=bundle.getString("info");
		position=bundle.getInt("position");
		scrolledY = bundle.getInt("scrolledY");
		Log.e("tag", "position"+position);
		JSONObject jsonObject;
		// Keys are read in order, so a missing key stops the rest: if "color" is absent, nothing
		// after it is set, overlaytype stays 0 and lonlatsjson stays null.
		try {
			jsonObject = new JSONObject(info);
			
			infojson=jsonObject;
			currentcolor=jsonObject.getInt("color");
			mtvname.setText(jsonObject.get("element_name").toString());
			mtvtime.setText(jsonObject.get("time").toString());
			mtvreporttype.setText("上报类型: " + datatype2String(jsonObject.getInt("data_type")));
			mtvaddrtype.setText("地点类型: " + jsonObject.get("element_type").toString());
			mtvcomment.setText("备注: " + jsonObject.get("comment").toString());
			// An unsent report hides the "sent" label and keeps the upload button; a sent one
			// hides the button instead.
			if (!jsonObject.getBoolean("is_send")) {
				mLabelView.setVisibility(View.INVISIBLE);
			} else {
				mBtnReport.setVisibility(View.GONE);
			}
			overlaytype=jsonObject.getInt("overlaytype");
			lonlatsjson=jsonObject.getString("lonlats");
			// The photo is optional; BitmapFactory.decodeFile returns null for an unreadable file,
			// which leaves the image view empty.
			if (jsonObject.has("filepath")) {
				String filepath = jsonObject.getString("filepath");
				mivreport_photo.setImageBitmap(BitmapFactory.decodeFile(filepath));
			}
			mTileMapType = jsonObject.getInt("tileMapType");
			// Bearing and tilt are stored as strings and parsed here; a non-numeric value raises
			// NumberFormatException, which the JSONException handler does not catch.
			mMapBearing = Float.parseFloat(jsonObject.getString("mapBearing"));
			mMapTilt = Float.parseFloat(jsonObject.getString("mapTilt"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		mBtnReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击按钮后弹窗，延迟200ms后进行网络上报操作
				loadingDialog = new LoadingDialog(getActivity(), "正在上传...", false);
				loadingDialog.show();
				mHandler.postDelayed(runnable, 200);
			}
		});
		
		setListener();
	}
	/**
	 * Runs on the main thread after the delay; it disables the button so a second tap cannot start
	 * another upload before this one returns.
	 */
	Runnable runnable = new Runnable() 
	{  
	    @Override  
	    public void run()
	    {  
	    	try {
				mBtnReport.setClickable(false);
				// The result is handled on the main thread when the upload ends.
				RequestTask mrequesttask=new RequestTask() {
					@Override
					protected void onPostExecute(String result) {
						// The fragment may have been detached while the upload ran, and the code
						// below needs an attached activity.
						if (getActivity() == null) {
							return;
						}
						try {
							mBtnReport.setClickable(true);

							if (result=="error") {
								Toast.makeText(getActivity(), "网络错误，没能上传成功，请稍后再试", Toast.LENGTH_LONG).show();
							}else {
								// Success moves the location button and scale text down to a 150
								// dp bottom margin, the same layout onResume gives a sent report.
								mBtnReport.setVisibility(View.GONE);
								mLabelView.setVisibility(View.VISIBLE);
								moveView(mLocationBtn, TransfromUtil.dipToPixel(getActivity(), 10), 0,
										0, TransfromUtil.dipToPixel(getActivity(), 150));
								moveView(mScaleView, TransfromUtil.dipToPixel(getActivity(), 10), 0,
										0, TransfromUtil.dipToPixel(getActivity(), 150));
								//更改数据，并保存到文件
								infojson.put("is_send", true);
								// A new ReportManager is built and the entry at position replaced,
								// so position must match the order of that list.
								ReportManager reportManager=new ReportManager();
								reportManager.getList().set(position, infojson.toString());
								reportManager.SaveFile();
							}
							loadingDialog.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				};
				// The server URL comes from the "strURLReport" preference, with a built-in default
				// when it is not set.
				String url = SharePreferencesUtil.readString(getActivity(), "strURLReport","http://203.0.113.10:8894/main/api/");

				Log.e("tag","json+"+infojson.toString());
				Log.e("tag","url+"+url);
				String filepath = null;
				if (infojson.has("filepath")) {
					filepath = infojson.getString("filepath");
				}
				// Arguments are passed in order: URL, report JSON and photo path, which is null
				// when the report has no photo.
				mrequesttask.execute(url,infojson.toString(), filepath);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    }  
	}; 
	private LoadingDialog loadingDialog;
	private Handler mHandler = new Handler();
	/**
	 * 初始化bound, 用于控制绘制完成后对其进行缩放平移
	 */
	private LatLngBounds.Builder mLatLngBounds = LatLngBounds.builder();
	/**
	 * Defaults used until initView reads the report's own tile type, bearing and tilt.
	 */
	private int mTileMapType = 10;
	private float mMapBearing = 0;
	private float mMapTilt = 0;
	/**
	 * Fits the camera to every point added to mLatLngBounds, with padding of 20 dp, 20 dp, 100 dp,
	 * and 100 dp plus 350. Tile type, bearing and tilt are applied after the fit, so they start
	 * from the fitted view.
	 */
	private void showLatLongBounds() {
		LatLngBounds bounds = mLatLngBounds.build();
		if(bounds != null && getActivity() != null){
			int heightSpecSize = 350;
			mmap.moveCamera(CameraUpdateFactory.newLatLngBounds(
					bounds
					,TransfromUtil.dipToPixel(getActivity(), 20),TransfromUtil.dipToPixel(getActivity(), 20)
					,TransfromUtil.dipToPixel(getActivity(), 100),TransfromUtil.dipToPixel(getActivity(), 100)+heightSpecSize));
			mmap.setTileMapType(mTileMapType);
			mmap.moveCamera(CameraUpdateFactory.changeBearing(mMapBearing));
			mmap.moveCamera(CameraUpdateFactory.changeTilt(mMapTilt));
		}
		
	}

	private void saveMapstate() {
		// The tile type to restore is read from the "tileMapType" preference (default 10), not
		// from the map; the camera comes from the map itself.
		tempMapType=SharePreferencesUtil.readInt(getActivity(), "tileMapType", 10);
		tempCameraPostion=mmap.getCameraPosition();
	}
	/**
	 * Calling this twice is harmless because each handle is nulled after removal.
	 */
	private void clear() {
		if(tempmarker!=null)
		{
			tempmarker.remove();
			tempmarker=null;
		}
		if(temppolyline!=null)
		{
			temppolyline.remove();
			temppolyline=null;
		}
		if(temppolygon!=null)
		{
			temppolygon.remove();
			temppolygon=null;
		}
	}
	
	private void initSimpleDragLayoutView(){
		
		View dragScaleContainer = mRootView.findViewById(R.id.report_info_simple_drag);
		
		mZoomBtnView = (ZoomBtnView) dragScaleContainer.findViewById(R.id.zoombtn);
		mDragScaleLayout = (SimpleDragLayout) dragScaleContainer.findViewById(R.id.drag_scale_layout);
		mDragScaleLayout.responseZoomVisible(true);
		
		mDragScaleLayout.setDragViewClikable(true);
		// The scale bar works on 20 minus the zoom, so zoom 15 becomes 5; onCameraChange uses the
		// same formula to keep it in step.
		mDragScaleLayout.resetValue(20- mmap.getCameraPosition().zoom);
	}

	/**
	 * Only 1 and 2 have their own labels; any other value, including 0 or 3, gives the default
	 * "新增".
	 */
	public String datatype2String(int datatype) {
		String returnvalue = "新增";
		if (datatype == 1) {
			returnvalue = "信息错误";
		}
		if (datatype == 2) {
			returnvalue = "不存在";
		}
		return returnvalue;
	}
	
	/**
	 * Arithmetic mean of the points; with an empty list both divisions are 0.0/0, giving NaN.
	 */
	private LatLng getCentre(List<LatLng> latLngs) {
		double latsum = 0.0;
		double lngsum = 0.0;

		int size = latLngs.size();

		for (LatLng point : latLngs) {
			latsum += point.latitude;
			lngsum += point.longitude;
		}

		return new LatLng(latsum / size , lngsum / size);
	}
	/**
	 * Each array element is turned into text and scanned for "number, number" pairs; the first
	 * number is longitude and the second latitude, so "116.4, 39.9" becomes LatLng(39.9, 116.4).
	 * Text that is not a JSON array gives an empty list.
	 */
	public List<LatLng> string2LatLngs(String string) {
		List<LatLng> latLngs=new ArrayList<LatLng>();
		String patstr="(-?\\d+.\\d+), (-?\\d+.\\d+)";
		Pattern pt=Pattern.compile(patstr);
		try {
			JSONArray jsonArray=new JSONArray(string);
			int l=jsonArray.length();
			
			String lon,lat,k;
			for (int i = 0; i < l; i++) {
				k=jsonArray.get(i).toString();
				Matcher match=pt.matcher(k);
				// One element may hold several pairs; each one adds a point.
				while(match.find())
				{
					lon=match.group(1);
					lat=match.group(2);
					latLngs.add(new LatLng(Double.valueOf(lat),Double.valueOf(lon)));
				}
			}
			return latLngs;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return latLngs;
	}

	private void setListener() {
		mTitleView.setTitleViewCallback(this);
		mZoomBtnView.setZoomViewListener(this);
        mDragScaleLayout.setDragScaleListener(this);
	}
	
	@Override
	protected void initData() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Hides the favourite position markers so only this report's overlay is visible.
		MapUtil.setAllFavoritePositionMarkersVisible(false);
		if(overlaytype==0)
		{
			MarkerOptions markerOptions=new MarkerOptions();
			// A point report uses only the first coordinate, so an empty list throws
			// IndexOutOfBoundsException. The camera centres on it at the saved zoom with the
			// report's tilt and bearing.
			markerOptions.position(string2LatLngs(lonlatsjson).get(0));
			markerOptions.zIndex(10);
			tempmarker=mmap.addMarker(markerOptions);
			tempmarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_location_icon));
			mmap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(markerOptions.getPosition(), tempCameraPostion.zoom, mMapTilt, mMapBearing)));
			mmap.setTileMapType(mTileMapType);
			mMainActivity.setMyLocationType(1);
		}
		if (overlaytype==1) {
			PolylineOptions polylineOptions=new PolylineOptions();
			polylineOptions.addAll(string2LatLngs(lonlatsjson));
			polylineOptions.color(currentcolor);
			polylineOptions.zIndex(10);
			temppolyline=mmap.addPolyline(polylineOptions);
			
			// Each vertex widens the bounds before the camera is fitted to them.
			for(LatLng l:polylineOptions.getPoints()){               
	            mLatLngBounds.include(l);                                             
		    }
			showLatLongBounds();
			mMainActivity.setMyLocationType(1);
		}
		if (overlaytype==2) {
			PolygonOptions polygonOptions=new PolygonOptions();
			polygonOptions.addAll(string2LatLngs(lonlatsjson));
			polygonOptions.strokeColor(currentcolor);
			polygonOptions.fillColor(currentcolor);
			polygonOptions.zIndex(10);
			temppolygon=mmap.addPolygon(polygonOptions);
			for(LatLng l:polygonOptions.getPoints()){               
	            mLatLngBounds.include(l);                                             
		    }
			showLatLongBounds();
			mMainActivity.setMyLocationType(1);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		moveCompassView();
		// A hidden button means the report is sent, so the controls sit lower (150 dp margin);
		// otherwise 201 dp leaves room for the upload button.
		if (mBtnReport.getVisibility() == View.GONE) {
			moveView(mLocationBtn, TransfromUtil.dipToPixel(getActivity(), 10), 0,
					0, TransfromUtil.dipToPixel(getActivity(), 150));
			moveView(mScaleView, TransfromUtil.dipToPixel(getActivity(), 10), 0,
					0, TransfromUtil.dipToPixel(getActivity(), 150));
		} else {
			moveView(mLocationBtn, TransfromUtil.dipToPixel(getActivity(), 10), 0,
					0, TransfromUtil.dipToPixel(getActivity(), 201));
			moveView(mScaleView, TransfromUtil.dipToPixel(getActivity(), 10), 0,
					0, TransfromUtil.dipToPixel(getActivity(), 201));
		}
	}
	/**
	 * The view must use RelativeLayout.LayoutParams, or the cast throws ClassCastException.
	 */
	private void moveView(View mView,int left,int top,int right,int bottom) {
		RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) mView.getLayoutParams();
		layout.setMargins(left,top,right,bottom);
		mView.setLayoutParams(layout);
	}
	
	@Override
	public boolean onBackPressed() {
		goToActivity();
		// Returning true consumes the back press, so navigation goes through goToActivity.
		return true;
	}
	/**
	 * REORDER_TO_FRONT brings an existing MyReportActivity forward with scrolledY, so its list can
	 * return to the item just viewed; the overlay and map state are reset before the fragment is
	 * popped.
	 */
	private void goToActivity() {
		if (canGoToActivity) {
			canGoToActivity = false;
			Intent intent = new Intent(getActivity(), MyReportActivity.class);
			intent.putExtra("scrolledY", scrolledY);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			clear();
			backSetMapState();
			getFragmentManager().popBackStack();
		}
	}
	private void backSetMapState() {
		mmap.setTileMapType(tempMapType);
		mmap.moveCamera(CameraUpdateFactory.newCameraPosition(tempCameraPostion));
	}

	/**
	 * Restores the map state again for exits that skip goToActivity; after goToActivity it applies
	 * the same saved state a second time.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		backSetMapState();
	}
	@Override
	public void onClickBack() {
		goToActivity();
	}
	
	
	private void moveCompassView(){
		ImageView compassView = (ImageView) getActivity().findViewById(R.id.iv_compass);
		RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) compassView.getLayoutParams();
		layout.setMargins(TransfromUtil.dipToPixel(getActivity(), 10),TransfromUtil.dipToPixel(getActivity(), 60),0,0);
		compassView.setLayoutParams(layout);
	}


	/**
	 *	处理缩放按钮回调
	 */
	@Override
	public void onZoomClick(boolean isZoomOut) {
		// true zooms out one level with animation, false zooms in.
		if(isZoomOut){
			mmap.animateCamera(CameraUpdateFactory.zoomOut());
		}else{
			mmap.animateCamera(CameraUpdateFactory.zoomIn());
		}
	}


	@Override
	public void scaleChanging(float zoom) {
		// Sets an absolute zoom taken from the drag scale bar, without animation.
		mmap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
	}


	@Override
	public void onCaptureView() {
		mZoomBtnView.setVisibility(View.GONE);
		mDragScaleLayout.responseZoomVisible(false);
	}


	@Override
	public void onDismiss() {
		mZoomBtnView.setVisibility(View.VISIBLE);
		mDragScaleLayout.responseZoomVisible(true);
	}
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		mZoomBtnView.updateZoomView(cameraPosition);
	}
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		mDragScaleLayout.resetValue(20- cameraPosition.zoom);
	}
	/**
	 * Builds the dialog only if none exists, then shows it.
	 */
	private void showLoadingDialog () {
		if (null == loadingDialog) {
			loadingDialog = new LoadingDialog(getActivity(), "正在上传...", false);
		}
		loadingDialog.show();
	}
}

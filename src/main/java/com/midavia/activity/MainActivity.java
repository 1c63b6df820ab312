/*
 * Hosts the main map screen. It sets up the map view, a navigation engine, device location and a
 * heading sensor, then keeps a "my location" marker and accuracy circle in step with each fix.
 * Camera, touch, click, POI, marker and indoor-building events go to the selected fragment when it
 * implements IMapOperaterListener. A three-state location mode (locate, follow, rotate) decides
 * whether new fixes move the camera: a map touch drops it to locate, and the location button
 * cycles follow and rotate. Intents received while running pick a fragment by their "goto" extra
 * and push it over the current one, while shared preferences steer brightness, map style, service
 * URLs, signal recording and the scale bar.
 */
package com.midavia.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Matrix;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telnolix.api.location.DefalutLocationManager;
import com.telnolix.api.location.IMapLocationListener;
import com.telnolix.api.location.ISensorAngleListener;
import com.telnolix.api.location.KLocation;
import com.telnolix.api.location.KSensorManeger;
import com.telnolix.api.maps.CameraUpdateFactory;
import com.telnolix.api.maps.Map;
import com.telnolix.api.maps.MapView;
import com.telnolix.api.maps.UiSettings;
import com.telnolix.api.maps.model.BitmapDescriptorFactory;
import com.telnolix.api.maps.model.CameraPosition;
import com.telnolix.api.maps.model.Circle;
import com.telnolix.api.maps.model.CircleOptions;
import com.telnolix.api.maps.model.IndoorBuildingInfo;
import com.telnolix.api.maps.model.LatLng;
import com.telnolix.api.maps.model.Marker;
import com.telnolix.api.maps.model.MarkerOptions;
import com.telnolix.api.maps.model.Poi;
import com.telnolix.api.services.busline.search.imp.BusLineInfo;
import com.telnolix.api.services.route.imp.RouteResult;
import com.telnolix.internal.maps.model.MyLocationStyle;
import com.melveria.android.navi.MapNavi;
import com.melveria.android.navi.MapNaviListener;
import com.melveria.android.navi.model.NaviLocation;
import com.midavia.R;
import com.midavia.bean.MarkerAdditionalInfo;
import com.midavia.fragment.ArriveDestinationFragment;
import com.midavia.fragment.BaseFragment;
import com.midavia.fragment.BusLineDetailFragment;
import com.midavia.fragment.BusStationDetailFragment;
import com.midavia.fragment.EditPositionFragment;
import com.midavia.fragment.GuideListFragment;
import com.midavia.fragment.MainMapFragment;
import com.midavia.fragment.MultiPOISearchResultFragment;
import com.midavia.fragment.NaviFragment;
import com.midavia.fragment.ReportInfoFragment;
import com.midavia.fragment.SetPosFragment;
import com.midavia.interfaces.IBackHandler;
import com.midavia.interfaces.IMapOperaterListener;
import com.midavia.interfaces.SimpleMapNaviListener;
import com.midavia.util.ConstantUtil;
import com.midavia.util.FragmentHelper;
import com.midavia.util.GlobalVar;
import com.midavia.util.MapUtil;
import com.midavia.util.MultiPoiSearchUtil;
import com.midavia.util.NetworkUtil;
import com.midavia.util.SharePreferencesUtil;
import com.midavia.util.ToastUtil;
import com.midavia.util.TransfromUtil;
import com.midavia.view.ConfirmDialog;
import com.midavia.view.ScaleTextView;
import com.midavia.view.wheelview.WheelView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MainActivity extends BaseActivity implements IBackHandler,
		Map.OnCameraChangeListener, Map.OnMapTouchListener, Map.OnMapLongClickListener,
		Map.OnMapLoadedListener, View.OnClickListener, IMapLocationListener,
		ISensorAngleListener, Map.OnMapClickListener, Map.OnPOIClickListener,
		Map.OnMarkerClickListener, Map.OnIndoorBuildingActiveListener, WheelView.OnItemSelectedListener {

	/**
	 * Lets a fragment, via setOnLocationBtnClickListener, receive the last good fix each time the
	 * location button is pressed while a fix exists.
	 */
	public interface OnLocationBtnClickListener {
		public void onLocationBtnClick(KLocation location);
	}

	private MapNavi mMapNavi;
	private MapView mMapView;
	private Map mMap;
	private ImageView mCompassView;
	private ScaleTextView mScaleTextView;
	private ImageView mLocationBtn;

	private KLocation mLocation;
	private Circle mLocationCircle;
	private BaseFragment mSelectedFragment;
	/**
	 * Last camera reported by onCameraChange; updateLocationCamera does nothing until the first
	 * camera change has set it, and rotate mode reuses its zoom.
	 */
	private CameraPosition mCamerPosition;
	private KSensorManeger mSenserManeger;
	private OnLocationBtnClickListener mOnLocationBtnClickListener;
	/**
	 * Created on the first drawn fix and reused afterwards; removeMarkers nulls it so the next fix
	 * builds a new one.
	 */
	public Marker mLocationMarker;
	private MyLocationStyle mLocationStyle;
	private String TAG = "MainActivity";
	/**
	 * Only the first good fix in onLocationChanged jumps the camera to zoom 16; later fixes move
	 * it only as the location mode allows.
	 */
	private boolean isFirstTimeShow = true;
	/**
	 * Time of the last counted back press in exitBy2Click; a second press within 2000 ms of it
	 * exits.
	 */
	private long clickTime = 0;
	/**
	 * Set by the location button, a long click or a POI tap, cleared by a plain map tap; on the
	 * main map fragment a back key with it set goes to the fragment instead of starting the exit
	 * count.
	 */
	private boolean mPoiMarkerFlag = false;
	private DefalutLocationManager mDefalutLocationManager;
	private boolean mbKeepFollow;
	/**
	 * Copy of the global follow flag, taken at start-up and again in onPause.
	 */
	private boolean mIsFollow;

	public static final int LOCATION_TYPE_LOCATE = 1;
	public static final int LOCATION_TYPE_MAP_FOLLOW = 2;
	public static final int LOCATION_TYPE_MAP_ROTATE = 3;
	/**
	 * One of the three LOCATION_TYPE constants; only setMyLocationType writes it.
	 */
	private int mLocationType = LOCATION_TYPE_LOCATE;
	/**
	 * Mode the location button enters when leaving locate, so the user's last choice of follow or
	 * rotate is resumed; it starts as follow.
	 */
	private int mLastMode = LOCATION_TYPE_MAP_FOLLOW;
	private WheelView mFloorWheelView;
	private IndoorBuildingInfo mIndoorBuildingInfo;
	/**
	 * Whether the floor wheel should reappear once a navigation fragment is left; set when the
	 * wheel is hidden for navigation or an indoor building becomes active.
	 */
	private boolean mbPreShow;
	/**
	 * Tilt applied in rotate mode, both when the location button enters it and when followed fixes
	 * move the camera.
	 */
	public static final int MAP_3D_TITL_DEFA = 50;
	public static final int MAP_2D_TITL_DEFA = 0;
	/**
	 * The fragments shown here take the map and this screen's views in their constructors, so the
	 * system cannot rebuild them from saved state: a restored screen starts afresh instead.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(null);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		mIsFollow = true;
		mMapView = (MapView) findViewById(R.id.mapview);
		// The MapView has to see this screen's lifecycle; onResume, onPause and onDestroy pass on
		// the later calls.
		mMapView.onCreate(savedInstanceState);
		// MapUtil keeps this view so helpers elsewhere can draw markers on the same map.
		MapUtil.setMapView(mMapView);
		mMap = mMapView.getMap();
		mCompassView = (ImageView) findViewById(R.id.iv_compass);
		mScaleTextView = (ScaleTextView) findViewById(R.id.scaletext);
		// Map listeners are attached later, in onResume, not here.
		mMapNavi = MapUtil.getMapNavi(getApplication());
		mMapNavi.addMapNaviListener(mMapNaviListener);
		mLocationBtn = (ImageView) findViewById(R.id.iv_location);
		mFloorWheelView = (WheelView) findViewById(R.id.wheel_view);
		keepScreenBright();
		saveGPSData();
	}

	/**
	 * Moves the camera and marker from navigation-engine fixes only while both global replay flags
	 * are on.
	 */
	private MapNaviListener mMapNaviListener = new SimpleMapNaviListener() {
		@Override
		public void onLocationChange(NaviLocation location) {
			if (ConstantUtil.mReadingSignalRecord && ConstantUtil.mOnLocationChange) {
				Log.i("text", "mainactivity onLocationChange 0");
				updateLocationCamera(location.convertLocation());
				updateLocationMarker(location.convertLocation());
			}
		}
	};

	/**
	 * Follow mode pans to the fix and keeps zoom, tilt and bearing; rotate mode animates over 700
	 * ms to the fix with the last zoom, tilt MAP_3D_TITL_DEFA and the fix bearing, so the map
	 * turns with the heading. Locate mode, a null fix or no camera position yet leaves the camera
	 * alone. stopAnimation cancels a still-running move so fixes don't queue up.
	 */
	public void updateLocationCamera(Location location) {
		if (location != null) {
			LatLng curposition = new LatLng(location.getLatitude(),
					location.getLongitude());
			if (mCamerPosition != null) {
				if (mLocationType == LOCATION_TYPE_MAP_FOLLOW) {
					mMap.stopAnimation();
					mMap.animateCamera(
							CameraUpdateFactory.changeLatLng(curposition));

				} else if (mLocationType == LOCATION_TYPE_MAP_ROTATE) {
					mMap.stopAnimation();
					mMap.animateCamera(CameraUpdateFactory
							.newCameraPosition(new CameraPosition(curposition,
									mCamerPosition.zoom, MAP_3D_TITL_DEFA,
									(float) location.getBearing())),
							700, null);
				}
			}
		}
	}

	/**
	 * Ends replay and detaches the navigation listener; stopReadSignalFile below clears the same
	 * state but keeps the listener attached.
	 */
	public void resetReadingSignalFileState() {
		mMapNavi.removeMapNaviListener(mMapNaviListener);
		mMapNavi.stopReadSignalFile();
		ConstantUtil.mReadingSignalRecord = false;
		ConstantUtil.mOnLocationChange = false;
		ConstantUtil.mSignalFile = "";
	}

	public void stopReadSignalFile() {
		mMapNavi.stopReadSignalFile();
		ConstantUtil.mReadingSignalRecord = false;
		ConstantUtil.mOnLocationChange = false;
		ConstantUtil.mSignalFile = "";
	}

	/**
	 * SignalRecord 1 turns on recording into ROOT_DIRECTORY/record; -1 means never set and is
	 * stored as 0 so later starts find a value; any other value leaves the engine as it is.
	 */
	private void saveGPSData() {
		mMapNavi = MapUtil.getMapNavi(this);
		mMapNavi.addMapNaviListener(mMapNaviListener);
		// 判断是否需要记录采集数据
		ConstantUtil.mSignalRecord = SharePreferencesUtil.readInt(this,
				"SignalRecord", -1);
		if (ConstantUtil.mSignalRecord == 1) {
			Log.i("text", "mainacti writeRecord");
			mMapNavi.setRecordSignal(true, ConstantUtil.ROOT_DIRECTORY
					+ File.separator + "record");
		} else if (ConstantUtil.mSignalRecord == -1) {
			ConstantUtil.mSignalRecord = 0;
			SharePreferencesUtil.writeInt(this,
					"SignalRecord", 0);
		}
	}

	/**
	 * Favourite star markers are drawn only when the isShowStar preference is on; the view is
	 * handed to MapUtil again so the markers land on this map.
	 */
	private void showFavoritePositionStar() {
		MapUtil.setMapView(mMapView);
		boolean collectChecked = SharePreferencesUtil.readBool(this, "isShowStar", false);
		if (collectChecked) {
			MapUtil.addAllFavoritePositionMarkers();
		}
	}

	private void keepScreenBright() {
		boolean isKeepBright = SharePreferencesUtil.readBool(this,
				"isKeepBright", false);
		if (isKeepBright) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * A stored mapMode wins over customStyle. With neither set, 0 is only stored, not applied, so
	 * the map keeps its current type until the next call; with mapMode -1 and a non-empty style,
	 * the custom style is applied.
	 */
	public void setMapType() {
		int mMapType = SharePreferencesUtil.readInt(this,
				"mapMode",
				-1);
		String customstyle = SharePreferencesUtil.readString(this,
				"customStyle", "");
		// 设置内置样式和自定义样式
		if (-1 == mMapType
				&& TextUtils.isEmpty(customstyle)) {
			mMapType = 0;
			SharePreferencesUtil.writeInt(this, "mapMode",
					mMapType);
		} else if (mMapType != -1) {
			if (mMap != null) {
				mMap.setMapType(mMapType);
			}
		} else if (!TextUtils.isEmpty(customstyle) && mMap != null) {
			mMap.setCustomStyle(customstyle);
		}
	}

	/**
	 * Location and sensor start before the main map fragment is added, so an early fix can already
	 * reach onLocationChanged.
	 */
	@Override
	protected void initData() {
		startLocation();
		startSensor();
		initClickListener();
		setUISettingEnabled();
		addMainMapFragment();
	}

	private void startSensor() {
		mSenserManeger = new KSensorManeger(this, this);
		mSenserManeger.start();
	}

	private void startLocation() {
		mDefalutLocationManager = DefalutLocationManager.getInstance(this);
		mDefalutLocationManager.setLocationListener(this);
		mDefalutLocationManager.startLocation();
	}

	private void initClickListener() {
		mCompassView.setOnClickListener(this);
		mLocationBtn.setOnClickListener(this);
		mFloorWheelView.setOnItemSelectedListener(this);
	}

	/**
	 * Called on every resume; these callbacks all land on this activity, which relays most of them
	 * to the selected fragment.
	 */
	public void setMapListener() {
		mMap.setOnCameraChangeListener(this);
		mMap.setOnMapTouchListener(this);
		mMap.setOnMapLongClickListener(this);
		mMap.setOnMapLoadedListener(this);
		mMap.setOnMapClickListener(this);
		mMap.setOnPOIClickListener(this);
		mMap.setOnMarkerClickListener(this);
		mMap.setOnIndoorBuildingActiveListener(this);
	}

	/**
	 * The compass resets tilt and bearing to 0 over 500 ms, keeping target and zoom.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_location:
			locationBtnClick();
			break;
		case R.id.iv_compass:
			CameraPosition camerapos = mMap.getCameraPosition();
			mMap.stopAnimation();
			mMap.animateCamera(CameraUpdateFactory
					.newCameraPosition(new CameraPosition(camerapos.target,
							camerapos.zoom, 0, 0)),500,null);
			// Rotate mode would tilt and turn the map again on the next fix, so it drops to follow
			// and remembers follow for the button.
			if (mLocationType == LOCATION_TYPE_MAP_ROTATE) {
				mLastMode = LOCATION_TYPE_MAP_FOLLOW;
				setMyLocationType(LOCATION_TYPE_MAP_FOLLOW);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Cycles the modes. From locate it enters the remembered mode, centring with current zoom and
	 * tilt and bearing 0. From follow it goes to rotate at zoom 18, tilt MAP_3D_TITL_DEFA and the
	 * fix bearing. From rotate it goes back to follow at zoom 16, flat and north up. A map touch
	 * returns to locate, so the next press resumes whichever of follow and rotate was chosen last.
	 */
	private void locationBtnClick() {
		if (mLocation == null) {
			 ToastUtil.showToast(this, "正在获取位置...");
		} else {
			mMap.stopAnimation();
			LatLng latLng = new LatLng(mLocation.getLatitude(),
					mLocation.getLongitude());
			if (mLocationType == LOCATION_TYPE_LOCATE) {
				if (LOCATION_TYPE_MAP_FOLLOW == mLastMode) {
					setMyLocationType(LOCATION_TYPE_MAP_FOLLOW);
				} else {
					setMyLocationType(LOCATION_TYPE_MAP_ROTATE);
				}
				mMap.animateCamera(CameraUpdateFactory
						.newCameraPosition(new CameraPosition(latLng, mMap
								.getCameraPosition().zoom, mMap
								.getCameraPosition().tilt, 0)));

			} else if (mLocationType == LOCATION_TYPE_MAP_FOLLOW) {
				mLastMode = LOCATION_TYPE_MAP_ROTATE;
				setMyLocationType(LOCATION_TYPE_MAP_ROTATE);
				mMap.animateCamera(CameraUpdateFactory
						.newCameraPosition(new CameraPosition(latLng, 18,
								MAP_3D_TITL_DEFA, mLocation.getBearing())));

			} else if (mLocationType == LOCATION_TYPE_MAP_ROTATE) {
				mLastMode = LOCATION_TYPE_MAP_FOLLOW;
				setMyLocationType(LOCATION_TYPE_MAP_FOLLOW);
				mMap.animateCamera(CameraUpdateFactory
						.newCameraPosition(new CameraPosition(latLng, 16, 0, 0)));

			}
			if (mOnLocationBtnClickListener != null) {
				mOnLocationBtnClickListener.onLocationBtnClick(mLocation);
			}
			mPoiMarkerFlag = true;
		}
	}

	/**
	 * 用户设置定位类型
	 * 1、LOCATION_TYPE_LOCATE表示定位模式。
	 * 2、LOCATION_TYPE_MAP_FOLLOW表示跟随模式（地图跟随移动）。
	 * 3、LOCATION_TYPE_MAP_ROTATE表示旋转模式（地图跟随移动并倾斜旋转）。
	 */
	public void setMyLocationType(int type) {
		if (mLocationType != type) {
			mLocationType = type;
		}
		// Also sets the global follow flag read elsewhere; a type outside the three constants is
		// stored but changes neither flag nor icon.
		switch (type) {
		case LOCATION_TYPE_LOCATE:
			ConstantUtil.mbFollow = false;
			mLocationBtn.setImageResource(R.drawable.location_btn);
			break;
		case LOCATION_TYPE_MAP_FOLLOW:
			ConstantUtil.mbFollow = true;
			mLocationBtn.setImageResource(R.drawable.location_btn_me);
			break;
		case LOCATION_TYPE_MAP_ROTATE:
			ConstantUtil.mbFollow = true;
			mLocationBtn.setImageResource(R.drawable.location_btn_tilt);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取当前地图定位类型
	 */
	public int getMyLocationType() {
		return mLocationType;
	}

	private boolean checkNetworkConnected() {
		if (NetworkUtil.isNetworkConnected(this)) {
			return true;
		} else {
			ToastUtil.showToast(this, "当前网络不可用，请检查网络");
			return false;
		}
	}

	/**
	 * Turns the compass image by 360 minus the bearing about its drawable's centre; bearing 90
	 * gives a 270 turn. It shows when tilt is over 2 or bearing is strictly between 2 and 358, so
	 * a nearly flat, north-up map hides it.
	 */
	public void updateCompass(CameraPosition cameraPosition) {
		Matrix matrix = new Matrix();
		matrix.postRotate(
				360f - cameraPosition.bearing,
				mCompassView.getDrawable().getBounds().width() / 2,
				mCompassView.getDrawable().getBounds().height() / 2);
		mCompassView.setImageMatrix(matrix);

		if (cameraPosition.tilt > 2) {
			mCompassView.setVisibility(View.VISIBLE);
		} else if (cameraPosition.bearing > 2 && cameraPosition.bearing < 358) {
			mCompassView.setVisibility(View.VISIBLE);
		} else {
			mCompassView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The SDK's own compass, scale and zoom controls are off because this screen draws its own
	 * compass and ScaleTextView.
	 */
	private void setUISettingEnabled() {
		UiSettings uiSettings = mMapView.getMap().getUiSettings();
		uiSettings.setCompassEnabled(false);
		uiSettings.setScaleControlsEnabled(false);
		uiSettings.setZoomControlsEnabled(false);
	}

	/**
	 * The selected fragment may consume the press; location and sensor updates are stopped either
	 * way. For the back key, onKeyDown below returns early whenever a fragment is selected.
	 */
	@Override
	public void onBackPressed() {
		if (mSelectedFragment == null || !mSelectedFragment.onBackPressed()) {
			super.onBackPressed();
		}
		destory();
	}

	/**
	 * Preferences are read again on every resume, so changes made in other screens apply on
	 * return.
	 */
	@Override
	protected void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();
		MyApplication.startedApp = true;
		mMapView.onResume();
		setMapListener();
		checkNetworkConnected();
		moveCompassView();
		setMapDataUrl();
		// 比例尺显示（地图设置）
		mScaleTextView.setVisibility(SharePreferencesUtil.readBool(this, "isScaleVisible", true) ? View.VISIBLE : View.GONE);
	}

	/**
	 * Map and 3D service URLs are applied only when all three are stored, and the offline pair
	 * only when both are; otherwise the map keeps its current services.
	 */
	private void setMapDataUrl() {
		String strURL = SharePreferencesUtil.readString(this, "strURLMapData", "");
		String strURL3D = SharePreferencesUtil.readString(this, "strURL3DMapData",
				"");
		String strURL3DDownload = SharePreferencesUtil.readString(this,
				"strURL3DMapDownLoadData", "");
		if (!TextUtils.isEmpty(strURL) && !TextUtils.isEmpty(strURL3D)
				&& !TextUtils.isEmpty(strURL3DDownload)) {
			mMap.setMapServiceUrl(strURL);
			mMap.set3DModelServiceUrl(strURL3D, strURL3DDownload);
		}
		String strURLOfflineMap = SharePreferencesUtil.readString(this,
				"strURLOfflineMap", "");
		String strURLCityCode = SharePreferencesUtil.readString(this,
				"strURLCityCode", "");
		if (!TextUtils.isEmpty(strURLOfflineMap)
				&& !TextUtils.isEmpty(strURLCityCode)) {
			mMap.setOfflineUrl(strURLOfflineMap, strURLCityCode);
		}
	}

	/**
	 * Sets the compass 10 dp from the top and left, converted to pixels for the screen's density.
	 */
	private void moveCompassView() {
		RelativeLayout.LayoutParams layout = 
				(RelativeLayout.LayoutParams) mCompassView.getLayoutParams();
		layout.setMargins(TransfromUtil.dipToPixel(this, 10),
				TransfromUtil.dipToPixel(this, 10), 0, 0);
		mCompassView.setLayoutParams(layout);
	}

	/**
	 * Records the follow state and clears the app-wide started flag that onResume sets.
	 */
	@Override
	protected void onPause() {
		Log.d(TAG, "onPause");
		super.onPause();
		mMapView.onPause();
		mbKeepFollow = false;
		mIsFollow = ConstantUtil.mbFollow;
		MyApplication.startedApp = false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		 Log.i("tag", "mainactivity onNewIntent");
		getData(intent);
	}

	/**
	 * Dispatches on the "goto" extra, which must equal a fragment's class name. Each branch builds
	 * that fragment's arguments and pushes it over the current one with the class name as tag. A
	 * missing or unknown value adds nothing, but the multi-point search markers are still hidden.
	 */
	private void getData(Intent intent) {
		if (intent != null) {
			String goTo = intent.getStringExtra("goto");
			if (EditPositionFragment.class.getName().equals(goTo)) {
				String lonlatsjson = intent.getStringExtra("lonlats");
				int currentcolor = intent.getIntExtra("color",
						-16711949);
				int currentstate = intent.getIntExtra("state", 0);
				float currentColorProgress = intent.getFloatExtra("currentColorProgress", 0.0f);
				Bundle bundle = new Bundle();
				bundle.putFloat("currentColorProgress", currentColorProgress);
				bundle.putString("lonlatsjson", lonlatsjson);
				bundle.putInt("currentcolor", currentcolor);
				bundle.putInt("currentstate", currentstate);
				EditPositionFragment createPositionFragment = new EditPositionFragment();
				createPositionFragment.setArguments(bundle);
				FragmentHelper.addFragment(getFragmentManager(),
						mSelectedFragment, createPositionFragment, goTo);
			} else if (ReportInfoFragment.class.getName().equals(goTo)) {
				String info = intent.getStringExtra("info");
				int position = intent.getIntExtra("position", -1);
				ReportInfoFragment reportFragment = new ReportInfoFragment();
				Bundle bundle = new Bundle();
				bundle.putString("info", info);
				bundle.putInt("position", position);
				// 列表滚动位置
				int scrolledY = intent.getIntExtra("scrolledY", 0);
				bundle.putInt("scrolledY", scrolledY);
				reportFragment.setArguments(bundle);
				FragmentHelper.addFragment(getFragmentManager(),
						mSelectedFragment, reportFragment, goTo);
			} else if (ArriveDestinationFragment.class.getName().equals(goTo)) {
				ArriveDestinationFragment arriveDestinationFragment = new ArriveDestinationFragment();
				Bundle bundle = intent.getBundleExtra("bundle");
				arriveDestinationFragment.setArguments(bundle);
				FragmentHelper.addFragment(getFragmentManager(),
						mSelectedFragment, arriveDestinationFragment, goTo);
			} else if (SetPosFragment.class.getName().equals(goTo)) {
				Bundle bundle = intent.getBundleExtra("bundle");
				SetPosFragment setPosFragment = new SetPosFragment(bundle,
						mCompassView, mLocationBtn, mScaleTextView);
				FragmentHelper.addFragment(getFragmentManager(),
						mSelectedFragment, setPosFragment, goTo);
			} else if (GuideListFragment.class.getName().equals(goTo)) {
				// Route type comes from preferences (default 4), not from the intent; only 6
				// passes the serialized route result on.
				int routeType = SharePreferencesUtil.readInt(MainActivity.this, "routeType",
						4);
				int seekvalue = intent.getIntExtra("curIndex", 0);
				String mTagStr = intent.getStringExtra("mTagStr");
				if (routeType == 6) {
					RouteResult routeresult = (RouteResult) intent
							.getSerializableExtra("routeResult");
					FragmentHelper.addFragment(getFragmentManager(),
							mSelectedFragment, new GuideListFragment(
									seekvalue, mTagStr, routeresult,
									mCompassView, mLocationBtn, mScaleTextView),
							goTo);
				} else {
					FragmentHelper.addFragment(
							getFragmentManager(),
							mSelectedFragment,
							new GuideListFragment(seekvalue, mTagStr,
									mCompassView, mLocationBtn, mScaleTextView),
							goTo);
				}
			} else if (MultiPOISearchResultFragment.class.getName().equals(goTo)) {
				MultiPOISearchResultFragment multiPOISearchResultFragment = new MultiPOISearchResultFragment(
						mCompassView, mLocationBtn, mScaleTextView);
				Bundle bundle = intent.getBundleExtra("bundle");
				multiPOISearchResultFragment.setArguments(bundle);
				FragmentHelper.addFragment(getFragmentManager(),
						mSelectedFragment, multiPOISearchResultFragment, goTo);
			} else if (BusLineDetailFragment.class.getName().equals(goTo)) {
				BusLineInfo busLineInfo = (BusLineInfo) intent
						.getSerializableExtra("busLineInfo");
				String fromTag = intent.getStringExtra("fromTag");
				int posid = intent.getIntExtra("position", -1);
				boolean showDetatilBtn = intent.getBooleanExtra(
						"showDetatilBtn", true);
				BusLineDetailFragment busLineDetailFragment = new BusLineDetailFragment(
						busLineInfo, fromTag, posid, showDetatilBtn,
						mCompassView, mLocationBtn, mScaleTextView);
				FragmentHelper
						.addFragment(getFragmentManager(), mSelectedFragment,
								busLineDetailFragment, goTo);
			} else if (BusStationDetailFragment.class.getName().equals(goTo)) {
				Serializable obj = intent.getSerializableExtra("obj");
				String fromTag = intent.getStringExtra("fromTag");
				BusStationDetailFragment busStationDetailFragment = new BusStationDetailFragment(
						fromTag, obj, mCompassView, mLocationBtn,
						mScaleTextView);
				FragmentHelper.addFragment(getFragmentManager(),
						mSelectedFragment, busStationDetailFragment, goTo);
			}
			// 去掉多点搜索点位
			MultiPoiSearchUtil.setMultiPoiMarkersVisible(false);
		}
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();
		// destory also runs here, so after a back press it can run a second time.
		mMapView.onDestroy();
		destory();
	}

	/**
	 * Fragments report themselves here as they become current. The main map shows favourite stars,
	 * the multi-POI result list keeps them as they are, and every other fragment hides them.
	 */
	@Override
	public void setSelectedFragment(BaseFragment frag) {
		mSelectedFragment = frag;
		if (mSelectedFragment instanceof MainMapFragment) {
			showFavoritePositionStar();
		} else if (!(mSelectedFragment instanceof MultiPOISearchResultFragment)){
			MapUtil.setAllFavoritePositionMarkersVisible(false);
		}
		// A navigation fragment turns the indoor map off, hides the floor wheel while remembering
		// whether it was visible, and hides the location marker; any other fragment restores the
		// wheel when mbPreShow is set.
		mMap.showIndoorMap(!(mSelectedFragment instanceof NaviFragment));
		if (!(mSelectedFragment instanceof NaviFragment)) {
			if (mbPreShow){
				mFloorWheelView.setVisibility(View.VISIBLE);
			}
		} else {
			if (mFloorWheelView.getVisibility()==View.VISIBLE) {
				mFloorWheelView.setVisibility(View.GONE);
				mbPreShow = true;
			} else {
				mbPreShow = false;
			}
		}
		if (!(mSelectedFragment instanceof NaviFragment)) {
			setLocationMarker(true);
		} else {
			setLocationMarker(false);
		}
	}

	/**
	 * Stops the heading sensor and location updates and removes this activity as location
	 * listener.
	 */
	private void destory() {
		mSenserManeger.stop();
		mDefalutLocationManager.stopLocation();
		mDefalutLocationManager.unRegisterLocationListener(this);
	}

	/**
	 * The fragment gets the map and shared views in its constructor; adding it to the back stack
	 * under its class name lets onKeyDown add it again when the stack is empty.
	 */
	private void addMainMapFragment() {
		MainMapFragment mainMapFragment = new MainMapFragment(mMap,
				mScaleTextView, mLocationBtn);
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction
				.add(R.id.content_frame, mainMapFragment,
						MainMapFragment.class.getName())
				.addToBackStack(MainMapFragment.class.getName()).commit();
	}

	/**
	 * Rotate gestures are off only when the map is flat and the isRotate preference is on; any
	 * tilt, or the preference off, enables them.
	 */
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		mCamerPosition = cameraPosition;
		if (cameraPosition.tilt == 0
				&& SharePreferencesUtil.readBool(this,
						"isRotate", false)) {
			// 如果3D角度是0，则无法旋转地图
			mMap.getUiSettings().setRotateGesturesEnabled(false);
		} else {
			// 添加3D也可以旋转功能
			mMap.getUiSettings().setRotateGesturesEnabled(true);
		}
		// After forwarding, the compass and scale bar are redrawn from the same position.
		if (mSelectedFragment != null
				&& mSelectedFragment instanceof IMapOperaterListener) {
			mSelectedFragment.onCameraChange(cameraPosition);
		}
		updateCompass(cameraPosition);
		mScaleTextView.updateScaleView(cameraPosition);
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		if (mSelectedFragment != null
				&& mSelectedFragment instanceof IMapOperaterListener) {
			mSelectedFragment.onCameraChangeFinish(cameraPosition);
		}
	}

	/**
	 * A first finger going down switches to locate mode, so later fixes stop moving the camera
	 * while the user pans; ACTION_MASK strips the pointer index before the comparison.
	 */
	@Override
	public void onTouch(MotionEvent motionEvent) {
		if (mSelectedFragment != null
				&& mSelectedFragment instanceof IMapOperaterListener) {
			mSelectedFragment.onMapTouch(motionEvent);
		}
		switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			setMyLocationType(LOCATION_TYPE_LOCATE);
			break;

		default:
			break;
		}
	}

	public void setOnLocationBtnClickListener(
			OnLocationBtnClickListener onLocationClickListener) {
		mOnLocationBtnClickListener = onLocationClickListener;
	}

	@Override
	public void onMapLongClick(LatLng latLng) {
		if (mSelectedFragment != null
				&& mSelectedFragment instanceof IMapOperaterListener) {
			mSelectedFragment.onMapLongClick(latLng);
		}
		mPoiMarkerFlag = true;
	}

	@Override
	public void onMapLoadFailure() {

	}

	/**
	 * If a good fix (error code 0) arrived before loading finished, the camera jumps there at zoom
	 * 16 and the marker is drawn.
	 */
	@Override
	public void onMapLoaded() {
		mMap.setMapTextZIndex(8);
		if (mSelectedFragment != null
				&& mSelectedFragment instanceof IMapOperaterListener) {
			mSelectedFragment.onMapLoaded();
		}
		if (mLocation != null && mLocation.getErrorCode() == 0) {
				Log.i("zz",mLocation.getLatitude() + "," + mLocation.getLongitude());
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					mLocation.getLatitude(), mLocation.getLongitude()), 16));
			updateLocationMarker(mLocation);
		}
	}

	/**
	 * Built once; the 0.5, 0.5 anchor centres the icon on the position.
	 */
	private void setMyLocationStyle() {
		if (mLocationStyle == null) {
			mLocationStyle = new MyLocationStyle();
			mLocationStyle.myLocationIcon(BitmapDescriptorFactory
					.fromResource(R.drawable.location_marker));
			mLocationStyle.anchor(0.5f, 0.5f);
		}
	}

	/**
	 * Needs a non-null location. The first call creates the accuracy circle, with radius equal to
	 * the fix accuracy, and the marker at z-index 12; later calls only move them and change the
	 * radius. The attached MarkerAdditionalInfo is what a marker click later finds on this marker.
	 */
	public void updateLocationMarker(Location location) {
		setMyLocationStyle();
		if (mLocationCircle == null) {
			mLocationCircle = mMap.addCircle(new CircleOptions().center(
					new LatLng(location.getLatitude(), location.getLongitude()))
					.fillColor(mLocationStyle.getRadiusFillColor())
					.strokeColor(mLocationStyle.getStrokeColor())
					.strokeWidth(mLocationStyle.getStrokeWidth())
					.radius(location.getAccuracy()));
		} else {
			mLocationCircle.setCenter(new LatLng(location.getLatitude(),
					location.getLongitude()));
			mLocationCircle.setRadius(location.getAccuracy());
		}
		LatLng latLng = new LatLng(location.getLatitude(),
				location.getLongitude());
		if (mLocationMarker == null) {
			mLocationMarker = mMap
					.addMarker(new MarkerOptions()
							.position(latLng)
							.anchor(mLocationStyle.getAnchorU(),
									mLocationStyle.getAnchorV())
							.icon(mLocationStyle.getMyLocationIcon())
							.zIndex(12));
		} else {
			mLocationMarker.setPosition(new LatLng(location.getLatitude(),
					location.getLongitude()));
		}

		// 设置点击当前位置弹窗
		mLocationMarker.setObject(new MarkerAdditionalInfo(latLng,"地图选点"));

	}

	/**
	 * Nulling both lets the next updateLocationMarker create fresh ones.
	 */
	private void removeMarkers() {
		if (mLocationMarker != null) {
			mLocationMarker.remove();
			mLocationMarker = null;
		}
		if (mLocationCircle != null) {
			mLocationCircle.remove();
			mLocationCircle = null;
		}
	}

	/**
	 * Code 0 is a usable fix; code 1 opens the location settings dialog each time it arrives.
	 * Other codes are ignored and mLocation keeps the last good fix.
	 */
	@Override
	public void onLocationChanged(KLocation location) {
		if (location != null) {
			switch (location.getErrorCode()) {
			case 0:
				mLocation = location;
				if (isFirstTimeShow) {
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
							mLocation.getLatitude(), mLocation.getLongitude()),
							16));
					isFirstTimeShow = false;
				}
				updateLocationCamera(location);
				updateLocationMarker(location);
				break;
			case 1:
				showGpsSettingDialog();
				 break;
			default:
				break;
			}
		}
	}

	/**
	 * Confirm opens the system location source settings; either button dismisses the dialog.
	 */
	private void showGpsSettingDialog() {
		ConfirmDialog confirmDialog = new ConfirmDialog(this, "请开启定位！", null, "确定", "取消");
		confirmDialog.show();
		confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
			@Override
			public void doConfirm() {
				Intent gpsSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivityForResult(gpsSettingIntent,0);
				confirmDialog.dismiss();
			}

			@Override
			public void doCancel() {
				confirmDialog.dismiss();
			}
		});
	}

	/**
	 * Heading from the sensor turns the marker, laid flat on the map; before the first fix there
	 * is no marker and the angle is ignored.
	 */
	@Override
	public void onAngleChanged(float angle) {
		if (mLocationMarker != null) {
			mLocationMarker.setFlat(true);
			mLocationMarker.setRotateAngle(angle);
		}
	}

	@Override
	public void onMapClick(LatLng latLng) {
		if (mSelectedFragment != null
				&& mSelectedFragment instanceof IMapOperaterListener) {
			mSelectedFragment.onMapClick(latLng);
		}
		// A plain tap clears the selection flag, so the next back key on the main map starts the
		// exit count.
		mPoiMarkerFlag = false;
	}

	@Override
	public void onPOIClick(Poi poi) {
		if (mSelectedFragment != null
				&& mSelectedFragment instanceof IMapOperaterListener) {
			mSelectedFragment.onPOIClick(poi);
		}
		mPoiMarkerFlag = true;
	}

	/**
	 * With a fragment selected, the back key is always consumed. On the main map it first
	 * dismisses a selection (flag set) and otherwise counts toward exit. Other fragments get the
	 * press first; if they decline, the back stack is popped, or the main map is added again when
	 * the stack is empty.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mSelectedFragment != null) {
				if (mSelectedFragment instanceof MainMapFragment) {
					if (mPoiMarkerFlag) {
						mPoiMarkerFlag = false;
						mSelectedFragment.onBackPressed();
					} else {
						exitBy2Click();
					}
				} else {
					if (!mSelectedFragment.onBackPressed()){
						if (getFragmentManager().getBackStackEntryCount() == 0) {
							addMainMapFragment();
						} else {
							getFragmentManager().popBackStack();
						}
					}
				}
				return true;
			}
			// With no fragment selected, any pending toast is cancelled before normal back
			// handling.
			ToastUtil.cancelToast();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The first press shows a toast and stores its time; a second within 2000 ms saves history
	 * files, finishes and ends the process with System.exit(0). Presses at 0 and 1500 ms exit; at
	 * 0 and 2500 ms the second only shows the toast again.
	 */
	private void exitBy2Click() {
		if (System.currentTimeMillis() - clickTime > 2000) {
			ToastUtil.showToast(this, "再按一次退出程序");
			clickTime = System.currentTimeMillis();
		} else {
			saveHistoryFiles();
			finish();
			System.exit(0);
		}
	}

	public MapView getMapView() {
		return mMapView;
	}

	/**
	 * Does nothing until both marker and circle exist.
	 */
	public void setLocationMarker(boolean visible) {
		if (mLocationMarker != null && mLocationCircle != null) {
			mLocationMarker.setVisible(visible);
			mLocationCircle.setVisible(visible);
		}
	}

	/**
	 * Returning true marks every marker click as handled here, whether or not a fragment took it.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		Log.i("poi", "onMarkerClick0");
		if (mSelectedFragment != null
				&& mSelectedFragment instanceof IMapOperaterListener) {
			mSelectedFragment.onMarkerClickListener(marker);
			Log.i("poi", "onMarkerClick1");
		}
		return true;
	}

	/**
	 * History files are also saved whenever the system saves state, not only on the double-press
	 * exit.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveHistoryFiles();
	}

	/**
	 * Writes the history, favourite position, favourite trace and push message stores to their
	 * files.
	 */
	public void saveHistoryFiles() {
		GlobalVar.GetHistoryPositionManager().SaveFile();
		GlobalVar.GetFavoritePositionManager().SaveFile();
		GlobalVar.GetFavoriteTraceManager().SaveFile();
		GlobalVar.GetPushMessageManager().saveFile();
	}

	/**
	 * A null info means no indoor building is active: the wheel hides and mbPreShow is cleared;
	 * otherwise the wheel is filled and marked to show again after navigation.
	 */
	@Override
	public void OnIndoorBuilding(IndoorBuildingInfo info) {
		mFloorWheelView.setVisibility(info == null ? View.GONE : View.VISIBLE);
		Log.i("TAG","info: "+info);
		mIndoorBuildingInfo = info;
		if (info != null) {
			initFloorData(info);
			mbPreShow = true;
		} else {
			mbPreShow = false;
		}
		if (mSelectedFragment != null
				&& mSelectedFragment instanceof IMapOperaterListener) {
			mSelectedFragment.OnIndoorBuilding(info);
		}
	}

	/**
	 * The wheel lists floors in reverse, so its index is mapped back; with 4 floors, wheel index 0
	 * becomes 3, the last entry of the building's arrays. The range check ignores any index
	 * outside the arrays.
	 */
	@Override
	public void onItemSelected(int selectedIndex, String item) {
		if (mIndoorBuildingInfo != null) {
			int[] levels = mIndoorBuildingInfo.floor_indexs;
			int length = levels.length;
			selectedIndex = length - 1 - selectedIndex;
			if (selectedIndex >= 0 && selectedIndex < length){
				mIndoorBuildingInfo.activeFloorIndex = mIndoorBuildingInfo.floor_indexs[selectedIndex];
				mIndoorBuildingInfo.activeFloorName = mIndoorBuildingInfo.floor_names[selectedIndex];
				mMap.setIndoorBuildingInfo(mIndoorBuildingInfo);
			}
		}
	}

	/**
	 * Reversed so the last floor in the building's list sits at the top of the wheel; if the
	 * active name is missing, indexOf gives -1 and that is passed on as the selection.
	 */
	private void initFloorData(IndoorBuildingInfo info) {
		String[] floors = info.floor_names;
		String currentFloor = info.activeFloorName;
		int length = floors.length;
		if (floors!= null && length > 0) {
			// A copy: the building's own names must keep the order that onItemSelected mirrors.
			List<String> floorLis = new ArrayList<String>(Arrays.asList(floors));
			Collections.reverse(floorLis);
			int selectedIndex = floorLis.indexOf(currentFloor);
			mFloorWheelView.setItems(floorLis, selectedIndex);
		}
	}

	/**
	 * 设置室内图显示
	 */
	public void setIndoorVisibility(boolean b) {
		mMap.showIndoorMap(b);
		if (!b) {
			mMap.showIndoorMap(false);
			if (mFloorWheelView.getVisibility() == View.VISIBLE) {
				mFloorWheelView.setVisibility(View.GONE);
				mbPreShow = true;
			} else {
				mbPreShow = false;
			}
		}
	}
}

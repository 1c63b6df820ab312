/*
 * Draws the on-screen map controls as a full-size RelativeLayout overlay: logo, scale bar icon and
 * text, zoom in/out buttons and compass, plus the my-location marker and its accuracy circle.
 * initView loads the asset bitmaps, scales them for screen density, builds the child views and
 * attaches listeners. updateWidget then refreshes the scale bar, compass rotation and zoom button
 * states from the map camera and MapCore. Location display is driven by messages sent to mHandler,
 * which rebuild the style, toggle visibility, switch the tracking type and recenter the camera.
 * onDestroy removes the location overlays and recycles the bitmaps.
 */
package com.telnolix.internal.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolix.api.maps.model.BitmapDescriptor;
import com.telnolix.api.maps.model.BitmapDescriptorFactory;
import com.telnolix.internal.driver.base.GlobalSettings;
import com.telnolix.internal.driver.base.WindowsTool;
import com.telnolix.internal.mapcore.KFloat;
import com.telnolix.internal.mapcore.MapCore;
import com.telnolix.internal.mapcore.NE_ScaleProp;
import com.telnolix.internal.maps.model.KCameraPosition;
import com.telnolix.internal.maps.model.KCircle;
import com.telnolix.internal.maps.model.KCircleOptions;
import com.telnolix.internal.maps.model.KLatLng;
import com.telnolix.internal.maps.model.KMarker;
import com.telnolix.internal.maps.model.KMarkerOptions;
import com.telnolix.internal.maps.model.MyLocationStyle;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

public class KMapWidgetView extends RelativeLayout {
	private final static int MAP_ZOOM_DEFA = 16;
	/**
	 * Tilt values the compass button switches between: 0 when leaving 3D, 90 when entering it from
	 * 2D.
	 */
	public final static int MAP_2D_TITL_DEFA = 0;
	public final static int MAP_3D_TITL_DEFA = 90;
	/**
	 * Several of these values double as child view ids, and layout rules use them as literal
	 * numbers: ABOVE 2 means above the logo view and ALIGN_LEFT/ABOVE 5 means next to the zoom-out
	 * button. Changing a value here moves those anchors.
	 */
	public static final int MAP_WIDGET_LOGO_TEXT = 1;
	public static final int MAP_WIDGET_LOGO_ICON = 2;
	public static final int MAP_WIDGET_ZOOM_IN = 4;
	public static final int MAP_WIDGET_ZOOM_OUT = 5;
	public static final int MAP_WIDGET_COMPRESS = 6;
	/** 比例尺文字 */
	public static final int MAP_WIDGET_SCALE_TEXT = 8;
	/** 比例尺图像 */
	public static final int MAP_WIDGET_SCALE_ICON = 9;
	/** 版本号 */
	public static final int MAP_WIDGET_VERSION_TEXT = 10;
	public static final int MAP_WIDGET_DRAWMAP_DEBUG = 11;
	/**转换格式，显示格式 */
	public static final int MAP_WIDGET_CONVERT_PARCEL_SHOW = 12;
	public static final int MAP_WIDGET_DRAW_ROADS = 13;
	public static final int MAP_WIDGET_DRAW_BACKAREA = 14;
	public static final int MAP_WIDGET_DRAW_FLOOR = 15;
	public static final int MAP_WIDGET_DRAW_RTIC = 16;
	public static final int MAP_WIDGET_DRAW_BKGLINE = 17;
	/**
	 * Assigned only by the constructor that takes a KMap; other constructors leave it as it was.
	 */
	public static KMapWidgetView mapWidgetView = null;
	/**
	 * Recomputed by every initView call as 2 dp in pixels, so all instances share the latest
	 * value.
	 */
	private static int DEFAULT_MARGIN_X = 0;
	/**
	 * Density factor applied to each asset's width and height before it is resized; derived from
	 * getDPI() relative to 320.
	 */
	private static float DPIRATIO;
	// for 定位
	public final static int USER_MOVE_MAP_MSG = 2000;
	public final static int SET_LOCATION_TYPE_MSG = 2002;
	public final static int SET_LOCATION_STYLE_MSG = 2003;
	public final static int SET_LOCATION_ENABLE_MSG = 2004;
	public final static int SET_LOCATION_CHANGED_MSG = 2005;

	/**
	 * Must be set before SET_LOCATION_STYLE_MSG is sent; a null style makes that message do
	 * nothing.
	 */
	public MyLocationStyle m_location_style = null;
	/**
	 * Created by setMyLocationStyle and removed from the map there or in onDestroy; null until a
	 * style has been applied.
	 */
	private KMarker m_location_marker;
	private KCircle m_location_circle;
	/**
	 * While false, style messages are ignored. Enabling only toggles visibility, so no marker
	 * appears until a style message arrives after enabling.
	 */
	private boolean m_my_location_is_displayed = false;
	/**
	 * Tracking mode: 1 centers the camera once, 3 follows every fix and turns the map to the
	 * bearing, any other value follows every fix without rotating.
	 */
	int m_location_type;
	/**
	 * True until a fix accurate enough for type 1 has centered the map.
	 */
	boolean m_bNeedLocaleOnce = true;
	
	/**
	 * Built with the Callback constructor, so messages run on the Looper of the thread that
	 * created this view. Returning false also lets the Handler's own handleMessage run, which adds
	 * nothing for a plain Handler.
	 */
	public Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == SET_LOCATION_ENABLE_MSG) {
				if (msg.arg1 == 1)
					setMyLocationEnabled(true);
				else
					setMyLocationEnabled(false);
			} else if (msg.what == USER_MOVE_MAP_MSG) {
				// Dropping to type 1 after a user drag stops the camera from following. Once the
				// one-time flag is cleared, no further automatic centering happens.
				setMyLocationType(1);
			} else if (msg.what == SET_LOCATION_TYPE_MSG) {
				setMyLocationType(msg.arg1);
			} else if (msg.what == SET_LOCATION_STYLE_MSG) {
				// A style sent while the location is hidden is dropped rather than queued, so it
				// must be sent again after enabling.
				if (m_my_location_is_displayed)
					setMyLocationStyle();
			} else if (msg.what == SET_LOCATION_CHANGED_MSG) {
				// The marker is moved first, then the camera; both read the same
				// map.getMyLocation().
				updateLocationMakerPosition();
				moveMapCenterToLocation();
			}
			return false;
		}
	});

	/**
	 * Requires the map to already hold a location, since loc is dereferenced directly. The circle
	 * keeps its fixed radius; only its center moves.
	 */
	private void updateLocationMakerPosition() {
		Location loc = map.getMyLocation();
		KLatLng pos = new KLatLng(loc.getLatitude(), loc.getLongitude());
		if (m_location_marker != null) {
			m_location_marker.setPosition(pos);
			// type 3: the map rotates with the bearing, so the marker stays upright
			if (m_location_type == 3) {
				m_location_marker.setFlat(false);
				m_location_marker.setRotateAngle(0.f);
			} else {
				// Flat markers lie on the map and turn with the bearing: a bearing of 90 rotates
				// the icon 90 degrees.
				m_location_marker.setFlat(true);
				m_location_marker.setRotateAngle(loc.getBearing());
			}
		}
		if (m_location_circle != null)
			m_location_circle.setCenter(pos);
	}

	/**
	 * Old marker and circle are removed before new ones are added, so repeated style messages
	 * never leave duplicates on the map. Both start at 0,0 and stay there until the next
	 * location-changed message moves them.
	 */
	private void setMyLocationStyle() {
		if (m_location_style != null) {
			if (m_location_marker != null) {
				m_location_marker.remove();
				m_location_marker = null;
			}
			if (m_location_circle != null) {
				m_location_circle.remove();
				m_location_circle = null;
			}
			//set circle radius
			m_location_circle = map.addCircle(new KCircleOptions()
					.fillColor(m_location_style.getRadiusFillColor())
					.strokeColor(m_location_style.getStrokeColor())
					.strokeWidth(m_location_style.getStrokeWidth())
					.center(new KLatLng(0f, 0f)).zIndex(0.f)
					.visible(true).zIndex(0.f)
					.radius(200));
			//maker
			KMarkerOptions Markeroptions = new KMarkerOptions();
			Markeroptions.anchor(m_location_style.getAnchorU(),
					m_location_style.getAnchorV());
			Markeroptions.draggable(false);
			ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();
			icons.add(m_location_style.getMyLocationIcon());
			Markeroptions.icons(icons);
			Markeroptions.period(0);
			Markeroptions.perspective(true);
			Markeroptions.setFlat(true);
			Markeroptions.setGps(true);
			Markeroptions.visible(true);
			Markeroptions.zIndex(0.f);
			Markeroptions.position(new KLatLng(0f, 0f));
			Markeroptions.anchor(m_location_style.getAnchorU(),
					m_location_style.getAnchorV());
			m_location_marker = map.addMarker(Markeroptions);
		}
	}

	/**
	 * The marker and the accuracy circle are shown or hidden together.
	 */
	private void setMyLocationEnabled(boolean enable) {
		m_my_location_is_displayed = enable;
		if (m_my_location_is_displayed) {
			if (m_location_marker != null)
				m_location_marker.setVisible(true);
			if (m_location_circle != null)
				m_location_circle.setVisible(true);
		} else {
			if (m_location_marker != null)
				m_location_marker.setVisible(false);
			if (m_location_circle != null)
				m_location_circle.setVisible(false);
		}
		updateWidget();
	}
	public boolean isMyLocationEnabled(){
		return m_my_location_is_displayed;
	}
	/**
	 * Only stores the type and refreshes controls; the camera is not moved until the next
	 * SET_LOCATION_CHANGED_MSG.
	 */
	private void setMyLocationType(int type) {
		m_location_type = type;
		updateWidget();
	}

	/**
	 * Set only by the constructor that takes a KMap. With the other constructors it stays null,
	 * and updateWidget returns without doing anything.
	 */
	private KMap map;

	/**
	 * Reads from the assets of the GlobalSettings context, not the context passed to the view.
	 * Returns null when the asset can't be opened or decoded. The stream is closed in finally on
	 * both paths.
	 */
	Bitmap LoadBitmapFromAsset(String assetName) {
		Bitmap _bitmap = null;
		InputStream is_bitmap = null;

		try {
			is_bitmap = GlobalSettings.getInstance().getContext().getAssets()
					.open(assetName);
			if (is_bitmap != null) {
				_bitmap = BitmapFactory.decodeStream(is_bitmap);
			}

		} catch (IOException e) {
			e.printStackTrace();
			_bitmap = null;
		} finally {
			if (is_bitmap != null) {
				try {
					is_bitmap.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return _bitmap;
	}

	/**
	 * Stretches to the exact target size without keeping aspect ratio. For example, 200x100 to
	 * 150x75 gives scales 0.75 and 0.75. Filtering is on for smoother scaling.
	 */
	Bitmap ResizeBitmap(Bitmap src, int dest_w, int dest_h) {
		int width = src.getWidth();
		int height = src.getHeight();
		// 算得了宽高缩放比例
		int newWidth = dest_w;
		int newHeight = dest_h;
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		// 缩小的比例
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(src, 0, 0, width, height,
				matrix, true);
		return resizedBitmap;
	}

	public KMapWidgetView(Context context) {
		super(context);
		initView(context);
	}

	public KMapWidgetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private KMapWidgetView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	/**
	 * map is assigned before initView because initView ends up calling updateWidget, which needs
	 * the map to refresh the controls.
	 */
	public KMapWidgetView(Context context, KMap map) {
		super(context);
		this.map = map;
		mapWidgetView = this;
		initView(context);
	}

	// ZOOM BUTTON
	private ImageView zoomInButton, zoomOutButton;
	// LOGO BUTTON
	private ImageView logoImageView;
	// SCALE
	private TextView m_scaleText;
	private ImageView m_scaleIcon;
	// COMPASS
	private ImageView compressButton;
	// ZOOM POS
	private int logoPos, zoomPos;

	/**
	 * Field initializers run before the constructor body, so these descriptors already exist when
	 * initView reads their bitmaps. Each one except scaleDescriptor has a resized Bitmap
	 * companion, and all are recycled in onDestroy.
	 */
	BitmapDescriptor logoDescriptor = BitmapDescriptorFactory
			.fromAsset("cmmap/mapres/logo.png");
	Bitmap logoBitmap = null;
	/**
	 * Not resized: its bitmap is used as is and stretched by the matrix in updateScaleIcon.
	 */
	BitmapDescriptor scaleDescriptor = BitmapDescriptorFactory
			.fromAsset("cmmap/mapres/scale.png");

	BitmapDescriptor zoomoutDescriptor = BitmapDescriptorFactory
			.fromAsset("cmmap/mapres/zoom_out_icon.png");
	Bitmap zoomoutBitmap = null;

	BitmapDescriptor zoominDescriptor = BitmapDescriptorFactory
			.fromAsset("cmmap/mapres/zoom_in_icon.png");
	Bitmap zoominBitmap = null;

	BitmapDescriptor comDescriptor = BitmapDescriptorFactory
			.fromAsset("cmmap/mapres/map_compass.png");
	Bitmap comBitmap = null;

	// 放大加载的按钮背景图片

	BitmapDescriptor zoominPressedDescriptor = BitmapDescriptorFactory
			.fromAsset("cmmap/mapres/zoom_in_pressed_icon.png");
	Bitmap zoominPressedbitmap=null;

	BitmapDescriptor zoomoutPressedDescriptor = BitmapDescriptorFactory
			.fromAsset("cmmap/mapres/zoom_out_pressed_icon.png");
	Bitmap zoomoutPressedBitmap=null;

	BitmapDescriptor zoominDisabledDescriptor = BitmapDescriptorFactory
			.fromAsset("cmmap/mapres/zoom_in_disabled_icon.png");
	Bitmap zoominDisabledBitmap=null;

	BitmapDescriptor zoomoutDisabledDescriptor = BitmapDescriptorFactory
			.fromAsset("cmmap/mapres/zoom_out_disabled_icon.png");
	Bitmap zoomoutDisabledBitmap=null;

	private void initView(Context context) {
		this.context = context;
		// With a null context nothing is built, leaving every view field null.
		if (context != null) {

			DEFAULT_MARGIN_X = WindowsTool.dip2px(context, 2);
			DPIRATIO = KMapInitializer.getInstance().getDPI() / 320;
			// to calculate size
			Bitmap icon = LoadBitmapFromAsset("cmmap/mapres/1.png");
			float size_new = (icon.getWidth()
					* KMapInitializer.getInstance().getDPI() / 150) / 2;

			// Each size is the asset's size times DPIRATIO, truncated to int. With a ratio of 1.5,
			// a 100x40 asset becomes 150x60.
			logoBitmap = ResizeBitmap(logoDescriptor.getBitmap(),
					(int) (DPIRATIO * logoDescriptor.getWidth()),
					(int) (DPIRATIO * logoDescriptor.getHeight()));

			zoomoutBitmap = ResizeBitmap(zoomoutDescriptor.getBitmap(),
					(int) (DPIRATIO * zoomoutDescriptor.getWidth()),
					(int) (DPIRATIO * zoomoutDescriptor.getHeight()));
			zoominBitmap = ResizeBitmap(zoominDescriptor.getBitmap(),
					(int) (DPIRATIO * zoominDescriptor.getWidth()),
					(int) (DPIRATIO * zoominDescriptor.getHeight()));
			comBitmap = ResizeBitmap(comDescriptor.getBitmap(),
					(int) (DPIRATIO * comDescriptor.getWidth()),
					(int) (DPIRATIO * comDescriptor.getHeight()));
			// 放大图片的加载

			zoominPressedbitmap = ResizeBitmap(zoominPressedDescriptor.getBitmap(),
					(int) (DPIRATIO * zoominPressedDescriptor.getWidth()),
					(int) (DPIRATIO * zoominPressedDescriptor.getHeight()));
			// 缩小图片的加载

			zoomoutPressedBitmap = ResizeBitmap(zoomoutPressedDescriptor.getBitmap(),
					(int) (DPIRATIO * zoomoutPressedDescriptor.getWidth()),
					(int) (DPIRATIO * zoomoutPressedDescriptor.getHeight()));
			// 放大图片的加载

			zoominDisabledBitmap = ResizeBitmap(zoominDisabledDescriptor.getBitmap(),
					(int) (DPIRATIO * zoominDisabledDescriptor.getWidth()),
					(int) (DPIRATIO * zoominDisabledDescriptor.getHeight()));
			// 缩小图片的加载

			zoomoutDisabledBitmap = ResizeBitmap(zoomoutDisabledDescriptor.getBitmap(),
					(int) (DPIRATIO * zoomoutDisabledDescriptor.getWidth()),
					(int) (DPIRATIO * zoomoutDisabledDescriptor.getHeight()));


			// The settings object is bound to this view and handed out by getSettings.
			settings = new KUiSettings();
			settings.setOperationView(this);
			logoPos = MAP_WIDGET_LOGO_TEXT;
			zoomPos = MAP_WIDGET_ZOOM_IN;
			m_location_type = 1;
			m_bNeedLocaleOnce = true;
			// Filling the parent lets the ALIGN_PARENT rules place controls at the edges of the
			// whole map area.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			this.setLayoutParams(params);

			// Views must exist before listeners attach. setMyLocationType(1) runs last so its
			// updateWidget sees every view.
			initdefView();
			initListener();
			setMyLocationType(1);
		}

	}

	/**
	 * Any exception is printed and swallowed, so a failure leaves the views after that point
	 * unset.
	 */
	private void initdefView() {
		try {
			logoImageView = new ImageView(context);
			logoImageLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			logoImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			logoImageLayoutParams.setMargins(DEFAULT_MARGIN_X, 0, 0,
					DEFAULT_MARGIN_X);
			logoImageView.setLayoutParams(logoImageLayoutParams);
			logoImageView.setImageBitmap(logoBitmap);
			// Id 2 is the anchor for the ABOVE 2 rules on the scale icon, scale text and zoom-out
			// button.
			logoImageView.setId(MAP_WIDGET_LOGO_ICON);
			this.addView(logoImageView);
			// INVISIBLE keeps the logo's space in the layout, so controls placed above it don't
			// shift when it is hidden.
			this.setLogoEnable(false);

			m_scaleIcon = new ImageView(context);
			LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(DEFAULT_MARGIN_X, 0, 0, DEFAULT_MARGIN_X);
			params.addRule(RelativeLayout.ABOVE, 2);
			m_scaleIcon.setLayoutParams(params);
			// MATRIX scale type lets updateScaleIcon stretch the bar with setImageMatrix.
			m_scaleIcon.setScaleType(ImageView.ScaleType.MATRIX);
			m_scaleIcon.setImageBitmap(scaleDescriptor.getBitmap());
			m_scaleIcon.setId(MAP_WIDGET_SCALE_ICON);
			this.addView(m_scaleIcon);

			m_scaleText = new TextView(context);
			scaleLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			scaleLayoutParams.setMargins(DEFAULT_MARGIN_X, 0, 0,
					DEFAULT_MARGIN_X);
			scaleLayoutParams.addRule(RelativeLayout.ABOVE, 2);
			m_scaleText.setLayoutParams(scaleLayoutParams);
			// Placeholder until updateScaleText sets the real label.
			m_scaleText.setText("50m");
			m_scaleText.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL);

			m_scaleText.setTextColor(Color.BLACK);
			// setTextSize(float) uses sp units: 12 sp at 320 dpi or below, 14 sp above.
			if(KMapInitializer.getInstance().getDPI()<=320)
				m_scaleText.setTextSize(12);
			else
				m_scaleText.setTextSize(14);
			m_scaleText.setId(MAP_WIDGET_SCALE_TEXT);
			this.addView(m_scaleText);

			zoomOutButton = new ImageView(context);
			zoomOutLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			zoomOutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			zoomOutLayoutParams.addRule(RelativeLayout.ABOVE, 2);
			zoomOutLayoutParams.setMargins(0, 0, DEFAULT_MARGIN_X, 0);
			zoomOutButton.setLayoutParams(zoomOutLayoutParams);
			zoomOutButton.setImageBitmap(zoomoutBitmap);
			zoomOutButton.setId(MAP_WIDGET_ZOOM_OUT);
			zoomOutButton.setClickable(true);
			this.addView(zoomOutButton);

			// zoom_in_icon
			zoomInButton = new ImageView(context);
			zoomInLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// Stacks zoom-in directly above zoom-out (id 5) with matching left edges, so moving
			// zoom-out moves both.
			zoomInLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, 5);
			zoomInLayoutParams.addRule(RelativeLayout.ABOVE,5);
			zoomInLayoutParams.bottomMargin = 0;
			zoomInButton.setLayoutParams(zoomInLayoutParams);
			zoomInButton.setImageBitmap(zoominBitmap);
			zoomInButton.setId(MAP_WIDGET_ZOOM_IN);
			zoomInButton.setClickable(true);
			this.addView(zoomInButton);

			// Placed top-left with no id, so no other view can anchor to it. MATRIX scale type
			// allows updateCompass to rotate it.
			compressButton = new ImageView(context);
			compressLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			compressLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			compressLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			compressLayoutParams.setMargins(DEFAULT_MARGIN_X, DEFAULT_MARGIN_X,
					0, 0);

			compressButton.setLayoutParams(compressLayoutParams);
			compressButton.setImageBitmap(comBitmap);
			compressButton.setScaleType(ImageView.ScaleType.MATRIX);
			this.addView(compressButton);
			// Runs once all views exist, because the update methods touch every control.
			updateWidget();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The one-time flag is cleared only when a fix passes the accuracy check. In type 1, a first fix
	 * with accuracy of 500 m or more leaves the single centering for a later, better fix.
	 */
	private void moveMapCenterToLocation() {
		// type 1 centers on the location only once; other types follow every update
		if (m_location_type != 1
				|| m_bNeedLocaleOnce) {
			Location loc =map.getMyLocation();
			// Location accuracy is a radius in meters. For type 1, a first fix at 800 is skipped
			// and the flag stays set. A later fix at 30 centers the map and clears the flag, after
			// which further fixes are ignored.
			if (loc.getAccuracy() < 500) {
				m_bNeedLocaleOnce = false;
				// Edits the target of the returned camera position in place, then hands it to
				// animateCamera.
				KCameraPosition c = map.getCameraPosition();
				c.target.longitude = loc.getLongitude();
				c.target.latitude = loc.getLatitude();
				// Type 3 keeps zoom and tilt but adopts the fix's bearing, so the map turns with
				// the direction of travel. Other types change only the target.
				if (m_location_type == 3) {
					map.animateCamera(KCameraUpdateFactory
							.newCameraPosition(new KCameraPosition(c.target,
									c.zoom, c.tilt, loc.getBearing())));
				} else {
					map.animateCamera(KCameraUpdateFactory
							.changeLatLng(c.target));
				}
			}
		}
	}

	private LayoutParams zoomInLayoutParams;
	private LayoutParams zoomOutLayoutParams;
	private LayoutParams scaleLayoutParams;
	private LayoutParams logoTextLayoutParams;
	private LayoutParams logoImageLayoutParams;
	private Context context;
	private LayoutParams compressLayoutParams;
	private LayoutParams locationLayoutParams;
	private KUiSettings settings;
	private LayoutParams upTypeLayoutParams;
	/**
	 * Scale-name table filled from MapCore the first time it is empty, then reused by each
	 * updateScaleText call.
	 */
	private Vector<NE_ScaleProp> sceleProp;

	/**
	 * The listeners dereference map on every tap, so they need the map-taking constructor.
	 */
	private void initListener() {
		compressButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				KCameraPosition c = map.getCameraPosition();
				// Either direction also resets the bearing to 0, so a tap both toggles tilt and
				// turns the map north-up.
				if (map.is2DMode()) {
					map.animateCamera(KCameraUpdateFactory
							.newCameraPosition(new KCameraPosition(c.target,
									c.zoom, MAP_3D_TITL_DEFA, 0)));
				} else {
					map.animateCamera(KCameraUpdateFactory
							.newCameraPosition(new KCameraPosition(c.target,
									c.zoom, MAP_2D_TITL_DEFA, 0)));
				}
			}
		});
		
		// Android calls a touch listener only while the view is enabled. When updateZoom disables
		// this button at the zoom limit, taps stop zooming. Zooming fires on ACTION_UP, and
		// returning true keeps the rest of the gesture coming to this view.
		zoomInButton.setOnTouchListener(new OnTouchListener() {  
			@Override
			public boolean onTouch(View v, MotionEvent event) {  
				switch (event.getAction()) {  
				    case MotionEvent.ACTION_DOWN:  
				    	zoomInButton.setImageBitmap(zoominPressedbitmap);
				        break;   
				    case MotionEvent.ACTION_UP:  
				        // 手指移开后恢复成默认的图片  
				    	zoomInButton.setImageBitmap(zoominBitmap);
						map.animateCamera(KCameraUpdateFactory.zoomIn());
				        break;   
				}  
				return true;  
			}
		});
		
		// Mirrors the zoom-in listener: pressed image on down, restored image and one zoom-out
		// step on up.
		zoomOutButton.setOnTouchListener(new OnTouchListener() {	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {  
				    case MotionEvent.ACTION_DOWN:  
				    	zoomOutButton.setImageBitmap(zoomoutPressedBitmap);
				        break;   
				    case MotionEvent.ACTION_UP:  
				        // 手指移开后恢复成默认的图片  
				    	zoomOutButton.setImageBitmap(zoomoutBitmap);
				    	map.animateCamera(KCameraUpdateFactory.zoomOut());
				        break;   
				}  
				return true;  
			}
		});
		
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	public int getZoomPos() {
		return zoomPos;
	}

	public int getLogoPos() {
		return logoPos;
	}

	/**
	 * removeRule needs API 17, which the lint suppression covers. Accepted values are 0
	 * (centered), 1 (left) and 2 (right); other values change nothing. The starting value 1
	 * matches the initial layout, since a child with no horizontal rule sits at the left.
	 */
	@SuppressLint("NewApi")
	public void setLogoPos(int pos) {
		if (pos == logoPos) {
			return;
		}
		// Null when initdefView never ran or failed before the logo was built.
		if(logoImageLayoutParams==null){
			return;
		}
		switch (pos) {
		case 0:
			logoPos = pos;
			//CENTER_IN_PARENT
			logoImageLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
			logoImageLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			logoImageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			logoImageView.setLayoutParams(logoImageLayoutParams);
			break;
		case 1:
			logoPos = pos;
			//ALIGN_PARENT_LEFT
			logoImageLayoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
			logoImageLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			logoImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			logoImageView.setLayoutParams(logoImageLayoutParams);
			break;
		case 2:
			logoPos = pos;
			//ALIGN_PARENT_RIGHT
			logoImageLayoutParams
					.removeRule(RelativeLayout.CENTER_IN_PARENT);
			logoImageLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
			logoImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			logoImageView.setLayoutParams(logoImageLayoutParams);
			break;
		default:
			break;
		}
		requestLayout();
	}
	/**
	 * 指南针是否显示
	 * @return
	 */
	
	public boolean isCompassEnabled(){
		// Reflects the enabled flag written by setCompassEnabled.
		return compressButton.isEnabled();
	}
	/**
	 * 比例尺是否显示
	 * @return
	 */
	public boolean isScaleControlEnable(){
		// Checks only the text; setScaleControlsEnabled keeps the icon in step with it.
		return m_scaleText.isEnabled();
	}
	/**
	 * 缩放按钮是否显示 
	 * @return
	 */
	public boolean isZoomControlEnable(){
		// updateZoom also clears this flag at maximum zoom, so this returns false there even when
		// the buttons are shown.
		return zoomInButton.isEnabled();
		
	}
	/***
	 * 指南针是否显示
	 * @param enable
	 */
	public void setCompassEnabled(boolean enable){
		// Like the other show/hide setters, INVISIBLE keeps the view's layout space, so
		// neighboring controls stay put.
		compressButton.setEnabled(enable);
		if (enable) {
			compressButton.setVisibility(View.VISIBLE);
		} else {
			compressButton.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * 比例尺是否显示
	 * @param enabled
	 */
	public void  setScaleControlsEnabled(boolean enabled){
		m_scaleText.setEnabled(enabled);
		m_scaleIcon.setEnabled(enabled);
		if (enabled) {
			m_scaleText.setVisibility(View.VISIBLE);
			m_scaleIcon.setVisibility(View.VISIBLE);
		} else {
			m_scaleText.setVisibility(View.INVISIBLE);
			m_scaleIcon.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * 缩放按钮是否显示 
	 * @param enabled
	 */
	public void  setZoomControlEnable(boolean enabled){
		// updateZoom may later override these flags at the zoom limits. It re-enables a button
		// only while it is VISIBLE, so hidden buttons stay disabled.
		zoomInButton.setEnabled(enabled);
		zoomOutButton.setEnabled(enabled);
		if (enabled) {
			zoomInButton.setVisibility(View.VISIBLE);
			zoomOutButton.setVisibility(View.VISIBLE);
		} else {
			zoomInButton.setVisibility(View.INVISIBLE);
			zoomOutButton.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * logo显示or隐藏
	 * @param enabled
	 */
	public void  setLogoEnable(boolean enabled){
		logoImageView.setEnabled(enabled);
		if (enabled) {
			logoImageView.setVisibility(View.VISIBLE);
		} else {
			logoImageView.setVisibility(View.INVISIBLE);
		}
	}
	@SuppressLint("NewApi")
	public void setzoomPos(int pos) {
		if (pos == zoomPos) {
			return;
		}
		switch (pos) {
		case MAP_WIDGET_ZOOM_IN:
			zoomPos = pos;
			zoomOutLayoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
			zoomOutLayoutParams.addRule(RelativeLayout.ABOVE, 2);
			break;
		case 3:
			zoomPos = pos;
			zoomOutLayoutParams.removeRule(RelativeLayout.ABOVE);
			zoomOutLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			break;
		default:
			break;
		}
		requestLayout();
	}

	/**
	 * Keys match the LOGO_ICON, ZOOM_IN, ZOOM_OUT, COMPRESS and SCALE_TEXT constants. The scale
	 * icon (9) and other values return null.
	 */
	public View getViewByType(int which) {
		switch (which) {
		case 2:
			return logoImageView;
		case 4:
			return zoomInButton;
		case 5:
			return zoomOutButton;
		case 6:
			return compressButton;
		case 8:
			return m_scaleText;
		default:
			return null;
		}
	}

	/**
	 * Picks a ground length from rules and stretches the bar to show it at the current scale per
	 * pixel. Zoom 16.4 gives index 4 and a length of 100; at a rate of 0.5 the bar is 200 px wide,
	 * so a 100 px drawable gets an x scale of 2. The x pivot of 0 grows the bar rightward. Index
	 * stays within the 18 entries only for zoom 3 through 20.
	 */
	private void updateScaleIcon() {
		float orgin_w =m_scaleIcon.getDrawable().getBounds().width();
		float rate = MapCore.GetScalePerPixel();
		KCameraPosition c = map.getCameraPosition();
		int index = 20 - (int) c.zoom;
		float[] rules = new float[] { 5, 10, 25, 50, 100, 200, 500, 1000, 2000,
				5000, 10000, 20000, 30000, 50000, 100000, 200000, 500000, 1000000 };
		float rule_len = rules[index];
		float change_w = rule_len / rate;
		Matrix matrix = new Matrix();
		matrix.postScale(change_w/orgin_w, 1, 0, m_scaleIcon.getDrawable().getBounds().height()*2);
		m_scaleIcon.setImageMatrix(matrix);
	}

	/**
	 * Counter-rotates the needle about the drawable's center: a camera bearing of 30 rotates it by
	 * 330 degrees.
	 */
	protected void updateCompass() {
		KCameraPosition c = map.getCameraPosition();
		Matrix matrix = new Matrix();
		
		matrix.postRotate(360-c.bearing, compressButton.getDrawable().getBounds().width() / 2, compressButton.getDrawable().getBounds().height() / 2);
		compressButton.setImageMatrix(matrix);
	}

	private void updateLocation() {
	}

	/**
	 * The level is truncated and mapped to an entry at 20 minus the level, so level 16 reads entry
	 * 4. An out-of-range index leaves the previous text on screen.
	 */
	private void updateScaleText() {
		KFloat fLevel = new KFloat(0.f);
		MapCore.GetMapScaleLevel(fLevel);
		int curScale = (int) fLevel.FloatVal();
		if (sceleProp == null) {
			sceleProp = new Vector<NE_ScaleProp>();
		}
		if (sceleProp.isEmpty()) {
			MapCore.GetMapScaleLevelMapping(sceleProp);
		}
		int realScale = 20 - curScale;
		if (realScale >= 0 && realScale < sceleProp.size()) {
			String strScale = sceleProp.get(realScale).m_scale_Name;
			m_scaleText.setText(strScale);
		}
	}

	/**
	 * Needs all widget views to be set; does nothing while map is null.
	 */
	public void updateWidget() {
		if (map == null)
			return;
		updateScaleIcon();
		updateScaleText();
		updateCompass();
		updateZoom();

	}

	/**
	 * Exact equality is used between the float zoom and the integer limits, so 19.5 with a maximum
	 * of 20 keeps zoom-in enabled. At the maximum the zoom-out branch is skipped and that button
	 * keeps its prior state.
	 */
	void updateZoom() {
		KCameraPosition c = map.getCameraPosition();
		Log.i("updateZoom", "updateZoom:" + c.zoom);
		int maxScale = MapCore.GetMaxScale();
		Log.i("updateZoom", "updateZoom:maxScale:" + maxScale);
		if (c.zoom == maxScale) {
			zoomInButton.setImageBitmap(zoominDisabledBitmap);
			zoomInButton.setEnabled(false);
		} else {
			zoomInButton.setImageBitmap(zoominBitmap);
			zoomInButton.setEnabled(zoomInButton.getVisibility() == View.VISIBLE);
			int minScale = MapCore.GetMinScale();
			Log.i("updateZoom", "updateZoom:minScale:" + minScale);
			if (c.zoom == minScale) {
				zoomOutButton.setImageBitmap(zoomoutDisabledBitmap);
				zoomOutButton.setEnabled(false);
			} else {
				zoomOutButton.setImageBitmap(zoomoutBitmap);
				zoomOutButton.setEnabled(zoomOutButton.getVisibility() == View.VISIBLE);
			}
		}

	}

	public KUiSettings getSettings() {
		return settings;
	}
	/**
	 * Removes the location overlays from the map, then recycles every descriptor and resized
	 * bitmap. Nulling each field makes a repeated call skip that field.
	 */
	public void onDestroy() {
		if (m_location_marker != null) {
			m_location_marker.remove();
			m_location_marker = null;
		}
		if (m_location_circle != null) {
			m_location_circle.remove();
			m_location_circle = null;
		}
		if(logoDescriptor!=null){
			logoDescriptor.recycle();
			logoDescriptor=null;
		}
		if(logoBitmap!=null){
			logoBitmap.recycle();
			logoBitmap=null;
		}
		if(scaleDescriptor!=null){
			scaleDescriptor.recycle();
			scaleDescriptor=null;
		}
	
		if(zoomoutDescriptor!=null){
			zoomoutDescriptor.recycle();
			zoomoutDescriptor=null;
		}
		if(zoomoutBitmap!=null){
			zoomoutBitmap.recycle();
			zoomoutBitmap=null;
		}
		if(zoominDescriptor!=null){
			zoominDescriptor.recycle();
			zoominDescriptor=null;
		}
		if(zoominBitmap!=null){
			zoominBitmap.recycle();
			zoominBitmap=null;
		}
		if(comDescriptor!=null){
			comDescriptor.recycle();
			comDescriptor=null;
		}
		if(comBitmap!=null){
			comBitmap.recycle();
			comBitmap=null;
		}
		if(zoominPressedDescriptor!=null){
			zoominPressedDescriptor.recycle();
			zoominPressedDescriptor=null;
		}
		if(zoominPressedbitmap!=null){
			zoominPressedbitmap.recycle();
			zoominPressedbitmap=null;
		}
		if(zoomoutPressedDescriptor!=null){
			zoomoutPressedDescriptor.recycle();
			zoomoutPressedDescriptor=null;
		}
		if(zoomoutPressedBitmap!=null){
			zoomoutPressedBitmap.recycle();
			zoomoutPressedBitmap=null;
		}
		if(zoominDisabledDescriptor!=null){
			zoominDisabledDescriptor.recycle();
			zoominDisabledDescriptor=null;
		}
		if(zoominDisabledBitmap!=null){
			zoominDisabledBitmap.recycle();
			zoominDisabledBitmap=null;
		}
		if(zoomoutDisabledDescriptor!=null){
			zoomoutDisabledDescriptor.recycle();
			zoomoutDisabledDescriptor=null;
		}
		if(zoomoutDisabledBitmap!=null){
			zoomoutDisabledBitmap.recycle();
			zoomoutDisabledBitmap=null;
		}
	}
}

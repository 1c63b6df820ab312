/*
 * Builds the navigation guidance panel, either a driving panel (a compact detail layout or a
 * taller junction-image layout) or a walking panel with a swipeable list of route steps. The
 * navigation engine pushes data in through setNaviInfo, setNaviCross, setGPSLevel, updateWalkData
 * and updateRemainWalkInfo, which rebind the shared view fields and refresh text and icons. A GPS
 * level change also drives a spoken warning that repeats on a Handler timer. In walking mode a
 * ViewPager shows one start page plus one page per guide entry, and turning the page moves the map
 * camera and notifies the registered DetailClickInterface.
 */
package com.midavia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolix.api.location.SignalStatus;
import com.telnolix.api.maps.CameraUpdateFactory;
import com.telnolix.api.maps.Map;
import com.telnolix.api.maps.MapView;
import com.telnolix.api.maps.model.LatLng;
import com.melveria.android.navi.MapNavi;
import com.melveria.android.navi.model.NaviGuide;
import com.melveria.android.navi.model.NaviInfo;
import com.midavia.R;
import com.midavia.util.ConstantUtil;
import com.midavia.util.MapUtil;
import com.midavia.util.TimeUtil;
import com.midavia.util.TransfromUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NaviInfoLayout extends RelativeLayout implements View.OnClickListener
{
	/**
	 * Sized once on the first junction image: screen width in pixels and 225 dip.
	 */
	private int mDynamicViewWidth = 0;
	private int mDynamicViewHeight = 0;
	
	/**
	 * Layout currently attached. The field views below are re-read from it on each layout switch,
	 * so they always point into the attached layout.
	 */
	private View mView;
	private ImageView mDirectionView;
	private ImageView mDynamicView;
	private TextView mUnitView;
	private TextView mRoadNameView;
	private TextView mDistanceView;
	private TextView mEnterView;
	private TextView mGPSLevelView;
	/**
	 * Last applied GPS level. It starts at SIGNAL_INIT, so the first real level always counts as a
	 * change in setGPSLevel.
	 */
	private SignalStatus mGPSLevel = SignalStatus.SIGNAL_INIT;
	private TextView mRemainTextView;
	
	private Drawable mDrawableStrong;
	private Drawable mDrawableWeak;;
	private Drawable mDrawableNone;;
	
	private View mInfoDetailView;
	private View mInfoDynamicView;

	/**
	 * When false, the voice runnable keeps rescheduling itself instead of speaking, so repeats
	 * resume once playback is enabled again.
	 */
	private boolean mIsPlay = true;
	/**
	 * Hysteresis flag for the long straight arrow. It is set above HIGHWAY_STRAIGHT_DISTANCE and
	 * cleared below 1500, in the same units as the current step's remaining distance.
	 */
	private boolean mLongStraight = false;

	private Map mMap;
	private MapNavi mMapNavi;
	private NaviInfo mNaviInfo;
	
	private final int HIGHWAY_STRAIGHT_DISTANCE = 3000; 
	
	private Handler mHandler;
	private Runnable mVoiceRunnable;
	private String mVoiceStr;
	/**
	 * Interval between spoken GPS warnings in milliseconds (300000 ms is five minutes).
	 * setGPSLevel resets it on each level change.
	 */
	private int mRepeatTime = 300000;
	
	private Handler mTipHandler;
	private Runnable mTipRunnable;
	/**
	 * True while the three-second weak-signal tip owns mRemainTextView, so updateRemainWalkInfo
	 * leaves the text alone.
	 */
	private boolean mbShowSignalWeak;
	
	public NaviInfoLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		// Both handlers bind to the looper of the thread that builds the view, so the voice and
		// tip runnables run on that thread.
		mHandler = new Handler();
		// Replays the current warning text every mRepeatTime. It reads mVoiceStr when it runs, so
		// it speaks the latest level's text, and a null text cancels the chain inside PlayVoice.
		mVoiceRunnable = new Runnable() {
			public void run() {
				if(mIsPlay)
				{
					PlayVoice(mVoiceStr, mRepeatTime, mGPSLevel);
				}
				else
				{
					mHandler.postDelayed(this, mRepeatTime);
				}
			}
		};
		mTipHandler = new Handler();
		mbShowSignalWeak = false;
		
		mViewList = new ArrayList<View>();
		
		// init must run after the handlers and list exist. It fetches the guide list and, only if
		// a map view is available, the map and satellite icons. Without a map view, mMap stays
		// null.
		init(context);
	}
	
	public NaviInfoLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public NaviInfoLayout(Context context)
	{
		this(context, null);		
	}
	
    private void init(Context context)
    {
    	mMapNavi = MapUtil.getMapNavi(context);
    	mGuideList = mMapNavi.getNaviGuideList();
    	
    	MapView mapView = MapUtil.getMapView();
        if(mapView != null)
        {
        	mMap = mapView.getMap();
        	getSatelliteResource();
        }
    }
    
    /**
     * The strong-signal icon depends on mbWalk, so this is called again whenever the level is
     * redrawn after walking mode may have switched on.
     */
    private void getSatelliteResource()
    {
    	mDrawableStrong = getResources().getDrawable(!mbWalk ? R.drawable.satellite_strong : R.drawable.satellite_strong_walk);
    	mDrawableWeak = getResources().getDrawable(R.drawable.satellite_weak);
    	mDrawableNone = getResources().getDrawable(R.drawable.satellite_none_walk);
    }
    
	/**
	 * Swaps between the junction-image layout (275 dip tall) and the detail layout (110 dip tall).
	 * Each layout is inflated once and cached, then re-attached. Both layouts are searched for the
	 * same ids, so the shared fields follow whichever is shown. mDynamicView is only rebound for
	 * the junction layout.
	 */
	private void changeLayout(boolean isDynGraphic)
    {
    	LayoutParams layoutParams;
    	
    	if(isDynGraphic)
    	{
    		removeAllViews();
    		if(mInfoDynamicView == null)
    		{
    			mInfoDynamicView = LayoutInflater.from(getContext()).inflate(R.layout.layout_navi_info_dynamic, null);
    		}
    		mView = mInfoDynamicView;
    		
    		mDynamicView = (ImageView)mView.findViewById(R.id.iv_dynamic);
    		
    		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, TransfromUtil.
    	    		dipToPixel(getContext(), 275));
    	}
    	else
    	{
    		removeAllViews();
    		if(mInfoDetailView == null)
            {
            	mInfoDetailView = LayoutInflater.from(getContext()).inflate(R.layout.layout_navi_info_detail, null);
            }
            mView = mInfoDetailView;
    		
    		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, TransfromUtil.
    	    		dipToPixel(getContext(), 110));
    	}
    	
    	mDirectionView = (ImageView)mView.findViewById(R.id.iv_direction);
    	mUnitView = (TextView)mView.findViewById(R.id.tv_unit);
    	mRoadNameView = (TextView)mView.findViewById(R.id.tv_roadname);
    	mDistanceView = (TextView)mView.findViewById(R.id.tv_distance);
    	mEnterView = (TextView)mView.findViewById(R.id.tv_enter);
    	mGPSLevelView = (TextView)mView.findViewById(R.id.tv_gps_level);
    	
    	mView.setLayoutParams(layoutParams);
    	addView(mView);
    	
    	// A freshly attached layout shows its XML default, so the stored level is repainted here
    	// without replaying any voice.
    	initGPSLevel();
    }
    
    @SuppressLint("InflateParams")
	private void updateNaviInfo()
    {
    	// With no guidance yet, show the satellite-positioning placeholder.
    	if(mNaviInfo == null)
    	{
    		setDefaultInfo(false);
    	}
    	else
    	{
    		String nextRoadName = mNaviInfo.getNextRoadName();
    		nextRoadName = TransfromUtil.ToDBC(nextRoadName);
    		int curStepRetainDistance = mNaviInfo.getCurStepRetainDistance();
    		
    		String strLength;
    		// Distances of 1000 or more are shown in kilometres and cut to 100-unit steps by
    		// integer division before formatting. For example, 1234 gives 12 / 10.0 = "1.2", 1999
    		// gives "1.9", and 1000 gives "1" because the pattern drops a trailing zero.
    		if( curStepRetainDistance >= 1000){
    			strLength = new DecimalFormat("#.#").format((double)(curStepRetainDistance/100)/10.0);
    		}else{
    			strLength = curStepRetainDistance+"";
    		}
    		String unit = (curStepRetainDistance >= 1000) ? "公里后" : "米后";
    		
    		// Below 10 the distance is replaced by the "now" text and the unit is blanked.
    		if(curStepRetainDistance < 10){
    			mDistanceView.setText("现在");
    			mUnitView.setText("");
    		}else{
    			mDistanceView.setText(strLength);
    			mUnitView.setText(unit);
    		}

    		// 判断转到方向
    		int iconType = mNaviInfo.getIconType();
    		String enterText = judgeEnterText(nextRoadName, iconType);
    		
    		mRoadNameView.setText(nextRoadName);
    		mEnterView.setText(enterText);
  
    		// Worked example: at 3200 the long straight arrow switches on and stays on through
    		// 2000. It switches off at 1499, when the real turn icon returns.
    		if(!mLongStraight && curStepRetainDistance > HIGHWAY_STRAIGHT_DISTANCE){
    			mLongStraight = true;
    		}
    			
    		if(mLongStraight && curStepRetainDistance < 1500){
    			mLongStraight = false;
    		}
    		
    		// Icon types 2 to 16 map to bigIcons indexes 0 to 14. Other types leave the previous
    		// icon in place.
    		if(iconType <= 16 && iconType >= 2){
    			if(mLongStraight){
    				mDirectionView.setImageResource(R.drawable.guide_panel_turn_item_long_straight);
    			}
    			else{
    				mDirectionView.setImageResource(bigIcons[iconType-2]);
    			}
    		}
    		
    		// Icon type 11 replaces the road name with the roundabout label, after the usual name
    		// was set.
    		if(11 == iconType){
    			mRoadNameView.setText("环岛");
    		}
    	}
    }
    
    private boolean mbShowCross = false;
    /**
     * A non-null bitmap switches to the junction layout and shows it. Null returns to the detail
     * layout. Either way the text is refreshed, because the switch rebinds the text views to a
     * layout that may hold stale values.
     */
    public void setNaviCross(Bitmap naviCross)
    {
    	if(naviCross != null)
    	{
    		changeLayout(true);
    		
    		if(mDynamicViewWidth == 0)
    		{
    			mDynamicViewWidth = getScreenWidth();
    		}
    		
    		if(mDynamicViewHeight == 0)
    		{
    			mDynamicViewHeight = TransfromUtil.dipToPixel(getContext(), 225);
    		}
    		
    		mDynamicView.setImageBitmap(naviCross);
    		
    		mbShowCross = true;
    	}
    	else
    	{
    		changeLayout(false);
    		
    		mbShowCross = false;
    	}
    	
    	updateNaviInfo();
    }
    
    private int getScreenWidth()
    {
    	WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
    	DisplayMetrics dm = new DisplayMetrics();
    	wm.getDefaultDisplay().getMetrics(dm);
    	int width = dm.widthPixels;
    	return width;
    }
    
    /**
     * When isFollow is false and guidance is present, any junction image is dropped. While an
     * image is shown and isFollow is true, the junction layout stays. Otherwise the detail layout
     * is re-attached on every call before the text is refreshed.
     */
    public void setNaviInfo(NaviInfo naviInfo, boolean isFollow)
    {
    	mNaviInfo = naviInfo;
    	
    	if(naviInfo != null && !isFollow)
    	{
    		mbShowCross = false;
    	}
    	
    	if(!mbShowCross)
    	{
    		changeLayout(mbShowCross);
    	}
    	updateNaviInfo();
    }
    
    /**
     * Only zero distance changes anything. Walking mode shows the arrival text in both walking
     * text views, and driving mode shows "now" and hides the unit.
     */
    public void setDistance(int distance)
    {
    	if(distance == 0){
			if(mbWalk){
				mRemainTextView.setText("到达目的地");
				mInfoWalkTextView.setText("现在 到达目的地");
				mRemainTextView.setTextColor(Color.BLACK);
				mRemainTextView.setTextSize(14.0f);
			}else{
				mDistanceView.setText("现在");
				mUnitView.setVisibility(View.GONE);
			}
    	}
    }
    
    private void initGPSLevel()
    {
    	if(mGPSLevelView != null)
		{
    		getSatelliteResource();
    		if(mGPSLevel == SignalStatus.SIGNAL_OK)
    		{   			
    			mGPSLevelView.setCompoundDrawablesRelativeWithIntrinsicBounds(mDrawableStrong, null, null, null);
        		mGPSLevelView.setText("强");
        		mGPSLevelView.setTextColor(!mbWalk ? Color.parseColor("#929499") : Color.parseColor("#00e268"));
    		}
    		else if(mGPSLevel == SignalStatus.SIGNAL_BAD)
    		{
    			mGPSLevelView.setCompoundDrawablesRelativeWithIntrinsicBounds(mDrawableWeak, null, null, null);
    			mGPSLevelView.setText("弱");
    			mGPSLevelView.setTextColor(Color.RED);
    		}
    		else
    		{
    			mGPSLevelView.setCompoundDrawablesRelativeWithIntrinsicBounds(mDrawableNone, null, null, null);
    			mGPSLevelView.setText("无");
    			mGPSLevelView.setTextColor(Color.parseColor("#cccccc"));
    		}
		}
    }
    
    /**
     * Runs only on a real change of level, so repeated reports of the same level neither redraw
     * nor re-speak. SIGNAL_OK leaves voiceStr null, which makes PlayVoice cancel any pending
     * repeat. Bad and unknown levels share one warning text, and in walking mode they also take
     * over the remaining-distance line for the tip timer.
     */
    public void setGPSLevel(SignalStatus gpsLevel)
    {
        if(mGPSLevel != gpsLevel)
        {
        	mGPSLevel = gpsLevel;
        	getSatelliteResource();
        	String voiceStr = null;
        	if(mGPSLevel == SignalStatus.SIGNAL_OK)
        	{
        		if(mGPSLevelView != null)
        		{
        			mGPSLevelView.setCompoundDrawablesRelativeWithIntrinsicBounds(mDrawableStrong, null, null, null);
        			mGPSLevelView.setText("强");
        			mGPSLevelView.setTextColor(!mbWalk ? Color.parseColor("#929499") : Color.parseColor("#00e268"));
        		}
        		// Back to a good signal in walking mode: restore the remaining summary, if one has
        		// been computed, and cancel the tip.
        		if(mbWalk && mRemainDis != null && mRemainTime != null){
        			mRemainTextView.setText(Html.fromHtml("全程剩余 " + mRemainDis + " " + mRemainTime));
        			mRemainTextView.setTextColor(Color.BLACK);
        			mRemainTextView.setTextSize(14.0f);
        			stopTimer();
        		}
        	}
        	else if(mGPSLevel == SignalStatus.SIGNAL_BAD)
        	{
        		if(mGPSLevelView != null)
        		{
        			mGPSLevelView.setCompoundDrawablesRelativeWithIntrinsicBounds(mDrawableWeak, null, null, null);
        			mGPSLevelView.setText("弱");
        			mGPSLevelView.setTextColor(Color.RED);
        		}
        		voiceStr = mbWalk ? "当前GPS信号弱，请步行到开阔地带" : "当前GPS信号弱，位置更新可能延迟。";
        		if(mbWalk){
        			mRemainTextView.setText("当前GPS信号弱，请步行到开阔地带");
        			mRemainTextView.setTextColor(Color.RED);
        			mRemainTextView.setTextSize(12.0f);
        			startTipTimer();
        		}
        	}
        	else
        	{
        		if(mGPSLevelView != null)
        		{
        			mGPSLevelView.setCompoundDrawablesRelativeWithIntrinsicBounds(mDrawableNone, null, null, null);
        			mGPSLevelView.setText("无");
        			mGPSLevelView.setTextColor(Color.parseColor("#cccccc"));
        		}
        		voiceStr = mbWalk ? "当前GPS信号弱，请步行到开阔地带" : "当前GPS信号弱，位置更新可能延迟。";
        		if(mbWalk){
        			mRemainTextView.setText("当前GPS信号弱，请步行到开阔地带");
        			mRemainTextView.setTextColor(Color.RED);
        			mRemainTextView.setTextSize(12.0f);
        			startTipTimer();
        		}
        	}
        	
        	mVoiceStr = voiceStr;
        	mRepeatTime = 300000;
        	
        	if(mIsPlay)
        	{
        		PlayVoice(voiceStr, mRepeatTime, mGPSLevel);
        	}
        	
        	// With a good signal but no guidance yet in driving mode, switch the placeholder to
        	// the waiting-for-cloud-data text.
        	if(mNaviInfo == null && mGPSLevel == SignalStatus.SIGNAL_OK && !mbWalk)
        	{
        		setDefaultInfo(true);
        	}
        }
    }
    
    /**
     * Time of the last spoken warning, shared across level changes so that switching between weak
     * and none does not speak twice within one interval.
     */
    private Date mLastPlayTime = null;
    
    /**
     * The interval check uses mRepeatTime, not the repeat argument. Example: a warning spoken at 0
     * s, then a level change at 60 s, gives diff 60000 < 300000. Nothing is spoken and a repeat is
     * posted 240000 ms later. The very first warning always plays. A null voice or a missing
     * MapNavi cancels pending repeats.
     */
    private void PlayVoice(String voice, int repeat, SignalStatus gpsLevel)
    {
    	if(mMapNavi != null && voice != null)
    	{
    		if(mLastPlayTime == null)
    		{
    			mLastPlayTime = new Date(System.currentTimeMillis());
    		}
    		else
    		{
    			Date curPlayTime = new Date(System.currentTimeMillis());
    			long diff = curPlayTime.getTime() - mLastPlayTime.getTime();
    			if(diff < mRepeatTime || gpsLevel == SignalStatus.SIGNAL_OK)
    			{
    				// A weak level still gets its repeat posted for when the interval ends.
    				if(gpsLevel != SignalStatus.SIGNAL_OK)
    				{
    					destoryVoiceHandler();
    					mHandler.postDelayed(mVoiceRunnable, mRepeatTime - diff);
    				}
    				return;
    			}
    			mLastPlayTime = curPlayTime;
    		}
    		
    		// Any pending repeat is removed before posting a new one, so at most one voice
    		// runnable is queued.
    		destoryVoiceHandler();
            Log.i("voice", voice);
            // The global silent flag stops only the audio. The log line and the next repeat still
            // happen.
            if(!ConstantUtil.mbSilent)
            {
            	MapUtil.playVoice(getContext(), voice);
            }
            
            mHandler.postDelayed(mVoiceRunnable, repeat);
    	}
    	else
    	{
    		destoryVoiceHandler();
    	}
    }
    
    public void destoryVoiceHandler()
    {    	
    	if(mVoiceRunnable != null)
        {
        	mHandler.removeCallbacks(mVoiceRunnable);
        }
    }
    
    /**
     * Returns the "arrive" verb when the road name contains the destination word or the icon type
     * is 19, and the "enter" verb otherwise, including for service-area names. roadName must not
     * be null, because indexOf is called on it directly.
     */
    public String judgeEnterText(String roadName, int iconType)
    {
    	String enterText = "进入";
		if(-1 != roadName.indexOf("目的地") || (19 == iconType)){
			enterText = "到达";
		}
		else if(-1 != roadName.indexOf("服务区") || -1 != roadName.indexOf("服务站")){
			enterText = "进入";
		}
		
		return enterText;
    }
    
    public void setPlayVoice(boolean isPlay)
    {
    	mIsPlay = isPlay;
    }
    
    /**
     * Shows the spinning default icon with one of two placeholder messages: true for waiting on
     * cloud data, false for satellite positioning. The distance and entry texts are cleared.
     */
    private void setDefaultInfo(boolean state)
    {
    	mDirectionView.setImageResource(R.drawable.guide_panel_turn_item_default);
    	
    	Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_animation);
    	mDirectionView.startAnimation(animation);
    	
    	if(state)
    	{
    		mUnitView.setText("正在获取云端信息");
        	mRoadNameView.setText("请稍后...");
    	}
    	else
    	{
    		mUnitView.setText("卫星定位中...");
    		mRoadNameView.setText("请行驶到开阔地带");
    	}
    	mDistanceView.setText("");
    	mEnterView.setText("");
    }
    
	private TextView mInfoWalkTextView;
	private boolean mbWalk = false;
	private LinearLayout mInfoLayout;
	private RadioGroup mSpeedGroup;
	private RadioButton mSpeedLowButton;
	private RadioButton mSpeedMidButton;
	private RadioButton mSpeedHighButton;
	private ImageView mListNextView;
	private ImageView mListPrevView;
	
	/**
	 * Formatted remaining distance and time. They stay null until updateRemainWalkInfo first runs,
	 * and code that restores the summary checks for that.
	 */
	private String mRemainDis = null;
	private String mRemainTime = null;
	
	private boolean mbReadNavi = false;
	
	/**
	 * Switches the panel into walking mode for good, since no code shown resets mbWalk. The view
	 * is inflated afresh and the walking fields are bound. When realNavi is false (simulation),
	 * the GPS indicator is hidden, the speed selector is shown and the remaining text gets a 20
	 * dip left margin. The GPS level is painted only for real navigation, and the pager is built
	 * after the view is attached so that findViewById can reach it.
	 */
	public void initWalkView(boolean realNavi)
    {
    	mbWalk = true;
    	
    	removeAllViews();
		View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_navi_info_walk, null);
		
    	LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	
    	mRemainTextView = (TextView)view.findViewById(R.id.tv_remain_info_walk);
    	mInfoLayout = (LinearLayout)view.findViewById(R.id.ll_navi_info_list);
    	mDirectionView = (ImageView)view.findViewById(R.id.iv_direction);
    	mListPrevView = (ImageView)view.findViewById(R.id.iv_list_prev);
    	mListNextView = (ImageView)view.findViewById(R.id.iv_list_next);
    	mInfoWalkTextView = (TextView)view.findViewById(R.id.tv_navi_info_walk);
    	mGPSLevelView = (TextView)view.findViewById(R.id.tv_gps_level);
    	
    	mSpeedGroup= (RadioGroup)view.findViewById(R.id.rg_speed_selector);
    	mSpeedLowButton = (RadioButton)view.findViewById(R.id.rb_speed_low);
    	mSpeedMidButton = (RadioButton)view.findViewById(R.id.rb_speed_mid);
    	mSpeedHighButton = (RadioButton)view.findViewById(R.id.rb_speed_high);

    	if(!realNavi)
		{
    		mGPSLevelView.setVisibility(View.INVISIBLE);
    		mSpeedGroup.setVisibility(View.VISIBLE);
    		
    		LayoutParams marginParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    		marginParams.addRule(CENTER_VERTICAL);
    		marginParams.setMargins(TransfromUtil.dipToPixel(getContext(),20), 0, 0, 0);
    		mRemainTextView.setLayoutParams(marginParams);
		}
    	
    	view.setLayoutParams(layoutParams);
    	addView(view);
    	
    	mbReadNavi = realNavi;
    	if(mbReadNavi)
    	{
    		initGPSLevel();
    	}
    	initNaviWalkClick();
    	initNaviInfoViewPage();
    }

	private void initNaviWalkClick() {
		mSpeedLowButton.setOnClickListener(this);
		mSpeedMidButton.setOnClickListener(this);
		mSpeedHighButton.setOnClickListener(this);
		
		mListPrevView.setOnClickListener(this);
		mListNextView.setOnClickListener(this);
		// A quick horizontal swipe on the info strip opens the step pager. Touches of 1000 ms or
		// more are ignored. Returning true consumes every event so the strip gets the UP after its
		// DOWN.
		mInfoLayout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					fViewTouchX = motionEvent.getX();
					lViewTouchTime = System.currentTimeMillis();
					break;

				case MotionEvent.ACTION_UP:
					long touchTime = System.currentTimeMillis() - lViewTouchTime;
					if (touchTime < 1000) {
						// 当从右边向左滑动时
						if (fViewTouchX > motionEvent.getX() && mViewPageIndex < mGuideList.size()) {
							mBtnChangeIndex = mViewPageIndex + 1;
						} else if (fViewTouchX < motionEvent.getX() && mViewPageIndex > 0) {
							mBtnChangeIndex = mViewPageIndex - 1;
						} else {
							break;
						}
						mViewPager.setCurrentItem(mBtnChangeIndex);
						changeViewPageInfo(mBtnChangeIndex);
						setViewPageVisible(true);
					}
					break;
				}
				return true;
			}
		});
	}
    
    /**
     * A null NaviInfo is ignored, so the previous step stays on screen.
     */
    public void updateWalkData(NaviInfo naviInfo)
    {
    	if( naviInfo != null)
    	{
    		mNaviInfo = naviInfo;
    		
    		String nextRoadName = naviInfo.getNextRoadName();
    		nextRoadName = TransfromUtil.ToDBC(nextRoadName);	
    		int curStepRetainDistance = naviInfo.getCurStepRetainDistance();
    		
    		String strLength = "" ;
    		String strUnit = "";
    		
    		if( curStepRetainDistance >= 1000){
    			strLength = new DecimalFormat("#.#").format((double)(curStepRetainDistance/100)/10.0);
    		}else{
    			strLength = curStepRetainDistance+"";
    		}
    		if( curStepRetainDistance >= 1000){
    			strUnit = "公里";
    		}else{
    			strUnit = "米";
    		}
    		
    		// Example: 850 becomes "850" + metres + "after ", and 2500 becomes "2.5" + kilometres
    		// + "after ". Below 10 only "now " is used.
    		if(curStepRetainDistance < 10){
    			strLength = "现在 ";
    		}else{
    			strLength = strLength + strUnit + "后 ";
    		}
    		    		
    		int iconType = naviInfo.getIconType();
    		// Walking icon types 2 to 32 index bigWalkIcons and directions, 31 entries each.
    		if(iconType <= 32 && iconType >= 2){
    			mDirectionView.setImageResource(bigWalkIcons[iconType-2]);
    		}
    		String direction = (iconType <= 32 && iconType >= 2) ? directions[iconType-2] : "";
    		// Icon type 15 uses the destination icon (walking index 13) and gets a one-line
    		// arrival sentence.
    		if(iconType == 15)
    		{
    			mInfoWalkTextView.setText(Html.fromHtml(strLength+"到达"+nextRoadName));
    		}
    		else if(iconType <= 9)
    		{
    			// <font color='#[颜色]'> 字体颜色 </font>
    			mInfoWalkTextView.setText(Html.fromHtml("<font color='#333333'>" 
	    		+ strLength + "</font>" + "<font color='#808080'>"
	    		+ direction + "</font><br/>" + "<font color='#808080'>进入 </font>"
	    		+ "<font color='#333333'>" + nextRoadName + "</font>"));
    		}
    		else
    		{
    			// Facility types from 10 upward show the distance alone on the first line, then
    			// the verb from directions fused with the road name.
    			mInfoWalkTextView.setText(Html.fromHtml("<font color='#333333'>" 
	    		+ strLength + "</font><br/>" + "<font color='#808080'>"
	    		+ direction + "</font>" + "<font color='#333333'>" + nextRoadName + "</font>"));
    		}
    	}
    }
    
	private String directions[] = new String[] { "左转", "右转", "向左前方直行",
		"向右前方直行", "向左后方直行", "向右后方直行", "", "直行", "", "", "", "", "", "", "进入",
		"通过 ", "上 ", "进入", "通过 ", "通过 ", "乘 ", "乘 ", "乘 ", "通过 ", "进入 ",
		"通过 ", "乘坐 ", "乘 ", "乘 ", "通过", "通过 "};
    
    /**
     * Same kilometre rounding as the step distance: 15360 becomes "15.3" in kilometres and 950
     * becomes "950" in metres. The values are always cached so the tip timer and a signal recovery
     * can restore them, but the text changes only when no weak-signal tip is showing.
     */
    public void updateRemainWalkInfo(int distance, int time)
    {
    	if(distance >= 1000){
    		mRemainDis = new DecimalFormat("#.#").format((double)(distance/100)/10.0)+"公里";
    	}else{
    		mRemainDis = distance+"米";
    	}

    	mRemainTime = TimeUtil.secToTime(time);
    	
    	if(!mbShowSignalWeak)
    	{
    		mRemainTextView.setText(Html.fromHtml("全程剩余 " + mRemainDis + " " + mRemainTime));
			mRemainTextView.setTextColor(Color.BLACK);
			mRemainTextView.setTextSize(14.0f);
    	}
    }
    
    private DetailClickInterface mInterface;
	/**
	 * Page views shown by the pager: index 0 is the start page, and index i+1 shows guide entry i,
	 * so valid page indexes run from 0 to mGuideList.size().
	 */
	private ArrayList<View> mViewList;
	private List<NaviGuide> mGuideList;
    private int mViewPageIndex = 0;
	private ViewPager mViewPager;
	private float fViewTouchX = 0;
	private long lViewTouchTime = 0;
	private int mBtnChangeIndex = 0;
    
    public interface DetailClickInterface
	{
    	void doChangeNaviInfo();
	}
	
	public void setDetailClickInterface(DetailClickInterface clickInterface)
	{
		this.mInterface = clickInterface;
	}
	
	/**
	 * Posts one three-second tip. While mTipRunnable is non-null, further calls post nothing. The
	 * runnable does not clear the field itself, so a new tip needs stopTimer first.
	 */
	private void startTipTimer()
	{
		if(mTipRunnable == null)
		{	
			mTipRunnable = new Runnable() {
				
				@Override
				public void run() {
					mbShowSignalWeak = false;
					if(mbWalk && mRemainDis != null && mRemainTime != null)
					{
						mRemainTextView.setText(Html.fromHtml("全程剩余 " + mRemainDis + " " + mRemainTime));
						mRemainTextView.setTextColor(Color.BLACK);
						mRemainTextView.setTextSize(14.0f);
					}
				}
			};
			mbShowSignalWeak = true;
			mTipHandler.postDelayed(mTipRunnable, 3000L);
		}
	}
	/**
	 * Cancels a pending tip and clears the flag so remaining-info updates show again.
	 */
	public void stopTimer()
	{
		mbShowSignalWeak = false;
		if(mTipRunnable != null)
		{
			mTipHandler.removeCallbacks(mTipRunnable);
			mTipRunnable = null;
		}
	}
	
	/**
	 * 导航信息滑动页面
	 */
	private void initNaviInfoViewPage() {
		initViewPageWidget();
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				mBtnChangeIndex = index;
				changeViewPageInfo(index);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	/**
	 * Rebuilds every page eagerly from the current guide list and installs a new adapter. The
	 * pager id is looked up in this view's children, so the walking layout must already be
	 * attached.
	 */
	private void initViewPageWidget() {
		mViewList.clear();
		
		View startView = LayoutInflater.from(getContext()).inflate(R.layout.navi_info_walk_scroll, null);
		NaviInfoWalkItem startWalkItem = (NaviInfoWalkItem) startView.findViewById(R.id.view_navi_info_walk);
		startWalkItem.setWalkStartInfo();
		mViewList.add(startView);
		for (int i = 0; i < mGuideList.size(); i ++) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.navi_info_walk_scroll, null);
			NaviInfoWalkItem walkItem = (NaviInfoWalkItem) view.findViewById(R.id.view_navi_info_walk);
			walkItem.setWalkItemInfo(i);
			mViewList.add(view);
		}
		
		mViewPager = (ViewPager) findViewById(R.id.vp_navi_list);
		mViewPager.setAdapter(new NaviInfoWalkPageAdapter(mViewList));
	}

	/**
	 * Serves the prebuilt page views. Each page object is its own View, which is what
	 * isViewFromObject compares.
	 */
	private class NaviInfoWalkPageAdapter extends PagerAdapter{

		public List<View> mListViews;
		
		public NaviInfoWalkPageAdapter(List<View> mListViews){
			this.mListViews=mListViews;
		}

		@Override
		public int getCount(){
			return mListViews.size();
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0==arg1;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{

			container.addView(mListViews.get(position));
			return mListViews.get(position);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// The bounds check skips removal when the list shrank before the pager released an old
			// page.
			if (position < mListViews.size())
			{
				container.removeView(mListViews.get(position));
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_list_prev:
			// Arrow buttons step mBtnChangeIndex within 0 to mGuideList.size(), the same range as
			// the pages, and move the pager and map together.
			if(mBtnChangeIndex > 0)
			{
				mBtnChangeIndex --;
				mViewPager.setCurrentItem(mBtnChangeIndex);
				changeViewPageInfo(mBtnChangeIndex);
			}
			break;
		case R.id.iv_list_next:
			if(mBtnChangeIndex < mGuideList.size())
			{
				mBtnChangeIndex ++;
				mViewPager.setCurrentItem(mBtnChangeIndex);
				changeViewPageInfo(mBtnChangeIndex);
			}
			break;
		// The speed buttons set the simulated navigation speed to 20, 40 or 60.
		case R.id.rb_speed_low:
			mMapNavi.setEmulatorNaviSpeed(20);
			break;
			
		case R.id.rb_speed_mid:
			mMapNavi.setEmulatorNaviSpeed(40);
			break;
			
		case R.id.rb_speed_high:
			mMapNavi.setEmulatorNaviSpeed(60);
			break;
			
		default:
			break;
		}
		
	}
	
	/**
	 * true shows the step pager and hides the info strip, and false does the opposite. Hiding also
	 * hides both arrows, while showing leaves them to changeViewPageInfo.
	 */
	public void setViewPageVisible(boolean visible)
	{
		mInfoLayout.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
		mViewPager.setVisibility(!visible ? View.INVISIBLE : View.VISIBLE);
		if(!visible)
		{
			mListPrevView.setVisibility(View.INVISIBLE);
			mListNextView.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setViewPageIndex(int index)
	{
		mViewPageIndex = index;
	}
	
	/**
	 * Centres the map at zoom 17 on the selected page's point. Page 0 uses the route's start
	 * point, and page i uses guide entry i-1. The arrows are updated so the first page has no back
	 * arrow and the last page (index equal to the guide count) has no forward arrow. mMap and the
	 * DetailClickInterface must be set before any page change.
	 */
	private void changeViewPageInfo(int index)
	{
		LatLng latLng;
		
		if(index > 0){
			NaviGuide naviGuidePre = mGuideList.get(index - 1);
			latLng = new LatLng(naviGuidePre.getCoord().getLatitude(), naviGuidePre.getCoord().getLongitude());
			
			mListPrevView.setVisibility(View.VISIBLE);
			mListNextView.setVisibility(index != mGuideList.size()? View.VISIBLE : View.INVISIBLE);
		}else{
			mMapNavi = MapUtil.getMapNavi(getContext());
			latLng = new LatLng(mMapNavi.getNaviPath().getStartPoint().getLatitude(),
					mMapNavi.getNaviPath().getStartPoint().getLongitude());
			
			mListPrevView.setVisibility(View.INVISIBLE);
			mListNextView.setVisibility(View.VISIBLE);
		}
		
		mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
		mInterface.doChangeNaviInfo();
	}
	
	/**
	 * Call after the route changes: reloads the guide list and rebuilds all pages, resetting the
	 * external index to the start page.
	 */
	public void recalculateInfoList()
	{
		mViewPageIndex = 0;
		mGuideList = mMapNavi.getNaviGuideList();
		initViewPageWidget();
	}
	
	/**
	 * Driving turn icons indexed by icon type minus 2, for types 2 to 16.
	 */
	private int bigIcons[] = new int[] { R.drawable.guide_panel_turn_item_left, 
			R.drawable.guide_panel_turn_item_right,
			R.drawable.guide_panel_turn_item_left_front,
			R.drawable.guide_panel_turn_item_right_front,
			R.drawable.guide_panel_turn_item_left_back,
			R.drawable.guide_panel_turn_item_right_back,
			R.drawable.guide_panel_turn_item_uturn,
			R.drawable.guide_panel_turn_item_straight,
			R.drawable.guide_panel_turn_item_passby,
			R.drawable.guide_panel_turn_item_circle_in,
			R.drawable.guide_panel_turn_item_circle_out,
			R.drawable.guide_panel_turn_item_sa,
			R.drawable.guide_panel_turn_item_intoll,
			R.drawable.guide_panel_turn_item_dest,
			R.drawable.guide_panel_turn_item_tunnel};
	
	/**
	 * Walking icons indexed by icon type minus 2, for types 2 to 32. Its order matches directions
	 * entry for entry.
	 */
	private int bigWalkIcons[] = new int[]{ R.drawable.guide_panel_turn_item_left_walk,
			R.drawable.guide_panel_turn_item_right_walk,
			R.drawable.guide_panel_turn_item_left_front_walk,
			R.drawable.guide_panel_turn_item_right_front_walk,
			R.drawable.guide_panel_turn_item_left_back_walk,
			R.drawable.guide_panel_turn_item_right_back_walk,
			R.drawable.guide_panel_turn_item_uturn,
			R.drawable.guide_panel_turn_item_straight_walk,
			R.drawable.guide_panel_turn_item_passby,
			R.drawable.guide_panel_turn_item_circle_in,
			R.drawable.guide_panel_turn_item_circle_out,
			R.drawable.guide_panel_turn_item_sa,
			R.drawable.guide_panel_turn_item_intoll,
			R.drawable.guide_panel_turn_item_dest_walk,
			R.drawable.guide_panel_turn_item_tunnel_walk,
			R.drawable.guide_panel_turn_item_cross_street,
			R.drawable.guide_panel_turn_item_overpass,
			R.drawable.guide_panel_turn_item_under_passage,
			R.drawable.guide_panel_turn_item_square,
			R.drawable.guide_panel_turn_item_park,
			R.drawable.guide_panel_turn_item_escalator,
			R.drawable.guide_panel_turn_item_lift,
			R.drawable.guide_panel_turn_item_ropeway,
			R.drawable.guide_panel_turn_item_sky_channel,
			R.drawable.guide_panel_turn_item_door,
			R.drawable.guide_panel_turn_item_cross_street,
			R.drawable.guide_panel_turn_item_ferry,
			R.drawable.guide_panel_turn_item_sightseeing_busline,
			R.drawable.guide_panel_turn_item_slideway,
			R.drawable.guide_panel_turn_item_upstairs,
			R.drawable.guide_panel_turn_item_uphill};
}

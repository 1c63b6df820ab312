/*
 * Shows one or more planned routes as clickable cards in a horizontal row, and fills a separate
 * text view with details of the selected route. Callers first pass the routes to setData and the
 * detail view and route type to setContentView. They then call setSelectedID, which clears the row
 * and rebuilds it through changeCaseUI. Each card is inflated into mView and filled by
 * setGuideInfoText, whose getGuideInfo call writes the shared label, time and distance fields.
 * Clicking a card restyles every card, redraws the map line when the route changes, and reports
 * the path and its index to the listener.
 */
package com.midavia.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnolix.api.maps.model.BitmapDescriptor;
import com.telnolix.api.maps.model.BitmapDescriptorFactory;
import com.melveria.android.navi.model.MapNaviPath;
import com.midavia.R;
import com.midavia.util.CommonUtil;
import com.midavia.util.MapUtil;
import com.midavia.util.TimeUtil;
import com.midavia.util.TransfromUtil;

import java.text.DecimalFormat;
import java.util.HashMap;

public class RoutePlanCaseView extends LinearLayout {
	/**
	 * Paths are looked up by the keys 0 to mSize - 1, so the map's keys are expected to be those
	 * indices.
	 */
	private HashMap<Integer, MapNaviPath> mMapNaviPaths;
	private View mView;
	private TextView mContentView;
	private TextView mCaseView, mTimeView, mDistanceView, mCalorieView;

	private int mSelectedIndex = 0;// 默认选择为第一个
	private Context mContext;

	private LinearLayout mCaseLayout;
	private int mBlueColor, mGrayColor, mBlackColor;

	private String mFeatureName, mTime, mDistance;
	/**
	 * mPosition holds the index whose line is currently drawn, so a click on that same card skips
	 * the map redraw. A mRouteType of 4 selects traffic-light, toll and main-road detail text; any
	 * other value selects the taxi fare, calorie and crossing text.
	 */
	private int mPosition = 0, mSize, mRouteType;
	private float mLineWidth;
	private BitmapDescriptor mNormalBitMap;

	public RoutePlanCaseView(Context context) {
		this(context, null);
	}

	public RoutePlanCaseView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoutePlanCaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		setOrientation(LinearLayout.HORIZONTAL);

		mBlueColor = getResources().getColor(R.color.btn_light_blue);
		mGrayColor = getResources().getColor(R.color.light_gray);
		mBlackColor = getResources().getColor(R.color.btn_dark_black);

		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		// 线宽为屏幕密度的 1/24
		mLineWidth = 0.041666668F * metric.densityDpi;
	}

	/**
	 * A null map leaves mSize at its previous value.
	 */
	public void setData(HashMap<Integer, MapNaviPath> mapNaviPaths) {
		mMapNaviPaths = mapNaviPaths;

		if (mMapNaviPaths != null) {
			mSize = mMapNaviPaths.size();
		}
	}

	/**
	 * mView must already be inflated, since the card's views are found inside it. The filled card
	 * is then appended as a child of this row.
	 */
	public void setGuideInfoText(MapNaviPath guideInfo) {
		mCaseLayout = (LinearLayout) mView.findViewById(R.id.ll_case);
		mCaseView = (TextView) mView.findViewById(R.id.tv_case);
		mTimeView = (TextView) mView.findViewById(R.id.tv_time);
		mDistanceView = (TextView) mView.findViewById(R.id.tv_distance);

		getGuideInfo(guideInfo);
		// The route label is shown only for type 4; other types get an empty label.
		mCaseView.setText(mRouteType == 4 ? mFeatureName : "");
		mTimeView.setText(Html.fromHtml(mTime));
		mDistanceView.setText(mDistance);
		addView(mView);
	}

	/**
	 * Indexes past the end are clamped to the last route, so with 3 routes an index of 5 selects
	 * 2. Syncing mPosition means a later click on this card does not redraw the map.
	 */
	public void setSelectedID(int selectedIndex) {
		if (selectedIndex >= mSize) {
			mSelectedIndex = mSize - 1;
		} else {
			mSelectedIndex = selectedIndex;
		}
		mPosition = mSelectedIndex;
		// Clearing first keeps the rebuild from appending a second set of cards.
		removeAllViews();
		changeCaseUI();
	}

	public void setContentView(View contentView, int type) {
		mContentView = (TextView) contentView;
		mRouteType = type;
	}

	public void changeCaseUI() {
		// With zero or one route, a single full-width card is used and the detail text is shown at
		// once.
		if (mSize <= 1) {
			mView = LayoutInflater.from(getContext()).inflate(R.layout.layout_route_plan_case_single, null);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			mView.setLayoutParams(layoutParams);
			if (mMapNaviPaths != null) {
				final MapNaviPath guideInfo = mMapNaviPaths.get(0);
				setGuideInfoText(guideInfo);
				setContextText(guideInfo);

				// INVISIBLE hides the label for type 5 but keeps its space in the layout.
				if (mRouteType == 5) {
					mCaseView.setVisibility(View.INVISIBLE);
				}
				mContentView.setGravity(Gravity.LEFT);

				mView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (iOnItemClickListener != null) {
							iOnItemClickListener.onClick(guideInfo, 0);
						}
					}
				});
			}
		} else {
			for (int i = 0; i < mSize; i++) {
				mView = LayoutInflater.from(getContext()).inflate(R.layout.layout_route_plan_case_multi, null);
				// Width 0 with weight 1 splits the row equally among all cards.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
				mView.setLayoutParams(layoutParams);
				if (mMapNaviPaths != null) {
					final MapNaviPath guideInfo = mMapNaviPaths.get(i);
					setGuideInfoText(guideInfo);
					// Only the selected card is highlighted on rebuild, and only its details are
					// written to the content view.
					if (mSelectedIndex == i) {
						mCaseLayout.setBackgroundResource(R.drawable.blue_choose_frame);
						mCaseView.setTextColor(mBlueColor);
						mTimeView.setTextColor(mBlueColor);
						mDistanceView.setTextColor(mBlueColor);
						setContextText(guideInfo);
					}

					final int p = i;
					mView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							setChecked(p);
							int height = CommonUtil.getScreenHeight(mContext);

							// The redraw selects route p for navigation, draws its guide line,
							// then fits the line between a fifth and two fifths of the screen
							// height.
							if (mPosition != p) {// 仅在切换到其他路线时重绘
								mNormalBitMap = BitmapDescriptorFactory.fromAsset("default_drive_path.png");
								MapUtil.getMapNavi(getContext()).selectRouteId(p);
								MapUtil.addGuideLine(mMapNaviPaths, p, mLineWidth, mNormalBitMap);
								MapUtil.showLineBoundsCenter(getContext(), height / 5, height * 2 / 5);
							}

							// mPosition is updated after the check, so a repeated click on the
							// same card does nothing to the map.
							mPosition = p;
							if (iOnItemClickListener != null) {
								iOnItemClickListener.onClick(guideInfo, p);
								// Details are refreshed only when a listener is set.
								int trafficLight = guideInfo.getTrafficLightNum(), toll = guideInfo.getTaxiTolls();
								int needPay = guideInfo.getTollCost();
								String name = guideInfo.getPassMainRoadName() == null ? "" : guideInfo.getPassMainRoadName();
								if (mRouteType == 4) {
									setContextText(trafficLight, toll, needPay, TransfromUtil.ToDBC(name));
								} else {
									setContextText(guideInfo);
								}
							}
						}
					});
				}

			}
		}
		invalidate();
	}

	/**
	 * A null path leaves the content text unchanged.
	 */
	private void setContextText(MapNaviPath guideInfo) {
		if (guideInfo != null) {
			int trafficLight = guideInfo.getTrafficLightNum(), toll = guideInfo.getTaxiTolls();
			int calorie = guideInfo.getCalorie();
			int needPay = guideInfo.getTollCost(), crossRoadNum = guideInfo.getCrossRoadNum(), overpassNum = guideInfo.getOverpassNum(), underpassNum = guideInfo
					.getUnderpassNum();
			String name = guideInfo.getPassMainRoadName();
			if (mRouteType == 4) {
				setContextText(trafficLight, toll, needPay, name);
			} else {
				setWalkContextText(toll, calorie, crossRoadNum, overpassNum, underpassNum);
			}
		}
	}

	/**
	 * Each segment is dropped when its count is zero or less. The line break is always added, so
	 * an all-zero path yields an empty second line.
	 */
	private void setWalkContextText(int toll, int calorie, int crossRoadNum, int overpassNum, int underpassNum) {
		StringBuilder sb = new StringBuilder();
		sb.append(toll > 0 ? "打车费约<font color=\"#0091ff\">" + toll + "元     </font>" : "");
		sb.append(calorie > 0 ? "燃烧能量<font color=\"#0091ff\">" + calorie + "大卡     " + "</font>" : "");
		sb.append("<br>");
		sb.append(crossRoadNum > 0 ? "途径十字路口<font color=\"#0091ff\">" + crossRoadNum + "个     </font>" : "");
		sb.append(overpassNum > 0 ? "天桥<font color=\"#0091ff\">" + overpassNum + "个     </font>" : "");
		sb.append(underpassNum > 0 ? "地下通道<font color=\"#0091ff\">" + underpassNum + "个</font>" : "");
		Spanned str = Html.fromHtml(sb.toString());
		mContentView.setText(str);
	}

	private void setContextText(int trafficLight, int toll, int needPay, String name) {
		StringBuilder sb = new StringBuilder();
		sb.append(trafficLight > 0 ? "红绿灯<font color='#0091ff'>" + trafficLight + "个     " + "</font>" : "");
		sb.append(toll > 0 ? "打车费约<font color=\"#0091ff\">" + toll + "元     </font>" : "");
		sb.append(needPay > 0 ? "过路费约<font color='#0091ff'>" + needPay + "元</font>" : "");
		sb.append("<br>");
		sb.append(!TextUtils.isEmpty(name) ? "途径主干道<font color='#0091ff'>" + TransfromUtil.ToDBC(name) + "</font>" : "");
		Spanned str = Html.fromHtml(sb.toString());
		mContentView.setText(str);
	}

	/**
	 * Every child is assumed to contain the ll_case, tv_case, tv_time and tv_distance views. The
	 * chosen card turns blue, and all others get a white background with gray and black text.
	 */
	public void setChecked(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_case);
			TextView caseView = (TextView) view.findViewById(R.id.tv_case);
			TextView timeView = (TextView) view.findViewById(R.id.tv_time);
			TextView distanceView = (TextView) view.findViewById(R.id.tv_distance);
			if (i == index) {
				layout.setBackgroundResource(R.drawable.blue_choose_frame);
				caseView.setTextColor(mBlueColor);
				timeView.setTextColor(mBlueColor);
				distanceView.setTextColor(mBlueColor);
			} else {
				layout.setBackgroundColor(Color.WHITE);
				caseView.setTextColor(mGrayColor);
				timeView.setTextColor(mBlackColor);
				distanceView.setTextColor(mGrayColor);
			}
		}
	}

	/**
	 * A null path leaves the previous label, time and distance in place, so the next card would
	 * reuse them.
	 */
	public void getGuideInfo(MapNaviPath guideInfo) {
		if (guideInfo != null) {
			mFeatureName = guideInfo.getLabels();
			int time = guideInfo.getAllTime();
			mTime = TimeUtil.secToTime(time);

			int distance = guideInfo.getAllLength();

			// Under 1000 the value is shown in metres, for example 999 becomes "999米".
			if (distance < 1000) {
				mDistance = distance + "米";
			} else {
				// Integer division first truncates to hundreds of metres, so 12345 gives 123 then
				// 12.3 and "12.3公里"; 1000 gives 1.0, which "#.#" prints as "1".
				double kiloMeter = (distance / 100) / 10.0;
				mDistance = new DecimalFormat("#.#").format(kiloMeter) + "公里";
			}
		}
	}

	/**
	 * The listener stays null until it is set; clicks then still restyle cards and redraw the map,
	 * but report nothing.
	 */
	private OnItemClickListener iOnItemClickListener;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.iOnItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		public void onClick(MapNaviPath key, int position);
	}
}

/*
 * Shows one walking-guidance step as a turn icon and a two-line instruction built from the MapNavi
 * guide list, which is fetched once in the constructor. setWalkItemInfo combines the distance and
 * icon type of the guide at the given position with the road name of the guide after it. It looks
 * up two parallel tables indexed by icon type minus 2. setWalkStartInfo only swaps in the start
 * icon.
 */
package com.midavia.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melveria.android.navi.MapNavi;
import com.melveria.android.navi.model.NaviGuide;
import com.midavia.R;
import com.midavia.util.MapUtil;
import com.midavia.util.TransfromUtil;

import java.text.DecimalFormat;
import java.util.List;

public class NaviInfoWalkItem extends LinearLayout {

	public NaviInfoWalkItem(Context context) {
		this(context, null);
	}

	public NaviInfoWalkItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NaviInfoWalkItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mMapNavi = MapUtil.getMapNavi(context);
		mGuideList = mMapNavi.getNaviGuideList();
		initView();
	}

	private MapNavi mMapNavi;
	private ImageView mDirectionView;
	private TextView mWalkInfoTextView;
	private List<NaviGuide> mGuideList;
	private LinearLayout mRootView;
	/**
	 * Both tables hold 31 entries indexed by icon type minus 2, covering types 2 to 32.
	 * bigWalkIcons supplies the image and directions the matching verb, which is empty for several
	 * types.
	 */
	private int[] bigWalkIcons = {
			R.drawable.guide_panel_turn_item_left_walk,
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
			R.drawable.guide_panel_turn_item_uphill };

	private String[] directions = { "左转", "右转", "向左前方直行", "向右前方直行", "向左后方直行",
			"向右后方直行", "", "直行", "", "", "", "", "", "", "进入", "通过 ", "上 ",
			"进入 ", "通过 ", "通过 ", "乘 ", "乘 ", "乘 ", "通过 ", "进入", "通过 ", "乘坐 ",
			"乘 ", "乘 ", "通过 ", "通过 " };

	private void initView() {
		mRootView = (LinearLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.navi_info_walk_item, null);
		mDirectionView = (ImageView) mRootView.findViewById(R.id.iv_direction);
		mWalkInfoTextView = (TextView) mRootView
				.findViewById(R.id.tv_navi_info_walk);
		addView(mRootView);
	}

	public void setWalkItemInfo(int position) {
		// 导航信息中名称是 (gudeList.get(position + 1)).getName()
		// 当前icon信息是(gudeList.get(position)).getIcon()
		String name = "";
		// The name shown is the road of the next guide, the one walked after this step. The last
		// guide has no successor and gets the end-point label.
		if (position < mGuideList.size() - 1) {
			NaviGuide naviGuidePre = mGuideList.get(position + 1);
			name = naviGuidePre.getName();// 转向路名 到从当前节点到下一个点之间的路
		} else {
			// path end
			name = "终点";
		}
		// 过滤掉导航指引里面 全角的\音标 。
		name = TransfromUtil.ToDBC(name);

		NaviGuide naviGuide = mGuideList.get(position);
		int iconVaVa = naviGuide.getIconType();
		// Types below 2 have no table entry and leave the previous image in place.
		if ((iconVaVa - 2) >= 0) {
			mDirectionView.setImageResource(bigWalkIcons[iconVaVa - 2]);
		}

		int interval = naviGuide.getLength();// 当前转向信息中的距离
		String lengthStr;
		if (interval >= 1000) {
			DecimalFormat decimalFormat = new DecimalFormat("#.#");
			// Integer division truncates to one decimal: 1250 becomes 12 and then 1.2, and 1999
			// becomes 1.9. The #.# pattern drops a trailing zero, so 10000 shows as 10.
			lengthStr = decimalFormat.format(interval / 100 / 10.0);
		} else {
			lengthStr = interval + "";
		}
		String lengUnit;
		if (interval >= 1000) {
			lengUnit = "公里";
		} else {
			lengUnit = "米";
		}
		// Under 10 metres the distance is replaced by the fixed prefix, so 5 shows no number or
		// unit.
		if (interval < 10) {
			lengthStr = "现在 ";
		} else {
			lengthStr = lengthStr + lengUnit + "后 ";
		}

		// Type 15 maps to index 13, the destination icon, and gets single-line arrival text.
		if (iconVaVa == 15) {
			mWalkInfoTextView.setText(Html.fromHtml(lengthStr + "到达" + name));
		} else if (iconVaVa <= 9) {
			mWalkInfoTextView.setText(Html
					.fromHtml("<font color='#333333'>"
							+ lengthStr
							+ "</font>"
							+ "<font color='#808080'>"
							+ (iconVaVa >= 2 ? directions[iconVaVa - 2] : "")
							+ "</font>"
							+ "<br/><font color='#808080'>进入 </font><font color='#333333'>"
							+ name + "</font>"));
		} else {
			// Other types put the table's verb before the name; for example, type 16 uses index
			// 14, the tunnel icon and its verb.
			mWalkInfoTextView
					.setText(Html
							.fromHtml("<font color='#333333'>"
									+ lengthStr
									+ "</font>"
									+ "<br/><font color='#808080'>"
									+ directions[iconVaVa - 2]
									+ "</font><font color='#333333'> " + name
									+ "</font>"));
		}
	}

	public void setWalkStartInfo() {
		mDirectionView.setImageResource(R.drawable.guide_panel_turn_item_start_walk);
	}
}

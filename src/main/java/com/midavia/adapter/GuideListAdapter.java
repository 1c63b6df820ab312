/*
 * Builds the rows of a route guidance list from parallel lists of NaviGuide and MapNaviStep
 * entries, one row per guide. The route type read from shared preferences in the constructor
 * chooses both the row layout and how each row's text is put together. Car rows show the road name
 * plus a length line with a traffic light count. Walking rows merge distance, maneuver phrase and
 * the next guide's road name into one line. Waypoint rows get numbered labels and icons through a
 * counter and a position map that persist across getView calls, so their numbering depends on the
 * order in which rows are first bound.
 */
package com.midavia.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melveria.android.navi.model.MapNaviStep;
import com.melveria.android.navi.model.NaviGuide;
import com.midavia.R;
import com.midavia.bean.PositionAttribute;
import com.midavia.util.CommonUtil;
import com.midavia.util.PositionListManager;
import com.midavia.util.SharePreferencesUtil;
import com.midavia.util.TransfromUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GuideListAdapter extends BaseAdapter {
    private Context mContext;
    
    /**
     * Indexed in parallel with the step list: getView reads the step at the same position as the
     * guide, so a non-null step list must be at least as long as this one.
     */
    private List<NaviGuide> mNaviGuideList;
    private List<MapNaviStep> mMapNaviStepList;

    // 4：汽车，5：步行
    private int mRouteType;
    // 途径点数量
    private int mWayPointNum = 0;
    // 途径点数量倒计数
    private int mCount = 0;
    /**
     * Caches the waypoint index given to each row position, so a row rebound after scrolling keeps
     * its number instead of drawing a new one from mCount.
     */
    private HashMap<Integer, Integer> mWayPointIndexMap = new HashMap<Integer, Integer>();

    // 引导图标，前面的顺序与tipStrs一致，最后三个为途经地1、途经地2、途经地3
    private int[] smallIcons = { R.drawable.guide_turn_left, R.drawable.guide_turn_right, R.drawable.guide_turn_left_front,
            R.drawable.guide_turn_right_front, R.drawable.guide_turn_left_back, R.drawable.guide_turn_right_back, R.drawable.guide_turn_uturn, R.drawable.guide_turn_straight,
            R.drawable.guide_turn_passby, R.drawable.guide_turn_circle, R.drawable.guide_turn_circle_out, R.drawable.guide_turn_sa, R.drawable.guide_turn_intoll,
            R.drawable.guide_turn_dest, R.drawable.guide_turn_tunnel, R.drawable.guide_turn_cross_street, R.drawable.guide_turn_overpass, R.drawable.guide_turn_under_passage,
            R.drawable.guide_turn_square, R.drawable.guide_turn_park, R.drawable.guide_turn_escalator, R.drawable.guide_turn_lift, R.drawable.guide_turn_ropeway, R.drawable.guide_turn_sky_channel,
            R.drawable.guide_turn_door, R.drawable.guide_turn_cross_street, R.drawable.guide_turn_ferry, R.drawable.guide_turn_sightseeing_busline, R.drawable.guide_turn_slideway,
            R.drawable.guide_turn_upstairs, R.drawable.guide_turn_uphill,
            R.drawable.guide_turn_passby_one, R.drawable.guide_turn_passby_two, R.drawable.guide_turn_passby_three };

    /**
     * Indexed by icon type minus 2, the same offset used for smallIcons; for example type 2 gives
     * 左转 and the left-turn icon, and type 9 gives 直行 and the straight icon.
     */
    private String[] tipStrs = { "左转", "右转", "向左前方直行", "向右前方直行", "向左后方直行", "向右后方直行", "掉头", "直行", "途经地", "，进入环岛", "，驶出环岛", "，进入服务区", "，进入收费站", "，到达终点",
            "，进入隧道", "，通过人行横道", "，上过街天桥", "，进入地下通道", "，通过广场", "，通过公园", "，乘扶手电梯", "，乘升降电梯", "，乘索道", "，通过空中通道", "，进入通道", "，通过行人道路", "，乘坐轮渡",
            "，乘观光车", "，乘滑道", "，通过阶梯", "，通过坡道" };

    public GuideListAdapter(final Context context, final List<NaviGuide> naviGuideList, final List<MapNaviStep> mapNaviStepList) {
        this.mContext = context;
        this.mNaviGuideList = naviGuideList;
        this.mMapNaviStepList = mapNaviStepList;
        
        // An unset preference falls back to 4, the car layout.
        mRouteType = SharePreferencesUtil.readInt(context, "routeType", 4);
        
        // 统计途径点数量
        ArrayList<PositionAttribute> positionList = PositionListManager.getPositionList();
        if (positionList != null) {
            // Two entries of the position list are not counted as waypoints, and the result is
            // clamped at zero, so a list of one or zero entries gives zero.
            mWayPointNum = positionList.size() - 2;
            mWayPointNum = mWayPointNum > 0 ? mWayPointNum : 0;
            // mCount starts full and counts down as getView hands out waypoint indices.
            mCount = mWayPointNum;
        }
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Only types 4 and 5 inflate a layout; the walking branch binds no tv_content, which
            // only the car text branch below uses.
            if (mRouteType == 4) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.detail_list_item, null);
                viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                viewHolder.tv_road_name = (TextView) convertView.findViewById(R.id.tv_road_name);
                viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            } else if (mRouteType == 5) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.detail_list_walk_item, null);
                viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                viewHolder.tv_road_name = (TextView) convertView.findViewById(R.id.tv_road_name);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        NaviGuide guide = mNaviGuideList.get(position);
        MapNaviStep step = null;
        if (mMapNaviStepList != null) {
            step = mMapNaviStepList.get(position);
        }

        int guideType;
        // The last row is forced to type 9 whatever its guide reports, so it gets the straight
        // icon and, for walking, the straight phrasing.
        if (position < getCount() - 1) {
            guideType = guide.getIconType();
        } else {
            // 最后一条按直行处理
            guideType = 9;
        }

        String roadName = "";
        if (mRouteType == 4) {
            // 汽车
            if (guideType != 10) {
                roadName = guide.getName();
            } else {
                roadName = "途经地";
            }
        } else if (mRouteType == 5) {
            // 步行
            if (position != getCount() - 1) {
                // Walking rows show the road of the following guide, the one entered after this
                // maneuver; the last row has none.
                roadName = mNaviGuideList.get(position + 1).getName();
            } else {
                roadName = "";
            }
        }
        roadName = TransfromUtil.ToDBC(roadName);

        // 为添加途径点图标重新赋值
        if (10 == guideType && mWayPointNum > 1 && mCount > 0) {
            Integer index = mWayPointIndexMap.get(position);

            if (index == null) {
                // Indices run 0, 1, 2 in the order rows are first bound, and mCount resets to
                // mWayPointNum when it reaches zero. With three waypoints, mCount 3 gives index 0,
                // 2 gives 1, and 1 gives 2, after which mCount resets to 3.
                mWayPointIndexMap.put(position, mWayPointNum - mCount);
                index = mWayPointNum - mCount;
                // 分配完index，减1
                --mCount;
                mCount = mCount == 0 ? mWayPointNum : mCount;
            }

            roadName += Integer.toString(index + 1);
            // 最后三个图标为途经地1、2、3
            viewHolder.iv_icon.setImageResource(smallIcons[(smallIcons.length - 3 + index)]);
        } else {
            // Types below 2 set no icon.
            if (guideType >= 2) { // 在2之后
                viewHolder.iv_icon.setImageResource(smallIcons[guideType - 2]);
            }
        }

        // Uses the same offset as the icon lookup; it is negative for types below 2, and then the
        // walking branch sets no text.
        int roadNameIndex = guideType - 2;

        int length = guide.getLength();
        int lightNum = 0;

        if (step != null) {
            lightNum = step.getTrafficLightNumber();
        }

        // The guide length formatted by CommonUtil.changeUnite leads every text line built below.
        String length_str = CommonUtil.changeUnite(length);
        if (mRouteType == 4) {
            viewHolder.tv_road_name.setText(roadName);
            if (lightNum > 0) {
                // Only the count sits inside the font tag, so Html.fromHtml colors just the
                // number.
                viewHolder.tv_content.setText(Html.fromHtml(length_str + "    红绿灯" + "<font color=\"#0091ff\">" + lightNum + "</font>个"));
            } else {
                viewHolder.tv_content.setText(length_str);
            }
        } else {
            // 设置导行信息
            if (guideType == 9) { // 直行
                if (mRouteType == 4) {
                    viewHolder.tv_road_name.setText(Html.fromHtml(" <font color='#1a1a1a'>直行</font> " + length_str));
                } else {
                    // An empty or unnamed road (无名道路) drops the "进入" clause and leaves only the
                    // straight phrase.
                    if (!TextUtils.isEmpty(roadName) && !roadName.equals("无名道路")) {
                        viewHolder.tv_road_name.setText(Html.fromHtml(length_str + "后 " + "<font color='#1a1a1a'>直行</font>" + "，进入 " + "<font color='#1a1a1a'>" + roadName + "</font>"));
                    } else {
                        viewHolder.tv_road_name.setText(Html.fromHtml(length_str + "后 " + "<font color='#1a1a1a'>直行</font>"));
                    }
                }
            } else if (roadNameIndex >= 0) {
                if (roadName.equals("无名道路")) {
                    viewHolder.tv_road_name.setText(Html.fromHtml(length_str + "后 " + "<font color='#1a1a1a'>" + tipStrs[roadNameIndex] + "</font>"));
                } else if (roadName.contains("人行横道") || roadName.contains("过街天桥") || roadName.equals("地下通道") || roadName.contains("广场") || roadName.contains("公园") || roadName.equals("扶手电梯")
                        || roadName.equals("通道") || roadName.equals("升降电梯") || roadName.contains("索道") || roadName.contains("轮渡")
                        || roadName.equals("阶梯") || roadName.contains("坡")) {
                    // Reached when the road name matches one of the facility words, using contains
                    // for some words and exact equals for others; the tip phrase already names the
                    // facility, so the road name is not appended.
                    viewHolder.tv_road_name.setText(Html.fromHtml(length_str + "后 " + "<font color='#1a1a1a'>" + tipStrs[roadNameIndex] + "</font>"));
                } else {
                    viewHolder.tv_road_name.setText(Html.fromHtml(length_str + "后 " + "<font color='#1a1a1a'>" + tipStrs[roadNameIndex] + "</font>" + "，进入 " + "<font color='#1a1a1a'>" + roadName + "</font>"));
                }
            }
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // The row count comes from the guide list alone; a null list gives zero rows.
        return mNaviGuideList == null ? 0 : mNaviGuideList.size();
    }

    @Override
    public Object getItem(final int position) {
        return mNaviGuideList == null ? null : mNaviGuideList.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    /**
     * 列表中的组件
     * 
     */
    static class ViewHolder {
        ImageView iv_icon;
        TextView tv_road_name;
        TextView tv_content;
    }

}

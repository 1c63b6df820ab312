/*
 * Builds a strip of lane icons, one lane per addItemView call in the order the caller supplies.
 * Before every lane except the first, a narrow separator image is inserted. getDrawableByStyle
 * picks each lane's icon: a lit variant when the recommended direction is one the lane allows,
 * otherwise the plain icon from mLaneIcon. The addView override keeps any child that is not an
 * ImageView out of the layout.
 */
package com.midavia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.midavia.R;
import com.midavia.util.TransfromUtil;

/**
 * 车道信息视图，每条车道显示为一个ImageView，车道之间用分隔线隔开
 */
public class LaneInfoView extends LinearLayout {
	
	/**
	 * Plain lane icons indexed by lane type code 0..14, with 15 entries. Single-direction codes
	 * also serve as the recommended-direction values in getDrawableByStyle: 0 ahead, 1 left, 3
	 * right, 5 left U-turn, 8 right U-turn.
	 */
	private final int[] mLaneIcon={R.drawable.navi_lane_ahead_icon,//直行
			R.drawable.navi_lane_left_icon,//左转
			R.drawable.navi_lane_ahead_and_left_icon,//直行左转
			R.drawable.navi_lane_right_icon,//右转
			R.drawable.navi_lane_ahead_and_right_icon,//直行右转
			R.drawable.navi_lane_left_u_turn_icon,//左掉头
			R.drawable.navi_lane_left_and_right_icon,//左转右转
			R.drawable.navi_lane_ahead_and_left_and_right_icon,//直行左转右转
			R.drawable.navi_lane_right_u_turn_icon,//右掉头
			R.drawable.navi_lane_ahead_and_left_u_turn_icon,//直行左掉头
			R.drawable.navi_lane_ahead_and_right_u_turn_icon,//直行右掉头
			R.drawable.navi_lane_left_and_left_u_turn_icon,//左转左掉头
			R.drawable.navi_lane_right_and_right_u_turn_icon,//右转右掉头
			R.drawable.navi_lane_left_in_ahead_icon,//左进内直行
			R.drawable.navi_lane_left_in_left_and_left_u_turn_icon//左进内左转左掉头
	};
	
    public LaneInfoView(Context context) {
        super(context);
    }

    public LaneInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 生成各item view，根据车道类型设置图片资源
     * @param backItemInfo 车道类型
     * @param selectItemInfo 推荐的车道方向
     * @param laneWidth 车道宽度
     */
    public void addItemView(int backItemInfo,int selectItemInfo, int laneWidth){
        // Appends one lane. The lane and its separator both get weight 1, so spare width is shared
        // between them.
        ImageView itemView = new ImageView(getContext());
        int count = getChildCount();
        // A separator is added only when children already exist, so separators appear between
        // lanes and never before the first.
        if (count != 0){
            ImageView line = new ImageView(getContext());
            line.setBackgroundResource(R.drawable.navi_lane_line);
            // The separator is 2 px wide and 25 dp tall, with a 5 dp top margin. dp values go
            // through TransfromUtil.dipToPixel.
            ViewGroup.LayoutParams params = new LayoutParams(2, TransfromUtil.dipToPixel(getContext(), 25), 1);
            ((LayoutParams)params).topMargin = TransfromUtil.dipToPixel(getContext(),5);
            addView(line,params);
        }
        int drawble= getDrawableByStyle(backItemInfo, selectItemInfo);
        itemView.setImageResource(drawble);
       
        // Each lane is laneWidth pixels wide and 35 dp tall.
        LinearLayout.LayoutParams llp = new LayoutParams(laneWidth, TransfromUtil.dipToPixel(getContext(),35), 1);
        addView(itemView,llp);
    }

    /**
     * 只接受ImageView作为子view，其他子view记录错误日志后忽略
     * @param child
     * @param index
     * @param params
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The two-argument addView calls in addItemView reach this override through ViewGroup's
        // overloads. A rejected child is only logged and never attached.
        if (!(child instanceof ImageView)){
            Log.e("test", "child view must be ImageView or its child");
        }else {
            super.addView(child, index, params);
        }
    }

    /***
     * 返回与当前用户车位匹配的图片资源
     * @param backItemInfo
     * @param selectItemInfo
     * @return
     */
    private int getDrawableByStyle(int backItemInfo,int selectItemInfo){
        // Stays 0 when backItemInfo is outside 0..14. addItemView passes that value to
        // setImageResource unchanged.
        int drawable=0;
        // Single-direction lanes light up only when the recommendation equals their own code.
        // Combined lanes light the part matching the recommended code, for example 7 with 3 gives
        // the lit-right icon. Any other recommendation falls back to the plain icon, for example 7
        // with 5 gives mLaneIcon[7].
        switch(backItemInfo){
        case 0:
        	if(backItemInfo==selectItemInfo){
        		drawable=R.drawable.navi_lane_ahead_lighted_icon;
        	}else
        		drawable=mLaneIcon[backItemInfo];
        	break;
        case 1:    //左转
        	if(backItemInfo==selectItemInfo){
        		drawable=R.drawable.navi_lane_left_lighted_icon;
        	}else
        		drawable=mLaneIcon[backItemInfo];
        	break;
          //直行左转
        case 2:
        	switch(selectItemInfo){
        	case 0:
        		drawable=R.drawable.navi_lane_ahead_and_left_lighted_ahead_icon;
        		break;
        	case 1:
        		drawable=R.drawable.navi_lane_ahead_and_left_lighted_left_icon;
        		break;
        	default:
        		drawable=mLaneIcon[backItemInfo];
        	}
        	break;
        case 3://右转
        	if(backItemInfo==selectItemInfo){
        		drawable=R.drawable.navi_lane_right_lighted_icon;
        	}else
        		drawable=mLaneIcon[backItemInfo];
        	break;
        case 4://直行右转
        	switch(selectItemInfo){
        	case 0:
        		drawable=R.drawable.navi_lane_ahead_and_right_lighted_ahead_icon;
        		break;
        	case 3:
        		drawable=R.drawable.navi_lane_ahead_and_right_lighted_right_icon;
        		break;
        	default:
        		drawable=mLaneIcon[backItemInfo];
        	}
        	break;
        case 5://左掉头
           if(backItemInfo==selectItemInfo){
           drawable=R.drawable.navi_lane_left_u_turn_lighted_icon;
           }else
           		drawable=mLaneIcon[backItemInfo];
            break;
        case 6://左转右转
        	switch(selectItemInfo){
        	case 1:
        		drawable=R.drawable.navi_lane_left_and_right_lighted_left_icon;
        		break;
        	case 3:
        		drawable=R.drawable.navi_lane_left_and_right_lighted_right_icon;
        		break;
        	default:
        		drawable=mLaneIcon[backItemInfo];
        	}
        	break;
        case 7://直行左转右转
	    	 switch(selectItemInfo){
	    	 case 0:
	    		 drawable=R.drawable.navi_lane_ahead_and_left_and_right_lighted_ahead_icon;
	    		 break;
	    	 case 1:
	    		 drawable=R.drawable.navi_lane_ahead_and_left_and_right_lighted_left_icon;
	    		 break;
	    	 case 3:
	    		 drawable=R.drawable.navi_lane_ahead_and_left_and_right_lighted_right_icon;
	    		 break;
	    	default:
	     		drawable=mLaneIcon[backItemInfo];
	    	 }
    	   	break;
        case 8:    //右掉头
        	 if(backItemInfo==selectItemInfo){
        		 drawable=R.drawable.navi_lane_right_u_turn_lighted_icon;
        	 }
        	 else
        		drawable=mLaneIcon[backItemInfo];
        	 break;
        case 9://直行左掉头
	    	 switch(selectItemInfo){
	    	 case 0:
	    		 drawable=R.drawable.navi_lane_ahead_and_left_u_turn_lighted_ahead_icon;
	    		 break;
	    	 case 5:
	    		 drawable=R.drawable.navi_lane_ahead_and_left_u_turn_lighted_lut_icon;
	    		 break;
	    	default:
	     		drawable=mLaneIcon[backItemInfo];
	    	 }
		   	break;
        case 10://直行右掉头
	    	 switch(selectItemInfo){
	    	 case 0:
	    		 drawable=R.drawable.navi_lane_ahead_and_right_u_turn_lighted_ahead_icon;
	    		 break;
	    	 case 8:
	    		 drawable=R.drawable.navi_lane_ahead_and_right_u_turn_lighted_rut_icon;
	    		 break;
	    	default:
	     		drawable=mLaneIcon[backItemInfo];
	    	 }
		   	break;
        case 11://左转和左掉头
	    	 switch(selectItemInfo){
	    	 case 1:
	    		 drawable=R.drawable.navi_lane_left_and_left_u_turn_lighted_left_icon;
	    		 break;
	    	 case 5:
	    		 drawable=R.drawable.navi_lane_left_and_left_u_turn_lighted_lut_icon;
	    		 break;
	      	default:
	     		drawable=mLaneIcon[backItemInfo];
	    	 }
		   	break;
        case 12://右转和右掉头
	    	 switch(selectItemInfo){
	    	 case 3:
	    		 drawable=R.drawable.navi_lane_right_and_right_u_turn_lighted_right_icon;
	    		 break;
	    	 case 8:
	    		 drawable=R.drawable.navi_lane_right_and_right_u_turn_lighted_rut_icon;
	    		 break;
	      	default:
	     		drawable=mLaneIcon[backItemInfo];
	    	 }
		   	break;
        case 13://左进内直行
        
        	// Both branches resolve to the same drawable, because mLaneIcon[13] is
        	// navi_lane_left_in_ahead_icon. Lane 13 therefore never shows a lit icon.
        	switch(selectItemInfo){
	    	 case 15:
	    		 drawable=mLaneIcon[backItemInfo];
	    		 break;
	    	 default:
	    		 drawable=R.drawable.navi_lane_left_in_ahead_icon;
	    	 }
        	break;
        case 14://左进内左转和左掉头
	    	 switch(selectItemInfo){
	    	 case 1:
	    		 drawable=R.drawable.navi_lane_left_in_left_and_left_u_turn_lighted_left_icon;
	    		 break;
	    	 case 5:
	    		 drawable=R.drawable.navi_lane_left_in_left_and_left_u_turn_lighted_lut_icon;
	    		 break;
	      	default:
	     		drawable=mLaneIcon[backItemInfo];
	    	 }
		   	break;
        default:break;
        }
        return drawable;
    }
}

/*
 * Builds one pager page per bus route line of a RouteResult, all at once in the constructor. Each
 * page lists only segments of type 2 or 3, with a bus or subway icon and the segment's line names
 * joined by " / ", hides the arrow of the last entry, and shows total time, walking distance and
 * station count. The prebuilt pages are kept in viewList; instantiateItem adds the page for a
 * position to the container and destroyItem removes it, and page identity is matched by reference.
 */
package com.midavia.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolix.api.services.route.imp.BusRouteLine;
import com.telnolix.api.services.route.imp.BusSegment;
import com.telnolix.api.services.route.imp.RouteResult;
import com.midavia.R;
import com.midavia.util.CommonUtil;
import com.midavia.util.TimeUtil;
import com.midavia.view.WarpLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
 
    /**
     * Filled once by the constructor; its size is the page count.
     */
    private List<View> viewList = new ArrayList<View>();
    
    public ViewPagerAdapter(Context context,RouteResult mRouteResult) {
    	
    	List<BusRouteLine> mBusLines = mRouteResult.getBusLines();
    	
    	for(int i=0;i<mBusLines.size();i++){
    		
    		View view = LayoutInflater.from(context).inflate(R.layout.layout_view_pager, null);
    		
    		WarpLinearLayout wlLayout = (WarpLinearLayout) view.findViewById(R.id.ll_linename);
    		
    		TextView mBusInfoView = (TextView) view.findViewById(R.id.tv_bus_info);
    		
    		List<BusSegment> segments = mBusLines.get(i).getSegments();
    		
    		for(int j=0;j<segments.size();j++){
    			int segmentType = segments.get(j).getSegmentType();
    			// Other segment types add no entry to the page.
    			if(segmentType == 2 || segmentType == 3){
    				
    				//添加路段信息
    				View busItemInfoView = LayoutInflater.from(context).inflate(R.layout.bus_item_info, null);
    				ImageView busImgView = (ImageView) busItemInfoView.findViewById(R.id.iv_bus_style);//类型
    				if(segmentType == 2){//公交
    					busImgView.setImageResource(R.drawable.bus_item_icon);
    				}else{//地铁
    					busImgView.setImageResource(R.drawable.subway_item_icon);
            		}
    				
    				String lineNameStr = "";
    				TextView busNameView = (TextView) busItemInfoView.findViewById(R.id.tv_line_name);//公交名称
    				List<String> segmentLineNames = segments.get(j).getSegmentLineNames();
            		for(String lineName : segmentLineNames){
            			lineNameStr += lineName + " / ";
            		}
            		// Drops the trailing " / ", e.g. names 1 and 2 give "1 / 2 / " then "1 / 2".
            		// Needs at least one name: with none the end index is -3 and substring throws.
            		String substring = lineNameStr.substring(0,lineNameStr.length()-3);
    				busNameView.setText(substring);
    				
    				wlLayout.addView(busItemInfoView);
    			}
    		}
    		
    		//隐藏最后一条线路信息中的箭头
    		View lastChildView = wlLayout.getChildAt(wlLayout.getChildCount()-1);
    		// With no type 2 or 3 segment on the line there is no child, so nothing is hidden.
    		if(lastChildView != null){
    			lastChildView.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
    		}
    		
    		int totalTime = mBusLines.get(i).getTotalTime();//耗时
    		String minToTime = TimeUtil.minToTime(totalTime);
    		
    		int totalWalkDistance = mBusLines.get(i).getTotalWalkDistance();//步行距离
    		String changeUnite = CommonUtil.changeUnite(totalWalkDistance);
    		
    		int totalStationCount = mBusLines.get(i).getTotalStationCount();//经过站数量
    		// Time, walk distance and station count are separated by three spaces, e.g. station
    		// count 12 ends the text with "共12站".
    		mBusInfoView.setText(minToTime+"   步行"+changeUnite+"   共"+totalStationCount +"站");
    		
            //添加layout到viewList
            viewList.add(view);
    	}
        
    }
 
    @Override
    public int getCount() {
        // Fixed at construction, one page per bus line.
        return viewList.size();
    }
  
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are returned as their own keys from instantiateItem, so identity comparison
        // matches them.
        return view == object;
    }
     
    /*
     * 实例化一个对象
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same prebuilt view is reused on every call; it must have no parent here, which
        // destroyItem ensures by removing it.
        View view = viewList.get(position);
        container.addView(view);
        return view;
    }
     
    /*
     * 销毁一个对象
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the stored view for the position, leaving it in viewList for the next
        // instantiateItem.
        container.removeView(viewList.get(position));
    }
     
}

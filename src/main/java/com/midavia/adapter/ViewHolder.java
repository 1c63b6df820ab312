/*
 * Groups one ImageView and two TextViews as package-private fields, with no behavior.
 */
package com.midavia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder{
	
	ImageView iv_icon;
	
	TextView tv_road_name;
	
	TextView tv_content;
}

package com.telnolix.internal.maps.model;

import com.telnolix.api.maps.model.LatLng;
import com.telnolix.api.maps.model.NavigateArrowOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 此类是NavigateArrowOptions的实现，用于在地图上表现一个带状图形的各项属性
 *
 */
public class KNavigateArrowOptions 
{
	private int sideColor=0xff000000;    					// 带状图形边的颜色
	private int topColor=0xff000000;						// 带状图形表面的颜色
	private float width = 10;    							// 带状图形的宽度
	private float zindex=0;
	private boolean bVisible = true;   						//此该标记是否可见
	private List<KLatLng> points = new ArrayList<KLatLng>();	// 带状图形的顶点
	
	/**
	 * 构造函数
	 */
	public KNavigateArrowOptions()
	{
		super();
	}
	/**
	 * 构造函数
	 * @param opts	NavigateArrowOptions对象
	 */
	public KNavigateArrowOptions(NavigateArrowOptions opts)
	{
		// The public options carry one color, used for both side and top.
		this.sideColor=opts.getColor();
		this.topColor=opts.getColor();
		this.width=opts.getWidth();
		this.zindex=opts.getZIndex();
		this.bVisible = opts.isVisible();
		for (LatLng pt : opts.getPoints()) 
		{
			this.points.add(new KLatLng(pt.latitude, pt.longitude));
		}
	}
	
	/**
	 * 构造函数
	 * @param opts	KNavigateArrowOptions对象
	 */
	public KNavigateArrowOptions(KNavigateArrowOptions opts)
	{
		this.sideColor=opts.sideColor;
		this.topColor=opts.topColor;
		this.width=opts.width;
		this.zindex=opts.zindex;
		this.bVisible = opts.bVisible;
		// Each point is copied into a new KLatLng, so the two options never share point objects.
		for (int i = 0 ; i < opts.points.size();i++) 
		{
			this.points.add(new KLatLng(opts.points.get(i)));
		}
	}
	
	/**
	 * 获取带状图形的边框颜色
	 * @return int 边框颜色
	 */
	public int getSideColor()
	{
		return this.sideColor;
	}
	
	/**
	 * 获取该带状类型的表面颜色的属性
	 * @return int 表面颜色
	 */
	public int getTopColor()
	{
		return this.topColor;
	}
	
	/**
	 * 获取带状类型的宽度属性
	 * @return float 带状类型的宽度
	 */
	public float getWidth()
	{
		return this.width;
	}
	
	/**
	 * 带状图形的Z值的属性
	 * @return float zIndex属性
	 */
	public float getZIndex() 
	{
		return this.zindex;
	}
	
	/** 
	 * 带状图形是否可见的属性
	 * @return boolean 可见性属性
	 */
	public boolean isVisible() 
	{
		return this.bVisible;
	}
	
	/**
	 * 添加多个点到带状图形的多边形点数组中
	 * @param points	要添加的点数组
	 * @return 	KNavigateArrowOptions对象本身
	 */
	public KNavigateArrowOptions add(KLatLng... points)
	{
		// Appends the given objects as they are; they are not copied.
		for (int i = 0; i < points.length; i++) 
		{
			this.points.add(points[i]);
		}
		
		return this;
	}
	
	/**
	 * 添加一个点到带状图形的多边形点数组中
	 * @param point	添加带状图形的的点
	 * @return 	KNavigateArrowOptions对象本身
	 */
	public KNavigateArrowOptions add(KLatLng point) 
	{
		this.points.add(point);
		return this;
	}
	
	/**
	 * 清空原有的点，并用给定的点替换带状图形的多边形点数组
	 * @param points	带状图形的点的列表
	 * @return KNavigateArrowOptions对象本身
	 */
	public KNavigateArrowOptions addAll(Iterable<KLatLng> points) 
	{
		// Clears first, so this replaces rather than appends; an empty iterable leaves no points.
		if (points == this.points)
		{
			return this;
		}
		this.points.clear();
		Iterator<KLatLng> iter = points.iterator();
		while(iter.hasNext())
		{
			KLatLng p = iter.next();
			this.points.add(p);
		}
		
		return this;
	}
	
	/**
	 * 获取带状图形的多边形点的列表
	 * @return List<KLatLng> 带状图形多边形点的列表
	 */
	public List<KLatLng> getPoints()
	{
		// Returns the live list; changing it changes these options.
		return this.points;
	}
	
	/**
	 * 设置带状图形的边框的颜色
	 * @param color	带状图形的边框的颜色，ARGB
	 * @return	KNavigateArrowOptions对象本身
	 */
	public KNavigateArrowOptions sideColor(int color) 
	{
		this.sideColor=color;
		return this;
	}
	
	/**
	 * 设置带状图形的表面颜色
	 * @param color 	带状图形的表面颜色
	 * @return	KNavigateArrowOptions对象本身
	 */
	public KNavigateArrowOptions topColor(int color)
	{
		this.topColor=color;
		return this;
	}
	
	/**
	 * 设置带状图形的宽度
	 * @param width 带状图形的宽度
	 * @return	KNavigateArrowOptions对象本身
	 */
	public KNavigateArrowOptions width(float width) 
	{
		this.width=width;
		return this;
	}
	
	/**
	 * 未实现，总是返回0
	 * @return int 0
	 */
	public int getColor() 
	{
		return 0;
	}
	
	/**
	 * 未实现，不做任何修改
	 * @param color 	颜色，ARGB
	 * @return null
	 */
	public KNavigateArrowOptions color(int color)
	{
		return null;

	}
	
	/**
	 * 设置带状图形是否可见 
	 * @param visible 可见属性
	 * @return KNavigateArrowOptions对象本身
	 */
	public KNavigateArrowOptions visible(boolean visible)
	{
		this.bVisible=visible;
		return this;
	}
	
	
	/**
	 * 设置带状图形的Z值属性。
	 * @param zIndex 界面的Z值
	 * @return KNavigateArrowOptions对象本身
	 */
	public KNavigateArrowOptions zIndex(float zIndex)
	{
		this.zindex=zIndex;
		return this;
	}	
	
	/**
	 * Used when the arrow is removed; after this the points list is null.
	 */
	void releaseResource()
	{
		this.points.clear();
		this.points = null;
	}
}

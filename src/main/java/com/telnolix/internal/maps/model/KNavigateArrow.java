/*
 * Wraps a private KNavigateArrowOptions copy for a band-shaped overlay. Getters read from it, and
 * each setter changes it and fires a full update through the base listener. Construction only
 * assigns an id, so setNavigateArrowOptions must be called before any getter or setter. remove()
 * releases and nulls the options, so none of them may be used afterwards.
 */
package com.telnolix.internal.maps.model;

import java.util.List;

/**
 * 此类是NavigateArrow的实现，用于在地图上表现一个带状多边形的各项属性
 *
 */
public class KNavigateArrow extends KShapeOverlay
{
	private KNavigateArrowOptions navigateArrowOptions = null;
	
	public KNavigateArrow()
	{
		super();
		setOverlayId(assignedId());
	}
	
	public void setNavigateArrowOptions(KNavigateArrowOptions options)
	{
		// Copies the options, including each point, then pushes visibility and z-index through the
		// base setters so the listener is informed.
		navigateArrowOptions  = new KNavigateArrowOptions(options);
		this.setVisible(options.isVisible());
		this.setZIndex(options.getZIndex());
	}
	
	public String getId()
	{
		return String.valueOf(getOverlayId());
	}

	/**
	 * 获取带状多边形的边框颜色的属性
	 * @return int 边框颜色值
	 */
	public int getSideColor() 
	{
		return navigateArrowOptions.getSideColor();
	}
	
	/**
	 * 获取带状图表面的颜色的属性
	 * @return int 表面颜色值
	 */
	public int getTopColor() 
	{
		return navigateArrowOptions.getTopColor();
	}
	
	/**
	 * 获取带状图形的宽度的属性
	 * @return float 带状图形宽度的属性
	 */
	public float getWidth()
	{
		return navigateArrowOptions.getWidth();
	}

	/**
	 * 设置带状图形的边框颜色的属性
	 * @param color 边框颜色值，ARGB
	 */
	public void setSideColor(int color) 
	{
		navigateArrowOptions.sideColor(color);
		super.firePropertyChange(KOverlay.UPDATE_ALL);
	}

	/**
	 * 设置带状图形的表面颜色的属性
	 * @param color 表面颜色值
	 */
	public void setTopColor(int color) 
	{
		navigateArrowOptions.topColor(color);
		super.firePropertyChange(KOverlay.UPDATE_ALL);
	}
	
	/**
	 * 设置带状多边形的宽度
	 * @param width 带状多边形的宽度
	 */
	public void setWidth(float width) 
	{
		navigateArrowOptions.width(width);
		super.firePropertyChange(KOverlay.UPDATE_ALL);
	}

	/**
	 * 获取带状图形的多边形点的列表
	 * @return List<KLatLng> 多边形点列表
	 */
	public List<KLatLng> getPoints() 
	{
		return navigateArrowOptions.getPoints();
	}

	/**
	 * 设置带状图形的多边形点的列表
	 */
	public void setPoints(List<KLatLng> points) 
	{
		// addAll clears the current points and stores the given KLatLng objects themselves, not
		// copies. Passing back the list from getPoints returns early and changes nothing.
		navigateArrowOptions.addAll(points);
		super.firePropertyChange(KOverlay.UPDATE_ALL);
	}

	/**
	 * 删除Navigate Arrow 带状图形
	 */
	public void remove()
	{
		if(navigateArrowOptions != null )
		{
			navigateArrowOptions.releaseResource();
			navigateArrowOptions = null;
		}
		super.remove();
	}
}

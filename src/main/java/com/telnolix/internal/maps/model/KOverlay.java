/*
 * Base for map overlays. It keeps z-index, visibility and an id from a process-wide counter, and
 * forwards changes to one optional listener keyed by that id. Subclasses call the protected
 * helpers, which do nothing while no listener is attached. remove() detaches the listener after a
 * single notification. Sorting puts the higher z-index first and breaks ties by the larger id. The
 * marker helpers assume the listener also implements KMarkerListener.
 */
package com.telnolix.internal.maps.model;

import android.content.Context;

import com.telnolix.internal.driver.base.GlobalSettings;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 该类为Marker、Polyline、Polygon、TextOverlay等所有Overlay的父类。
 *
 */
public abstract class KOverlay implements Comparable<KOverlay>
{
	/**
	 * The flags are separate bits so several can be combined in one property change. UPDATE_ALL is
	 * -1, with every bit set, so it matches any flag test.
	 */
	public static final int UPDATE_VISIBLE = 1;   //为可见属性标记位
	public static final int UPDATE_LOCATION = 1 << 1;	//为位置属性标志位
	public static final int UPDATE_ZINDEX = 1 << 3;   //Z值属性标志位
	public static final int UPDATE_ADD_POINT = 1 << 6; 	//polyline/polygon添加点属性标志位
	public static final int UPDATE_ALL = -1; 		//所有可更新属性的标志位  
	
	private float zIndex;	
	private boolean isVisible = true;
	private int id;
	private KOverlayListener overlayListener;
	/**
	 * Tolerance for treating two z-index values as equal in compareTo.
	 */
	private final static float FLOAT_ACCURACY=0.000001f;
	
	/**
	 * 设置Overlay的id
	 * @param id Overlay id
	 */
	protected void setOverlayId(int id)
	{
		this.id = id;
	}
	
	/**
	 * 获取Overlay的id
	 * @return int Overlay id
	 */
	public int getOverlayId()
	{
		return this.id;
	}
	
	private final static AtomicInteger a_id = new AtomicInteger();  
	
	/**
	 * 以自增计数的方式生成新的Overlay id。
	 *
	 * @return int Overlay id
	 */
	protected static int assignedId()
	{
		// The counter starts at 0 and is incremented before use, so the first id is 1; because it
		// is atomic, concurrent callers get different values.
		return  a_id.incrementAndGet();
	}

	/**
	 * 检查坐标位置是否符合要求，符合要求返回true，不符合要求返回false
	 * @param point 坐标点
	 * @return boolean 坐标位置是否有效
	 */
	protected boolean checkLocation(KLatLng point) 
	{
	   return point!=null && point.isValidLatlon();
	}
	
	/**
	 * 比较两个overlay的zIndex的大小，zIndex大的排在前面；若两个overlay的zIndex相同，id大的排在前面
	 * @param overlay 待比较的overlay
	 * @return -1 排在overlay之前， 1 排在overlay之后
	 */
	public int compareTo(KOverlay overlay)
	{
		// With zIndex 2 against 1 the result is -1, so this overlay sorts first. When the z-index
		// values are equal within the tolerance, the higher id sorts first. No branch returns 0.
		float value = getZIndex() - overlay.getZIndex();
		
		if(value > FLOAT_ACCURACY)
		{
			return -1;
		}
		else if(overlay.getZIndex() - getZIndex() > FLOAT_ACCURACY)
		{
			return 1;
		}
		
		if(overlay.getOverlayId() > getOverlayId())
		{
			//更大ID排在前面
			return 1;
		}
		else
		{
			return -1;
		}
	}
	
	/**
	 * 返回当前overlay的zIndex
	 * @return zIndex
	 */
	public float getZIndex()
	{
		return zIndex;
	}
	
	/**
	 * 设置Overlay的Z值属性。
	 * @param zIndex		Overlay的Z值
	 */
	public void setZIndex(float zIndex)
	{
		// The listener is told only on a real change; this check uses exact float comparison, not
		// the tolerance.
		if(zIndex != this.zIndex)
		{
			this.zIndex = zIndex;
			if(overlayListener != null)
			{
				overlayListener.updateZIndex(id);
			}
		}
	}
	
	/**
	 * 判断Overlay是否可见，true：可见，false：不可见
	 * @return boolean Overlay是否可见属性
	 */
	public boolean isVisible()
	{
		return isVisible;
	}
	
	/**
	 * 设置Overlay是否可见，isVisible为false时该Overlay不可见，为true时可见。
	 * @param isVisible		Overlay是否可见的属性
	 */
	public void setVisible(final boolean isVisible)
	{
		// Notifies on every call, even when the value is unchanged.
		this.isVisible = isVisible;
		
		if(overlayListener != null)
		{
			overlayListener.firePropertyChange(id, UPDATE_VISIBLE);
		}
	}
	
	/**
	 * 删除Overlay
	 */
	public void remove()
	{
		if(overlayListener != null)
		{
			// Nulling the listener afterwards makes later remove calls and notification helpers do
			// nothing.
			overlayListener.remove(id);
			overlayListener = null;
		}
	}
	
	protected Context getContext()
	{
		return GlobalSettings.getInstance().getContext();
	}
	
	protected void firePropertyChange(final int update)
	{
		if(overlayListener != null)
		{
			overlayListener.firePropertyChange(id, update);
		}
	}
	
	protected void overlayImageRemove()
	{
		if(overlayListener != null)
		{
			overlayListener.overlayImageRemove(id);
		}
	}
	
	protected void overlayImageChange()
	{
		if(overlayListener != null)
		{
			overlayListener.overlayImageChange(id);
		}
	}
	
	protected void clearCache()
	{
		if(overlayListener != null)
		{
			overlayListener.clearCache(id);
		}
	}
	
	public void setPropertyChangeListener(KOverlayListener listener)
	{
		this.overlayListener = listener;
	}
	
	//marker专用方法
	protected void infoWindowShowStatusChanged()
	{
		// Valid only when the listener implements KMarkerListener, since it is cast here; the same
		// holds for the marker helpers below.
		if(overlayListener != null)
		{
			((KMarkerListener)overlayListener).InfoWindowShowStatusChanged(id);
		}
	}
	
	protected void markerRotateAngleChanged()
	{
		if(overlayListener != null)
		{
			((KMarkerListener)overlayListener).RotateAngleChanged(id);
		}
	}
	
	protected void infoWindowContentChanged()
	{
		if(overlayListener != null)
		{
			((KMarkerListener)overlayListener).InfoWindowContentChanged(id);
		}
	}
	
	protected void positionChanged()
	{
		if(overlayListener != null)
		{
			((KMarkerListener)overlayListener).PositionChanged(id);
		}
	}
	
	protected void stopMarkerAnimates()
	{
		if(overlayListener != null)
		{
			((KMarkerListener)overlayListener).stopMarkerAnimates(id);
		}
	}
}

/*
 * Holds a marker's settings as a mutable record with chainable setters. It can be built with
 * defaults, from the public MarkerOptions, or as a copy of another instance, and every constructor
 * seeds the icon list, falling back to the manager's default marker icon. Position lives in two
 * ints whose meaning depends on a flag: encoded longitude and latitude in geographic mode, screen
 * pixels otherwise. getPosition converts either form back to a KLatLng. Several setters ignore
 * null, empty or non-positive input instead of storing it, and anchor clamps its values.
 */
package com.telnolix.internal.maps.model;

import android.graphics.Point;

import com.telnolix.api.maps.model.BitmapDescriptor;
import com.telnolix.api.maps.model.MarkerOptions;
import com.telnolix.internal.driver.base.MapTool;
import com.telnolix.internal.maps.KProjection;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类是MarkerOptions的实现，用于在地图上表现一个标记的各项属性
 *
 */
public class KMarkerOptions 
{
	/**
	 * Shared with callers through getIcons; once created, icon, icons and recycleIcon change its
	 * contents in place rather than replacing it.
	 */
	private ArrayList<BitmapDescriptor> m_bitmapDescriptors;
	private float anchorX=0.5f;   // 设置图标的锚点X,取值0-1。
	private float anchorY=1.0f;   // 设置图标的锚点Y,取值0-1。
	private boolean bDragable=false;
	private boolean m_is_flat = false;			//是否平贴地面
	private boolean m_is_animatesDrop = false;	//设置marker出现时是否动画
	private boolean m_is_gps=false;  // 如果为true后续据此处理，否则用m_x和m_y
	private boolean m_is_perspective = false;	//设置marker是否为近大远小
	private boolean m_is_visible = true;	//设置marker是否可见
	private int period=50;
	/**
	 * In geographic mode this holds the encoded longitude, in pixel mode the x pixel; m_y likewise
	 * holds the latitude or the y pixel.
	 */
	private int m_x = 0;			
	private int m_y = 0;
	private int windowOffsetX = 0;
	private int windowOffsetY = 0;
	private String snippet=null;
	private String title=null;
	private float zIndex = 0f;
	private float rotateAngle = 0f;	//设置marker旋转角度

	public KMarkerOptions() 
	{
		super();
		// A fresh options object starts with the manager's default marker icon as its only icon.
		this.icon(KOverlayManager.getInstance().getDefaultMarkerIcon());
	}

	/**
	 * 构造函数，以一个MarkerOptions对象作为入参，用于初始化该KMarkerOptions对象
	 * @param opts	MarkerOptions对象,用于初始化该KMarkerOptions对象
	 */
	public KMarkerOptions(MarkerOptions opts)
	{
		// anchor() is used so the public values are clamped like any other input.
		this.anchor(opts.getAnchorU(), opts.getAnchorV());
		this.bDragable = opts.isDraggable();
		this.m_is_flat = opts.isFlat();
		this.m_is_animatesDrop = opts.isAnimatesDrop();
		// Geographic mode is set here and again by position(); perspective is not read from opts
		// and keeps its default of false.
		this.m_is_gps=true;
		// opts.getPosition() is read twice and must be non-null here; its coordinates are
		// re-encoded into m_x and m_y.
		this.position(new KLatLng(opts.getPosition().latitude, opts.getPosition().longitude));
		this.m_is_visible =opts.isVisible();
		this.period(opts.getPeriod());
		this.windowOffsetX = opts.getInfoWindowOffsetX();
		this.windowOffsetY = opts.getInfoWindowOffsetY();
		this.snippet = opts.getSnippet();
		this.title = opts.getTitle();
		this.zIndex = opts.getZIndex();
		// A null or empty icon list from opts falls back to the default icon.
		if(opts.getIcons() != null && opts.getIcons().size() > 0)
		{
			this.icons(opts.getIcons());
		}
		else
		{
			this.icon(KOverlayManager.getInstance().getDefaultMarkerIcon());
		}
		
		rotateAngle = opts.getRotateAngle();
	}
	
	/**
	 * 构造函数，以一个KMarkerOptions对象作为入参，用于初始化该KMarkerOptions对象
	 * @param opts	KMarkerOptions对象,用于初始化该KMarkerOptions对象
	 */
	public KMarkerOptions(KMarkerOptions opts)
	{
		this.anchor(opts.anchorX, opts.anchorY);
		this.bDragable = opts.bDragable;
		this.m_is_flat = opts.m_is_flat;
		this.m_is_animatesDrop = opts.m_is_animatesDrop;
		this.m_is_gps=opts.m_is_gps;
		this.m_is_perspective = opts.m_is_perspective;
		this.m_is_visible = opts.m_is_visible;
		this.period(opts.period);
		this.m_x = opts.m_x;
		this.m_y = opts.m_y;
		this.windowOffsetX = opts.windowOffsetX;
		this.windowOffsetY = opts.windowOffsetY;
		this.snippet = opts.snippet;
		this.title = opts.title;
		this.zIndex = opts.zIndex;
		// icons() copies the entries into a new list owned by this object, so the two options
		// objects share descriptors but not the list.
		if(opts.m_bitmapDescriptors == null || opts.m_bitmapDescriptors.isEmpty())
		{
			this.icon(KOverlayManager.getInstance().getDefaultMarkerIcon());
		}
		else
		{
			this.icons(opts.getIcons());
		}
		
		rotateAngle = opts.rotateAngle;
	}
	
	
	
	/**
	 * 设置锚点，超出0-1的值会被限制在0-1之间
	 * @param anchorU 设置图标的锚点X,取值0-1。
	 * @param anchorV 设置图标的锚点Y,取值0-1。
	 * @return 	KMarkerOptions对象本身
	 */
	public KMarkerOptions anchor(float anchorU, float anchorV) 
	{
		// Each coordinate is clamped separately: anchor(-0.2f, 1.3f) stores 0 and 1.
		if(anchorU < 0)
		{
			this.anchorX = 0;
		}
		else if(anchorU > 1)
		{
			this.anchorX = 1;
		}
		else
		{
			this.anchorX = anchorU;
		}
		
		if(anchorV < 0)
		{
			this.anchorY = 0;
		}
		else if(anchorV > 1)
		{
			this.anchorY = 1;
		}
		else
		{
			this.anchorY = anchorV;
		}
		return this;
	}
	
	/**
	 * 获取标记旋转的角度
	 * @return float，旋转的角度
	 */
	public float getRotateAngle()
	{
		return rotateAngle;
	}
	
	/**
	 * 设置标记旋转的角度
	 * @param rotateAngle 旋转的角度
	 * @return 	KMarkerOptions对象本身
	 */
	public KMarkerOptions rotateAngle(float rotateAngle)
	{
		this.rotateAngle = rotateAngle;
		return this;
	}
	
	/**
	 * 设置标记拖拽，true可拖动，false不可拖动 ,默认false
	 * @param isDraggable 标记进行拖拽事件的控制
	 * @return 	KMarkerOptions对象本身
	 */
	public KMarkerOptions draggable(boolean isDraggable) 
	{
		bDragable = isDraggable;
		return this;
	}
	
	/**
	 * 获取标记锚点X,取值0-1。
	 * @return float
	 */
	public float getAnchorU() 
	{
		return anchorX;
	}

	/**
	 * 获取标记锚点Y,取值0-1。
	 * @return float
	 */
	public float getAnchorV() 
	{
		return anchorY;
	}

	/**
	 * 获取标记的第一个图标
	 * @return BitmapDescriptor
	 */
	public BitmapDescriptor getIcon() 
	{
		// Returns null when the list was never created or has been emptied, for example by
		// recycleIcon.
		if(m_bitmapDescriptors != null && m_bitmapDescriptors.size() > 0)
		{
			return m_bitmapDescriptors.get(0);
		}
		
		return null;
	}
	
	/**
	 * 获取标记可显示的图标 列表
	 * @return ArrayList<BitmapDescriptor>
	 */
	public ArrayList<BitmapDescriptor> getIcons() 
	{
		// Returns the live list, so changes made by the caller or by icon and icons are visible
		// both ways.
		return m_bitmapDescriptors;
	}
	
	/**
	 * 获取周期，默认50
	 * @return int
	 */
	public int getPeriod() 
	{
		return period;
	}
	
	/**
	 * 返回标记所在的地理坐标位置
	 * @return KLatLng
	 */
	public KLatLng getPosition()
	{
		// Geographic mode decodes m_y as latitude and m_x as longitude with MapTool.longToDouble,
		// reversing position(). Pixel mode asks KProjection for the coordinate under that screen
		// point, so the result moves with the map view. A new KLatLng is built on each call.
		if(m_is_gps)
		{
			return new KLatLng(MapTool.longToDouble(m_y)
   					, MapTool.longToDouble(m_x));
		}
		
		return KProjection.getInstance().fromScreenLocation(new Point(m_x,m_y));
	}

	/**
	 * 获取MarkerOption 的snippet
	 * @return String
	 */
	public String getSnippet() 
	{
		return this.snippet;
	}
	
	/**
	 * 获取MarkerOption 的标题
	 * @return String
	 */	
	public String getTitle()
	{
		return this.title;
	}
	
	public float getZIndex() 
	{
		return this.zIndex;
	}
	
	/**
	 * 设置图标，null时不做修改
	 * @param bmp 位图对象
	 * @return 	KMarkerOptions对象本身
	 */
	public KMarkerOptions icon(BitmapDescriptor bmp) 
	{
		// A null icon leaves the list as it was; otherwise the list is emptied and then holds just
		// this one icon.
		if(bmp != null)
		{
			if(this.m_bitmapDescriptors == null)
			{
				this.m_bitmapDescriptors = new ArrayList<BitmapDescriptor>();
			}
			else
			{
				this.m_bitmapDescriptors.clear();
			}
			this.m_bitmapDescriptors.add(bmp);
		}
		
		return this;
	}
	
	/**
	 * 设置标记的图标列表，null或空列表时不做修改
	 * @param bitmapList 位图对象列表
	 * @return 	KMarkerOptions对象本身
	 */
	public KMarkerOptions icons(List<BitmapDescriptor> bitmapList) 	
	{
		// Null or empty lists are ignored and the current icons stay; otherwise the entries are
		// copied into the existing list.
		if(bitmapList != null && bitmapList.size() >= 1)
		{
			if(this.m_bitmapDescriptors == null)
			{
				this.m_bitmapDescriptors = new ArrayList<BitmapDescriptor>();
			}
			else
			{
				this.m_bitmapDescriptors.clear();
			}
			this.m_bitmapDescriptors.addAll(bitmapList);
		}
		
		return this;
	}
	
	/**
	 * 释放图标对象
	 */
	void recycleIcon()
	{
		// Empties the list but keeps the object, so getIcon then returns null and getIcons an
		// empty list.
		if(m_bitmapDescriptors != null)
		{
			m_bitmapDescriptors.clear();
		}
	}
	
	/**
	 * 获取标记的拖拽状态，true可拖动，false不可拖动
	 * @return boolean
	 */
	public boolean isDraggable() 
	{
		return bDragable;
	}

	/**
	 * 获取MarkerOption的flat属性，true时该图标平贴地面，false时不平贴
	 * @return boolean
	 */
	public boolean isFlat() 
	{
		return m_is_flat;
	}

	/**
	 * 获取MarkerOption的图标位置是否为经纬度，true时使用经纬度获取，false使用像素点获取图标位置
	 */
	public boolean isGps()
	{
		return m_is_gps;
	}
	
	/**
	 * 获取标记是否为近大远小
	 * @return boolean
	 */
	public boolean isPerspective()
	{
		return this.m_is_perspective;
	}
	
	/**
	 * 获取标记是否可见
	 * @return boolean
	 */
	public boolean isVisible()
	{
		return this.m_is_visible;
	}
	
	
	/**
	 * 设置周期，默认50，只接受大于0的值
	 * @param period 周期
	 * @return 	KMarkerOptions对象本身
	 */
	public KMarkerOptions period(int period) 
	{
		// Zero or negative periods are dropped without notice: period(0) leaves the value at 50.
		if(period > 0)
		{
			this.period = period;
		}
		return this;
	}
	
	/**
	 * 设置标记是否为近大远小
	 * @param isPerspective 该Marker图标是否为近大远小
	 * @return 	KMarkerOptions对象本身
	 */
	public KMarkerOptions perspective(boolean isPerspective)
	{
		m_is_perspective = isPerspective;
		return this;
	}
	
	/**
	 * 设置标记位置，使用经纬度
	 * @param position 经纬度坐标
	 * @return 	KMarkerOptions对象本身
	 */
	public KMarkerOptions position(KLatLng position)
	{
		// Null is ignored. Longitude goes into m_x and latitude into m_y after encoding with
		// MapTool.doubleToLong and narrowing to int; getPosition reverses this.
		if(position != null)
		{
			this.setGps(true);
			this.m_x = (int)MapTool.doubleToLong(position.longitude);
			this.m_y = (int)MapTool.doubleToLong(position.latitude);
			this.m_is_gps=true;
		}
		
		return this;
	}
	
	public KMarkerOptions setX(int x)
	{
		// Setting either pixel coordinate switches the object to pixel mode, so set both before
		// calling getPosition.
		this.m_x = x;
		this.m_is_gps=false;
		return this;
	}
	
	public KMarkerOptions setY(int y)
	{
		this.m_y = y;
		this.m_is_gps=false;
		return this;
	}
	
	public int getX()
	{
		return this.m_x;
	}
	
	public int getY()
	{
		return this.m_y;
	}

	
	/**
	 * 设置图标是否平贴地图
	 * @param isFlat boolean，true：是，false：不是
	 * @return 	KMarkerOptions对象本身
	 */
	public KMarkerOptions setFlat(boolean isFlat)
	{
		this.m_is_flat = isFlat;
		return this;
	}
	
	/**
	 * 设置标记位置是否使用经纬度获取
	 * @param isGps boolean，true：使用经纬度，false：使用像素点获取
	 * @return 	KMarkerOptions对象本身
	 */	
	public KMarkerOptions setGps(boolean isGps)
	{
		// Only the flag changes and m_x and m_y are not converted, so flipping it reinterprets the
		// same numbers.
		this.m_is_gps = isGps;
		return this;
	}

	/**
	 * 设置InfoWindow相对于marker的偏移量
	 * @param x X轴偏移量
	 * @param y Y轴偏移量
	 * @return 	KMarkerOptions对象本身
	 */
	public KMarkerOptions setInfoWindowOffset(int x,int y)
	{
		this.windowOffsetX = x;
		this.windowOffsetY = y;
		return this;
	}
	
	/**
	 * 设置MarkerOption 的snippet
	 * @param snippet snippet信息
	 * @return 	KMarkerOptions对象本身
	 */
	public KMarkerOptions snippet(String snippet) 
	{
		this.snippet = snippet;
		return this;
	}
	
	/**
	 * 获取InfoWindow的X轴偏移量
	 * @return int InfoWindow的X轴偏移量
	 */
	public int getInfoWindowOffsetX()
	{
		return windowOffsetX;
	}
	
	/**
	 * 获取InfoWindow的Y轴偏移量
	 * @return int InfoWindow的Y轴偏移量
	 */
	public int getInfoWindowOffsetY()
	{
		return windowOffsetY;
	}
	
	/**
	 * 设置MarkerOption的标题
	 * @param title 标题
	 * @return 	KMarkerOptions对象本身
	 */
	public KMarkerOptions title(String title) 
	{
		this.title = title;
		return this;
	}

	/**
	 * 设置标记是否可见。
	 * @param visible 是否可见的标识。
	 * @return 	KMarkerOptions对象本身
	 */
	public KMarkerOptions visible(boolean visible) 
	{
		this.m_is_visible = visible; 
		return this;
	}
	
	public KMarkerOptions zIndex(float zIndex) 
	{
		this.zIndex = zIndex;
		return this;
	}
	
	/**
	 * 返回MarkerOption是否显示落地动画
	 * @return boolean
	 */
	public boolean isAnimatesDrop()
	{
		return this.m_is_animatesDrop;
	}
	
	/**
	 * 设置MarkerOption显示时是否有落地动画，默认false
	 * @param animatesDrop 是否有落地动画
	 * @return 	KMarkerOptions对象本身
	 */
	public KMarkerOptions setAnimatesDrop(boolean animatesDrop)
	{
		this.m_is_animatesDrop = animatesDrop;
		return this;
	}
}

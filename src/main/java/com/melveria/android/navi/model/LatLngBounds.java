package com.melveria.android.navi.model;

/**
 *@Title: LatLngBounds.java 
 *@Description: 地图上的经纬度范围边界 
 */
public class LatLngBounds {
	/** 西南边界 */
	public final NaviLatLng mySouthwest = new NaviLatLng();
	/** 东北边界 */
	public final NaviLatLng myNortheast = new NaviLatLng();

	LatLngBounds() {
	}
	
	/**
	 * Description:产生 LatLngRect 范围 
	 * @param southwest 西南方向范围 
	 * @param northeast 东北方向范围 
	 */
	public LatLngBounds(NaviLatLng southwest, NaviLatLng northeast) 
        throws IllegalArgumentException { 
		
        // Only latitude order is checked. If southwest has the larger longitude, no point can
        // satisfy contains.
        if (northeast.getLatitude() < southwest.getLatitude()) {
        	throw new IllegalArgumentException("Latitude Rect Error");
        }
        
        // Values are copied into this instance's own corner objects, so later changes to the
        // arguments do not move the bounds.
        mySouthwest.dlon = southwest.dlon;
        mySouthwest.dlat = southwest.dlat;
        myNortheast.dlon = northeast.dlon;
        myNortheast.dlat = northeast.dlat;
    }
	
	/**
	 * @Method builder
	 * @Description 经纬度的范围 Builder
	 * @return Builder 
	 */
	public static Builder builder() {
        return new Builder();
    }
	
	/**
	 * @Method contains
	 * @Description 判断坐标是否属于该范围
	 * @param point 坐标 
	 * @return boolean true:属于 
	 */
	public boolean contains(NaviLatLng point) {
        
		// Edges count as inside.
		return point.getLatitude() <= myNortheast.getLatitude()
                && point.getLatitude() >= mySouthwest.getLatitude()
                && point.getLongitude() <= myNortheast.getLongitude()
                && point.getLongitude() >= mySouthwest.getLongitude();
    }
	
	/**
	 * @Method contains 
	 * @Description 判断格式定的Recting是否含在本范围类中
	 * @param curBounds 考查范围 
	 * @return boolean true:属于 
	 */
	public boolean contains(LatLngBounds curBounds) {
        
		// Both corners inside is enough, since both boxes are axis-aligned.
		return contains(curBounds.mySouthwest) && contains(curBounds.myNortheast);
    }
	
	/**
	 * @Method intersects
	 * @Description 判断该范围是否与其他范围有交集
	 * @param lnglatsBounds 其他范围 
	 * @return boolean true:有交集 
	 */
	public boolean intersects(LatLngBounds lnglatsBounds) {
        
		// The overlap is the box between the larger lower edges and the smaller upper edges.
		double dleft = Math.max(mySouthwest.dlon, lnglatsBounds.mySouthwest.dlon);
        double dright = Math.min(myNortheast.dlon, lnglatsBounds.myNortheast.dlon);
        double dbottom = Math.max(mySouthwest.dlat, lnglatsBounds.mySouthwest.dlat);
        double dtop = Math.min(myNortheast.dlat, lnglatsBounds.myNortheast.dlat);

        // Strict comparisons: boxes that only share an edge or a corner do not intersect, unlike
        // contains.
        return (dleft < dright && dbottom < dtop);
    }
	
	/**
	 * @Method including 
	 * @Description 计算包含指定点的外围边界 
	 * @param point 点坐标坐标 
	 * @return LatlngRect 扩展后的当前边界范围 
	 * 
	 */
	public LatLngBounds including(NaviLatLng point) {
        
		// Grows this instance in place and returns it; no new bounds is made.
		mySouthwest.dlat = Math.min(mySouthwest.dlat, point.dlat);
        mySouthwest.dlon = Math.min(mySouthwest.dlon, point.dlon);
        myNortheast.dlat = Math.max(myNortheast.dlat, point.dlat);
        myNortheast.dlon = Math.max(myNortheast.dlon, point.dlon);
        return this;
    }
	
	/**
	 *@Title: LatLngBounds.java 
	 *@Description: 范围 构造 
	 */
	
    public static final class Builder {
    	/** LatlngRect对象 */
    	LatLngBounds rct = null;

        Builder() {
            rct = null;
        }

        /**
         * 包括这个点
         *
         * @param point 待包括的点
         *
         * @return this
         */
        public Builder include(NaviLatLng point) {
            if (rct == null) {
                // The first point gives a zero-size box. Calling build with no include returns
                // null.
                rct = new LatLngBounds(point, point);
            } else {
                rct.including(point);
            }
            return this;
        }

        /**
         *获取范围
         *
         * @return LatlngRect 产生的范围
         */
        public LatLngBounds build() {
            // Returns the builder's own instance, so later include calls also change bounds
            // already built.
            return rct;
        }
    }
}

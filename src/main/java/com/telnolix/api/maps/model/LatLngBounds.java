/*
 * Describes a latitude/longitude rectangle by its northeast and southwest corners, where a
 * southwest longitude greater than the northeast one means the box wraps across the 180 degree
 * meridian. Builder starts from one point and grows the box through include. include widens
 * latitude directly and extends longitude toward whichever side is nearer going east. intersects
 * compares plain coordinate ranges, and the Parcelable code writes and reads the two corners in
 * the same order.
 */
package com.telnolix.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class LatLngBounds implements Parcelable {
    /**
     * 包含点东北角的坐标。
     */
	public final LatLng northeast;

	/**
	 * 包含点西南角的坐标。
	 */
	public final LatLng southwest;

	/**
	  LatLngBounds 构造函数。
	* @param  northeast  包含点东北角的坐标。
	* @param  southwest  包含点西南角的坐标。
	*/	   
	public LatLngBounds(LatLng northeast, LatLng southwest) {
		this.northeast = northeast;
		this.southwest = southwest;
	}
	

    /**
     * A null point or a missing corner gives false; latitude is checked inclusively, and longitude
     * is left to containsLon.
     */
    private boolean contains(LatLng point){
    	if(point == null 
                || southwest==null 
                || northeast==null)
			return false;
    	if(point.latitude<southwest.latitude||point.latitude>northeast.latitude)
    		return false;
		return containsLon(point);

    }
	
    private boolean containsLon(LatLng point){
		if(point == null 
                || southwest==null 
      || northeast==null)
			return false;
		boolean ret = false;
		// Normal case is an inclusive range. In the wrapped case, e.g. southwest 170 and northeast
		// -170, points at 175 and -175 are inside and 0 is not. Equal longitudes match neither
		// branch, so the result is false.
		if(southwest.longitude<northeast.longitude&&point.longitude>=southwest.longitude&&point.longitude<=northeast.longitude)
			ret = true;
		else if(southwest.longitude>northeast.longitude&&(point.longitude>=southwest.longitude||point.longitude<=northeast.longitude))
			ret = true;
		return ret;

    
}
    
    
	private boolean outSide(LatLngBounds curBounds){
		if(curBounds == null 
							|| curBounds.southwest== null 
							|| curBounds.northeast== null)
			 return false;
		
		if(southwest==null || northeast==null)
			  return false;
		
		boolean ret = false;
		// The boxes are disjoint when one lies wholly east, west, north or south of the other;
		// strict comparisons make touching edges count as intersecting. Null input or missing
		// corners return false above, so intersects then returns true.
		if( southwest.longitude>curBounds.northeast.longitude ||
			northeast.longitude<curBounds.southwest.longitude ||
			southwest.latitude>curBounds.northeast.latitude || 
			northeast.latitude<curBounds.southwest.latitude)
			  ret  = true;
		return ret;
	}

	

	/**
	* 判断两个区域是否相交。
	* @param  bounds  需要判断的另一个区域。
	* @return    区域相交返回 true，否则返回 false。
	*/		
	public boolean intersects(LatLngBounds bounds){
		return !(outSide(bounds));
	}
	
	/**
	* 扩展现有的界限矩形包括指定的点。 
	* @param  point 要包含的点。
	*/
	public LatLngBounds including(LatLng point) {
		// Returns this when the point is already inside; otherwise returns a new instance and
		// leaves this one unchanged.
		return include(point);
		
	}
	
	public static final Parcelable.Creator<LatLngBounds> CREATOR = new Parcelable.Creator<LatLngBounds>() {
		public LatLngBounds createFromParcel(Parcel in) {
        	// Values come back in the order writeToParcel wrote them, so the first is the
        	// northeast corner and the second the southwest.
        	LatLng                northwest = (LatLng)in.readValue(LatLng.class.getClassLoader());
        	LatLng                southeast = (LatLng)in.readValue(LatLng.class.getClassLoader());

        	LatLngBounds latlngBuilder = new LatLngBounds(northwest , southeast);


			return latlngBuilder;
		}

		public LatLngBounds[] newArray(int size) {
			return new LatLngBounds[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
    	out.writeValue(northeast );
    	out.writeValue(southwest);
	}



    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ( northeast == null ? 0 : northeast.hashCode() );
        result = prime * result + ( southwest == null ? 0 : southwest.hashCode() );
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals( Object obj )
    {
        if ( this == obj ) return true;
        if ( obj == null ) return false;
        if ( getClass() != obj.getClass() ) return false;
        LatLngBounds other = (LatLngBounds) obj;
        if ( northeast == null )
        {
            if ( other.northeast != null ) return false;
        }
        else if ( !northeast.equals( other.northeast ) ) return false;
        if ( southwest == null )
        {
            if ( other.southwest != null ) return false;
        }
        else if ( !southwest.equals( other.southwest ) ) return false;
        return true;
    }


    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return String.format( "{northeast=%s,southwest=%s}", northeast, southwest );
    }

	private double lngDiff(double lng1,double lng2){
        // Eastward gap from lng1 to lng2 in degrees; e.g. from 170 to -170 the difference -340
        // becomes 20.
        double d = lng2 - lng1;
        if(d < 0){
        	d += 360;
        }
		return d;

    }

	/**
	 * A null point fails contains and then throws NullPointerException at the latitude reads
	 * below.
	 */
	private LatLngBounds include(LatLng point) {
		LatLngBounds retBounds = this;
		LatLng      sLatLng = southwest;
		LatLng      nLatLng = northeast;
		
		if(!contains(point)){
			// Missing corners start at (0,0) so the comparisons below have values to work with.
			if(sLatLng == null)
				sLatLng = new LatLng(0,0);
			if(nLatLng == null)
				nLatLng = new LatLng(0,0);
		
			if(point.latitude<sLatLng.latitude)
				sLatLng = new LatLng(point.latitude,sLatLng.longitude);
			if(point.latitude>nLatLng.latitude)
				nLatLng = new LatLng(point.latitude,nLatLng.longitude);
			if(!containsLon(point)){
				// Extends the side with the smaller eastward gap. With southwest 10, northeast 20
				// and a point at 30, the gaps are 10 and 340, so northeast moves to 30. With a
				// point at 0, they are 340 and 10, so southwest moves to 0. A tie moves northeast.
				if(lngDiff(nLatLng.longitude,point.longitude)<=lngDiff(point.longitude,sLatLng.longitude)){
					nLatLng = new LatLng(nLatLng.latitude,point.longitude);
				}else{
					sLatLng = new LatLng(sLatLng.latitude,point.longitude);
					
				}
			
			}
			
			// Constructor order is northeast first.
			retBounds = new LatLngBounds(nLatLng, sLatLng);
		}	
		return retBounds;
	}
	
	/**
	  创建 LatLngBounds.Builder 的实例，对其进行配置，然后通过调用 build() 获取 LatLngBounds 实例：
	  <pre>
	  LatLngBounds bounds = LatLngBounds.builder()
	  .include(new LatLng(-20, -10))
	  .include(new LatLng(10, 20))
	  .build();
	  </pre>
	*/
	public static Builder builder() {
		return new Builder();
	}
	
	/**
	* LatLngBounds 生成器。
	*/	
	public final static class Builder {
		/**
		 * Null until the first include, so an unused builder builds bounds with two null corners.
		 */
		private LatLngBounds       bound = null;

		private void clearBound() {
			bound = null;
		}

		public LatLngBounds build() {
			LatLngBounds retBounds = null;
			if(bound == null){
				retBounds = new LatLngBounds(null, null);
			}
			else 
				retBounds = new LatLngBounds(bound.northeast, bound.southwest);
			return retBounds;
		}

		public Builder include(LatLng point) {
			if(bound == null){
				// The first point becomes both corners, a zero-size box that later points widen.
				bound = new LatLngBounds(point, point);
			}
			else{
				bound = bound.include(point);
			}
			return this;
		}
	}
}

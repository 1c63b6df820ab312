/*
 * Holds an immutable latitude and longitude pair with value equality, used as the coordinate type
 * by the other model classes. hashCode and equals both work on the exact bit patterns of the two
 * doubles, so they stay consistent with each other.
 */
package com.telnolix.api.maps.model;

import java.io.Serializable;

public final class LatLng implements Cloneable, Serializable
{
    /**
     * 纬度
     */
    public final double latitude;

    /**
     * 经度
     */
    public final double longitude;

    /**
     * 构造函数
     * @param latitude 纬度
     * @param longitude 经度
     */
    public LatLng( double latitude, double longitude )
    {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public LatLng clone()
    {
        // Both fields are final, so a fresh instance with the same values is all a copy needs;
        // super.clone is not called.
        return new LatLng( latitude, longitude );
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Folds each 64-bit pattern to 32 bits by XOR of its two halves, the same mixing
        // Double.hashCode uses.
        long temp = Double.doubleToLongBits( latitude );
        result = prime * result + (int) ( temp ^ ( temp >>> 32 ) );
        temp = Double.doubleToLongBits( longitude );
        result = prime * result + (int) ( temp ^ ( temp >>> 32 ) );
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
        LatLng other = (LatLng) obj;
        // Comparing bit patterns instead of == makes NaN equal to NaN and keeps 0.0 and -0.0
        // apart, matching hashCode.
        if ( Double.doubleToLongBits( latitude ) != Double.doubleToLongBits( other.latitude ) ) return false;
        if ( Double.doubleToLongBits( longitude ) != Double.doubleToLongBits( other.longitude ) ) return false;
        return true;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // No locale is passed, so the default locale decides the decimal separator; a latitude of
        // 39.9 prints as 39.900000.
        return String.format( "{latitude=%.6f,longitude=%.6f}", latitude, longitude );
    }
}

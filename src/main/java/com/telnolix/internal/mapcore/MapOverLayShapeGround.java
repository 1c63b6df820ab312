/*
 * Describes a ground overlay, a bitmap laid over the map with position, bearing, size, anchor,
 * bounds and transparency, and writes it into a byte buffer after the common header. A missing
 * location or missing bounds are written as zeros, and a missing bitmap as -1, so the record holds
 * the same fields whatever is unset. getSize returns 0 when there is no bitmap and 93 otherwise.
 */
package com.telnolix.internal.mapcore;

import com.telnolix.api.maps.model.BitmapDescriptor;

/**
 * 地图覆盖物管理
 */
public class MapOverLayShapeGround extends MapOverLayShape {
	
	public BitmapDescriptor m_bitmap;
	public float m_width;
	public float m_height;
	public float m_bearing;
	
	public KRect m_bounds;
	public float m_transparent;
	public float m_anchor_u;
	public float m_anchor_v;
	
	public MapOverLayShapeGround(BitmapDescriptor bitmap)
	{
		m_shape_type = NE_MapOverLayShape_Type.MapOverLay_Shape_Ground;
		m_bitmap = bitmap;
	}
	
	int getSize()
	{
		if(m_bitmap == null)
		{
			return 0;
		}
		else
		{
			return 93;
		}
	}
	
	//获取序列化信息
	byte[] Serialize(byte[] pBuf, KInt iIndex)
	{
		ByteUlit.putboolean(pBuf, m_b_visible, iIndex);
		ByteUlit.putFloat(pBuf, m_i_zindex, iIndex);
		ByteUlit.putLong4(pBuf, m_i_shapid, iIndex);
		ByteUlit.putLong4(pBuf, m_shape_type.value(), iIndex);
		if(m_location != null)
		{
			ByteUlit.putLong4(pBuf, m_location.lLongitude, iIndex);
			ByteUlit.putLong4(pBuf, m_location.lLatitude, iIndex);
		}
		else
		{
			ByteUlit.putLong4(pBuf, 0, iIndex);
			ByteUlit.putLong4(pBuf, 0, iIndex);
		}
		ByteUlit.putFloat(pBuf, m_bearing, iIndex);
		ByteUlit.putFloat(pBuf, m_width, iIndex);
		ByteUlit.putFloat(pBuf, m_height, iIndex);
		// -1 marks a missing bitmap
		if(m_bitmap == null)
		{
			ByteUlit.putLong4(pBuf, -1, iIndex); 
		}
		else
		{
			// The buffer identifies the bitmap by the value its describeContents() returns.
			ByteUlit.putLong4(pBuf, m_bitmap.describeContents(), iIndex); 
		}
		ByteUlit.putFloat(pBuf, m_anchor_u, iIndex);
		ByteUlit.putFloat(pBuf, m_anchor_v, iIndex); 
		if(m_bounds != null)
		{
			// Bounds are written as left, right, top, bottom, with each value cast to int.
			ByteUlit.putLong4(pBuf, (int)m_bounds.iLeft, iIndex);
			ByteUlit.putLong4(pBuf, (int)m_bounds.iRight, iIndex);
			ByteUlit.putLong4(pBuf, (int)m_bounds.iTop, iIndex);
			ByteUlit.putLong4(pBuf, (int)m_bounds.iBottom, iIndex);
		}
		else
		{
			ByteUlit.putLong4(pBuf, 0, iIndex);
			ByteUlit.putLong4(pBuf, 0, iIndex);
			ByteUlit.putLong4(pBuf, 0, iIndex);
			ByteUlit.putLong4(pBuf, 0, iIndex);
		}
		ByteUlit.putFloat(pBuf, m_transparent, iIndex); 
		return pBuf;
	}
}

/*
 * Describes a set of points drawn with one colour and radius, and writes them into a byte buffer
 * after the common header. The order is the colour, the point count, each point's longitude and
 * latitude, then the radius. getSize grows by 8 bytes per location, so two points give 45 + 16 =
 * 61.
 */
package com.telnolix.internal.mapcore;

import com.telnolix.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapOverLayShapePoints extends MapOverLayShape 
{
	public float m_radius;
	public KRECOLOR m_color;
	public List<LatLng> m_locations = new ArrayList<LatLng>();
	public MapOverLayShapePoints()
	{
		m_shape_type = NE_MapOverLayShape_Type.MapOverlay_Shpae_Points;
	}
	int getSize()
	{
		return 45 + m_locations.size() * 8;
	}
	//获取序列化信息
	byte[] Serialize(byte[] pBuf, KInt iIndex)
	{
		ByteUlit.putboolean(pBuf, m_b_visible, iIndex);
		ByteUlit.putFloat(pBuf, m_i_zindex, iIndex);
		ByteUlit.putLong4(pBuf, m_i_shapid, iIndex);
		ByteUlit.putLong4(pBuf, m_shape_type.value(), iIndex);
		ByteUlit.putLong4(pBuf, m_color.r, iIndex);
		ByteUlit.putLong4(pBuf, m_color.g, iIndex);
		ByteUlit.putLong4(pBuf, m_color.b, iIndex);
		ByteUlit.putLong4(pBuf, m_color.a, iIndex);
		ByteUlit.putLong4(pBuf, m_locations.size(), iIndex);
		// degrees are written as 1/1024 arc-seconds
		for(int ii=0; ii<m_locations.size(); ii++)
		{
			// For example, a longitude of 1.0 is written as 3686400, and the cast drops any
			// fraction.
			ByteUlit.putLong4(pBuf, (int)(m_locations.get(ii).longitude*3600.0*1024.0), iIndex);
			ByteUlit.putLong4(pBuf, (int)(m_locations.get(ii).latitude*3600.0*1024.0), iIndex);
		}
		ByteUlit.putFloat(pBuf, m_radius, iIndex); 
		return pBuf;
	}
}

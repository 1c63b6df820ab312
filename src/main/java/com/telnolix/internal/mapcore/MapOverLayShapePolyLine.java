/*
 * Writes a polyline's options into a byte buffer after the common header: width, colour, texture
 * code, point count, the points in 1/1024 arc-seconds, then the dotted, geodesic and use-texture
 * flags. m_options must be set before getSize or Serialize runs, because both read it without a
 * null check. getSize counts 8 bytes per point plus 40, so five points give 80.
 */
package com.telnolix.internal.mapcore;

import com.telnolix.internal.maps.model.KLatLng;
import com.telnolix.internal.maps.model.KPolylineOptions;

import java.util.List;

/**
 * 地图覆盖物管理
 */
public class MapOverLayShapePolyLine extends MapOverLayShape {
	
	public KPolylineOptions m_options;

	
	public MapOverLayShapePolyLine()
	{
		m_shape_type = NE_MapOverLayShape_Type.MapOverLay_Shape_PolyLine;
	}
	
	int getSize()
	{
		return m_options.getPoints().size() * 8 + 40;
	}
	//获取序列化信息
	byte[] Serialize(byte[] pBuf, KInt iIndex)
	{
		ByteUlit.putboolean(pBuf, m_b_visible, iIndex);
		ByteUlit.putFloat(pBuf, m_i_zindex, iIndex);
		ByteUlit.putLong4(pBuf, m_i_shapid, iIndex);
		ByteUlit.putLong4(pBuf, m_shape_type.value(), iIndex);
		ByteUlit.putFloat(pBuf, m_options.getWidth(), iIndex);
		// The colour is written as the single int that getColor returns.
		ByteUlit.putLong4(pBuf, m_options.getColor(), iIndex);
		// -1 means no custom texture
		int tex_id = -1;
		if(m_options.getCustomTexture() != null)
		{
			// The texture is identified by the value its describeContents() returns.
			tex_id = m_options.getCustomTexture().describeContents();
		}
		ByteUlit.putLong4(pBuf, tex_id, iIndex);
		List<KLatLng> points = m_options.getPoints();
		
		int point_size = points.size();	
		ByteUlit.putLong4(pBuf, point_size, iIndex);
		for(int ii=0; ii<point_size; ii++)
		{
			
			KLatLng a = points.get(ii);
			// degrees are written as 1/1024 arc-seconds
			double x = a.longitude*3600.0*1024.0;
			double y = a.latitude*3600.0*1024.0;
			// The cast truncates toward zero, so any fraction of a unit is lost.
			ByteUlit.putLong4(pBuf, (int)x, iIndex);
			ByteUlit.putLong4(pBuf, (int)y, iIndex);
			
		}
		// These three flags close the record, always in this order.
		ByteUlit.putboolean(pBuf, m_options.isDottedLine(), iIndex);
		ByteUlit.putboolean(pBuf, m_options.isGeodesic(), iIndex);
		ByteUlit.putboolean(pBuf, m_options.isUseTexture(), iIndex);
		return pBuf;
	}
	
	//获取反序列化信息
	MapOverLayShapePolyLine Derialize(byte[] pBuf, KInt iIndex)
	{
		m_shape_type = NE_MapOverLayShape_Type.MapOverLay_Shape_PolyLine;
		return this;
	}
}

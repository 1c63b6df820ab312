/*
 * Describes an arc overlay as a list of coordinates with a stroke width and colour, and converts
 * it to and from a byte buffer. Serialize writes the common header, a point count, the points, the
 * width and the RGBA stroke colour. Derialize reads them back in the same order through the shared
 * KInt index. getSize works out the bytes needed from the point count.
 */
package com.telnolix.internal.mapcore;

import java.util.Vector;

/**
 * 地图覆盖物管理
 */
public class MapOverLayShapeArc extends MapOverLayShape {
	
	public KRECOLOR m_strokeColor;

	public Vector<KGEOCOORD> m_v_points;
	public float m_f_width;

	public MapOverLayShapeArc()
	{
		m_shape_type = NE_MapOverLayShape_Type.MapOverLay_Shape_Arc;
	}
	
	int getSize()
	{
		// With three points this gives 13 + 16 + 24 + 16 = 69.
		return 13 + 16 + m_v_points.size() * 8 + 16;
	}
	//获取序列化信息
	byte[] Serialize(byte[] pBuf, KInt iIndex)
	{
		ByteUlit.putboolean(pBuf, m_b_visible, iIndex);
		ByteUlit.putFloat(pBuf, m_i_zindex, iIndex);
		ByteUlit.putLong4(pBuf, m_i_shapid, iIndex);
		ByteUlit.putLong4(pBuf, m_shape_type.value(), iIndex);
		ByteUlit.putLong4(pBuf, m_v_points.size(), iIndex);
		for(int ii=0; ii<m_v_points.size(); ii++)
		{
			KGEOCOORD p = m_v_points.get(ii);
			ByteUlit.putLong4(pBuf, p.lLongitude, iIndex); 
			ByteUlit.putLong4(pBuf, p.lLatitude, iIndex); 
		}
		ByteUlit.putFloat(pBuf, m_f_width, iIndex);
		ByteUlit.putLong4(pBuf, m_strokeColor.r, iIndex);
		ByteUlit.putLong4(pBuf, m_strokeColor.g, iIndex);
		ByteUlit.putLong4(pBuf, m_strokeColor.b, iIndex);
		ByteUlit.putLong4(pBuf, m_strokeColor.a, iIndex);
		return pBuf;
	}
	//获取反序列化信息
	MapOverLayShapeArc Derialize(byte[] pBuf, KInt iIndex)
	{
		m_b_visible = ByteUlit.getboolean(pBuf, iIndex);
		m_i_zindex = ByteUlit.getFloat(pBuf, iIndex);
		m_i_shapid = (int)ByteUlit.getLong4(pBuf, iIndex);
		// The stored type code is read only to move past it, and the type is then set from the
		// class.
		ByteUlit.getLong4(pBuf, iIndex);
		m_shape_type = NE_MapOverLayShape_Type.MapOverLay_Shape_Arc;
		// A new vector replaces any earlier points, so a second call does not append to them.
		m_v_points = new Vector<KGEOCOORD>();
		{
			int iPontSize = (int)ByteUlit.getLong4(pBuf, iIndex);
			for(int ii=0; ii<iPontSize; ii++)
			{
				KGEOCOORD p = new KGEOCOORD();
				p.lLongitude = ByteUlit.getLong4(pBuf, iIndex);
				p.lLatitude = ByteUlit.getLong4(pBuf, iIndex);
				m_v_points.add(p);
			}
		}
		m_f_width = ByteUlit.getFloat(pBuf, iIndex);
		// m_strokeColor must already hold an object, because its channels are filled in place and
		// not replaced.
		m_strokeColor.r = (int)ByteUlit.getLong4(pBuf, iIndex);
		m_strokeColor.g = (int)ByteUlit.getLong4(pBuf, iIndex);
		m_strokeColor.b = (int)ByteUlit.getLong4(pBuf, iIndex);
		m_strokeColor.a = (int)ByteUlit.getLong4(pBuf, iIndex);
							
		return this;
	}
}

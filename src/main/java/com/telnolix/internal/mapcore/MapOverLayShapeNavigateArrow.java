/*
 * Describes a navigation arrow along a list of coordinates, with a width, a top colour and a side
 * colour, and converts it to and from a byte buffer. Serialize writes the common header, the point
 * count, the points, the width and the two RGBA colours. Derialize reads the same sequence back
 * through the shared KInt index. getSize grows by 8 bytes per point.
 */
package com.telnolix.internal.mapcore;

import java.util.Vector;

/**
 * 地图覆盖物管理
 */
public class MapOverLayShapeNavigateArrow extends MapOverLayShape {
	

	public KRECOLOR m_topColor;
	public KRECOLOR m_sideColor;
	public Vector<KGEOCOORD> m_v_points;
	public float m_f_width;
	
	public MapOverLayShapeNavigateArrow()
	{
		m_shape_type = NE_MapOverLayShape_Type.MapOverLay_Shape_Arrow;
	}
	
	int getSize()
	{
		// For two points this gives 13 + 16 + 16 + 16 + 16 = 77.
		return 13 + 16 + 16 + m_v_points.size() * 8 + 16;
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
		ByteUlit.putLong4(pBuf, m_topColor.r, iIndex);
		ByteUlit.putLong4(pBuf, m_topColor.g, iIndex);
		ByteUlit.putLong4(pBuf, m_topColor.b, iIndex);
		ByteUlit.putLong4(pBuf, m_topColor.a, iIndex);
		ByteUlit.putLong4(pBuf, m_sideColor.r, iIndex);
		ByteUlit.putLong4(pBuf, m_sideColor.g, iIndex);
		ByteUlit.putLong4(pBuf, m_sideColor.b, iIndex);
		ByteUlit.putLong4(pBuf, m_sideColor.a, iIndex);
		
		return pBuf;
	}
	
	//获取反序列化信息
	MapOverLayShapeNavigateArrow Derialize(byte[] pBuf, KInt iIndex)
	{
		m_b_visible = ByteUlit.getboolean(pBuf, iIndex);
		m_i_zindex = ByteUlit.getFloat(pBuf, iIndex);
		m_i_shapid = (int)ByteUlit.getLong4(pBuf, iIndex);
		// The type code is read only to step past it, and the type here is always set to Arrow.
		ByteUlit.getLong4(pBuf, iIndex);
		m_shape_type = NE_MapOverLayShape_Type.MapOverLay_Shape_Arrow;
		// A new vector replaces any earlier points, so calling this twice does not append to them.
		m_v_points = new Vector<KGEOCOORD>();
		int iPontSize = (int)ByteUlit.getLong4(pBuf, iIndex);
		for(int ii=0; ii<iPontSize; ii++)
		{
			KGEOCOORD p = new KGEOCOORD();
			p.lLongitude = ByteUlit.getLong4(pBuf, iIndex); 
			p.lLatitude = ByteUlit.getLong4(pBuf, iIndex);
			m_v_points.add(p);
		}
		m_f_width = ByteUlit.getFloat(pBuf, iIndex);
		// The top colour comes first, as Serialize writes it.
		m_topColor.r = (int)ByteUlit.getLong4(pBuf, iIndex);
		// Both colour objects are filled in place, so they must be set before this is called,
		// because the constructor leaves them null.
		m_topColor.g = (int)ByteUlit.getLong4(pBuf, iIndex);
		m_topColor.b = (int)ByteUlit.getLong4(pBuf, iIndex);
		m_topColor.a = (int)ByteUlit.getLong4(pBuf, iIndex);
		m_sideColor.r = (int)ByteUlit.getLong4(pBuf, iIndex);
		m_sideColor.g = (int)ByteUlit.getLong4(pBuf, iIndex);
		m_sideColor.b = (int)ByteUlit.getLong4(pBuf, iIndex);
		m_sideColor.a = (int)ByteUlit.getLong4(pBuf, iIndex);
		return this;
	}
}

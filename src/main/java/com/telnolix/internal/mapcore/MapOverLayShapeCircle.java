/*
 * Describes a filled circle overlay with a centre, radius, fill colour, border colour and width,
 * and a dotted-line flag, and converts it to and from a byte buffer. Serialize and Derialize walk
 * the same field order through the shared KInt index, so a field added to one must go in at the
 * same place in the other. getSize returns a fixed 74 because no field varies in length.
 */
package com.telnolix.internal.mapcore;

/**
 * 地图覆盖物管理
 */
public class MapOverLayShapeCircle extends MapOverLayShape {
	
	public KRECOLOR m_color;
	public float m_radius;
	
	public KRECOLOR m_border_color;
	public float m_border_width;
	
	public boolean m_is_dot_line;
	
	public MapOverLayShapeCircle()
	{
		m_shape_type = NE_MapOverLayShape_Type.MapOverLay_Shape_Circle;
		
		m_is_dot_line = false;
	}
	
	int getSize()
	{
		return 74;
	}
	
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
		// Unlike SerializeBase, this has no null check, so m_location must be set before
		// serializing.
		ByteUlit.putLong4(pBuf, m_location.lLongitude, iIndex); 
		ByteUlit.putLong4(pBuf, m_location.lLatitude, iIndex);
		ByteUlit.putFloat(pBuf, m_radius, iIndex); 
		// The border width is written before the border colour, and Derialize relies on that
		// order.
		ByteUlit.putFloat(pBuf, m_border_width, iIndex);
		ByteUlit.putLong4(pBuf, m_border_color.r, iIndex); 
		ByteUlit.putLong4(pBuf, m_border_color.g, iIndex);
		ByteUlit.putLong4(pBuf, m_border_color.b, iIndex);
		ByteUlit.putLong4(pBuf, m_border_color.a, iIndex);
		ByteUlit.putboolean(pBuf, m_is_dot_line, iIndex);
		return pBuf;
	}
	MapOverLayShapeCircle Derialize(byte[] pBuf, KInt iIndex)
	{
		m_b_visible = ByteUlit.getboolean(pBuf, iIndex);
		m_i_zindex = ByteUlit.getFloat(pBuf, iIndex);
		m_i_shapid = (int)ByteUlit.getLong4(pBuf, iIndex);
		ByteUlit.getLong4(pBuf, iIndex);
		m_shape_type = NE_MapOverLayShape_Type.MapOverLay_Shape_Circle;
		// m_color, m_location and m_border_color are filled in place, so all three must already
		// hold objects before this is called, because the constructor does not create them.
		m_color.r = (int)ByteUlit.getLong4(pBuf, iIndex);
		m_color.g = (int)ByteUlit.getLong4(pBuf, iIndex);
		m_color.b = (int)ByteUlit.getLong4(pBuf, iIndex);
		m_color.a = (int)ByteUlit.getLong4(pBuf, iIndex);
		m_location.lLongitude = ByteUlit.getLong4(pBuf, iIndex);
		m_location.lLatitude = ByteUlit.getLong4(pBuf, iIndex);
		
		m_radius = ByteUlit.getFloat(pBuf, iIndex);
		m_border_width = ByteUlit.getFloat(pBuf, iIndex);
		m_border_color.r = (int)ByteUlit.getLong4(pBuf, iIndex);
		m_border_color.g = (int)ByteUlit.getLong4(pBuf, iIndex);
		m_border_color.b = (int)ByteUlit.getLong4(pBuf, iIndex);
		m_border_color.a = (int)ByteUlit.getLong4(pBuf, iIndex);

		m_is_dot_line = ByteUlit.getboolean(pBuf, iIndex);
		return this;
	}
}

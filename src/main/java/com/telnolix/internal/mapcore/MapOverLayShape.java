/*
 * Holds the fields every map overlay shape shares and writes them into a byte buffer: visibility,
 * z-index, shape id, type code, update mask and location, in that order, through one shared KInt
 * index. Subclasses set m_shape_type in their constructors and write their own layouts, which
 * start with the same first four fields.
 */
package com.telnolix.internal.mapcore;

/**
 * 地图覆盖物管理
 */
public class MapOverLayShape {
	
	public enum NE_MapOverLayShape_Type
    {
		/**
		 * Each number is the type code written into the buffer, so changing one changes what a
		 * reader sees for that shape.
		 */
		MapOverLay_Shape_Circle(0),
		MapOverLay_Shape_PolyLine(1),
		MapOverLay_Shape_Polygon(2),
		MapOverLay_Shape_Arc(3),
		MapOverLay_Shape_Ground(4),
		MapOverLay_Shape_Arrow(5),
		MapOverLay_Shape_Marker(6),
		MapOverlay_Shape_Tile(7),
		MapOverlay_Shpae_Points(8);
		 private int _value;
		 private NE_MapOverLayShape_Type(int value) {
		        _value = value;
		 }
		 public int value() {
			 return _value;
		 }
    }
	
	public KGEOCOORD m_location = null;
	public float m_i_zindex;
	public int m_i_shapid;
	public boolean m_b_visible;
	//update mask.
	public int m_updateMask = -1;
	
	/**
	 * Must be set before SerializeBase runs, because its value() is written without a null check.
	 */
	NE_MapOverLayShape_Type m_shape_type;
	
	public void setUpdateMask(int mask)
	{
		m_updateMask = mask;
	}
	
	public int getSizeBase()
	{
		return 29;
	}
	//获取序列化信息
	public byte[] SerializeBase(byte[] pBuf, KInt iIndex)
	{
		ByteUlit.putboolean(pBuf, m_b_visible, iIndex);
		ByteUlit.putFloat(pBuf, m_i_zindex, iIndex);
		ByteUlit.putLong4(pBuf, m_i_shapid, iIndex);
		ByteUlit.putLong4(pBuf, m_shape_type.value(), iIndex);
		ByteUlit.putLong4(pBuf, m_updateMask, iIndex);
		// A null location is written as two zeros, so the record keeps the same length.
		if(m_location !=null)
		{
			ByteUlit.putLong4(pBuf, m_location.lLongitude, iIndex);
			ByteUlit.putLong4(pBuf, m_location.lLatitude, iIndex);
		}
		else
		{
			ByteUlit.putLong4(pBuf, 0, iIndex);
			ByteUlit.putLong4(pBuf, 0, iIndex);
		}
		return pBuf;
	}
}

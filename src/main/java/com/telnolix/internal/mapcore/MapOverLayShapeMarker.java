/*
 * Wraps a copy of a marker's options, together with a chosen icon index and a rotation, and writes
 * them into a byte buffer after the common header. The order is the GPS and flat flags, x and y,
 * the anchor, the icon count and one code per icon, then the index and the rotation. getSize
 * returns 0 when there are no options and otherwise grows by 4 per icon.
 */
package com.telnolix.internal.mapcore;

import com.telnolix.api.maps.model.BitmapDescriptor;
import com.telnolix.internal.maps.model.KMarkerOptions;

import java.util.ArrayList;

/**
 * 地图覆盖物管理
 */
public class MapOverLayShapeMarker extends MapOverLayShape {
	
	
	public MapOverLayShapeMarker(int id, KMarkerOptions opt, int index, float rotate)
	{
		m_shape_type = NE_MapOverLayShape_Type.MapOverLay_Shape_Marker;
		m_i_shapid = id;
		m_opt = new KMarkerOptions(opt);
		m_bitmap_index = index;
		// The rotation is stored reversed against 360, so a rotate of 90 is kept as 270.
		m_rotate = 360.0f - rotate;
	}
		
	public KMarkerOptions m_opt = null;
	public int m_bitmap_index;
	public float m_rotate;
	
	int getSize()
	{
		if(m_opt == null)
		{
			return 0;
		}
		else
		{
			// With two icons this gives 29 + 30 + 8 = 67.
			return getSizeBase() + 4 + 1 + 1 + 4 + 4 + 4 + 4 + 4 * m_opt.getIcons().size() + 4 + 4; 
		}
	}
	//获取序列化信息
	byte[] Serialize(byte[] pBuf, KInt iIndex)
	{
		ByteUlit.putboolean(pBuf, m_b_visible, iIndex);
		ByteUlit.putFloat(pBuf, m_i_zindex, iIndex);
		ByteUlit.putLong4(pBuf, m_i_shapid, iIndex);
		ByteUlit.putLong4(pBuf, m_shape_type.value(), iIndex);
		ByteUlit.putboolean(pBuf, m_opt.isGps(), iIndex);
		ByteUlit.putboolean(pBuf, m_opt.isFlat(), iIndex);
		
		ByteUlit.putLong4(pBuf, m_opt.getX(), iIndex);
		ByteUlit.putLong4(pBuf, m_opt.getY(), iIndex); 
		ByteUlit.putFloat(pBuf, m_opt.getAnchorU(), iIndex); 
		ByteUlit.putFloat(pBuf, m_opt.getAnchorV(), iIndex);
		ArrayList<BitmapDescriptor> icons = m_opt.getIcons();
		int bitmap_count = icons.size();	
		ByteUlit.putLong4(pBuf, bitmap_count, iIndex);
		for(int ii=0; ii<bitmap_count; ii++)
		{
			ByteUlit.putLong4(pBuf, icons.get(ii).describeContents(), iIndex);
		}
		ByteUlit.putLong4(pBuf, m_bitmap_index, iIndex); 
		ByteUlit.putFloat(pBuf, m_rotate, iIndex);
		return pBuf;
	}
}

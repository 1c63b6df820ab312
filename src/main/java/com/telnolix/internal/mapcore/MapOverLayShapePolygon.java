/*
 * Holds a polygon overlay (vertices, fill colour, border width and border colour) and moves it to
 * and from a flat byte buffer. getSize adds up a fixed header, 8 bytes per vertex and a trailer.
 * Serialize and Derialize walk the same field order, and every ByteUlit call is handed the same
 * iIndex as the running buffer position. Derialize fills the existing colour objects in place, so
 * m_color and m_borderColor must already be set before it runs.
 */
package com.telnolix.internal.mapcore;

import java.util.Vector;

public class MapOverLayShapePolygon extends MapOverLayShape {

	public       Vector<KGEOCOORD>      m_v_points;
	public       float                  m_borderWidth;
	public       KRECOLOR               m_color;
	public       KRECOLOR               m_borderColor;
	/**
	 * Only the shape type is set here; the point list and both colours stay null until they are
	 * assigned.
	 */
	public MapOverLayShapePolygon(){
		m_shape_type = MapOverLayShape.NE_MapOverLayShape_Type.MapOverLay_Shape_Polygon;
	}
	
	/**
	 * m_v_points must be non-null. With 3 vertices the header is 1+4+8+8+16+4 = 41 bytes, the
	 * points add 3×8 = 24, and the trailer adds 4+16, giving 85.
	 */
	int getSize(){
		int length = 0;
		length += 1;//m_b_visible
		length += 4;//m_i_zindex
		length += 8;//m_i_shapid
		length += 8;//m_shape_type
		length += 16;//for color
		length += 4;//for size;
		for ( int i = 0 ; i < m_v_points.size() ; ++ i){
			length += 4;//longitude
			length += 4;//latitude
		}
		length += 4;//for width;
		length += 16;//for border color;
		
		return length;
	}
	
	byte[] Serialize(byte[] pBuf, KInt iIndex){
		ByteUlit.putboolean(pBuf, m_b_visible, iIndex);
		ByteUlit.putFloat(pBuf,  m_i_zindex, iIndex);
        ByteUlit.putLong4(pBuf, m_i_shapid, iIndex); //4
        // Fields go out in exactly the order Derialize reads them back, so reordering one side
        // alone shifts every later field.
        ByteUlit.putLong4(pBuf, m_shape_type.value(), iIndex); //4 
        
		ByteUlit.putLong4(pBuf, m_color.r, iIndex);
		ByteUlit.putLong4(pBuf, m_color.g, iIndex);
		ByteUlit.putLong4(pBuf, m_color.b, iIndex);
		ByteUlit.putLong4(pBuf, m_color.a, iIndex);
		
		ByteUlit.putLong4(pBuf, m_v_points.size(), iIndex);

		for (int i = 0 ; i < m_v_points.size() ; ++ i) {
			KGEOCOORD     p = m_v_points.get(i);
			ByteUlit.putLong4(pBuf, p.lLongitude, iIndex);
			ByteUlit.putLong4(pBuf, p.lLatitude, iIndex);
		}
		ByteUlit.putFloat(pBuf,  m_borderWidth, iIndex);
		
		ByteUlit.putLong4(pBuf, m_borderColor.r, iIndex);
		ByteUlit.putLong4(pBuf, m_borderColor.g, iIndex);
		ByteUlit.putLong4(pBuf, m_borderColor.b, iIndex);
		ByteUlit.putLong4(pBuf, m_borderColor.a, iIndex);
		
		return pBuf;
	}

	MapOverLayShapePolygon Derialize(byte[] pBuf, KInt iIndex){
		m_b_visible = ByteUlit.getboolean(pBuf, iIndex);
		m_i_zindex = ByteUlit.getFloat(pBuf, iIndex);
		m_i_shapid = (int)ByteUlit.getLong4(pBuf, iIndex);
        // The stored type word is read only to move past it, and the type is then forced to
        // polygon.
        ByteUlit.getLong4(pBuf, iIndex); //4 
        m_shape_type = MapOverLayShape.NE_MapOverLayShape_Type.MapOverLay_Shape_Polygon; 
        
        m_color.r = (int)ByteUlit.getLong4(pBuf, iIndex);
        m_color.g = (int)ByteUlit.getLong4(pBuf, iIndex);
        m_color.b = (int)ByteUlit.getLong4(pBuf, iIndex);
        m_color.a = (int)ByteUlit.getLong4(pBuf, iIndex);

        // A new list replaces any earlier points instead of appending to them.
        m_v_points = new Vector<KGEOCOORD>();
        int       iPontSize = (int)ByteUlit.getLong4(pBuf, iIndex);
		for (int i = 0 ; i < iPontSize ; ++ i) {
			KGEOCOORD     p = new KGEOCOORD();
			p.lLongitude = ByteUlit.getLong4(pBuf, iIndex);
			p.lLatitude = ByteUlit.getLong4(pBuf, iIndex);
			m_v_points.add(p);
		}
		m_borderWidth = ByteUlit.getFloat(pBuf, iIndex);
		
		m_borderColor.r = (int)ByteUlit.getLong4(pBuf, iIndex);
		m_borderColor.g = (int)ByteUlit.getLong4(pBuf, iIndex);
		m_borderColor.b = (int)ByteUlit.getLong4(pBuf, iIndex);
		m_borderColor.a = (int)ByteUlit.getLong4(pBuf, iIndex);
		
		return this;
	}

}

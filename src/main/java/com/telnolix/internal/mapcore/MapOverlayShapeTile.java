/*
 * Describes a tile overlay by its options and writes them into a byte buffer after the common
 * shape header. The tile provider's height and width come right after the header, followed by the
 * disk-cache directory string and then the cache flags and sizes.
 */
package com.telnolix.internal.mapcore;

import com.telnolix.internal.maps.model.KTileOverlayOptions;

import java.io.UnsupportedEncodingException;

public class MapOverlayShapeTile extends MapOverLayShape {

	public MapOverlayShapeTile(int shapeId, KTileOverlayOptions optionTemp) {
		m_opt = null;
		m_shape_type = NE_MapOverLayShape_Type.MapOverlay_Shape_Tile;
		m_i_shapid = shapeId;
		m_opt = new KTileOverlayOptions(optionTemp);
	}
	public  KTileOverlayOptions m_opt;
	int getSize(){
		int      len = 0;
		try {
			// A cache directory of "abc" gives 3+4, plus the fixed 27 and 8, for 42 bytes in
			// total. UTF-8 is a charset every Java platform must support, so the catch path is not
			// expected to run.
			len += (m_opt.getDiskCacheDir().getBytes("UTF-8").length + 4);
			len += 27;
			len += 8;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return len;
	}

	byte[] Serialize(byte[] pBuf, KInt iIndex){
        
        ByteUlit.putboolean(pBuf, m_b_visible, iIndex);
        ByteUlit.putFloat(pBuf, m_i_zindex, iIndex);
        ByteUlit.putLong4(pBuf, m_i_shapid, iIndex); //4
        ByteUlit.putLong4(pBuf, m_shape_type.value(), iIndex); //4 
        
        ByteUlit.putLong4(pBuf, m_opt.getTileProvider().getTileHeight(), iIndex);
        ByteUlit.putLong4(pBuf, m_opt.getTileProvider().getTileWidth(), iIndex);

        
		ByteUlit.SerializeString(pBuf, m_opt.getDiskCacheDir(), iIndex);
        ByteUlit.putboolean(pBuf, m_opt.getDiskCacheEnabled(), iIndex);
        ByteUlit.putLong4(pBuf, m_opt.getDiskCacheSize(), iIndex); //4
        ByteUlit.putLong4(pBuf, m_opt.getMemCacheSize(), iIndex); //4
        ByteUlit.putboolean(pBuf, m_opt.getMemoryCacheEnabled(), iIndex);//1
	
		return pBuf;
	
	}

}

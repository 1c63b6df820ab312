/*
 * Describes one map data request and its response. It holds a request type from the REQ_
 * constants, the key fields that identify the request (area, level, division index or URL) and the
 * returned bytes. equals chooses which key fields to compare from the type, and the object can
 * travel through an Android Parcel.
 */
package com.telnolix.internal.mapcore;

import android.os.Parcel;
import android.os.Parcelable;

public class KHttpData implements Parcelable {

	public static final int REQ_EMPTY = 0;
	public static final int REQ_VERSION = 1;
	public static final int REQ_MAPBASE = 2;
	public static final int REQ_PCLBASE = 3;
	public static final int REQ_PCLDATA = 4;
	public static final int REQ_PCLMLT = 5;
	public static final int REQ_POLYGON = 6;
	public static final int REQ_LANDMARK = 7;
	public static final int REQ_TILE = 8;
	public static final int REQ_OVERLAY_TILE = 9;
	public static final int REQ_MVT_TILE = 10;
	public static final int REQ_MDL_INFO = 11;
	public static final int REQ_MDL_DATA = 12;
	public static final int REQ_MDL_VERSION = 13;
    public static final int REQ_INDOOR_FILE = 14;
    public static final int REQ_INDOOR_INDEX_DB = 15;
	public static final int REQ_DATA_KEY = 16;

	/**
	 * Built from m_Rect alone, so it throws once release() has cleared that field.
	 */
	public int hashCode(){
		return m_Rect.hashCode();
	}

	/**
	 * Different types are never equal. For the same type: REQ_PCLDATA compares rectangle, level
	 * and division index, and REQ_OVERLAY_TILE compares rectangle and level. REQ_TILE, REQ_PCLMLT,
	 * REQ_MVT_TILE, the REQ_MDL_ types, the indoor types and REQ_DATA_KEY compare m_str_url, which
	 * must then be non-null on this object. Any other type, such as REQ_VERSION, is equal on type
	 * alone.
	 */
	public boolean equals(Object obj) {
		boolean bRet;
	 if ( obj == null || !( obj instanceof KHttpData ) )// 如果 obj 不是 X 的实例的话返回 false
	 {
	     bRet = false;
	 }
	 else
	 {
		 KHttpData data = (KHttpData) obj;
		 
		 bRet = false;
		 
		 if ( this.m_data_type == data.m_data_type ) {
			 
			 if ( this.m_data_type == REQ_PCLDATA ) {			 
				 if ( m_Rect.equals(data.m_Rect) &&
						 m_iLevel == data.m_iLevel &&
						 m_iDivIndex == data.m_iDivIndex ) {
					 bRet = true;
				}
			} else {
				if ( this.m_data_type == REQ_TILE ) {
					bRet = m_str_url.equals(data.m_str_url);
				} else {
						if (  this.m_data_type == REQ_PCLMLT ) {
							bRet = m_str_url.equals(data.m_str_url);
						} else {
							if ( this.m_data_type == REQ_OVERLAY_TILE ) {
								if ( m_Rect.equals(data.m_Rect) &&
										 m_iLevel == data.m_iLevel ) { 
									bRet = true;
								}
							} else if (data.m_data_type == REQ_MVT_TILE
                                    || data.m_data_type == REQ_MDL_INFO
                                    || data.m_data_type == REQ_MDL_DATA
                                    || data.m_data_type == REQ_MDL_VERSION
                                    || data.m_data_type == REQ_INDOOR_FILE
                                    || data.m_data_type == REQ_INDOOR_INDEX_DB
								    || data.m_data_type == REQ_DATA_KEY
                                    ) {
								bRet = m_str_url.equals(data.m_str_url);
							} else {
								bRet = true;
							}
						}
					} 
			 }
		 } else {
			 bRet = false;
		 }
	 }
	 
	    return bRet;
	}
	
	/**
	 * Reports m_idata_size only while m_data is set; with no data it returns 0 whatever the size
	 * field says.
	 */
	int getSize() {
		int iRet = 0;
		if ( m_data == null ) {
			iRet = 0;
		}
		else {
			iRet = m_idata_size;
		}
		return iRet;
	}
	 
	public int m_data_type;
	
	public byte[] m_body; //not use it

	
	public short m_iDivIndex;
    public int m_iLevel;
    
	public int m_idata_size;
	public byte[] m_data;
	
	public KRect m_Rect;
	
	public String m_str_url;

	/**
	 * Starts as REQ_EMPTY with a zero rectangle, so hashCode works before any field is filled.
	 */
	public KHttpData() {;
		m_data_type = REQ_EMPTY;
		
		m_Rect = new KRect();
	}

	/**
	 * After this call the object can no longer be hashed, since hashCode reads m_Rect.
	 */
	public void release() {
		m_body = null;
		m_data = null;
		m_Rect = null;
		m_str_url = null;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * The field order here must match the private Parcel constructor. m_iDivIndex and m_body are
	 * not written, so after a round trip they hold their defaults. writeValue can carry m_Rect
	 * because KRect is Serializable.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Lg.e("mapdev", "KHttpData writeToParcel start");
		
		dest.writeInt(m_data_type);
		dest.writeInt(m_iLevel);
		dest.writeValue(m_Rect);
		dest.writeString(m_str_url);
		dest.writeInt(m_idata_size);		
		dest.writeByteArray(m_data);
		
		Lg.e("mapdev", "KHttpData writeToParcel end");
	}
	
	public static final Parcelable.Creator<KHttpData> CREATOR = new Parcelable.Creator<KHttpData>(){

		@Override
		public KHttpData createFromParcel(Parcel source) {
			return new KHttpData(source);
		}
		@Override
		public KHttpData[] newArray(int size) {
			return new KHttpData[size];
		}
		
	};

	private KHttpData(Parcel source){
		Lg.e("mapdev", "KHttpData start");
		
		m_data_type = source.readInt();
		m_iLevel = source.readInt();
		m_Rect = (KRect)source.readValue(KRect.class.getClassLoader());
		m_str_url = source.readString();
		m_idata_size = source.readInt();
		m_data = source.createByteArray();
		
		Lg.e("mapdev", "KHttpData end");
	}
}

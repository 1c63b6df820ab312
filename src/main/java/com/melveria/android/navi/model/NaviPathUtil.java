/*
 * Decodes a compressed run of route coordinates from a byte buffer into a list of points, and
 * writes each point's integer form into a second buffer. The stream is a sequence of groups: a
 * header byte, an optional 3-byte parcel index that moves the origin, a 3-byte first point, then a
 * counted run of either 3-byte absolute points or 2-byte signed deltas. Each 12-bit in-parcel
 * value is scaled to the parcel size and added to the parcel origin before conversion to degrees.
 * The static mbAbs flag is rewritten for every group.
 */
package com.melveria.android.navi.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 路径规划的坐标解压缩
 *
 */
class NaviPathUtil {	

	private static final int PARCEL_COORDINATE_RANGE = 4095;    //坐标压缩值的范围
	private static final int PARCEL_WIDTH = 115200;
	private static final int PARCEL_HEIGHT = 76800;
	private static final int SCOPE_CHN_LONGITUDE_MIN = 221184000;
	private static final int SCOPE_CHN_LATITUDE_MIN = 4915200;
	private static Map<Short, String> m_stragety_Map = new HashMap<Short, String>();
	private static boolean mbAbs;

	private static NaviLatLng calcAbsCoord(int x, int y, int parcelX, int parcelY, byte[] byCrdBuf, int iCrdBufPos)
	{
		// Scales a 0..4095 grid value to the parcel span, multiplying before dividing to keep
		// precision: x=2048 gives 115200*2048/4095 = 57614. The largest product, 115200*4095,
		// still fits in an int.
		int crdX = parcelX + (PARCEL_WIDTH * x / PARCEL_COORDINATE_RANGE);
		int crdY = parcelY + (PARCEL_HEIGHT * y / PARCEL_COORDINATE_RANGE);
		NaviPublic.intToByteArray(crdX, byCrdBuf, iCrdBufPos);
		NaviPublic.intToByteArray(crdY, byCrdBuf, iCrdBufPos + 4);
		// Y is passed first because convertCoord takes latitude, then longitude.
		return convertCoord(crdY, crdX);
	}

	static NaviLatLng convertCoord(int lat, int lon)
	{
		double dlat = NaviPublic.coordInt2Float(lat);
		double dlon = NaviPublic.coordInt2Float(lon);
		return new NaviLatLng(dlat, dlon);
	}

	static ArrayList<NaviLatLng> uncompressCoord(byte[] buf, int pos, int dwNum, byte[] byCrdBuf)
	{
		ArrayList<NaviLatLng> lstCrd = new ArrayList<NaviLatLng>();

		int parcelX = 0;
		int parcelY = 0;
		// The first 4 bytes of byCrdBuf are not written here; each point takes 8 bytes (X then Y,
		// little-endian) from offset 4 on.
		int iCrdBufPos = 4;
		// Groups are decoded whole, so the list can end up longer than dwNum when the last group
		// carries more points than needed.
		while (lstCrd.size() < dwNum) {
			// Header byte: bit 0x80 starts a new parcel, bit 0x40 selects absolute follow-on
			// points, and the low 6 bits give how many points follow the first (0..63).
			byte byNum = (byte) (buf[pos] & 0x3F);
			boolean newParcel  = false;
			if((buf[pos] & 0x80) != 0){
				newParcel = true;
			}
			mbAbs = false;
			if((buf[pos] & 0x40) != 0){
				mbAbs = true;
			}
			pos++;

			if (newParcel == true) {
				// 新图幅的行列号，各12位
				int wx = ((buf[pos + 0] & 0xFF) << 4) | ((buf[pos + 1] & 0xFF) >> 4);
				int wy = ((buf[pos + 1] & 0xF) << 8) | (buf[pos + 2] & 0xFF);
				pos += 3;
				// The parcel origin is the fixed minimum plus the column or row times the parcel
				// size; it carries into later groups until another new-parcel header.
				parcelX = SCOPE_CHN_LONGITUDE_MIN + (wx * PARCEL_WIDTH);
				parcelY = SCOPE_CHN_LATITUDE_MIN + (wy * PARCEL_HEIGHT);	
			}

			// Same 12-bit packing as the parcel index: bytes 0x12 0x34 0x56 give fstX=0x123 and
			// fstY=0x456.
			int fstX = ((buf[pos + 0] & 0xFF) << 4) | ((buf[pos + 1] & 0xFF) >> 4);
			int fstY = ((buf[pos + 1] & 0xF) << 8) | (buf[pos + 2] & 0xFF);
			pos += 3;
			//第一个坐标是图幅内绝对坐标（3个字节），后面按标志为绝对坐标（3个字节）或相对坐标（2个字节）
			lstCrd.add( calcAbsCoord(fstX, fstY, parcelX, parcelY, byCrdBuf, iCrdBufPos));
			iCrdBufPos += 8;
			if(mbAbs){
				for (int i = 0; i < byNum; i++) {
					int crdX = (buf[pos + 0] & 0xFF) << 4 | ((buf[pos + 1] & 0xFF) >> 4);
					int crdY = ((buf[pos + 1] & 0xF) << 8) | (buf[pos + 2] & 0xFF);
					pos += 3;
					lstCrd.add( calcAbsCoord(crdX, crdY, parcelX, parcelY, byCrdBuf, iCrdBufPos));
					iCrdBufPos += 8;
				}
			}else{
				// Deltas accumulate from the group's first point, so each relative point is offset
				// from the one before it.
				int crdX = fstX;
				int crdY = fstY;
				for (int i = 0; i < byNum; i++) {
					// Java bytes are signed, so each delta ranges from -128 to 127 grid units.
					int relativeX = (int) buf[pos + 0];
					int relativeY = (int) buf[pos + 1];
					pos += 2;
					crdX += relativeX;
					crdY += relativeY;
					lstCrd.add( calcAbsCoord(crdX, crdY, parcelX, parcelY, byCrdBuf, iCrdBufPos));
					iCrdBufPos += 8;
				}
			}
		}
		
		return lstCrd;
	}
}

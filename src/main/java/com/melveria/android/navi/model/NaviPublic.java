/*
 * Static helpers that convert integer coordinates in 1/1024 arc-second units to and from degrees.
 * They also pack shorts, ints and length-prefixed strings into byte arrays in little-endian order.
 */
package com.melveria.android.navi.model;

import java.nio.charset.Charset;

public class NaviPublic {

	public final static int C_VERSION = 20170822;

	/**整型坐标（1/1024秒）转换为度
	 * @param value
	 * @return
	 */
	public static double coordInt2Float(int value){
		// 3600*1024 = 3686400, so a value of 3686400 maps to 1.0 degree.
		return value / 3686400.0;
	}

	public static int coordFloat2Int(double value){
		// The cast truncates toward zero, so fractions of a unit are dropped: 1.5 units becomes 1.
		return (int)(value * 3600.0 * 1024);
	}

	public static short byteArray2Short(byte[] buf, int pos)
	{
		// Byte pos is the low byte. The short cast sign-extends the result, so 0xFF 0xFF reads as
		// -1.
		int targets = ( buf[pos+0] & 0xff) | ( buf[pos+1]<<8 & 0xff00);
		return (short) targets;
	}

	public static int byteArray2Int(byte[] buf, int pos)
	{

		int targets =  ( buf[pos+0] & 0xff) | ( buf[pos+1]<<8 & 0xff00)
				| ( buf[pos+2]<<16 & 0xff0000) | ( buf[pos+3]<<24 & 0xff000000);
		return targets;
	}

	static String byteArray2String(byte[] buf, int pos, Charset charset)
	{
		short len = byteArray2Short(buf, pos);
		// The 2-byte length prefix counts bytes, not characters, and the text starts right after
		// it.
		String text = new String(buf, pos+2, len, charset);
		return text; 
	}

	static byte[] shortToByteArray(short s, byte[] buf, int pos)
	{
		for (int i = 0;i < 2; i++)
		{
			int offset = i * 8;
			buf[pos+i] = (byte)((s >>> offset) & 0xff);
		}
		return buf;
	}

	public static byte[] intToByteArray(int s, byte[] buf, int pos)
	{
		for (int i = 0;i < 4; i++)
		{
			int offset = i * 8;
			buf[pos+i] = (byte)((s >>> offset) & 0xff);
		}
		return buf;
	}

	static byte[] stringToByteArray(String str, byte[] buf, int pos, Charset charset)
	{
		byte[] data = str.getBytes(charset);
		// The byte length is written as a short, which is the prefix byteArray2String reads back.
		shortToByteArray((short)data.length, buf, pos);
		System.arraycopy(data, 0, buf, pos + 2, data.length);
		return buf; 
	}
}

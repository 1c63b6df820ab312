/*
 * Converts between byte arrays and primitive values or length-prefixed strings at a given offset,
 * with no bounds checks, so callers must make sure the bytes exist. Most readers and every writer
 * use big-endian order; byteArray2ShortBigEnd and byteArray2IntNew read little-endian, taking the
 * low byte from offset.
 */
package com.telnolix.internal.services.rtic;

public class ByteHelper
{
	
	/**
	 * Written right after the function ID in the header that RTICCountry.toByteArray builds.
	 */
	public static final int C_VERSION = 20160127;
	public static byte byteArray2Byte(byte[] b, int offset)
	{
		return b[offset];
	}
	
	public static short byteArray2Short(byte[] b, int offset)
    {
        int targets = (b[offset+1] & 0xff) | ((b[offset+0] << 8) & 0xff00); // | 表示按位或
        return (short) targets;
    }
	
	public static short byteArray2ShortBigEnd(byte[] b, int offset)
    {
        int targets = (b[offset+0] & 0xff) | ((b[offset+1] << 8) & 0xff00); // | 表示按位或
        return (short) targets;
    }
	
	/**
	 * b[offset] becomes the top byte, and each mask stops the sign extension of a lower byte from
	 * spilling into higher ones, so a leading byte of 0x80 or more gives a negative int.
	 */
	public static int byteArray2Int(byte[] b, int offset)
	{
	    int targets = (b[offset+3] & 0xff) | ((b[offset+2] << 8) & 0xff00) // | 表示按位或
	           | ((b[offset+1] << 16) & 0xff0000)  |((b[offset+0] << 24) & 0xff000000) ;
	    return targets;
    }
	
	public static int byteArray2IntNew(byte[] b, int offset)
	{
	    int targets = (b[offset+0] & 0xff) | ((b[offset+1] << 8) & 0xff00) // | 表示按位或
	           | ((b[offset+2] << 16) & 0xff0000)  |((b[offset+3] << 24) & 0xff000000) ;
	    return targets;
    }
	
	/**
	 * Reads a four-byte big-endian length, then decodes that many following bytes with the
	 * platform default charset; a negative or oversized length throws.
	 */
	public static String byteArray2String(byte[] b, int offset)
    {
		int iLen = byteArray2Int(b, offset);
		String str = new String(b, offset+4, iLen);
        return str;
    }
	
	public static byte[] shortToByteArray(short s, byte[] b, int offset)
	{
	  for(int i=0;i<2;i++){
        int offset2 = i*8;
        b[offset+2-i-1] = (byte)((s>>>offset2)&0xff);
      }
	    return b;
	}
	
	// int到byte[]，大端模式
	public static byte[] intToByteArray(int s, byte[] b, int offset)
	{
	  for(int i=0;i<4;i++){
	        int offset2 = i*8;
	        b[offset+4-i-1] = (byte)((s>>>offset2)&0xff);
	      }
	    return b;
	}
	
	/**
	 * The buffer needs room for four bytes plus the encoded length, and the prefix counts bytes,
	 * not characters.
	 */
	public static byte[] StringToByteArray(String str, byte[] b, int offset)
	{
		byte[] btBuf = str.getBytes();		//里面不包含'\0'
		intToByteArray(btBuf.length, b, offset);
		System.arraycopy(btBuf, 0, b, offset+4, btBuf.length);
		return b;
	}
	/**
	 * Splits the value into its high and low 16 bits, reads each as an unsigned number and joins
	 * them with a dot, so 65539 (0x00010003) gives "1.3".
	 */
	public static String getVersionByInt(int version)
    {
        byte[] buf = new byte[4];
        buf = intToByteArray(version, buf,0);

        byte offH[] = new byte[4];
        offH[2] = buf[0];
        offH[3] = buf[1];

        byte offL[] = new byte[4];
        offL[2] = buf[2];
        offL[3] = buf[3];

        int offVersionH,offVersionL;

        offVersionH = ByteHelper.byteArray2Int(offH, 0);
        offVersionL = ByteHelper.byteArray2Int(offL, 0);

        String strOffVersionH = Integer.toString(offVersionH);
        String strOffVersionL = Integer.toString(offVersionL);
        String offVersion = new String(
                new StringBuilder().append(strOffVersionH).append(".").
                        append(strOffVersionL).toString());

        return offVersion;
    }
}

/*
 * Reads and writes primitive values and strings in a byte array in little-endian order, with the
 * lowest byte at the lowest index. Every method takes a KInt cursor, reads the position, touches
 * the bytes there and stores the position just past them. Consecutive calls on one buffer and one
 * KInt therefore lay values out back to back, and they must be read back in the same order. Float
 * and double are not stored in IEEE form but as two 4-byte integers: a whole part and a fraction
 * scaled by s_FACTO. No method checks bounds, so the caller sizes the buffer.
 */
package com.telnolix.internal.mapcore;

import java.io.UnsupportedEncodingException;

public class ByteUlit {
	/**
	 * Scale for the fraction part in putFloat/putDouble, which keeps four decimal digits: 2.71828
	 * is written as 2 and 7182 and reads back as 2.7182.
	 */
	static int s_FACTO = 10000;

    /**
     * Reads two bytes as a signed 16-bit value and widens it to int, so the bytes 0xFE, 0xFF give
     * -2, not 65534.
     */
    public static int getShort2(byte[] bb, KInt kIndex) {
    	int index = kIndex.IntVal();
    	short sRet = (short) ((((short) bb[index+1] & 0xff) << 8) | (short) bb[index+0] & 0xff);
    	index += 2;
    	kIndex.PutVal(index);
        return sRet;
    }
    
    
    public static void putShort(byte[] b, short s, KInt kIndex) {
    	int index = kIndex.IntVal();

    	b[index + 1] = (byte) (s >> 8);
        b[index + 0] = (byte) (s >> 0);
        
        index += 2;
        kIndex.PutVal(index);
    }
    
    public static void putLong(byte[] bb, long x, KInt kIndex) {
        
    	int index = kIndex.IntVal();
    	bb[index + 7] = (byte) (x >> 56);
        bb[index + 6] = (byte) (x >> 48);
        bb[index + 5] = (byte) (x >> 40);
        bb[index + 4] = (byte) (x >> 32);
        bb[index + 3] = (byte) (x >> 24);
        bb[index + 2] = (byte) (x >> 16);
        bb[index + 1] = (byte) (x >> 8);
        bb[index + 0] = (byte) (x >> 0);
        
        index += 8;
        kIndex.PutVal(index);
    }

    public static long getLong(byte[] bb, KInt kIndex) {
    	
    	int index = kIndex.IntVal();
        // The & 0xff mask stops each byte's sign from spreading into the higher bits when it is
        // widened to long.
        long lRet = (((long) bb[index+7] & 0xff) << 56) | (((long) bb[index+6] & 0xff) << 48) | (((long) bb[index+5] & 0xff) << 40)
                | (((long) bb[index+4] & 0xff) << 32) | (((long) bb[index+3] & 0xff) << 24) | (((long) bb[index+2] & 0xff) << 16)
                | (((long) bb[index+1] & 0xff) << 8) | (((long) bb[index+0] & 0xff) << 0);
        
        index += 8;
        kIndex.PutVal(index);
        
        return lRet;
    }

    /**
     * Stores only the low 32 bits of x. Negative values are first lifted by 2^32, so -1 becomes
     * 0xFFFFFFFF and is written as four 0xFF bytes, which getLong4 turns back into -1.
     */
    public static void putLong4(byte[] bb, long x, KInt kIndex) {
        
    	int index = kIndex.IntVal();
        if( x < 0)
        {
        	x += 0xffffffffl + 1 ;
        }
        bb[index + 3] = (byte) (x >> 24);
        bb[index + 2] = (byte) (x >> 16);
        bb[index + 1] = (byte) (x >> 8);
        bb[index + 0] = (byte) (x >> 0);
        
        index += 4;
        kIndex.PutVal(index);
    }

    public static long getLong4(byte[] bb, KInt kIndex) {
    	
    	int index = kIndex.IntVal();
        long lRet = (((long) bb[index+3] & 0xff) << 24) | (((long) bb[index+2] & 0xff) << 16) | (((long) bb[index+1] & 0xff) << 8)
                | (((long) bb[index+0] & 0xff) << 0);
        
        // The reassembled value is unsigned, so anything above the 32-bit signed maximum is
        // brought back into range by subtracting 2^32: FF FF FF FF reads as -1.
        if ( lRet > 0x7FFFFFFFl ) {
        	lRet -= 0xffffffffl + 1 ;
        }
        
        index += 4;
        kIndex.PutVal(index);
        
        return lRet;
    }

    public static void putChar(byte[] bb, char ch, KInt kIndex) {
    	
    	int index = kIndex.IntVal();
    	int temp = (int) ch;
        // Two passes write the low byte and then the high byte of the UTF-16 code unit.
        for (int i = 0; i < 2; i++) {
            bb[index + i] = new Integer(temp & 0xff).byteValue();
            temp = temp >> 8;
        }
        
        index += 2;
        kIndex.PutVal(index);
    }

    public static char getChar(byte[] b, KInt kIndex) {
    	
    	int index = kIndex.IntVal();
    	
    	int s = 0;
        // Each byte becomes its unsigned value 0..255 by adding 256 when negative, so 0x80
        // contributes 128. The high byte is multiplied by 256 before the low byte is added.
        if (b[index + 1] >= 0)
            s += b[index + 1];
        else
            s += 256 + b[index + 1];
        s *= 256;
        if (b[index + 0] >= 0)
            s += b[index + 0];
        else
            s += 256 + b[index + 0];
        char ch = (char) s;
        
        index += 2;
        kIndex.PutVal(index);
        return ch;
    }
    
    /**
     * The whole part is truncated toward zero and the scaled fraction is truncated too, so both
     * keep the sign. For example, -1.5 becomes -1 and -5000, and getFloat adds them back to -1.5.
     * Magnitudes beyond the int range do not survive the cast.
     */
    public static void putFloat(byte[] bb, float x, KInt kIndex) {
    	int iInteger = (int)x;
    	int iDecimals = (int)((x - iInteger)* s_FACTO);
    	ByteUlit.putLong4(bb, iInteger, kIndex);
    	ByteUlit.putLong4(bb, iDecimals, kIndex);
    }
    
    /**
     * Consumes the eight bytes putFloat writes, whole part first and then the scaled fraction.
     */
    public static float getFloat(byte[] b, KInt kIndex) {
    	int iInteger = (int)getLong4(b, kIndex);
    	float fDecimals = (float)getLong4(b, kIndex) / s_FACTO;
    	return(iInteger + fDecimals);
    }
    
    /**
     * Uses the same two-integer layout as putFloat, so a double also keeps only four decimal
     * places.
     */
    public static void putDouble(byte[] bb, double x, KInt kIndex) {
    	int iInteger = (int)x;
    	int iDecimals = (int)((x - iInteger)*s_FACTO);
    	ByteUlit.putLong4(bb, iInteger, kIndex);
    	ByteUlit.putLong4(bb, iDecimals, kIndex);
    }
    
    public static double getDouble(byte[] b, KInt kIndex) {
    	int iInteger = (int)getLong4(b, kIndex);
    	double dDecimals = (double)getLong4(b, kIndex) / s_FACTO;
    	return(iInteger + dDecimals);
    }
    
    /**
     * Any non-zero byte reads as true, and the cursor advances by one in both branches.
     */
    public static boolean getboolean(byte[] bb, KInt kIndex) {
        int index = kIndex.IntVal();
        if (bb[index] != 0) {
        	index += 1;
        	kIndex.PutVal(index);
            return true;
        } else {
        	index += 1;
        	kIndex.PutVal(index);
            return false;
        }
    }

    //1 is true, 0 is false
    public static void putboolean(byte[] bb, boolean val, KInt kIndex) {
        int index = kIndex.IntVal();
        bb[index] = (byte) (val ? '\1' : '\0');
        index += 1;
        kIndex.PutVal(index);
    }
    
	/**
	 * Writes a 4-byte length, the UTF-8 byte count rather than the char count, followed by the
	 * bytes. If getBytes fails, nothing is written and the cursor is left where it was.
	 */
	public static void SerializeString(byte[] bb, String text, KInt iIndex) {
		byte[] bytes = null;
		try {
			bytes = (text).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		if (bytes != null) {
			int iStrSize = bytes.length;
			ByteUlit.putLong4(bb, iStrSize, iIndex);
			
			int index = iIndex.IntVal();
			// Throws if bb has fewer than iStrSize bytes after the prefix; for example, "é" needs
			// 4 + 2 bytes.
			System.arraycopy(bytes, 0, bb, index, iStrSize);
			index += iStrSize;
			
			iIndex.PutVal(index);
		}
	}

	/**
	 * Reads the 4-byte length prefix, then decodes that many bytes as UTF-8, so a length of 0
	 * gives an empty string. If decoding fails, the empty string is returned but the cursor still
	 * moves past the bytes.
	 */
	public static String DerializeString(byte[] bb, KInt iIndex) {
		int iSize = (int) ByteUlit.getLong4(bb, iIndex);
		int index = iIndex.IntVal();
		
		byte[] bytes = new byte[iSize];
		System.arraycopy(bb, index, bytes, 0, iSize);
		index += iSize;
		
		String strRet = "";
		try {
			strRet = new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		iIndex.PutVal(index);
		return (strRet);
	}
}

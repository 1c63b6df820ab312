/*
 * RGBA colour with four int channels, serialized as 16 bytes in r, g, b, a order.
 */
package com.telnolix.internal.mapcore;

public class KRECOLOR {
	/**
	 * Alpha given to colours built without one; 255 is the top of the 0..255 byte range.
	 */
	static final int TRANSPARENTLEVEL = 255;

	// RGBֵ
	public int r;
	public int g;
	public int b;
	public int a;

	public KRECOLOR()
	{
		a = TRANSPARENTLEVEL;
	}
	
	public KRECOLOR(int r0, int g0, int b0)
	{
		r = r0;
		g = g0;
		b = b0;
		a = TRANSPARENTLEVEL;
	}
	
	public KRECOLOR(int r0, int g0, int b0, int a0)
	{
		r = r0;
		g = g0;
		b = b0;
		a = a0;
	}

	int getSize() {
		return 16;
	}

	/**
	 * Each channel takes a full 4 bytes rather than one, which is where getSize's 16 comes from.
	 */
	byte[] Serialize(byte[] pBuf, KInt iIndex) {
		ByteUlit.putLong4(pBuf, r, iIndex);
		ByteUlit.putLong4(pBuf, g, iIndex);
		ByteUlit.putLong4(pBuf, b, iIndex);
		ByteUlit.putLong4(pBuf, a, iIndex);

		return pBuf;
	}

	KRECOLOR Derialize(byte[] pBuf, KInt iIndex) {
		r = (int) ByteUlit.getLong4(pBuf, iIndex);
		g = (int) ByteUlit.getLong4(pBuf, iIndex);
		b = (int) ByteUlit.getLong4(pBuf, iIndex);
		a = (int) ByteUlit.getLong4(pBuf, iIndex);

		return this;
	}

}

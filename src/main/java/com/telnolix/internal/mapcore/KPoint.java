/*
 * Integer x/y pair with an 8-byte serialized form: x then y, each written and read as 4 bytes
 * through ByteUlit.
 */
package com.telnolix.internal.mapcore;

public class KPoint{
	public int		iX = 0;
	public int		iY = 0;	

	int getSize(){
			return 8;
	}
	
	byte[] Serialize( byte[] pBuf, KInt iIndex){
		ByteUlit.putLong4(pBuf, iX,iIndex);
		ByteUlit.putLong4(pBuf, iY,iIndex);
		
		return pBuf;
	}

	KPoint Derialize( byte[] pBuf, KInt iIndex){
		iX = (int) ByteUlit.getLong4(pBuf,iIndex);
		iY = (int) ByteUlit.getLong4(pBuf,iIndex);
		
		return this;
	}
}

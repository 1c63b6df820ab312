/*
 * Rectangle with four long edges, compared by value and serialized as 16 bytes in top, left,
 * bottom, right order, the order Derialize reads them back. Being Serializable lets it go into a
 * Parcel through writeValue.
 */
package com.telnolix.internal.mapcore;

public class KRect implements java.io.Serializable {

	public long iTop  = 0;
	public long iLeft  = 0;
	public long iBottom  = 0;
	public long iRight  = 0;
	
	int getSize(){
		return 16;
	}
	
	byte[] Serialize( byte[] pBuf, KInt iIndex){
		ByteUlit.putLong4(pBuf, iTop,iIndex);
		ByteUlit.putLong4(pBuf, iLeft,iIndex);
		ByteUlit.putLong4(pBuf, iBottom,iIndex);
		ByteUlit.putLong4(pBuf, iRight,iIndex);
		
		return pBuf;
	}

	public KRect Derialize( byte[] pBuf, KInt iIndex){
		iTop = ByteUlit.getLong4(pBuf,iIndex);
		iLeft = ByteUlit.getLong4(pBuf,iIndex);
		iBottom = ByteUlit.getLong4(pBuf,iIndex);
		iRight = ByteUlit.getLong4(pBuf,iIndex);
		
		return this;
	}
	
	/**
	 * Uses only the left edge. Equal rectangles always share it, so this stays consistent with
	 * equals, though rectangles that differ only elsewhere share a hash.
	 */
	public int hashCode(){
		Integer val = (int)iLeft;
		return val.hashCode();
	}

	public boolean equals(Object obj) {
		boolean bRet;
	// 如果 obj 不是 X 的实例的话返回 false
	if (obj == null || !(obj instanceof KRect)) {
		bRet = false;
	} else {
		bRet = this.iTop == ((KRect)obj).iTop && this.iBottom == ((KRect)obj).iBottom && this.iLeft == ((KRect)obj).iLeft && this.iRight == ((KRect)obj).iRight;
	}
	 
		return bRet;
	}
}

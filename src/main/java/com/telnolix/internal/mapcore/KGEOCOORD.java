/*
 * Holds a longitude/latitude pair as integers. It can be converted in place between two scales,
 * has a fixed 8-byte serialized form written through ByteUlit, and compares by value on both
 * fields.
 */
package com.telnolix.internal.mapcore;

public class KGEOCOORD{

	public long lLongitude;
	public long lLatitude;
	
	/**
	 * 构造函数 经纬度都为0
	 * 
	 */
	public KGEOCOORD()
	{
		lLongitude = 0;
		lLatitude = 0;
	}
	
	/**
	 * 构造函数
	 * 
	 * @param lLon
	 *            经度
	 * @param lLat
	 *            纬度
	 */
	public KGEOCOORD(long lLon, long lLat)
	{
		lLongitude = lLon;
		lLatitude = lLat;
	}
	
	/**
	 * Integer division drops any remainder, so ChangeTo1024 restores only values whose shifted
	 * longitude and whose latitude are multiples of 4. Longitude 0 becomes 36864000 and returns to
	 * 0, but 5 returns as 4.
	 */
	public void ChangeTo256()
	{
		// shift longitude by a fixed offset, then scale both down by 4
		lLongitude = (lLongitude + 147456000L) / 4L;
		lLatitude = lLatitude / 4L;
	}
	
	public void ChangeTo1024()
	{
		// inverse of ChangeTo256
		lLongitude = lLongitude * 4L - 147456000L;
		lLatitude = lLatitude * 4L;
	}
	
	int getSize(){
			return 8;
	}
	
	/**
	 * Writes longitude then latitude, each as 4 bytes; Derialize reads them back in that order.
	 */
	byte[] Serialize( byte[] pBuf, KInt iIndex){
		ByteUlit.putLong4(pBuf, lLongitude,iIndex);
		ByteUlit.putLong4(pBuf, lLatitude,iIndex);
		
		return pBuf;
	}

	KGEOCOORD Derialize( byte[] pBuf, KInt iIndex){
		lLongitude = ByteUlit.getLong4(pBuf,iIndex);
		lLatitude = ByteUlit.getLong4(pBuf,iIndex);
		
		return this;
	}
	
	@Override
	public int hashCode() {
		int iHash = (int) (lLongitude ^ (lLongitude >>> 32));
		iHash = 31 * iHash + (int) (lLatitude ^ (lLatitude >>> 32));
		return iHash;
	}
	
	@Override
	public boolean equals(Object obj) {
		
		boolean bRet;
	 if ( obj == null || !( obj instanceof KGEOCOORD ) )// 如果 obj 不是 X 的实例的话返回 false
	 {
	     bRet = false;
	 }
	 else 
	 {
		 KGEOCOORD crd = (KGEOCOORD) obj;
		 if ( this.lLatitude == crd.lLatitude && this.lLongitude == crd.lLongitude ) {
			 bRet = true;
		 } else {
			 bRet = false;
		 }
	 }
	 
	 return bRet;
	} 
}

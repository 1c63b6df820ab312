package com.melveria.android.services.core;

import android.util.Log;

import com.melveria.android.navi.model.NaviPublic;

/**
 * Traffic information for a route
 */
public class TrafficRoute {
	/** ids */
	int[] myIds = null;
	
	/** pos id and value pairs */
	TrafficValue[] myPos = null;
	
	/** len id and value pairs */
	TrafficValue[] myLength = null;

	/** distance from start */
	int myDistFromStart = 0;
	
	/**
	 * id and value pair
	 */
	private static class TrafficValue {
		/** id */
		private int myId;
		
		/** value */
		private int myValue;
		TrafficValue(){}
		TrafficValue(int id, int value) {
			myId = id;
			myValue = value;
		}
	}
	
	public TrafficRoute(){}
	
	/**
	 * Counts of zero or less leave that array null, and the matching add method then does nothing.
	 */
	public TrafficRoute(int idNum, int posNum, int lenNum, int disFromStart) {
		if (idNum > 0) {
			myIds = new int[idNum];
		}
		if (posNum > 0) {
			myPos = new TrafficValue[posNum];
		}
		if (lenNum > 0) {
			myLength = new TrafficValue[lenNum];
		}
		myDistFromStart = disFromStart;
	}
	
	/**
	 * add id
	 * @param index array index
	 * @param id id
	 */
	public void addId(int index, int id) {
		// An index outside the array is silently ignored.
		if (myIds != null)
			if (index < 0 || index >= myIds.length)
				return;
			else
		    	myIds[index] = id;
	}
	
	/**
	 * add pos id and value
	 * @param index array index
	 * @param id pos id
	 * @param value pos value
	 */
	public void addPos(int index, int id, int value) {
		
		if (myPos != null)
			if (index < 0 || index >= myPos.length)
				return;
			else
				myPos[index] = new TrafficValue(id, value);
	}
	
	/**
	 * add len id and value
	 * @param index array index
	 * @param id len id
	 * @param value len value
	 */
	public void addLen(int index, int id, int value) {
		
		if (myLength != null)
			if (index < 0 || index >= myLength.length)
				return;
			else
				myLength[index] = new TrafficValue(id, value);
	}
	
	/**
	 * get distance from start
	 * @return distance from start
	 */
	public int  getDistFromStart() {
		return myDistFromStart;
	}
	
	/**
	 * load traffic information from a buffer
	 * @param input input buffer
	 * @return this object if succeed, otherwise null
	 * @see TrafficRoute
	 */
	public TrafficRoute loadFromBuffer(byte[] input) {
		// The header holds three 4-byte counts (ids, pos, len), so anything under 12 bytes is
		// rejected.
		if (input == null || input.length < 12) {
			Log.e("jam", "LoadFromBuffer Error.Length=" + (input == null ? 0 : input.length));
			return null;
		}
		int offset = 0;
		int idNum = NaviPublic.byteArray2Int(input, offset);offset += 4;
		int posNum = NaviPublic.byteArray2Int(input, offset);offset += 4;
		int lenNum = NaviPublic.byteArray2Int(input, offset);offset += 4;
		
		Log.i("jam", "idnum=" + idNum + "|posNum=" + posNum +"|lenNum=" + lenNum);
		
		// The size is summed in long, so huge counts cannot overflow. Each id takes 4 bytes and
		// each pair takes 8. For example, 2 ids, 1 pos and 0 len need 12+8+8+0 = 28 bytes.
		if (idNum < 0 || posNum < 0 || lenNum < 0
				|| input.length < 12L + idNum * 4L + posNum * 8L + lenNum * 8L) {
			Log.e("jam", "LoadFromBuffer Error.Length="+input.length);
			return null;
		}
		
		// The ids array is always replaced, even for zero ids.
		myIds = new int[idNum];
		for (int i= 0;i<idNum;i++) {
			myIds[i] = NaviPublic.byteArray2Int(input, offset);offset += 4;
		}
		// With a zero count, the pos and len arrays keep whatever they held before this call.
		if (posNum != 0) {
			myPos = new TrafficValue[posNum];
		
			for (int i = 0; i < posNum;i++) {
				myPos[i] = new TrafficValue();
				myPos[i].myId    = NaviPublic.byteArray2Int(input, offset);offset += 4;
				myPos[i].myValue = NaviPublic.byteArray2Int(input, offset);offset += 4;
			}
		}
		if (lenNum != 0) {
			myLength = new TrafficValue[lenNum];
			for (int i = 0; i < lenNum;i++) {
				myLength[i] = new TrafficValue();
				myLength[i].myId    = NaviPublic.byteArray2Int(input, offset);offset += 4;
				myLength[i].myValue = NaviPublic.byteArray2Int(input, offset);offset += 4;
			}
		}
		return this;
	}
	
	/**
	 * create the request parameter string
	 * @return the parameter string, or null if there are no ids or its length is out of range
	 */
	public String makePara() {
		
		if (myIds == null) {
			return null;
		}
		
		StringBuffer strPara = new StringBuffer("ids=");
		
		for (int i = 0; i < myIds.length; i++) 
		{
			strPara.append(myIds[i]);
		    if (i + 1 < myIds.length)
		    	strPara.append(',');
		}
		// Each pair flattens to id,value. For example, pos pairs (7,30) and (9,40) give
		// "&pos=7,30,9,40".
		strPara.append(appendInfo(myPos, "pos") + appendInfo(myLength,"len"));

		String re = null;
		// The result must be 5 to 102400 characters. An empty id list with no pos or len gives
		// just "ids=" (4 characters), so null is returned.
		if (strPara.length() > 102400 || strPara.length() < 5)
		{
			
		}
		else
		{
			re = strPara.toString();
		}
		return re;
	}
	
	/**
	 * 
	 * @param traf - TrafficValue array
	 * @param string - "len" or "pos"
	 * @return the "&name=id,value,..." part, or an empty string if traf is null
	 */
	private String appendInfo(TrafficValue[] traf, String string) {
		StringBuffer strPara = new StringBuffer();
		if (traf != null)
		{
			strPara.append("&" + string + "=");
			for (int i = 0; i < traf.length; i++) {
				TrafficValue va = traf[i];
				// Every slot must have been filled before this point, since each element is
				// dereferenced.
				strPara.append(va.myId);
				strPara.append(',');
				strPara.append(va.myValue);
				if (i + 1 < traf.length)
					strPara.append(',');
			}
		}
		return strPara.toString();
	}
}

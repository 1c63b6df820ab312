/*
 * A serializable holder for one ordered list of positions, the unit that HistoryTraceManager
 * stores and compares; it keeps the list reference it is given.
 */
package com.midavia.historyrecord;

import com.midavia.bean.PositionAttribute;

import java.io.Serializable;
import java.util.List;

public class HistoryTrace implements Serializable
{
	private List<PositionAttribute> mPositionList;
	
	public List<PositionAttribute> getPositionList() 
	{
		return mPositionList;
	}
	
	public HistoryTrace(List<PositionAttribute> list)
	{
		mPositionList = list;
	}

}

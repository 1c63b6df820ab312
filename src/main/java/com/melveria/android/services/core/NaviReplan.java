/*
 * Holds a replan signal made of a flag, a direction, a link id, a segment index and an in-link
 * point, and renders it as query-string text. When the flag is set, it also fetches the avoid
 * links from NaviJni.
 */
package com.melveria.android.services.core;

public class NaviReplan {
	
	private boolean mbReplan;
	private byte byReplanDirection;
	private long ulLinkId;
	private int mySegmentIndex;
	private LatLonPoint crdPlaceInLinkCoor;
	
	public NaviReplan() {
		mbReplan = false;
		byReplanDirection = 0;
		ulLinkId = 0;
		mySegmentIndex = 0;
		// byReplanDirection ends up as 1, because this later assignment replaces the 0 set above.
		byReplanDirection = 1;		
		crdPlaceInLinkCoor = new LatLonPoint();		
	}

	public LatLonPoint getCrdPlaceInLinkCoor() {
		return crdPlaceInLinkCoor;
	}

	public boolean isbReplan() {
		return mbReplan;
	}
	
	private String getStringFormat() {
		return String.format("&re=%d,%d,%d", byReplanDirection, ulLinkId, mySegmentIndex);
	}

	/**
	 * Returns empty text when mbReplan is false; otherwise it returns "&re=dir,link,seg", and
	 * avoid links {5, 7} add "&av=5,7".
	 */
	public String toGetParamString() {
		StringBuilder param = new StringBuilder(1024);
		
		if ( mbReplan ) {
			param.append(getStringFormat());
			int[] avoidLinks = NaviJni.getAvoidLinksForReplanJni();
			if (avoidLinks != null && avoidLinks.length != 0) {
				param.append("&av=");
				for (int i : avoidLinks) {
					param.append(i+",");
				}
				// drop the trailing comma
				param.deleteCharAt(param.length()-1);				
			} 			
		} 
		
		return param.toString();
	}
}

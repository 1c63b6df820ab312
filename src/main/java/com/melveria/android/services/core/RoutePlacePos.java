/*
 * Holds one route marker (start, pass-by point or destination) as a screen point. It can rescale
 * the point about the centre of a graphic. getBitmapPath picks the asset path from the marker
 * type, and abovePtDrawBitmap loads that bitmap and draws it with its bottom centre on the point.
 */
package com.melveria.android.services.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

public class RoutePlacePos {
	public static final int KN_RPTYPE_NONE = 0;
	public static final int KN_RPTYPE_START = 1;
	public static final int KN_RPTYPE_BYPASS = 2;
	public static final int KN_RPTYPE_DESTINATION = 3;
	
	int myRpType;
	byte myBypassIndex;
	Point myPtRoutePlace;
	
	public RoutePlacePos() {
		myRpType = -1;
		myBypassIndex = -1;
		myPtRoutePlace = new Point(0,0);
	}
	
	public void setRoutePlacePosInfo(Point pt,int rpType,byte byIndex){
		// Stores the caller's Point object itself, so a later zoomGraphicWithPt changes that same
		// object.
		myPtRoutePlace = pt;
		myRpType = rpType;
		myBypassIndex = byIndex;
	}
	
	public void zoomGraphicWithPt(int graphicW,int graphicH,float drawZoomRate){
		// Scales the point's offset from the centre; for example, width 200, x 150 and rate 2 give
		// (150-100)*2+100 = 200.
		myPtRoutePlace.x = (int) ((myPtRoutePlace.x - (graphicW >> 1)) * drawZoomRate + (graphicW >> 1));
		myPtRoutePlace.y = (int) ((myPtRoutePlace.y - (graphicH >> 1)) * drawZoomRate + (graphicH >> 1));		
	}
	
	public void abovePtDrawBitmap(String strPath,Canvas canvas,float dynRateWh){
		Bitmap bitmapTemp = null;
		bitmapTemp = DataOperator.getResourceBitmap(strPath);
		// If the resource does not load, nothing is drawn and no error is raised.
		if(bitmapTemp != null){
			int nTempWidth = (int) (bitmapTemp.getWidth() * dynRateWh);
			int nTempHeight = (int) (bitmapTemp.getHeight() * dynRateWh);
			canvas.drawBitmap(bitmapTemp, new Rect(0, 0, bitmapTemp.getWidth(), bitmapTemp.getHeight()), 
						new Rect(myPtRoutePlace.x - nTempWidth / 2, myPtRoutePlace.y - nTempHeight, myPtRoutePlace.x + nTempWidth / 2, myPtRoutePlace.y),
						null);
		}		
			
	}
	
	/**
	 * Returns null for KN_RPTYPE_NONE or the unset type -1; with bMultiBypass the index goes into
	 * the file name, so index 2 gives route_passby2.png.
	 */
	public String getBitmapPath(boolean bMultiBypass){
		String strPath = null;
		if(myRpType == KN_RPTYPE_START){
			strPath = "pic_navi/guide/route_start.png";
		}else if (myRpType == KN_RPTYPE_BYPASS) {
			if(bMultiBypass){
				strPath = String.format("pic_navi/guide/route_passby%d.png", myBypassIndex);	
			}else {
				strPath = "pic_navi/guide/route_passby.png";
			}			
		}else if (myRpType == KN_RPTYPE_DESTINATION) {
			strPath = "pic_navi/guide/route_dest.png";
		}
		return strPath;		
	}
}

/*
 * Places a direction arrow at the midpoint of a screen line. It picks one of 36 ten-degree frames
 * from a sprite strip by the line's angle, flipping the angle when the passage runs backward. It
 * also keeps an enlarged box, which isNeedToDel tests against other arrows together with road
 * level.
 */
package com.melveria.android.services.core;

import android.graphics.Point;
import android.graphics.Rect;

public class RoadArrowInfo {
	private Point arrowPoint;
	private Rect arrowRect;
	private int arrowIndex;
	private int roadLevel ;
	
	public RoadArrowInfo() {
		arrowPoint = new Point();
		arrowRect = new Rect();
		roadLevel = 0;
	}
	
	public void setRoadArrowInfo(Line line,int rateDirWith,int rateDirHeight){
		roadLevel = line.getLineDrawLevel();
		Point[] ptTemp = new Point[] { line.getBeginPos(), line.getEndPos() };
		arrowPoint.x = (ptTemp[1].x + ptTemp[0].x) / 2;
		arrowPoint.y = (ptTemp[1].y + ptTemp[0].y) / 2;
		
		// 角度计算
		float rotateDir = (float)(6.283185307179586-screen_unclock_angle(ptTemp[0].x, ptTemp[0].y, ptTemp[1].x, ptTemp[1].y) + Math.PI / 2);
		// 箭头方向矫正
		if (line.isPassageBackward()) {
			rotateDir += Math.PI;
		}
		// Adding 5 before truncation rounds to the nearest ten-degree frame; for example, a
		// left-to-right horizontal line gives angle 0, rotateDir 5π/2, then 450+5=455, wrapped to
		// 95, so index 9.
		int   nDegree = (int) (rotateDir * 180.0f / Math.PI + 5.0);
		arrowIndex = fixDegree(nDegree) / 10;
		
		// Integer division happens before the multiply, so a width of 21 gives 10*3=30 per side,
		// making the overlap box about three times the arrow's drawn size.
		arrowRect.set(arrowPoint.x - (rateDirWith / 2 * 3), arrowPoint.y - (rateDirHeight / 2 * 3), 
					  arrowPoint.x + (rateDirWith / 2 * 3), arrowPoint.y + (rateDirHeight / 2 * 3));			
		
	}
	
	private int fixDegree(int nDegree) {
		// Wraps a positive degree value into 0..359, and turns a negative value such as -30 into
		// 330.
		return nDegree > 0 ? (nDegree % 360) : -(-nDegree % 360) + 360;
	}
	
	public boolean isNeedToDel(RoadArrowInfo tempArrow){
		boolean bNeedDel = Rect.intersects(arrowRect, tempArrow.arrowRect);
		// True only when the two boxes intersect and this arrow's roadLevel is not below the
		// other's.
		bNeedDel = bNeedDel && (roadLevel >= tempArrow.roadLevel? true:false);
		return bNeedDel;
	}
	
	public Rect getArrowSrcRect(int dirWidth,int dirHeight){
		return new Rect(arrowIndex * dirWidth, 0, (arrowIndex+1) * dirWidth , dirHeight);
	}
	
	public Rect getArrowDestRect(int rareDirWidth,int rateDirHeight){
		return new Rect(arrowPoint.x - rareDirWidth / 2, arrowPoint.y - rateDirHeight / 2, arrowPoint.x + rareDirWidth / 2, arrowPoint.y + rateDirHeight / 2);
	}

	/**
	 * Returns the counterclockwise angle in radians from (x0,y0) to (x1,y1), with screen y
	 * flipped; the result lies between -π/2 and 3π/2.
	 */
	private float screen_unclock_angle(int x0, int y0, int x1, int y1){
		float rotAng = 0.0f;;
		if(x1>x0)
		{//终点在起点右侧
			int dx13 = x1-x0;
			int dy13 = y0-y1;
			rotAng =(float) Math.atan( dy13 /(float) dx13);
		}
		else
		{//终点在起点左侧或同一竖线上
			float dx13 = x0-x1;
			int dy13 = y1-y0;
			if(0 == dx13)
			{
				// A vertical line gets a tiny dx so atan sees a large finite ratio; for example,
				// going up from (0,10) to (0,0) yields about π/2.
				dx13 = 0.0001f;
			}
			rotAng =(float) (  Math.atan( dy13 / dx13) + Math.PI);
		}
		return rotAng;
	
	}
}

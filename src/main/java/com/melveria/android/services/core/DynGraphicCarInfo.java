/*
 * Holds the car position, a course angle in degrees and a map rotation in radians, and draws the
 * car mark as one of 36 frames of a sprite strip, chosen from both angles and scaled by the given
 * rate.
 */
package com.melveria.android.services.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

public class DynGraphicCarInfo {
	float myCourseAngle = 0.0f;
	float myRotateAngle = 0.0f;
	Point myPtCarPos = new Point(0, 0);
	
	public void setDynCarInfo(int ptX, int ptY, float courseAngle, float rotateAngle){
		myPtCarPos.x = ptX;
		myPtCarPos.y = ptY;
		myCourseAngle = courseAngle;
		myRotateAngle = rotateAngle;
	}
	
	public float getCourseAngle(){
		return myCourseAngle;
	}
	
	public float getRotateAngle(){
		return myRotateAngle;
	}

	public Point getCarPos(){
		// The live point is returned, so changes made through it move the car.
		return myPtCarPos;
	}
	
	public void drawCarImageInfo(Canvas canvas, int dynInfoHeight, int dynInfoWidth, float dynRateWh){
		Bitmap bitmapCarMark = DataOperator.getResourceBitmap("pic_navi/guide/carmark_car.png");
		if( bitmapCarMark != null ){
			//更新车标索引
			float rotateAngle = myRotateAngle;
			float course = myCourseAngle;
			float degreeCourse = course;
			float degreeMap = (float)(rotateAngle * 180 / Math.PI);
			// Example: course 45 and rotation 0 give -45, then 360 - (-45) = 405, which wraps to
			// 45.
			int dg = (int)(degreeCourse + degreeMap - 90);
			dg = 360 - dg;
			if( dg > 360)
				dg = dg%360;
			while( dg < 0 ){
				dg += 360;
			}
			// Rounds to the nearest 10 degrees, with a remainder of 5 rounding down: 45 gives
			// frame 4, 46 gives 5, and 360 gives 36, which wraps to 0.
			int frameIndex = dg / 10;
			int remainder = dg - frameIndex * 10;
			if( remainder >= 6 ){
				frameIndex++;
			}
			
			if( frameIndex >= 36 ){
				frameIndex -= 36;
			}
			
			int surfaceH = dynInfoHeight;
			int surfaceW = dynInfoWidth;
			//显示车标
			Point ptCar = new Point( myPtCarPos );
			DynGraphicBk.getInstance().zoomGraphicWithPt(ptCar, surfaceW, surfaceH);	
			int carWidth = bitmapCarMark.getWidth() / 36;
			int carHeight = bitmapCarMark.getHeight();
			int tarCarWidth = (int)(carWidth * dynRateWh);
			int tarCarHeight = (int)(carHeight * dynRateWh);
			Rect srcRect = new Rect(frameIndex * carWidth ,0, frameIndex * carWidth + carWidth, carHeight);
			Rect destRect = new Rect(ptCar.x - tarCarWidth/2, ptCar.y - tarCarHeight/2, ptCar.x - tarCarWidth/2 + tarCarWidth, ptCar.y - tarCarHeight/2 + tarCarHeight);
			canvas.drawBitmap(bitmapCarMark, srcRect, destRect, null);      
		}
	}
}

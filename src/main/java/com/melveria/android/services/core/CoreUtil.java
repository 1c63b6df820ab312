/*
 * Sets p to an offset of length angle along the heading rad, first bringing rad into the range 0
 * to 2π. Every quadrant branch works out to x = -angle·sin(rad) and y = -angle·cos(rad), truncated
 * toward zero. For example, angle 10 at rad 0 gives (0, -10), and at π/2 gives (-10, 0).
 */
package com.melveria.android.services.core;

import android.graphics.Point;

class CoreUtil {
	static void rotatePoint(float angle, float rad, Point p){
		double doublePI = Math.PI * 2;
		while(rad < 0.0)
			rad += doublePI;
		while(rad >= doublePI)
			rad -= doublePI;
		if( rad <= Math.PI / 2.0 ){
			p.x = (int)(-angle * Math.sin(rad));
			p.y = (int)(-angle * Math.cos(rad));
		}
		else if( rad <= Math.PI ){
			rad -= (float) (Math.PI / 2.0);
			p.x = (int)(-angle * Math.cos(rad));
			p.y = (int)(angle * Math.sin(rad));
		}else if( rad <= Math.PI / 2.0 * 3 ){
			rad -= Math.PI;
			p.x = (int)(angle * Math.sin(rad));
			p.y = (int)(angle * Math.cos(rad));
		} else {
			rad = (float) (Math.PI / 2.0 * 4 - rad);
			p.x = (int)(angle * Math.sin(rad));
			p.y = (int)(-angle * Math.cos(rad));
		}
	}
}

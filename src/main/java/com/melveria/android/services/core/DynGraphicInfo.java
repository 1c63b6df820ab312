/*
 * Collects one junction picture's content for DynGraphicBk: road lines, guide route lines, exit
 * points, route places, a route angle, a size and a zoom rate. The getters return the live lists,
 * so the drawing code reads them directly.
 */
package com.melveria.android.services.core;

import java.util.ArrayList;

public class DynGraphicInfo {
	ArrayList<Line> myVecBkRoad = new ArrayList<Line>();							//背景地图路基
	ArrayList<Line>	myVecRouteTrace = new ArrayList<Line>();						//引导线
	ArrayList<TcExitPoint> myVecTcExitPos = new ArrayList<TcExitPoint>();			//立交信息
	ArrayList<RoutePlacePos> myVecRoutePlacePos = new ArrayList<RoutePlacePos>();	//过渡点
	float myRouteAngle;
	int myHeight;                                                         			//背景地图高度
	int myWidth;                                                          			//背景地图宽度
	float myZoomRate;																//比例尺
		
	public DynGraphicInfo(){
		clear();
	}
	
	private void clear(){
		myVecBkRoad.clear();
		myVecRouteTrace.clear();
		myVecTcExitPos.clear();
		myVecRoutePlacePos.clear();
		
		// Starting values used until a setter replaces them.
		myRouteAngle = 361.0f;
		myHeight = 0;
		myWidth = 0;	
		myZoomRate = 1.0f;
	}
	
	/**
	 *	添加路基
	 * */
	public void addBkRoad(Line lineBkRoad){
		myVecBkRoad.add(lineBkRoad);
	}

	/**
	 * dynGraphicBkBitmap scales these points in place while drawing and restores them afterward.
	 */
	public ArrayList<Line> getBkRoad(){
		return myVecBkRoad;
	}
	
	/**
	 *	添加引导
	 * */
	public void addRouteTrace(Line lineRouteTrace){
		myVecRouteTrace.add(lineRouteTrace);
	}
	
	public ArrayList<Line> getRouteTrace(){
		return myVecRouteTrace;
	}
	/**
	 *	添加立交信息
	 * */
	public void addTcExitPoint(TcExitPoint tcPoint){
		myVecTcExitPos.add(tcPoint);
	}

	public ArrayList<TcExitPoint> getTcExitPoints(){
		return myVecTcExitPos;
	}
	/**
	 *	添加经过指引
	 * */
	public void addRoutePlacePos(RoutePlacePos routePlacePos){
		myVecRoutePlacePos.add(routePlacePos);
	}
	
	public ArrayList<RoutePlacePos> getRoutePlacePos(){
		return myVecRoutePlacePos;
	}

	/**
	 *	添加引导线角度
	 * */
	public void setRouteAngle(float frtAngle){
		myRouteAngle = frtAngle;
	}
	
	public float getRouteAngle(){
		return myRouteAngle;
	}
	/**
	 *	添加动态图尺寸
	 * */
	public void setDynGraphicSize(int width, int hight){
		// The picture drawing uses the sizes given to DynGraphicBk.resetDynGraphicBkWh, not these.
		myWidth = width;
		myHeight = hight;
	}

	public int getHeight(){
		return myHeight;
	}

	public int getWidth(){
		return myWidth;
	}
	/**
	 *	添加比例尺
	 * */
	public void setZoomRate(float rate){
		// Read at the start of each background draw as the zoom applied to every point.
		myZoomRate = rate;
	}

	public float getZoomRate(){
		return myZoomRate;
	}

}

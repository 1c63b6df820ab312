/*
 * Parses the binary server reply of a route search and keeps its results. loadFromByteArray reads
 * the header and, when the error code is 0, reads the drive paths into listPath and then the
 * navigation paths into myNaviMultiPaths, keyed 0 to n-1. Each navigation path takes its start,
 * end and via points from the stored query and shares the coordinate and jam data of the drive
 * path with the same index. myNaviPath is the selected route; selectRouteId changes it, and
 * delResult/delAll reset the results and the query.
 */
package com.melveria.android.navi.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**存储结果的类*/
public class RouteResult {
	RouteQuery query=new RouteQuery();
	List<MapNaviPath> listPath=new ArrayList<MapNaviPath>();
	MapNaviPath myNaviPath = new MapNaviPath();								//当前选中的路线
	HashMap<Integer, MapNaviPath> myNaviMultiPaths = new HashMap<Integer, MapNaviPath>();	//多路线存放的列表
	
	/**错误码*/
	int myCode=0;
	byte walkPath;//步行路线
	
	private int rstOfs; //结果数据的起始偏移

	/**
	 * Returns a copy, so a caller cannot change the stored query; setDriveQuery, by contrast,
	 * stores the given object itself.
	 */
	public RouteQuery getDriveQuery(){
		RouteQuery qry=query.copy();
		return qry;
	}
	
	public void setDriveQuery(RouteQuery qry){
		query=qry;
	}

	/***得到错误码
	 * @return 	错误码
	 */
	public int getResultCode() {
		return myCode;
	}

	public int getStrategy(){
		if(query!=null){
			return query.getStrategy();
		}
		return 0;
	}
	
	public MapNaviPath getNaviPath() {
		return myNaviPath;
	}

	public HashMap<Integer, MapNaviPath> getNaviPaths() {
		return myNaviMultiPaths;
	}

	void delResult(){	//返回结果路线
		listPath.clear();
		myNaviPath = new MapNaviPath();
		myNaviMultiPaths.clear();
		myCode=0;
	}
	
	/***重置路径规划结果
	 */
	public void delAll(){	//起始点结果路线及查询条件
		delResult();
		query.clear();
	}

	/***判断路径是否存在
	 * true-路径存在；false-路径不存在
	 */
	public boolean isPathExist() {
		// A path exists when any navigation path was loaded, or else when the selected path has a
		// distance above zero.
		boolean isExist = false;
		if (null != myNaviMultiPaths)
			isExist = !myNaviMultiPaths.isEmpty();
		if (!isExist && null != myNaviPath)
			isExist = (myNaviPath.myDistance > 0);
		return isExist;
	}
	
	/***
	 * 二进制数据转换成结果数据
	 * @param buf ：内存中存储的结果数据，由服务器返回；
	 * @return 
	 * -2：版本错误;-1：长度错误；其他：结果数据偏移
	 */
	public int loadFromByteArray(byte[] buf) {
		// The header has 8 bytes: a 4-byte version, 1 byte error code, 1 byte walk flag and 2
		// reserved bytes, so pos is 8 after it. pos is a one-element array so the loaders it is
		// passed to can advance the read offset.
		rstOfs = 0;
		if (null == buf || buf.length < 8) {
			return -1;
		}
		int pos[] = new int[1];
		int version = NaviPublic.byteArray2Int(buf, pos[0]);
		if (20170822 != version) {// 如果不同，直接退出
			Log.e("RoutePlan", "version Error:20170822|value:"+version);
			return -2;
		}
		pos[0] = pos[0] + 4; 	 				//版本信息占4字节
		myCode = buf[pos[0]];					//错误码
		pos[0] = pos[0] + 1;
		walkPath = buf[pos[0]]; 				//步行路线
		pos[0] = pos[0] + 3;					//保留位
		
		if(myCode==0){ //0表示查询正常
			if (pos[0] + 2 > buf.length) {
				return -1;
			}
			short pathNum = NaviPublic.byteArray2Short(buf, pos[0]);
			pos[0] = pos[0] + 2;
			if (pathNum < 0) {
				return -1;
			}
			listPath=new ArrayList<MapNaviPath> (pathNum);
			for(short i=0;i<pathNum;i++){
				if (pos[0] < 0 || pos[0] >= buf.length) {
					return -1;
				}
				MapNaviPath path=loadDrivePath(buf, pos);
				listPath.add(path);
			}
			
			if (pos[0] < 0 || pos[0] >= buf.length) {
				return -1;
			}
			rstOfs = pos[0];
			// rstOfs marks the byte holding the place count; the block skipped is 1 count byte, 30
			// bytes per place and 1 more byte, so 2 places move pos by 62.
			byte placeNum = buf[pos[0]];
			if (placeNum < 0) {
				return -1;
			}
			pos[0] = pos[0] + 1 + placeNum * 30 + 1;

			if (pos[0] + 2 > buf.length) {
				return -1;
			}
			short resultNum = NaviPublic.byteArray2Short(buf, pos[0]);
			pos[0] = pos[0] + 2;
			if (resultNum>0){
				// The navigation paths must be read after listPath is filled, because each one
				// takes shared data from the drive path at its index; key 0 becomes the selected
				// route.
				myNaviMultiPaths = loadMultiNaviPath(buf,pos,resultNum);
				myNaviPath = myNaviMultiPaths.get(0);
			}
			return rstOfs;
		}
		// With a non-zero error code no path data is read, and the offset just past the 8-byte
		// header is returned.
		return pos[0];
	}
	
	MapNaviPath loadDrivePath(byte buf[], int[] ofs) {
		MapNaviPath path=new MapNaviPath();
		path.loadDrivePath(buf, ofs, walkPath);
		return path;
	}

	MapNaviPath loadNaviPath(byte buf[], int[] ofs, int index) {
		MapNaviPath path=new MapNaviPath();
		path.loadFromBuf(buf, ofs);
		path.myStart = query.getFromAndTo().getFrom();
		path.myEnd = query.getFromAndTo().getTo();
		List<NaviLatLng> wayPoints=query.getPassedByPoints();
		if(wayPoints!=null){
			for(int i=0;i<wayPoints.size();i++){
				path.myWayPoints.add(wayPoints.get(i));
			}
		}
		
		// When no drive path exists at this index, the navigation path keeps only what it read
		// from the buffer plus the query points.
		boolean isEmpty = ((listPath == null || listPath.size() <= index) ? true : false);
		if (!isEmpty) {
			//与对应的驾车路线共用点串、拥堵等数据
			MapNaviPath pathSrc=listPath.get(index);
			path.myListCrd = pathSrc.myListCrd;
			path.myWayPointIndex = pathSrc.myWayPointIndex;
			path.myFeature = pathSrc.myFeature;
			path.myCalorie = pathSrc.myCalorie;
			path.myListJam = pathSrc.myListJam;
			path.myCrdBuf = pathSrc.myCrdBuf;
		}
		return path;
	}
    
	HashMap<Integer,MapNaviPath> loadMultiNaviPath(byte buf[], int[] ofs, short rstNum) {
		HashMap<Integer,MapNaviPath> mapPath = new HashMap<Integer,MapNaviPath>();
		for (short i=0;i<rstNum;i++){
			MapNaviPath path=loadNaviPath(buf, ofs, i);
			mapPath.put((int) i, path);
		}
		return mapPath;
	}
	
	/**
	 * Keys run from 0 to size-1, so the size check keeps id within the keys; an id out of range
	 * leaves the selection unchanged.
	 */
	public void selectRouteId(int id) {
		if (myNaviMultiPaths != null && !myNaviMultiPaths.isEmpty() && 
				myNaviMultiPaths.size()>id && id>=0)
			myNaviPath = myNaviMultiPaths.get(id);
	}
	
	void setNaviExpandInfo(int index, int crossNum, int overpassNum, int underpassNum, String passMainRoadName) {
		if (index < 0 || index >= myNaviMultiPaths.size()) {
			return ;
		}
		MapNaviPath path = myNaviMultiPaths.get(index);
		if (null != path) {
			path.setNaviExpandInfo(crossNum, overpassNum, underpassNum, passMainRoadName);
		}
	}

	/**
	 * 获取当前选中的规划路径的点串
	 * @return 类型：byte[]
	 */
	public byte[] getPathCrdBuf() {
		byte[] crdbuf = null;
		if (null != myNaviPath)
			crdbuf = myNaviPath.getCrdBuf();
		return crdbuf;
	}

	/** 处理各条路线的点串数据 */
	public void processShapePointInfo(){
		// Looks paths up by key 0 to size-1, which matches how loadMultiNaviPath keys them.
		if (myNaviMultiPaths != null) {
			for (int i = 0;i < myNaviMultiPaths.size();i++) 
				myNaviMultiPaths.get(i).processShapePointInfo();
		}
	}

}

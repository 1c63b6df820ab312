/*
 * Holds the conditions for one route search and turns them into HTTP GET parameters. The start and
 * end sit in a nested FromAndTo pair; the other fields hold via points, areas, links and road
 * names to avoid, the strategy, and plate and vehicle data. The constructors, setters and clear
 * fill or reset these fields, copy gives an independent copy of the points, and toGetString reads
 * them all into one query string.
 */
package com.melveria.android.navi.model;

import com.melveria.android.navi.enums.EnumsUtil;

import java.util.ArrayList;
import java.util.List;

/***路径查询条件类*/
public class RouteQuery {
	/**起终点*/
	FromAndTo mfromAndTo=new FromAndTo();
	/**途经点*/
	List<NaviLatLng> mwayPoints=new ArrayList<NaviLatLng>(0);
	/**避让区域*/
	List<List<NaviLatLng>> mavoidPolygons=new ArrayList<List<NaviLatLng>>(0);
	
	/**避让道路*/
	List<List<NaviLatLng>> mavoidLinks=new ArrayList<List<NaviLatLng>>(0);
	
	/**避让道路名*/
	List<String> mavoidRoads=new ArrayList<String>(0);
	
	/**省简称*/
	String mstrprovince=null;
	/**车牌号码*/
	String mstrnumber=null;
	/**车辆类别*/
	short mvehclType=0;
	/**共享路段业务起用时间*/
	int mrptime=0;
	
	/**路径计算策略*/
	short mstrategy;
	
	public final static int SIZE_LONLAT =8;
	public final static int SIZE_LENGTH = 2;
	
	/**
	 * Start and end points of a route; copy builds new NaviLatLng objects from dlat and dlon, so
	 * the copy shares no point objects with the source.
	 */
	public static class FromAndTo {
		NaviLatLng ptFrom=new NaviLatLng();
		NaviLatLng ptTo=new NaviLatLng();
		
		public FromAndTo(){
			
		}
		public FromAndTo(NaviLatLng from, NaviLatLng to) {
			this.ptFrom = from;
			this.ptTo = to;
		}
		public NaviLatLng getFrom() {
			return ptFrom;
		}
		public NaviLatLng getTo() {
			return ptTo;
		}
		public void setFrom(NaviLatLng pt){
			this.ptFrom=pt;
		}
		public void setTo(NaviLatLng pt){
			this.ptTo=pt;
		}
		public FromAndTo copy(){
			NaviLatLng from=new NaviLatLng(ptFrom.dlat,ptFrom.dlon);
			NaviLatLng to=new NaviLatLng(ptTo.dlat,ptTo.dlon);
			return new FromAndTo(from,to);
		}
	}
	
	/**
	 * The default strategy is 1, the same value that clear restores.
	 */
	public RouteQuery(){
		mstrategy=1;
	}
	/**
	 * Only the start/end pair is copied; the four lists are stored by reference, so later changes
	 * by the caller show up here, and any of them may be null. A null ft keeps the default empty
	 * pair.
	 */
	public RouteQuery(FromAndTo ft,int mode,List<NaviLatLng> passedByPoints,
			List<List<NaviLatLng>> avoidpolygons,List<List<NaviLatLng>> avoidLinks, 
			List<String> avoidRoad) {
		
		if(ft!=null){
			mfromAndTo = ft.copy(); //RouteQuery初始化
		}
		mstrategy = (short) mode;
		mwayPoints = passedByPoints;
		mavoidPolygons = avoidpolygons;
		mavoidLinks = avoidLinks;
		mavoidRoads = avoidRoad;
	}
	
	/**
	 * Only the first point of from and of to is used, and it is copied; if either list is null or
	 * empty the query keeps all its defaults.
	 */
	public RouteQuery(List<NaviLatLng> from, 
			List<NaviLatLng> to, 
			List<NaviLatLng> wayPoints,
			int strategy, 
			MapCarInfo carInfo, 
			int aftertime) {
		
		if(from==null||to==null){
			return;
		}
		if(from.isEmpty()||to.isEmpty()){
			return;
		}
		
		this.mfromAndTo.setFrom(new NaviLatLng(from.get(0).dlat, 
											   from.get(0).dlon));
		this.mfromAndTo.setTo(new NaviLatLng(to.get(0).dlat, 
										     to.get(0).dlon));
		
		this.mstrategy = EnumsUtil.recheck(strategy);
		if (wayPoints != null) {
			for (int i=0; i < wayPoints.size(); i++) {
				mwayPoints.add(new NaviLatLng(wayPoints.get(i).dlat, 
											  wayPoints.get(i).dlon));
			}
		}
		
		// Province, number and vehicle type are stored only when the car reports a restriction, so
		// toGetString then adds neither cn nor vt.
		if (carInfo != null) {
			if(carInfo.IsRestriction()){
				this.mstrprovince = carInfo.getProvince();
				this.mstrnumber = carInfo.getNumber();
				this.mvehclType = (short) carInfo.getCarType();
			}
		}
		this.mrptime = aftertime;
	}
	
	/***得到避让区域
	 * @return 	避让区域集合,list of polygon
	 */
	public List<List<NaviLatLng>> getAvoidpolygons() {
		return mavoidPolygons;
	}
	
	/***得到避让道路
	 * @return 	避让道路集合,list of link 
	 */
	public List<List<NaviLatLng>> getAvoidLinks() {
		return mavoidLinks;
	}
	
	/***得到避让道路名称
	 * @return 	避让道路名称集合,list of names 
	 */
	public List<String> getAvoidRoads() {
		return mavoidRoads;
	}
	
	/***得到起终点
	 * @return 	起终点
	 */
	public FromAndTo getFromAndTo() {
		return mfromAndTo;
	}
	
	/***得到路径规划策略
	 * @return 	策略
	 */
	public int getStrategy() {
		return mstrategy;
	}
	
	/***途经点
	 * @return 	List of NaviLatLng
	 */
	public  List<NaviLatLng> getPassedByPoints(){
		return mwayPoints;
	}
		
	/**
	 * The start/end pair is replaced by a new object rather than cleared, so a FromAndTo taken
	 * earlier through getFromAndTo keeps its old points.
	 */
	public void clear(){//始发地、途经点、避让区域、导航策略
		if (null != mwayPoints)
			mwayPoints.clear();
		if (null != mavoidPolygons)
			mavoidPolygons.clear();
		if (null != mavoidLinks)
			mavoidLinks.clear();
		if (null != mavoidRoads)
			mavoidRoads.clear();
		mstrategy = 1;
		mfromAndTo=new RouteQuery.FromAndTo();
	}
	
	public void setStart(NaviLatLng pt){
		mfromAndTo.setFrom(pt);
	}
	
	public void setEnd(NaviLatLng pt){
		mfromAndTo.setTo(pt);
	}
	
	public void setStrategy(short sty){
		mstrategy=sty;
	}
	
	public void setPassedByPoints(List<NaviLatLng> wayPoints){
		mwayPoints=wayPoints;
	}
	
	/**
	 * Appends to dest a new point per src point, so the two lists share no point objects.
	 */
	void copyLatLonPoint(List<NaviLatLng> dest,List<NaviLatLng> src){
		NaviLatLng pt;
		for(int i=0; i<src.size(); i++){
			pt=src.get(i);
			NaviLatLng ptNew=new NaviLatLng(pt.dlat,pt.dlon);
			dest.add(ptNew);
		}
	}
	/***得到路径规划查询条件的拷贝.
	 * @return 	返回拷贝
	 */
	public RouteQuery copy() {
		RouteQuery o = new RouteQuery();
		if (this.mfromAndTo != null) {
			o.mfromAndTo = mfromAndTo.copy();
		}
		
		if (this.mwayPoints != null) {
			o.mwayPoints=new ArrayList<NaviLatLng>(); 
			this.copyLatLonPoint(o.mwayPoints, mwayPoints);
		}

		if (this.mavoidPolygons != null) {
			o.mavoidPolygons=new ArrayList<List<NaviLatLng>>(0); 
			for(int i=0;i<this.mavoidPolygons.size();i++){
				List<NaviLatLng> pt=new ArrayList<NaviLatLng>();
				this.copyLatLonPoint(pt, mavoidPolygons.get(i));
				o.mavoidPolygons.add(pt);
			}
		}
		
		if (this.mavoidLinks != null) {
			o.mavoidLinks=new ArrayList<List<NaviLatLng>>(0); 
			for(int i=0;i<this.mavoidLinks.size();i++){
				List<NaviLatLng> pt=new ArrayList<NaviLatLng>();
				this.copyLatLonPoint(pt, mavoidLinks.get(i));
				o.mavoidLinks.add(pt);
			}
		}
		
		if (this.mavoidRoads != null) {
			o.mavoidRoads=new ArrayList<String>(); 
			for(int i=0;i<this.mavoidRoads.size();i++){
				String road=mavoidRoads.get(i);
				o.mavoidRoads.add(road);
			}
		}
		
		o.mstrategy = this.mstrategy;
		o.mstrprovince = this.mstrprovince;
		o.mstrnumber = this.mstrnumber;
		o.mvehclType = this.mvehclType;
		o.mrptime = this.mrptime;

		return o;

	}
	
	/***根据条件拼接成字符串.
	 * @return 	http get请求的URL的参数
	 */
	public String toGetString() {
		
		// Gives for example "sx=lon&sy=lat&ex=lon&ey=lat&x1=..&y1=..&flag=1"; longitude comes
		// before latitude in each pair.
		StringBuilder param = new StringBuilder(1024);
		param.append("sx=" + mfromAndTo.getFrom().getLongitude() + "&sy="
				+ mfromAndTo.getFrom().getLatitude() + "&ex="
				+ mfromAndTo.getTo().getLongitude() + "&ey="
				+ mfromAndTo.getTo().getLatitude());
		
		if (mwayPoints != null) {
			// Via points are numbered by list position plus one, and null entries are skipped
			// without renumbering, so a null first entry makes the first pair x2/y2.
			for (int i = 0; i < mwayPoints.size(); i++) {
				if(mwayPoints.get(i)!=null){
					param.append("&x"+(i+1)+"="
							+ mwayPoints.get(i).getLongitude()
							+ "&y"+(i+1)+"="
							+ mwayPoints.get(i).getLatitude());	
				}
			}
		}
		// The strategy is always sent; the plate (cn) is sent only when the converted string is
		// non-null and shorter than 128 chars, rt only when above zero, and vt only for types 1 to
		// 8.
		param.append("&flag=" + mstrategy);
		//车牌不为空且车牌长度正确时，添加车牌参数
		if(mstrprovince!=null&&mstrnumber!=null){
			String strCar=CarCodeUtil.getInstance().transferCarNumber(mstrprovince, mstrnumber);
			if(strCar!=null&&strCar.length()<128)
				param.append("&cn=" + strCar);
		}
		//共享路段业务起用时间
		if(mrptime>0)
			param.append("&rt=" + mrptime);
		//车辆类别
		if(mvehclType>0&&mvehclType<9)
			param.append("&vt=" + mvehclType);
		
		return param.toString();
	}
}

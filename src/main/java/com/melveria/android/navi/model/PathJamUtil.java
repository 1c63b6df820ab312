/*
 * Turns a route's list of traffic-status items into drawable pieces for one window of the route.
 * convertJamShape first cuts the items to the stretch from startPos to startPos+distance. It then
 * walks the path's shape points and segment lengths to give each item its own point list,
 * interpolating where an item begins or ends mid-segment. Finally it maps each item's start shape
 * index to a link index counted across all steps. The caller's list is replaced in place, and a
 * distance helper and two delegates complete the class.
 */
package com.melveria.android.navi.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PathJamUtil {

	public static boolean convertJamShape(int startPos,int distance, MapNaviPath path,List<MapTrafficStatus> listJam)
	{
		boolean result =false;
		if(listJam==null || listJam.isEmpty()){
			Log.e("jam","no jam");
			return false;

		}else if(listJam.get(0).getNaviLatlngList()!=null&& startPos == 0 && distance == path.getAllLength()){
			return true;
		}

		List<MapTrafficStatus> listFoundJam = clipJamResult(startPos,distance, listJam);
		// The clipped items replace the caller's list contents, so afterwards the caller sees only
		// the window.
		listJam.clear();
		listJam.addAll(listFoundJam);
		if(listJam.isEmpty()){
			return false;
		}

		generateJamShape(listJam,startPos, path);
		// Runs after generateJamShape, which sets the start indices that this lookup searches for.
		calcListJamLinkIndex(listJam,path);
		result =true;

		return result;
	}

	/**从结果中裁剪出jam的区域
	 * @param startPos
	 * @param distance
	 * @param listJam
	 * @return
	 */
	private static List<MapTrafficStatus> clipJamResult(int startPos,int distance, List<MapTrafficStatus> listJam){
		List<MapTrafficStatus> listFoundJam = new ArrayList<>(listJam.size());
		// Running end position of item m, measured from the route start.
		int statJamLength = 0;
		for(int m=0;m<listJam.size();m++){
			MapTrafficStatus mapStatus = listJam.get(m);
			final int itemStatus = mapStatus.getStatus();
			final int itemLength = mapStatus.getLength();
			statJamLength += itemLength;

			// Items that end at or before startPos are skipped.
			if(statJamLength>startPos){
				// An item straddling startPos keeps only its part after startPos: with lengths 100
				// and 200 and startPos 150, the second item keeps 300-150 = 150. An item that
				// starts exactly at startPos falls through to the checks below.
				if(statJamLength-itemLength<startPos){
					int jamLen = statJamLength - startPos;
					// If that part is longer than the whole window, the item is cut to distance
					// and no later item is kept.
					if(jamLen > distance){
						listFoundJam.add(new MapTrafficStatus(distance, itemStatus));
						break;
					}
					listFoundJam.add(new MapTrafficStatus(jamLen, itemStatus));
					continue;
				}

				if(statJamLength>= startPos + distance){
					// The last item keeps only what lies before the window end: with startPos 150,
					// distance 200 and an item spanning 300..500, it keeps 350-300 = 50. If fewer
					// than 10 would be cut off, it keeps its full length, so an item of 200 with
					// len 195 stays 200.
					int len =  startPos + distance - (statJamLength - itemLength);
					//这里允许有10的误差
					if(itemLength - len<10)
						len = itemLength;
					listFoundJam.add(new MapTrafficStatus(len, itemStatus) );
					break;
				}else{
					// Items wholly inside the window are copied at full length.
					listFoundJam.add(new MapTrafficStatus(itemLength, itemStatus) );
				}
			}

		}
		return listFoundJam;
	}
	
	/**  生成jam 的 shape，从startPos开始
	 * @param listJam
	 * @param startPos
	 * @param path
	 */
	private static void generateJamShape(List<MapTrafficStatus> listJam, int startPos, MapNaviPath path){
		// jamPos is the summed length, relative to startPos, of the items that already have
		// points.
		int jamIdx = 0;
		int jamPos = 0;
		MapTrafficStatus jamStatus = listJam.get(jamIdx);
		List<NaviLatLng> lstCrd = new ArrayList<NaviLatLng>();
		final List<NaviLatLng> lstShps = path.getCoordList();
		final List<Double> lstSegLength = path.getSegLengthList();

		// At startPos 0 the route's first point starts the first item; otherwise the start point
		// is interpolated below.
		if(startPos == 0)
			lstCrd.add(lstShps.get(0));
		double pathPos = 0;

		// Segment i-1 joins shape points i-1 and i, so both lists bound the loop.
		for(int i=1;i<lstShps.size()&&i<=lstSegLength.size();i++) {

			final NaviLatLng end= lstShps.get(i);
			final double shpLen = lstSegLength.get(i-1);

			pathPos += shpLen;

			if(pathPos< startPos)
				continue;

			// Only the first item can begin mid-segment at startPos; later items get their start
			// point from the split below.
			if(jamIdx == 0 && pathPos-shpLen< startPos)
			{	//需要处理startPos的点
				// dbfac is the fraction of the segment past startPos, stepped back from the end
				// point: segment 100, pathPos 130 and startPos 80 give 0.5, the midpoint.
				double lendiff = pathPos- startPos;
				double dbfac = lendiff/shpLen;

				final NaviLatLng start = lstShps.get(i-1);
				double lat = end.getLatitude() - (end.getLatitude()- start.getLatitude())*dbfac;
				double lon = end.getLongitude() - (end.getLongitude() - start.getLongitude())*dbfac;
				lstCrd.add(new NaviLatLng(lat,lon));
			}

			final double leftLen = pathPos - startPos;
			// The segment's end point still lies inside the current item.
			if(leftLen < (jamStatus.getLength() + jamPos)) {
				//整个需要加入
				lstCrd.add(end);
			}else{

				// Fraction of the segment beyond the current item's end, again measured back from
				// the end point.
				double dbfac = (leftLen - (jamStatus.getLength() + jamPos))/shpLen;

				final NaviLatLng start = lstShps.get(i-1);
				double lat = end.getLatitude() - (end.getLatitude()- start.getLatitude())*dbfac;
				double lon = end.getLongitude() - (end.getLongitude() - start.getLongitude())*dbfac;
				lstCrd.add(new NaviLatLng(lat,lon));

				jamStatus.setNaviLatlngList(lstCrd);

				jamPos += jamStatus.getLength();
				jamIdx++;
				// Stops once every item has points, and any remaining shape points are ignored.
				if(jamIdx>=listJam.size())
					break;
				jamStatus = listJam.get(jamIdx);

				lstCrd = new ArrayList<>();
				// Starts the next item at whichever shape point is nearer the split; above 0.5,
				// the split is closer to point i-1.
				jamStatus.setStartIndex(dbfac>0.5?i-1:i);
				lstCrd.add( new NaviLatLng(lat,lon) );
				// 同一段可能跨越多个jam，重新处理当前段
				pathPos -= shpLen;
				// Steps back so the loop's i++ revisits the same segment, which may also hold the
				// next item's end.
				i--;

			}
		}

		// The item still in progress when shape points ran out takes the points gathered so far;
		// after the break above, its list is already set.
		if(jamStatus.getNaviLatlngList()==null){
			jamStatus.setNaviLatlngList(lstCrd);
			jamIdx++;
		}
		// Any items still without points lie past the path's end and get a zero-length pair at the
		// last shape point.
		for(;jamIdx<listJam.size();jamIdx++){
			jamStatus =  listJam.get(jamIdx);
			Log.e("jam","Jam Too long.index="+ jamIdx +"|Len="+ jamStatus.getLength() +"Size="+listJam.size());
			NaviLatLng crd =  lstShps.get(lstShps.size() - 1);
			List<NaviLatLng> lstCrd1 = new ArrayList<NaviLatLng>(2);
			lstCrd1.add(crd);
			lstCrd1.add(crd);
			jamStatus.setNaviLatlngList(lstCrd1);
		}
	}
	/**
	 * 计算每个jamItem的linkIndex,主要是计算起点所在
	 * @param listJam
	 * @param path
	 */
	private static void calcListJamLinkIndex(List<MapTrafficStatus> listJam,MapNaviPath path){
		// stepsLinkIndex counts the links of steps passed over; adding the index within the
		// matching step gives a link index over the whole route.
		int stepsLinkIndex = 0;
		int tempStepIndex = 0;
		int templinkIndex = 0;
		for(int i=0;i<listJam.size();i++){
			MapTrafficStatus tempStatus = listJam.get(i);
			List<MapNaviStep> lstSteps  = path.getSteps();
			//注意tempStepIndex，templinkIndex，stepsLinkIndex在各jamItem之间累加更新
			boolean bFind = false;
			// Step and link positions carry over between items, so the search assumes start
			// indices do not decrease along the list. After a match the step is not advanced, so
			// the next item resumes at the same link.
			for(;tempStepIndex<lstSteps.size();tempStepIndex++){
				MapNaviStep tempStep =  lstSteps.get(tempStepIndex);
				List<MapNaviLink> lstLinks = tempStep.getLinks();
				if(tempStep.isContain(tempStatus.getStartIndex())){
					for(;templinkIndex<lstLinks.size();templinkIndex++){
						MapNaviLink tempLink = lstLinks.get(templinkIndex);
						if(tempLink.isContain(tempStatus.getStartIndex())){
							bFind = true;
							break;
						}
					}
				}else{
					// A step that does not contain the start index adds all its links to the
					// running count.
					stepsLinkIndex += lstLinks.size();
				}
				if(bFind) break;
				// The link search restarts at the first link of the next step.
				templinkIndex = 0;
			}
			tempStatus.setLinkIndex(stepsLinkIndex +templinkIndex);
		}
	}
	/**
	 * Ellipsoidal distance in metres: a great-circle angle on the equatorial radius in km,
	 * corrected by terms in the flattening F, then multiplied by 1000.
	 */
	static double calcSphericalDistance(NaviLatLng crdS, NaviLatLng crdE)
	{
		// Degrees-to-radians factor, pi/180.
		final double 	RAD = 0.01745329252 ;
		final double F = 0.0033528106647474805;    //地球椭球扁率
		final double eE = 6378.137;   

		double distance;

		// Points that are equal within the tolerance give 0, which also avoids dividing by dw = 0
		// below.
		if (crdS.equals(crdE))
		{
			distance = 0;

		}else{
			double lat1  =  RAD *crdS.getLatitude() ;
			// Negating the longitudes leaves the result unchanged, because lon only enters through
			// squared sin and cos.
			double lon1  = -RAD*crdS.getLongitude() ;

			double lat2  =  RAD*crdE.getLatitude() ;
			double lon2  = -RAD*crdE.getLongitude() ;


			double flat = (lat1 + lat2) / 2;
			double glat = (lat1 - lat2) / 2;
			double lon = (lon1 - lon2) / 2;
			double sing = Math.sin(glat);
			double cosl = Math.cos(lon);
			double cosf = Math.cos(flat);
			double sinl = Math.sin(lon);
			double sinf = Math.sin(flat);
			double cosg = Math.cos(glat);

			double ds = sing * sing * cosl * cosl + cosf * cosf * sinl * sinl;
			double dc = cosg * cosg * cosl * cosl + sinf * sinf * sinl * sinl;
			double dw = Math.atan2(Math.sqrt(ds), Math.sqrt(dc));
			double dr = Math.sqrt(ds * dc) / dw;
			double h1 = (3 * dr - 1) / (2 * dc);
			double h2 = (3 * dr + 1) / (2 * ds);
			double dd = 2 * dw * eE;
			distance = ( 1000 * dd * (1 + F * h1 * sinf * sinf * cosg * cosg - F * h2 * cosf * cosf * sing * sing));

		}
		return distance;
	}
	/**
	 * @param st
	 * @return 通过时间
	 */
	public static int getThroughTime(MapTrafficStatus st){

		return st.getThroughTime();
	}
	
	public static boolean checkBroadJam(MapTrafficStatus st){
		return st.checkBroadJam();
	}

}

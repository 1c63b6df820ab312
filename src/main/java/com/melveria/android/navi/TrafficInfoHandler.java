/*
 * Keeps a list of route traffic segments, each a length and a status, and turns it into
 * spoken-style traffic text. requestTraffic gets the links ahead from the native layer and sends a
 * request through NaviManager. The NetworkCallback registered in the constructor parses the binary
 * reply into jam segments and regulation events, splices them onto the already-driven part of the
 * old list, and sets mbNeedBroad. getTrafficInfoText then builds text from the regulation events
 * first and falls back to the jam segments, until setTrafficInfoPlayed clears the flag. The
 * segment list is replaced under the instance lock, and mbTrafficRequestBack keeps at most one
 * request outstanding.
 */
package com.melveria.android.navi;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.melveria.android.navi.model.MapTrafficStatus;
import com.melveria.android.navi.model.NaviGuide;
import com.melveria.android.navi.model.NaviPublic;
import com.melveria.android.navi.model.PathJamUtil;
import com.melveria.android.services.core.AimlessModeReguInfo;
import com.melveria.android.services.core.AimlessModeReguLink;
import com.melveria.android.services.core.LatLonPoint;
import com.melveria.android.services.core.NaviJni;
import com.melveria.android.services.core.TrafficRoute;

import java.util.ArrayList;
import java.util.List;

public class TrafficInfoHandler implements RefreshTrafficLisener {

	/**
	 * Labels indexed by segment status 0 to 4; the reply parser only produces statuses 0 to 3, and
	 * isJam treats index 3 as a jam.
	 */
	private static final String[] myStrTrafficStatus ={"未知", "畅通", "行驶缓慢", "拥堵", "严重拥堵"};
	
	private NaviManager myNaviManager = null;
	private NaviListenerManager myNaviListenerManager;
	
	/**
	 * Segments in route order; each length continues from the end of the previous one. It is
	 * always replaced through combineJamsList, so no two adjacent entries share a status.
	 */
	private List<MapTrafficStatus> myJamsList = null;
	private List<TrafficRegu> myRegusList = null;
	/**
	 * Route distance reported by the last TrafficRoute; the callback keeps that much of the old
	 * list as the driven prefix, and updateReguName adds it to regulation positions.
	 */
	private int myDistFromStart = 0;
	private int myRouteId = 0;
	
	private NetworkCallback myNetworkCallback = null;
	/**
	 * Gate for requestTraffic: cleared when a request is sent and set again on every exit of the
	 * callback, so a new request waits for the previous reply.
	 */
	private boolean mbTrafficRequestBack = true;
	
	private boolean mbTrafficInfoUpdate = true;	//判断是否更新文本和视图

	private boolean mbAimlessMode;//是否自由模式

	/**
	 * Set after each successful update; getTrafficInfoText only produces text while it is set, and
	 * only setTrafficInfoPlayed clears it.
	 */
	private boolean mbNeedBroad = false;
	private String mStrBroadText = null;
	public TrafficInfoHandler(NaviManager mgnt) {
		// With a null manager the constructor returns before the network callback is created or
		// registered.
		if(null == mgnt)
			return;
		
		myNaviManager = mgnt;
		myNaviListenerManager = NaviListenerManager.getInstance();
		
		myNetworkCallback = new NetworkCallback() {
			@Override
			public void requestEndCallback(int iRet, byte[] breturn) {
				Log.i("jam", "jam requestEndCallback");
				// Reply layout: 4-byte version, 4-byte result code, 4 skipped bytes, a 2-byte
				// segment count, 4-byte segments, then an optional 2-byte regulation count and
				// 12-byte regulation records. Fewer than 8 bytes cannot hold the header.
				if( (null == breturn) || (breturn.length < 8) ){
					Log.i("Error", "TrafficInfoHandler requestEndCallback buffer error");
					mbTrafficRequestBack = true;
					return;
				}

				int iAllPos = 0;

				int code = 0;
				// 读取协议版本
				int ver = NaviPublic.byteArray2Int(breturn, iAllPos);
				iAllPos += 4;

				// 读取代码
				code = NaviPublic.byteArray2Int(breturn, iAllPos);
				iAllPos += 4;

				// 检测数据长度是否符合标准
				if(breturn.length < 18){
					Log.i("Error", "TrafficInfoHandler requestEndCallback.Ver="+ver+"|Code="+code);
					mbTrafficRequestBack = true;
					if (myHandler != null) {
						Message msg = Message.obtain();
						msg.what = 1001;
						msg.arg1 = iRet;
						msg.arg2 = code;
						myHandler.sendMessage(msg);
					}
					return;
				}

				// 读取交通拥堵信息分段数
				iAllPos += 4;
				short shortJamNum = NaviPublic.byteArray2Short(breturn, iAllPos);
				iAllPos += 2;

				// Math.max stops a negative count from throwing on the capacity; the loop then
				// adds nothing.
				List<MapTrafficStatus> jamsList = new ArrayList<MapTrafficStatus>(Math.max(shortJamNum, 0));
				for(int i = 0; i < shortJamNum; i++){
					// A count larger than the data stops at the last whole segment.
					if(iAllPos + 4 > breturn.length)
						break;
					// 读取一个交通拥堵信息

					long lValue = NaviPublic.byteArray2Int(breturn, iAllPos) & 0xffffffffL;
					iAllPos += 4;

					int iStat = (int)(lValue >> 30);
					int iLen = (int)(lValue & 0x3fffffffL);
					jamsList.add(new MapTrafficStatus(iLen, iStat));
					Log.i("jam", "data stat="+iStat+ "|len="+iLen);
				}

				// Regulations from an earlier reply are dropped even when this reply carries none.
				myRegusList = null;
				if(iAllPos + 2 <= breturn.length){
					// 如果有路况调控信息则读取
					short shortReguInfoNum = NaviPublic.byteArray2Short(breturn, iAllPos);
					if(shortReguInfoNum > 0){
						iAllPos += 2;

						myRegusList = new ArrayList<TrafficRegu>(shortReguInfoNum);
						int iiPos = 0;
						for(int i = 0; i < shortReguInfoNum; i++){
							if(iAllPos + 8 > breturn.length)
								break;
							// 读取一条路况调控信息
							int iiCode = NaviPublic.byteArray2Int(breturn, iAllPos);
							iAllPos += 4;
							iiPos = NaviPublic.byteArray2Int(breturn, iAllPos);
							iAllPos += 4;
							// The third 4-byte field of each regulation record is skipped.
							iAllPos += 4;

							TrafficRegu tempRegu = new TrafficRegu(iiCode,iiPos);
							myRegusList.add(tempRegu);
							Log.i("jam", "regu code= "+ iiCode + "| pos= "+iiPos);
						}
					}
				}

				// Driven distance stored by the requestTraffic call that led to this reply.
				int temp = myDistFromStart;
				synchronized (TrafficInfoHandler.this) {
					updateJamsList(temp, jamsList);
				}
				mbTrafficRequestBack = true;
			}

			// Rebuilds the first temp units of the old list, cutting the segment that straddles
			// temp and padding with status 0 if the old list is shorter. Example: old [300 s1, 500
			// s3] with temp 400 gives [300 s1, 100 s3]; with no old list it gives [400 s0].
			private List<MapTrafficStatus> getPassedJamsList(int temp) {
				List<MapTrafficStatus> passedJams = new ArrayList<MapTrafficStatus>();
				int passDist = 0;
				MapTrafficStatus tmpStatus;
				if (myJamsList != null){
					int i = 0;
					for (; i < myJamsList.size(); i++){
						tmpStatus = (MapTrafficStatus)myJamsList.get(i);
						if ((tmpStatus.getLength() + passDist) >= temp){
							passedJams.add(new MapTrafficStatus(temp - passDist, tmpStatus.getStatus()));
							passDist = temp;
							break;
						} else {
							passedJams.add(new MapTrafficStatus(tmpStatus.getLength(), tmpStatus.getStatus()));
							passDist += tmpStatus.getLength();
						}
					}
				}

				if (passDist < temp){
					passedJams.add(new MapTrafficStatus(temp - passDist, 0));
				}
				return passedJams;
			}
			// Normal mode splices the reply behind the driven prefix and notifies listeners;
			// aimless mode takes the reply as the whole list. Runs under the instance lock taken
			// by the caller.
			private void updateJamsList(int temp, List<MapTrafficStatus> jamsList) {
				//更新全线路拥堵
				if(!mbAimlessMode){
					updateRouteJamsList(temp, jamsList);
					myNaviListenerManager.callback(NaviListenerEnums.CALLBACK_ID_ONTRAFFICSTATUSUPDATE);
				} else {
					combineJamsList(jamsList);		
				}
               mbNeedBroad = true;
			}
			// Builds prefix plus reply, then appends whatever of the old list lies beyond the new
			// total, trimming the segment that crosses it. Example: old [300 s1, 500 s3, 700 s2],
			// temp 400, reply [200 s2]: prefix [300 s1, 100 s3] makes a total of 600; old segment
			// 1 spans 300 to 800, so it is cut to 200 and [200 s3, 700 s2] is appended. With temp
			// 0 no prefix is kept.
			private void updateRouteJamsList(int temp, List<MapTrafficStatus> jamsList) {
				List<MapTrafficStatus> tempJams = new ArrayList<MapTrafficStatus>();
				if( temp > 0){
					tempJams = getPassedJamsList(temp);
				}
				tempJams.addAll(jamsList);

				if(myJamsList != null){
					int iLength = 0;
					int j = 0;
					for(;j<tempJams.size();j++){
						iLength += ((MapTrafficStatus)tempJams.get(j)).getLength();
					}
					int dist = 0;
					MapTrafficStatus tmpStatus;
					for(int i=0;i<myJamsList.size();i++){
						tmpStatus = (MapTrafficStatus)myJamsList.get(i);
						if((tmpStatus.getLength() + dist) > iLength){							
							// This edits the old list in place before its tail is copied;
							// combineJamsList then installs a new list.
							myJamsList.set(i, new MapTrafficStatus(tmpStatus.getLength()-(iLength-dist),tmpStatus.getStatus()));
							tempJams.addAll(myJamsList.subList(i, myJamsList.size()));
							break;
						}else{
							dist += tmpStatus.getLength();
						}
					}
				}
				combineJamsList(tempJams);
			}
		};
		NaviManager.setNaviCallback(myNetworkCallback, 2);
	}

	/**
	 * true---自由模式
	 * false---普通导航模式
	 * @param aimlessMode
	 */
	public void setAimlessMode(boolean aimlessMode){
		mbAimlessMode = aimlessMode;
	}
	
	/**
	 * 设置是否更新路况播报文本
	 * @param enabled true 更新
	 * 			  false 不更新
	 */
	void setTrafficInfoUpdateEnabled(boolean enabled) {
		mbTrafficInfoUpdate = enabled;
	}
	
	
	private Handler myHandler;
	void setHandler(Handler handler) {
		myHandler = handler;
	}
	
	/**
	 * Merges runs of adjacent segments with equal status and installs a new list, e.g. [100 s1,
	 * 200 s1, 50 s3] becomes [300 s1, 50 s3]. Both callers hold the instance lock.
	 */
	private void combineJamsList(List<MapTrafficStatus> tempJams) {//合并拥堵信息
		myJamsList = new ArrayList<MapTrafficStatus>();

		for (int i = 0; i < tempJams.size(); i++) {
			MapTrafficStatus curStatus = tempJams.get(i);
			int combineLength = curStatus.getLength();
			while (i + 1 < tempJams.size() && tempJams.get(i + 1).getStatus() == curStatus.getStatus()){
				combineLength += tempJams.get(i + 1).getLength();
				++i;
			}
			myJamsList.add(new MapTrafficStatus(combineLength,
					curStatus.getStatus()));
		}
	}
	
	/**
	 * Returns true whenever the native layer gave a route, even if the parameter string was null
	 * or the send failed; returns false when the gate is closed or no route exists. Only a
	 * successful send closes the gate.
	 */
	public boolean requestTraffic() {
		boolean bSrvModel = false;
		if(mbTrafficRequestBack) {
			TrafficRoute trafficRoute;
			if(mbAimlessMode)
        		trafficRoute = NaviJni.getAimlessModeForwardLinkIDsJni(3000);
			else
				trafficRoute = NaviJni.getLinkIDsFromResultJni(myRouteId);
			if(trafficRoute != null){
				// Stored before sending so the callback knows how much driven route to keep.
				myDistFromStart = trafficRoute.getDistFromStart();
				String strPara = trafficRoute.makePara();
				if((strPara != null) && myNaviManager.requstTrafficJam(strPara)){
					mbTrafficRequestBack = false;
				}
				bSrvModel = true;
			} else {
				bSrvModel = false;
			}
		}
		
		return bSrvModel;
	}
	
	/**
	 * 获取所有拥堵段
	 * @return 所有拥堵段
	 */
	public List<MapTrafficStatus> getJams(){
		// Returns the field itself, so callers read the same list that later updates replace; the
		// lock only covers reading the reference.
		synchronized (this) {
			return myJamsList;
		}
	}
	
	/**
	 * 设置交通信息
	 * @param jams
	 */
	void setJams(List<MapTrafficStatus> jams){
		synchronized (this) {
			// Null or empty input leaves the current list untouched.
			if (jams == null || jams.isEmpty()){
				return;
			}
			combineJamsList(jams);
		}
	}

	/**
	 * 是否拥堵
	 * Returns true if in a jam(status equals 3)
	 * @param pos 当前位置距离路线起点距离（米）
	 * @param distance 从当前位置向前搜索距离（米）
	 * @return true if in a jam(status equals 3)
	 */
	@Override
	public boolean isJam(int pos, int distance) {
		// Skips segments ending before pos, then checks each segment until one ends at least
		// distance past pos; only status 3 counts. Example: [100 s1, 200 s3] with pos 50: distance
		// 30 stops at the first segment (it ends 50 past pos) and returns false, while distance 80
		// reaches the second and returns true.
		List<MapTrafficStatus> jams = getJams();
		if (jams == null) {
			return false;
		}
		int iallPos = 0;
		for (int i = 0; i < jams.size(); i++) {
			MapTrafficStatus status = jams.get(i);
			iallPos += status.getLength();
			if (iallPos >= pos) {
				if (status.getStatus() == 3) {
					Log.i("jam","jamed");
					return true;
				}

				int ilen = iallPos - pos;
				if (ilen >= distance) {
					break;
				}
			}
		}
		return false;
	}

    /**
	 * 刷新路况信息
	 * 
	 * @return  true 请求成功 
	 *          false 请求失败
	 */
	@Override
	public boolean refresh() {
		
		return requestTraffic();
	}

	/**
	 * 清除路况信息
	 */
	@Override
	public void clear(){
		// Uses the lock that getJams and the callback's update take; the request gate and
		// mbNeedBroad are left as they are.
		synchronized (this) {
			if (myJamsList != null) {
				myJamsList.clear();
				myJamsList = null;
			}

			if (myRegusList != null) {
				myRegusList.clear();
				myRegusList = null;
			}

			myDistFromStart = 0;
		}
	}    
	
	/**
	 * 设置路线ID
	 * @param id routeId
	 */
	public void setRouteId(int id){
		myRouteId = id;
	}

	/**
	 * One regulation event from the reply: an event code and a position measured from the driven
	 * distance, since updateReguName adds myDistFromStart to it.
	 */
	private static class TrafficRegu {

		private int myCode = 0;
		private int myPos = 0;
		private String myName;
		TrafficRegu(int code, int pos) {
			myCode = code;
			myPos = pos;
		}

		public void setName(String name) {
			myName = name;
		}

		/**
		 * Codes not listed give null, which makes getBroadcastText return null, so the event is
		 * never announced.
		 */
		private String getReguTrafficText() {//根据事件代码生成广播路况字符串
			String text = null;
			switch(myCode)
			{
			case 101:
				text ="发生交通事故，请小心驾驶";
				break;
			case 102:
				text ="发生严重交通事故，请小心驾驶";
				break;
			case 201:
				text ="道路施工，请小心驾驶";
				break;
			case 301:
				text ="交通管制，请绕行";
				break;
			case 302:
				text ="道路关闭，请绕行";
				break;
			case 303:
				text ="出口匝道关闭，请绕行";
				break;
			case 304:
				text ="入口匝道关闭，请绕行";
				break;

			case 501:
				text ="路面积水，请小心驾驶";
				break;
			case 505:
				text ="路面有障碍物，请小心驾驶";
				break;
			case 102302:
				text ="发生严重交通事故，导致道路关闭，请绕行";
				break;
			case 201302:
				text ="道路施工，导致道路关闭，请绕行";
				break;
			case 404302:
				text ="大雾，导致道路关闭，请绕行";
				break;
			case 406302:
				text ="大雨，导致道路关闭，请绕行";
				break;
			case 409302:
				text ="大雪，导致道路关闭，请绕行";
				break;
			default:
				break;
			}

			return text;
		}

		/**
		 * 根据装载数据生成广播路况字符串
		 * @return
		 */
		public String getBroadcastText() {
			// Events at 500 or closer are not announced. From 1000 up the distance is rounded to
			// whole kilometres (1499 gives 1, 1500 gives 2); from 800 to 999 it is floored to
			// hundreds (950 gives 900); from 501 to 799 only a separator is used.
			if (myPos <= 500) {
				return null;
			}
			String strBroad = "前方";

			String strPos = "，";
			if(myPos >= 1000)
				strPos = String.format("%d公里处，", Math.round(myPos / 1000.0F));
			else if(myPos >= 800)
				strPos = String.format("%d米处", myPos/100*100);
			strBroad += strPos;
			// The unnamed-road label is left out of the text.
			if (myName != null && !myName.equals("无名道路")){
				strBroad += myName;
			}

			String reguText = getReguTrafficText();
			if (reguText == null) {
				return null;
			}
			strBroad += reguText;

			return strBroad;
		}
	}

	private boolean checkRegusListValid() {//检测
		return (myRegusList != null && myRegusList.size() > 0);
	}
	
	/**
	 * 读取路况调控信息，生成广播字符串
	 */
	public boolean readTrafficRegu() {
		// In aimless mode getAimlessReguInfo first narrows myRegusList to events inside long, slow
		// congestion and builds reguInfos in the same order, so the index chosen by
		// triggerReguBroadcast addresses both lists. Normal mode fills names from the guide list
		// instead. The second validity check catches a list emptied by that filtering. Returns
		// true once a regulation text was chosen.
		boolean bManage = false;
		if(checkRegusListValid()){
			final ArrayList<AimlessModeReguInfo> reguInfos = mbAimlessMode? getAimlessReguInfo():null;	
			if(!mbAimlessMode)
			{
			updateReguName();
			}
			if(checkRegusListValid()) {
			int index = triggerReguBroadcast(myRegusList);
			if (index != -1) {//广播路况
				if(mbAimlessMode && reguInfos != null){
					myNaviListenerManager.callback(NaviListenerEnums.CALLBACK_ID_UPDATEAIMLESSMODECONGESTIONINFO,reguInfos.get(index));
				}
				bManage = true;
				}
			}
		}
		
		return bManage;
	}
	
	private void updateReguName() {
		for (int i = 0; i < myRegusList.size(); ++i) {
			TrafficRegu tempRegu = myRegusList.get(i);
			// Status 3 makes getTrafficInfoStreetName return the street at that point directly;
			// for an unnamed street, jam length 1 limits the look-ahead to a point within 1 of the
			// end of the found item.
			String strName = getTrafficInfoStreetName(myDistFromStart + tempRegu.myPos, 1, 3);
			if (strName != null){
				tempRegu.setName(strName);
			}
		}
	}

	/**
	 * Replaces myRegusList with only the events that produced info, so the dropped events stay
	 * gone on later calls too.
	 */
	private ArrayList<AimlessModeReguInfo> getAimlessReguInfo() {
		if(myRegusList != null){
			ArrayList<AimlessModeReguInfo> reguInfos = new ArrayList<AimlessModeReguInfo>();
			List<TrafficRegu> regus = new ArrayList<TrafficRegu>();
			for (int i = 0; i < myRegusList.size(); ++i) {
				TrafficRegu tempRegu = myRegusList.get(i);
				int reguIndex = findReguIndex(tempRegu);
				if(reguIndex >= 0){
					updateReguInfo(reguIndex, tempRegu, reguInfos,regus);
				}
			}
			myRegusList = regus;
			return reguInfos;
		}
		
		return null;
	}

	/**
	 * Grows a span from the event's segment backwards and forwards while the status stays above 1,
	 * summing length, through time and a length-times-status weight. Example: [400 s1, 300 s2, 200
	 * s3, 500 s1] with the event in the 200 s3 segment gives indexes 1 to 2, length 500 and weight
	 * 300*2+200*3 = 1200.
	 */
	private void updateReguInfo(int reguIndex, TrafficRegu tempRegu,ArrayList<AimlessModeReguInfo> reguInfos,List<TrafficRegu> regus) {
		MapTrafficStatus reguSt = myJamsList.get(reguIndex);
		AimlessModeReguInfo reguInfo;
		int startIndex = reguIndex;
		int endIndex = reguIndex;
		int beforeLength = 0;
		int allTime = 0;
		float wholeStatusWight = 0;
		int j=reguIndex-1;
		for(;j>=0;j--){
			MapTrafficStatus st = myJamsList.get(j);
			if(st.getStatus()<=1){
				break;
			}
			allTime += PathJamUtil.getThroughTime(st);
			beforeLength += st.getLength();
			startIndex = j;
			wholeStatusWight += st.getLength() * st.getStatus();
		}
		allTime += PathJamUtil.getThroughTime(reguSt);
		wholeStatusWight += reguSt.getLength() * reguSt.getStatus();
		
		int afterLength = 0;
		j = reguIndex+1;
		for(;j<(myJamsList.size());j++){
			MapTrafficStatus st = myJamsList.get(j);
			if(st.getStatus()<=1){
				break;
			}
			allTime += PathJamUtil.getThroughTime(st);
			afterLength += st.getLength();
			endIndex = j;
			wholeStatusWight += st.getLength() * st.getStatus();
		}
		int allLength = reguSt.getLength() + beforeLength + afterLength;
		reguInfo = updateReguCongestionLinks(allLength, allTime, wholeStatusWight,startIndex, endIndex, tempRegu);
		if (reguInfo != null) {//广播路况
			regus.add(tempRegu);
			reguInfos.add(reguInfo);
		}
	}

	/**
	 * This tries pos, then pos-50, then pos+50 to land on a segment with status above 1, and
	 * returns -1 if none does or if myJamsList is empty.
	 */
	private int findReguIndex(TrafficRegu tempRegu) {
		if (myJamsList.isEmpty()) {
			return -1;
		}
		int reguIndex = getReguIndex(tempRegu.myPos);
		MapTrafficStatus reguSt = myJamsList.get(reguIndex);
		if(reguSt.getStatus()<=1){
			reguIndex = getReguIndex(tempRegu.myPos - 50);
			MapTrafficStatus reguSt1 = myJamsList.get(reguIndex);
			if(reguSt1.getStatus()<=1){
				reguIndex = getReguIndex(tempRegu.myPos + 50);
				MapTrafficStatus reguSt2 = myJamsList.get(reguIndex);
				if(reguSt2.getStatus()<=1){
					Log.i("jam","reguSt.getStatus() <= TrafficStatus.SMOOTH");
					reguIndex = -1;
				}
			}
		}
		return reguIndex;
	}
	
	/**
	 * Only spans longer than 500 whose through time, after integer division by 60, exceeds 5
	 * qualify, so 359 fails and 360 passes; otherwise null is returned and the event is dropped. A
	 * qualifying span fills the native info for the event position with the totals and one link
	 * per segment.
	 */
	private AimlessModeReguInfo updateReguCongestionLinks(int allLength,int allTime,float wholeStatusWight,int startIndex,int endIndex,TrafficRegu tempRegu) {
		AimlessModeReguInfo reguInfo = null;
		if(allLength >500 && allTime/60 > 5){					
			reguInfo = NaviJni.getAimlessModeTrafficReguInfoJni(tempRegu.myPos);
			if( reguInfo.getRoadName() != null ){
				tempRegu.setName(reguInfo.getRoadName());
			}
			reguInfo.setPos(tempRegu.myPos);
			reguInfo.setEventType(tempRegu.myCode);
			reguInfo.setEventLength(allLength);
			reguInfo.setTime(allTime);
			reguInfo.setCongestionStatus(wholeStatusWight);
			// The span start is the sum of lengths before startIndex; each link then covers its
			// own startPos to endPos range for the coordinate lookup.
			int allStartPos = 0;
			int j = 0;
			for(;j<startIndex;j++){
				MapTrafficStatus st = myJamsList.get(j);
				allStartPos += st.getLength();
			}
			int allAddLength = 0;
			j = startIndex;
			for(;j<=endIndex;j++){
				MapTrafficStatus st = myJamsList.get(j);
				int startPos = allStartPos + allAddLength;
				int endPos = startPos + st.getLength();
				AimlessModeReguLink reguLink = new AimlessModeReguLink();
				reguLink.setCongestionStatus(st.getStatus());
				ArrayList<LatLonPoint> arrayCoords = NaviJni.getAimlessModeTrafficReguJamCoordsJni(startPos, endPos);
				reguLink.setCoords(arrayCoords);
				reguInfo.addMapCongestionLink(reguLink);
				allAddLength += st.getLength();
			}
		}
		return reguInfo;
	}
	
	/**
	 * Returns the segment where start <= pos < end, e.g. [100, 200] with pos 100 gives 1; a pos at
	 * or past the total length gives 0.
	 */
	private int getReguIndex(int pos) {
		int reguAddLength = 0;
		int reguIndex = 0; 
		int j=0;
		for(;j<myJamsList.size();j++){
			MapTrafficStatus st = myJamsList.get(j);
			if((st.getLength()+reguAddLength) > pos){
				reguIndex = j;
				break;
			}else{
				reguAddLength += st.getLength();
			}
		}
		return reguIndex;
	}

	/**
	 * 读取路况广播字符串
	 */
	public boolean readTrafficBroadcast() {
		// Normal mode finds the segment containing the native passed length and turns allLength
		// into what remains of it: [300, 500] with 400 passed gives index 1 and 400 remaining.
		// Aimless mode starts from the first segment at its full length. Returns true whenever the
		// list is non-empty, even if no text results.
		boolean bManage = false;
		if (myJamsList != null && myJamsList.size() > 0) {//遍历所有当前路径拥堵信息，选择当前或距离当前位置3000米内最近拥堵进行播报
			int allLength = 0;
			int posJamIndex = 0;
			if(!mbAimlessMode){
				int passedLength = NaviJni.getPassedLengthJni();
				for (int i = 0; i < myJamsList.size(); i++) {
					MapTrafficStatus st = (MapTrafficStatus) myJamsList.get(i);
					allLength += st.getLength();
					if (allLength >= passedLength) {
						posJamIndex = i;
						allLength -= passedLength;
						break;
					}
				}
			} else{
				if (posJamIndex < myJamsList.size()) {
					allLength = myJamsList.get(posJamIndex).getLength();
				}
			}
			trafficBroadcast(posJamIndex,allLength);
			bManage = true;
		}
		return bManage;

	}

	/**
	 * If the rest of the current segment passes checkBroadJam, or it is the last segment and
	 * smooth, it is reported as the current state. Otherwise allLength becomes the distance to
	 * each later segment: a qualifying segment is reported as a jam that far ahead; a distance
	 * over 3000 with none found is reported as smooth, capped at 10000; reaching the end reports
	 * the whole distance as smooth. A last segment that meets neither first condition sets no
	 * text.
	 */
	private void  trafficBroadcast(int posJamIndex,
			int allLength) {
		int status = myJamsList.get(posJamIndex).getStatus();
		MapTrafficStatus stTemp = new MapTrafficStatus(allLength, status);
		if (PathJamUtil.checkBroadJam(stTemp)
				|| (posJamIndex == myJamsList.size() - 1 && status == 1)) {
			triggerTrafficBroadcast(0, allLength,status);
			return;
		}

		// 如果当前位置是畅通路段，获取后面三公里的拥堵状况
		for (int j = posJamIndex + 1; j < myJamsList.size(); j++) {
			MapTrafficStatus st = (MapTrafficStatus) myJamsList.get(j);
			int tmpLength = st.getLength();
			if (allLength > 3000) {//三公里内无拥堵
				triggerTrafficBroadcast(0,allLength > 10000 ? 10000 : allLength, 1);
				break;
			}
			if (PathJamUtil.checkBroadJam(st)) {//设置拥堵
				triggerTrafficBroadcast(allLength,tmpLength,st.getStatus());
				break;
			}
			allLength += tmpLength;
			if (j == myJamsList.size() - 1) {//没有更多的可用路段，广播畅通信息 
				triggerTrafficBroadcast(0,allLength, 1);
			}
		}
	}

	/**
	 * Status 0 is never announced. A length of 0 or less with a slower status means the current
	 * segment itself is congested. Otherwise the passed length (0 in aimless mode) is added so the
	 * street lookup works on route distance from the start.
	 */
	private void triggerTrafficBroadcast(int length, int jamLength,int jamStatus) {//，根据拥堵信息发送路况信息字符串
		if (jamStatus == 0) {
			return;
		}
		String strBroadText;
		
		if (length <= 0 && jamStatus > 1) {
			strBroadText = getCurJamTrafficText(jamLength, jamStatus);
		} else  {
			int passedLength = 0;
			if(!mbAimlessMode)
				passedLength = NaviJni.getPassedLengthJni();
			if (jamStatus == 1) {
				strBroadText = getSmoothTrafficText(length, jamLength, jamStatus, passedLength);
			} else {
				strBroadText = getJamTrafficText(length, jamLength, jamStatus, passedLength);
			}
		}
		
		mStrBroadText  = strBroadText;
	}

	private String getCurJamTrafficText(int jamLength, int jamStatus) {
		String strBroadText = "正在通过" + myStrTrafficStatus[jamStatus] + "路段，长度" + getLengthString(jamLength);

		strBroadText += getThroughTime(new MapTrafficStatus(jamLength, jamStatus));
		return strBroadText;
	}

	/**
	 * Through time is divided by 60 and truncated: under 60 gives an empty string, 2 has its own
	 * wording, and other values are formatted as numbers.
	 */
	private String getThroughTime(MapTrafficStatus st) {
		String strThroughTime = "";
		int throughTime = PathJamUtil.getThroughTime(st) / 60;
		if (throughTime > 0) {
			if (throughTime == 2) {
				strThroughTime = "，预计需要两分钟";
			} else {
				strThroughTime = String.format("，预计需要%d分钟", throughTime);
			}
		}
		return strThroughTime;
	}

	/**
	 * A street phrase wins; without one, stretches over 3000 get a whole-kilometre count, e.g.
	 * 4500 gives 4.
	 */
	private String getSmoothTrafficText(int length, int jamLength,int jamStatus, int passedLength) {
		String strBroadText = "前方";
		String strStreetName = getTrafficInfoStreetName(length + passedLength, jamLength,jamStatus);
		if (strStreetName != null) {
			strBroadText += "，" + strStreetName + "，";
		} else if (jamLength > 3000) {
			strBroadText += "有"
					+ String.format("%d公里", jamLength / 1000)
					+ "以上行驶";
		}

		return strBroadText + myStrTrafficStatus[jamStatus];
	}

	private String getJamTrafficText(int length, int jamLength, int jamStatus, int passedLength) {
		String strBroadText;
		
		// Under 200 ahead the distance is dropped and the jam is described as about to be entered.
		if (length < 200) {
			strBroadText = "即将进入" + myStrTrafficStatus[jamStatus] + "路段，长度" + getLengthString(jamLength);
		} else {
			strBroadText = "前方" + getLengthString(length) + "处，";

			String strStreetName = getTrafficInfoStreetName(length + passedLength, jamLength,jamStatus);
			if (strStreetName != null) {
				strBroadText += strStreetName;
			}
			
			strBroadText += "有" + getLengthString(jamLength) + myStrTrafficStatus[jamStatus];
		} 
		
		String strThroughTime = getThroughTime(new MapTrafficStatus(jamLength, jamStatus));
		strBroadText += strThroughTime;

		return strBroadText;
	}

	/**
	 * From 1000 up, a zero hundreds digit gives whole kilometres (2000 to 2099 use a word form,
	 * 3050 gives 3), otherwise one decimal (1500 gives 1.5). From 100 to 999 the length is floored
	 * to hundreds (999 gives 900); under 100 gives an empty string.
	 */
	private String getLengthString(int length) {//生成路段描述字符串
		String strTemp = "";
		double sLength = 1.0;
		if (length >= 1000) {
			if (((length / 100) % 10) == 0)
				if (length / 1000 == 2)
					strTemp = "两公里";
				else
					strTemp = String.format("%d公里", (length / 1000));
			else {
				sLength = (double) length / 1000.0;
				strTemp = String.format("%.1f公里", sLength);
			}
		} else if (length >= 100) {
			strTemp = String.format("%d米", (length / 100) * 100);
		}
		return strTemp;
	}

	/**
	 * Walks the guide items, or the aimless links, until their running length passes passLength;
	 * findLength is then the distance from passLength to the end of that item. An unnamed street
	 * triggers a look-ahead with no fallback, a jam uses the name directly, and a smooth stretch
	 * looks ahead for a differently named street, falling back to the current one. Status 0, or
	 * running off the list, gives null.
	 */
	private String getTrafficInfoStreetName(int passLength, int jamLength,int jamStatus) {//获取播报用的道路名称
		String streetName = null;
		int findLength = 0;
		int i = 0;
		int naviGuideSize = getTrafficInfoSize();
		NaviGuide naviGuide;
		for (; i < naviGuideSize; i++) {
			naviGuide = getTrafficInfoItem(i);
			findLength += naviGuide.getLength();
			if (findLength > passLength) {
				streetName = naviGuide.getName();
				findLength -= passLength;
				break;
			}
		}

		String result = null;
		if (streetName != null) {
			if (streetName.equals("无名道路")) {
				result =  findNextValidStreetName(i, null,jamStatus, findLength, jamLength);
			} else if (jamStatus > 1) {
				result = streetName;
			} else if (jamStatus == 1) {
				result = findNextValidStreetName(i, streetName,jamStatus, findLength, jamLength);
			}
		}
		
		return result;
	}

	/**
	 * Returns the first later item with a real name that differs from streetName, marked as a
	 * destination for smooth status. Once the distance covered exceeds jamLength it gives up and
	 * returns streetName, so only streets reached within the stretch are named.
	 */
	private String findNextValidStreetName(int i, String streetName,int jamStatus,
			int findLength, int jamLength) {
		String name;
		int naviGuideSize = getTrafficInfoSize();
		for (int idx = i + 1; idx < naviGuideSize; ++idx) {
			if (findLength > jamLength) {
				return streetName;
			}
			
			NaviGuide naviGuide = getTrafficInfoItem(idx);
			findLength += naviGuide.getLength();
			if (naviGuide.getName() != null && !naviGuide.getName().equals("无名道路") && !naviGuide.getName().equals(streetName)) {
				name = naviGuide.getName();
				if (jamStatus == 1) {
					name = "到" + name;
				}
				return name;
			} 
		}

		return streetName;
	}
	
	/**
	 * Both lookups pick their list from mbAimlessMode at call time, so sizes and items come from
	 * the same list only while the mode is unchanged.
	 */
	private int getTrafficInfoSize() {
		return mbAimlessMode?(NaviJni.getAimlessModeTrafficLinkSizeJni()):(NaviJni.getNaviGuideListSizeJni());
	}
	
	private NaviGuide getTrafficInfoItem(int i) {
		return (mbAimlessMode?NaviJni.getAimlessModeTrafficLinkItemJni(i):NaviJni.getNaviGuideListItemJni(i));
	}
	
	/**
	 * 在列表中查找需要广播的路况，找到后设置广播字符串
	 * @return 广播路况在列表中的序号，-1表示没有广播
	 */
	public int triggerReguBroadcast(List<TrafficRegu> regus) {
		// Picks the first event that has text; when updates are disabled the index is still
		// returned but mStrBroadText is left unchanged.
		for (int i = 0; i < regus.size(); ++i) {
			TrafficRegu regu = regus.get(i);
			String strBroad = regu.getBroadcastText();
			if (strBroad == null) {//获取广播内容
				continue;
			}
			if(mbTrafficInfoUpdate)
				mStrBroadText  = strBroad;
			return i;
		}

		return -1;
	}

	@Override
	public String getTrafficInfoText() {
		String temp = null;
		// Text is rebuilt on every call while mbNeedBroad is set, and mStrBroadText is reset first
		// so an older text is not returned. Regulation text takes priority; jam text is only built
		// when updates are enabled.
		if(mbNeedBroad){
			mStrBroadText = null;
			if(!readTrafficRegu()){
				if(mbTrafficInfoUpdate){
					readTrafficBroadcast();
				}
			}
			temp = mStrBroadText;
		}
		return temp;
	}

	@Override
	public void setTrafficInfoPlayed() {
		mbNeedBroad = false;
		Log.i("jam", "setTrafficInfoPlayed");
	}

}

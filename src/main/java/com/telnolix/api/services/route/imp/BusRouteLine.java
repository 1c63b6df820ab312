/*
 * Wraps a KLine and derives totals from its legs. getSegments builds fresh BusSegment wrappers on
 * every call. Each of the three totals rebuilds that list, reads the first SegmentLine of each leg
 * and adds its parsed value, with walking legs (type 1) kept apart from riding legs.
 */
package com.telnolix.api.services.route.imp;

import com.telnolix.api.services.route.bean.KLine;
import com.telnolix.api.services.route.bean.KSegment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BusRouteLine implements Serializable {
	private KLine mLine;


	/**
	 * Fixed version id that Java serialization uses to match stored instances of this class.
	 */
	private static final long serialVersionUID = 111111111111111L;

	public BusRouteLine(KLine _v){
		this.mLine = _v;
	}

	public String getLineName(){
		return this.mLine == null? "":this.mLine.getLineName();
	}

	/**
	 * Returns null when no KLine was given; otherwise returns one new BusSegment per KSegment, in
	 * order.
	 */
	public List<BusSegment> getSegments(){
		if(this.mLine==null){
			return null;
		}else{
			List<BusSegment> list = new ArrayList<>();
			List<KSegment> segments = this.mLine.getSegments();
			for (KSegment kSegment : segments) {
				BusSegment mSeg = new BusSegment(kSegment);
				list.add(mSeg);
			}
			return list;
		}
	}

	/**
	 * 获取换乘路线的乘车总时间
	 * @return 返回各段时间之和
     */
	public int getTotalTime(){
		// Adds the time of every leg, walking included; for example, legs of 5, 20 and 3 give 28.
		int time = 0;
		List<BusSegment> segments = this.getSegments();
		if(segments != null){
			for (BusSegment segment : segments) {
				List<SegmentLine> segmentLineList = segment.getSegmentLine();
				// Only the first option of each leg counts toward the total.
				SegmentLine mSegmentLine = segmentLineList.get(0);
				int segmentTime = mSegmentLine.getSegmentTime();
				time = time + segmentTime;
			}
			return time;
		}
		return time;
	}

	/**
	 * 获取总站数
	 * @return 返回换乘路线的总站数
     */
	public int getTotalStationCount(){
		// Adds station counts over riding legs only; a walk, a 6-stop ride and a 4-stop ride give
		// 10.
		int count = 0;
		List<BusSegment> segments = this.getSegments();
		if(segments != null){
			for (BusSegment segment : segments) {
				// 过滤掉步行信息
				if (segment.getSegmentType() == 1) {
					continue;
				}
				List<SegmentLine> segmentLineList = segment.getSegmentLine();
				SegmentLine mSegmentLine = segmentLineList.get(0);
				int segmentCount = mSegmentLine.getSegmentStationCount();
				count = count + segmentCount;
			}
			return count;
		}
		return count;
	}

	/**
	 * 获取换乘路线总步行距离
	 * @return 返回各步行段距离之和
     */
	public int getTotalWalkDistance(){
		// Mirrors the station count: only type 1 legs add the distance of their first option.
		int distance = 0;
		List<BusSegment> segments = this.getSegments();
		if(segments!=null){
			for (BusSegment segment : segments) {
				if(segment.getSegmentType()!=1){
					continue;
				}
				List<SegmentLine> segmentLineList = segment.getSegmentLine();
				SegmentLine mSegmentLine = segmentLineList.get(0);
				int mDistance = mSegmentLine.getSegmentDistance();
				distance = distance + mDistance;
			}
			return distance;
		}else{
			return distance;
		}
	}
}

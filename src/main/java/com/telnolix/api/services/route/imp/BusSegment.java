/*
 * Wraps one KSegment and hands out new StartStation, EndStation and SegmentLine wrappers built
 * from it. A null segment gives null stations and lines and type 1, so callers see it as a walking
 * leg with no line names.
 */
package com.telnolix.api.services.route.imp;

import com.telnolix.api.services.route.bean.KSegment;
import com.telnolix.api.services.route.bean.KSegmentLine;
import com.telnolix.api.services.route.bean.KStationEnd;
import com.telnolix.api.services.route.bean.KStationStart;

import java.util.ArrayList;
import java.util.List;

public class BusSegment {

	private KSegment mSegment;

	public BusSegment(KSegment _v){
		this.mSegment = _v;
	}

	/**
	 * If the segment has no start station, the wrapper is built around null, and StartStation then
	 * returns empty strings and a null position.
	 */
	public StartStation getStartStation(){
		if(this.mSegment==null){
			return null;
		}else{
			KStationStart mIgnoreStationStart = this.mSegment.getStationStart();
			StartStation station = new StartStation(mIgnoreStationStart);
			return station;
		}
	}

	public EndStation getEndStation(){
		if(this.mSegment==null){
			return null;
		}else{
			KStationEnd mIgnoreStationEnd = this.mSegment.getStationEnd();
			EndStation station = new EndStation(mIgnoreStationEnd);
			return station;
		}
	}

	/**
	 * Defaults to 1, the walking type, when no segment was given.
	 */
	public int getSegmentType(){
		return this.mSegment==null?1:this.mSegment.getSegmentType();
	}

	public List<SegmentLine> getSegmentLine(){
		if(this.mSegment==null){
			return null;
		}else{
			List<SegmentLine> wrapLines = new ArrayList<>();
			List<KSegmentLine> lines = this.mSegment.getSegmentLine();
			for (KSegmentLine line : lines) {
				SegmentLine mSegmentLine = new SegmentLine(line);
				wrapLines.add(mSegmentLine);
			}
			return wrapLines;
		}
	}

	/**
	 * 返回公交或地铁的线路名称
	 * @return 步行直接返回空列表
     */
	public List<String> getSegmentLineNames(){
		List<String> lineNames = new ArrayList<>();
		int segmentType = getSegmentType();
		if(segmentType==1){//步行为1则直接返回空数据
			return lineNames;
		}else{
			// Gives one name per option, in list order, taken from each wrapped SegmentLine.
			List<SegmentLine> lines = getSegmentLine();
			if(lines==null){
				return lineNames;
			}
			for (SegmentLine line : lines) {
				String lineName = line.getLineName();
				lineNames.add(lineName);
			}
			return lineNames;
		}
	}
}

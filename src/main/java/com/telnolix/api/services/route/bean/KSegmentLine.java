/*
 * Serializable holder for one ride or walk option inside a segment, keeping every value as a raw
 * String; SegmentLine converts the counts, times and distance to int and the point string to
 * coordinates.
 */
package com.telnolix.api.services.route.bean;

import java.io.Serializable;

public class KSegmentLine implements Serializable {

	/**
	 * Station count, time, transfer time and distance are numeric text; SegmentLine parses each
	 * with Integer.parseInt and treats null or empty text as 0.
	 */
	private String segmentStationCount;
	private String segmentTime;
	private String segmentTransferTime;
	private String segmentDistance;
	private String direction;
	private String SEndTime;
	/**
	 * Points are joined by ';', and each point is longitude then latitude separated by ','.
	 */
	private String linePoint;
	private String lineName;
	private String byuuid;

	public void setSegmentStationCount(String _v){ segmentStationCount = _v;}
	public String getSegmentStationCount(){ return segmentStationCount;}

	public void setSegmentTime(String _v){ segmentTime = _v;}
	public String getSegmentTime(){ return segmentTime;}

	public void setSegmentTransferTime(String _v){ segmentTransferTime = _v;}
	public String getSegmentTransferTime(){ return segmentTransferTime;}

	public void setSegmentDistance(String _v){ segmentDistance = _v;}
	public String getSegmentDistance(){ return segmentDistance;}

	public void setDirection(String _v){ direction = _v;}
	public String getDirection(){ return direction;}

	public void setSEndTime(String _v){ SEndTime = _v;}
	public String getSEndTime(){ return SEndTime;}

	public void setLinePoint(String _v){ linePoint = _v;}
	public String getLinePoint(){ return linePoint;}

	public void setLineName(String _v){ lineName = _v;}
	public String getLineName(){ return lineName;}

	public void setByuuid(String _v){ byuuid = _v;}
	public String getByuuid(){ return byuuid;}
}

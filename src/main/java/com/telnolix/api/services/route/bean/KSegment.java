/*
 * Serializable holder for one leg of a line: its start and end stations, an int type and its
 * KSegmentLine options, whose list starts null. BusSegment reads these through the getters.
 */
package com.telnolix.api.services.route.bean;

import java.io.Serializable;
import java.util.List;

public class KSegment implements Serializable {

	private List<KSegmentLine> segmentLine = null;
	private KStationEnd stationEnd;
	private KStationStart stationStart;

	/**
	 * BusSegment and BusRouteLine treat the value 1 as a walking leg.
	 */
	private int segmentType;

	public void setSegmentLine(List<KSegmentLine> _v){ segmentLine = _v;}
	public List<KSegmentLine> getSegmentLine(){return segmentLine;}

	public void setStationEnd(KStationEnd _v){ stationEnd = _v;}
	public KStationEnd getStationEnd(){return stationEnd;}

	public void setSegmentType(int _v){ segmentType = _v;}
	public int getSegmentType(){return segmentType;}

	public void setStationStart(KStationStart _v){ stationStart = _v;}
	public KStationStart getStationStart(){return stationStart;}
}

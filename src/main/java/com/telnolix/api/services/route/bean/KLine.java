/*
 * Serializable holder for one route line, keeping its name and its list of KSegment legs; the list
 * stays null until setSegments is called.
 */
package com.telnolix.api.services.route.bean;

import java.io.Serializable;
import java.util.List;

public class KLine implements Serializable {

	private List<KSegment> segments = null;
	private String lineName;

	public void setSegments(List<KSegment> _v) {
		segments = _v;
	}

	public List<KSegment> getSegments() {
		return segments;
	}

	public void setLineName(String _v) {
		lineName = _v;
	}

	public String getLineName() {
		return lineName;
	}


}

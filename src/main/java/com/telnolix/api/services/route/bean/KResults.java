/*
 * Serializable holder pairing an int line type with the KLine list of one result group; both keep
 * their defaults until set.
 */
package com.telnolix.api.services.route.bean;

import java.io.Serializable;
import java.util.List;

public class KResults implements Serializable {

	private int lineType;
	private List<KLine> lines;

	public void setLineType(int _v) { lineType = _v;}
	public int getLineType() {return lineType;}

	public void setLines(List<KLine> _v) {lines = _v;}
	public List<KLine> getLines() {return lines;}


}

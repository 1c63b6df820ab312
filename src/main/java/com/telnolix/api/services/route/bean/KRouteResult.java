/*
 * Top-level route response, extending BaseResponse, that carries a result code, a subway flag and
 * the KResults groups; BusRouteResult wraps it and supplies defaults when it is null.
 */
package com.telnolix.api.services.route.bean;

import com.telnolix.api.services.net.BaseResponse;

import java.util.List;

public class KRouteResult extends BaseResponse {
	private int resultCode;
	private boolean hasSubway;
	private List<KResults> results;

	public void setResultCode(int _v) { resultCode = _v;}
	public int getResultCode() {return resultCode;}

	public void setHasSubway(boolean _v) { hasSubway = _v;}
	public boolean getHasSubway() {return hasSubway;}

	public void setResults(List<KResults> _v) {results = _v;}
	public List<KResults> getResults() {return results;}


}

/*
 * Response body of a bus-station search: BusStationPoi gives it to NetUtil as the target type and
 * hands it to its listener. Search metadata, prompt entries and a list of KPois stations are
 * stored and returned by reference through matching getters and setters.
 */
package com.telnolix.api.services.busline.buspoi.bean;

import com.telnolix.api.services.net.BaseResponse;

import java.util.List;

/**
 * 公交站点信息
 */
public class KBusStationPoi extends BaseResponse {

    private String count;
    private String engineversion;
    private String searchversion;
    private int resultType;
    private String dataversion;
    /**
     * As an int field, a missing value reads as 0 rather than null, while count, by contrast, is a
     * String.
     */
    private int landmarkcount;
    private String mclayer;
    private String keyWord;
    private List<KPrompt> prompt;
    private List<KPois> pois;

    public void setCount(String count) {
        this.count = count;
    }

    public void setEngineversion(String engineversion) {
        this.engineversion = engineversion;
    }

    public void setSearchversion(String searchversion) {
        this.searchversion = searchversion;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public void setDataversion(String dataversion) {
        this.dataversion = dataversion;
    }

    public void setLandmarkcount(int landmarkcount) {
        this.landmarkcount = landmarkcount;
    }

    public void setMclayer(String mclayer) {
        this.mclayer = mclayer;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setPrompt(List<KPrompt> prompt) {
        this.prompt = prompt;
    }

    public void setPois(List<KPois> pois) {
        this.pois = pois;
    }

    public String getCount() {
        return count;
    }

    public String getEngineversion() {
        return engineversion;
    }

    public String getSearchversion() {
        return searchversion;
    }

    public int getResultType() {
        return resultType;
    }

    public String getDataversion() {
        return dataversion;
    }

    public int getLandmarkcount() {
        return landmarkcount;
    }

    public String getMclayer() {
        return mclayer;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public List<KPrompt> getPrompt() {
        return prompt;
    }

    /**
     * Each KPois may carry its own stationData list. A null result means no pois were set.
     */
    public List<KPois> getPois() {
        return pois;
    }
}

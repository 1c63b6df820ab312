/*
 * Response body of a bus-line search, passed to NetUtil as the target type and delivered to
 * OnBusLinePoiListener. It holds search metadata, prompt entries and a list of line records, each
 * reachable through a plain getter and setter that store or return the reference as is.
 */
package com.telnolix.api.services.busline.buspoi.bean;

import com.google.gson.annotations.SerializedName;
import com.telnolix.api.services.net.BaseResponse;

import java.util.List;

/**
 * 公交线路信息
 */
public class KBusLinePoi extends BaseResponse {

    private String count;
    private String engineversion;
    /**
     * With Gson, this field is filled from the JSON key "3.6.2" and written back under that key; a
     * key named searchversion is ignored.
     */
    @SerializedName("3.6.2")
    private String searchversion;
    /**
     * This is the only int among the metadata fields, so if it is absent from the input it stays
     * 0.
     */
    private int resultType;
    private String dataversion;
    private String mclayer;
    private String keyWord;
    private List<KPrompt> prompt;
    private List<KLineData> lineData;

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

    public void setPrompt(List<KPrompt> prompt) {
        this.prompt = prompt;
    }

    public void setMclayer(String mclayer) {
        this.mclayer = mclayer;
    }

    public void setLineData(List<KLineData> lineData) {
        this.lineData = lineData;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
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

    public List<KPrompt> getPrompt() {
        return prompt;
    }

    public String getMclayer() {
        return mclayer;
    }

    /**
     * Returns the stored list itself, which is null when no lineData was set.
     */
    public List<KLineData> getLineData() {
        return lineData;
    }

    public String getKeyWord() {
        return keyWord;
    }
}

/*
 * Holds the fields of one bus line response as plain values, each with a getter and a setter, and
 * BusLineSearch's callback converts it into a BusLineInfo. It extends BaseResponse so it can be
 * passed to a Callback, and it is Serializable. No setter checks or converts its value, so unset
 * numbers read as 0, and unset strings and the station list read as null.
 */
package com.telnolix.api.services.busline.search.bean;

import com.telnolix.api.services.net.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class KBusLineInfo extends BaseResponse implements Serializable {

    /**
     * endtime and starttime are kept as strings; nothing here parses or compares them.
     */
    private String endtime;
    private int linetype;
    private String starttime;
    private int interval;
    private int totalprice;
    /**
     * Holds the KBusStation entries of the line, or null if they were never set.
     */
    private List<KBusStation> station;
    private int increasedprice;
    /**
     * linepoint is one undivided string; nothing here splits it.
     */
    private String linepoint;
    /**
     * ismonticket, ismanual and isbidirectional are ints rather than booleans, so any value is
     * stored as given.
     */
    private int ismonticket;
    /**
     * stationnum is stored separately from station, and nothing keeps it equal to the list size.
     */
    private int stationnum;
    private int ticketcal;
    private String byuuid;
    private String linename;
    private int ismanual;
    private int increasedstep;
    private String company;
    private int isbidirectional;
    private int length;
    private int totaltime;
    private int startprice;

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setLinetype(int linetype) {
        this.linetype = linetype;
    }

    public int getLinetype() {
        return linetype;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getInterval() {
        return interval;
    }

    public void setTotalprice(int totalprice) {
        this.totalprice = totalprice;
    }

    public int getTotalprice() {
        return totalprice;
    }

    /**
     * Stores the caller's list reference without copying, so later changes to that list show
     * through getStation.
     */
    public void setStation(List<KBusStation> station) {
        this.station = station;
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this object.
     */
    public List<KBusStation> getStation() {
        return station;
    }

    public void setIncreasedprice(int increasedprice) {
        this.increasedprice = increasedprice;
    }

    public int getIncreasedprice() {
        return increasedprice;
    }

    public void setLinepoint(String linepoint) {
        this.linepoint = linepoint;
    }

    public String getLinepoint() {
        return linepoint;
    }

    public void setIsmonticket(int ismonticket) {
        this.ismonticket = ismonticket;
    }

    public int getIsmonticket() {
        return ismonticket;
    }

    public void setStationnum(int stationnum) {
        this.stationnum = stationnum;
    }

    public int getStationnum() {
        return stationnum;
    }

    public void setTicketcal(int ticketcal) {
        this.ticketcal = ticketcal;
    }

    public int getTicketcal() {
        return ticketcal;
    }

    public void setByuuid(String byuuid) {
        this.byuuid = byuuid;
    }

    public String getByuuid() {
        return byuuid;
    }

    public void setLinename(String linename) {
        this.linename = linename;
    }

    public String getLinename() {
        return linename;
    }

    public void setIsmanual(int ismanual) {
        this.ismanual = ismanual;
    }

    public int getIsmanual() {
        return ismanual;
    }

    public void setIncreasedstep(int increasedstep) {
        this.increasedstep = increasedstep;
    }

    public int getIncreasedstep() {
        return increasedstep;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompany() {
        return company;
    }

    public void setIsbidirectional(int isbidirectional) {
        this.isbidirectional = isbidirectional;
    }

    public int getIsbidirectional() {
        return isbidirectional;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    public void setTotaltime(int totaltime) {
        this.totaltime = totaltime;
    }

    public int getTotaltime() {
        return totaltime;
    }

    public void setStartprice(int startprice) {
        this.startprice = startprice;
    }

    public int getStartprice() {
        return startprice;
    }

}

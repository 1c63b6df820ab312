/*
 * Holds the function ids and the process-wide server URLs, and builds the URL and query for each
 * request. Ids 0 to 6 index both NaviManager's workers and its callbacks, and FUNC_ID_NUM is the
 * size of both arrays. Each service has a drive/walk pair of URLs or a single URL in static
 * fields. The setters write these fields and requests read them when they are built, so a setter
 * affects only requests built after it. getUrlRequest maps an id and engine mode to a URL,
 * getExtraParam supplies optional query pairs placed first, and getMmParamStr turns a native
 * bounding-box buffer into a map-match query.
 */
package com.melveria.android.navi;

import com.melveria.android.navi.enums.EngineType;
import com.melveria.android.navi.model.NaviPublic;

public class NaviNetSetting {
    static final int FUNC_ID_CALCULATEDRIVEROUTE = 0;//算路
    static final int FUNC_ID_CALCULATE1TONROUTE = 1;//1tonwalk
    static final int FUNC_ID_GETTRAFFICJAM = 2;//渋滞
    static final int FUNC_ID_GETVERSION = 3;//获取版本号
    static final int FUNC_ID_GETMAPMATCHDATA = 4;//获取地图匹配数据
    static final int FUNC_ID_GETMAPBASEDATA = 5;//获取路网
    static final int FUNC_ID_GETSPOT = 6;//获取spot服务
    /**
     * Must stay one more than the largest id, because it sizes the worker and callback arrays.
     */
    static final int FUNC_ID_NUM = 7;

    //Route request
    private static final String STRURLKOTEI = "http://203.0.113.20:9002/navi/V1/call";//公司
    private static final String STRURLUSER = "http://203.0.113.10:8895/navi/V1/call";
    //walk服务
    private static final String STRURLWALKKOTEI = "http://203.0.113.20:9002/navi/V1/walkNavi"; //公司
    private static final String STRURLWALKUSER = "http://203.0.113.10:8895/navi/V1/walkNavi";

    private static final String STRURLSPOTKOTEI = "http://203.0.113.20:9002/navi/V1/spot";//公司
    private static final String STRURLSPOTUSER = "http://203.0.113.10:8895/navi/V1/spot";

    //driver data request
    private static final String STRURLDRIVEDATAKOTEI = "http://203.0.113.20:9002/navi/V1/drivedata";//公司
    private static final String STRURLDRIVEDATAUSER = "http://203.0.113.10:8895/navi/V1/drivedata";


    //walk data request
    private static final String STRURLWALKDATAKOTEI = "http://203.0.113.20:9002/navi/V1/walkdata";//公司
    private static final String STRURLWALKDATAUSER = "http://203.0.113.10:8895/navi/V1/walkdata";

    //RTTI服务API FOR Trafficjam
    private static final String STRURLRTTIKOTEI = "http://203.0.113.20:9002/navi/V1/rttiserver";//公司
    private static final String STRURLRTTIUSER = "http://203.0.113.10:8895/navi/V1/rttiserver";

    //version request
    private static final String STRURLVERSIONKOTEI = "http://203.0.113.20:9002/ver";//公司
    private static final String STRURLVERSIONUSER = "http://203.0.113.10:8895/ver";

    //Route request
    private static String mURLDriveRequest = STRURLUSER;
    //walk服务
    private static String mURLWalkRequest = STRURLWALKUSER;
    //SPOT服务
    private static String mURLSpotRequest = STRURLSPOTUSER;
    //driver data request
    private static String mURLDriveDataRequest = STRURLDRIVEDATAUSER;
    //walk data request
    private static String mURLWalkDataRequest = STRURLWALKDATAUSER;
    //RTTI服务 FOR Trafficjam
    private static String mURLRTTIRequest = STRURLRTTIUSER;
    //version request
    private static String mURLVersionRequest = STRURLVERSIONUSER;
    /**
     * Both this and mParamSource must be non-null before getExtraParam adds anything; setting only
     * one of them has no effect.
     */
    private static String mParamC = null;
    private static String mParamSource = null;
    /**
     * When this is null, changing the version URL triggers no refresh.
     */
    private static MapNavi mMapNavi = null;

    /**
     * Registered so that setVersionRequestUrl can ask for the server versions again.
     */
    static void setMapNavi(MapNavi mapNavi) {
        mMapNavi = mapNavi;
    }

    /**
     * ETC算路服务地址
     *
     * @param strUrl URL
     */
    public static void setDriveServerUrl(String strUrl) {
        mURLDriveRequest = strUrl;
    }

    /**
     * Walk算路服务地址
     *
     * @param strUrl URL
     */
    public static void setWalkServerUrl(String strUrl) {
        mURLWalkRequest = strUrl;
    }

    /**
     * SPOT服务地址
     *
     * @param strUrl URL
     */
    public static void setSpotServerUrl(String strUrl) {
        mURLSpotRequest = strUrl;
    }

    /**
     * RTTI交通信息地址
     *
     * @param strUrl URL
     */
    public static void setRttiServerUrl(String strUrl) {
        mURLRTTIRequest = strUrl;
    }

    /**
     * 版本信息请求URL
     *
     * @param strUrl URL
     */
    public static void setVersionRequestUrl(String strUrl) {
        // Only a URL that differs from the current one triggers the refresh, so setting the same
        // URL twice does not fetch the versions again. The calls with 3 and 4 run only once a
        // MapNavi has been registered.
        if (!mURLVersionRequest.equals(strUrl)) {
            mURLVersionRequest = strUrl;
            if (null != mMapNavi) {
                mMapNavi.getServerVersion(3);
                mMapNavi.getServerVersion(4);
            }
        }
    }

    public static String getDriveServerUrl() {
        return mURLDriveRequest;
    }

    public static String getWalkServerUrl() {
        return mURLWalkRequest;
    }

    public static String getSpotServerUrl() {
        return mURLSpotRequest;
    }

    public static String getRttiServerUrl() {
        return mURLRTTIRequest;
    }

    public static String getVersionRequestUrl() {
        return mURLVersionRequest;
    }

    public static void setDriveDataRequestUrl(String strUrl) {
        mURLDriveDataRequest = strUrl;
    }

    public static void setWalkDataRequestUrl(String strUrl) {
        mURLWalkDataRequest = strUrl;
    }

    public static String getDriveDataRequestUrl() {
        return mURLDriveDataRequest;
    }

    public static String getWalkDataRequestUrl() {
        return mURLWalkDataRequest;
    }

    /**
     * 设置额外参数C,SOURCE
     */
    public static void setExtraParam(String c, String source) {
        mParamC = c;
        mParamSource = source;
    }

    /**
     * 扩展参数，如c和source
     *
     * @return
     */
    static String getExtraParam() {
        String extParam = null;
        if (null != mParamC && null != mParamSource) {
            // Ends with '&' so the caller can append its own parameters; c=a and source=b give
            // c=a&source=b&.
            extParam = "c=" + mParamC + "&source=" + mParamSource + "&";
        }
        return extParam;
    }
       
    /*
     * 获取url
     */

    private static String getStrUrlRequest(EngineType mapMode) {
        // Any mode other than TBT and WTBT gives an empty string.
        String strUrlRequest = "";
        if (mapMode == EngineType.TBT) {
            strUrlRequest = mURLDriveRequest;

        } else if (mapMode == EngineType.WTBT) {

            strUrlRequest = mURLWalkRequest;
        }
        return strUrlRequest;
    }

    private static String getStrUrlDataRequest(EngineType mapMode) {
        // Same mode rule as getStrUrlRequest, but it returns the data URLs.
        String strUrlRequest = "";
        if (mapMode == EngineType.TBT) {
            strUrlRequest = mURLDriveDataRequest;
        } else if (mapMode == EngineType.WTBT) {
            strUrlRequest = mURLWalkDataRequest;
        }
        return strUrlRequest;
    }

    static String getUrlRequest(EngineType mapMode, int id) {
        String strUrlRequest = null;
        // Route ids use the mode's route URL, and the map-match and map base ids use the mode's
        // data URL. Traffic jam uses one URL for every mode. Spot gets a URL only in TBT mode, and
        // an unknown id leaves the result null.
        switch (id) {
            case FUNC_ID_CALCULATEDRIVEROUTE:
            case FUNC_ID_CALCULATE1TONROUTE://获取路线
                strUrlRequest = getStrUrlRequest(mapMode);
                break;
            case FUNC_ID_GETTRAFFICJAM:
                strUrlRequest = mURLRTTIRequest;
                break;
            case FUNC_ID_GETMAPMATCHDATA://获取MapMatch数据
            case FUNC_ID_GETMAPBASEDATA://获取路网
                strUrlRequest = getStrUrlDataRequest(mapMode);
                break;

            case FUNC_ID_GETSPOT:
                if (mapMode == EngineType.TBT) {
                    strUrlRequest = mURLSpotRequest;
                }
                break;
            default:
                break;
        }
        return strUrlRequest;
    }

    /**
     * 获取数据请求参数
     *
     * @param byBuf
     * @return
     */
    static String getMmParamStr(byte[] byBuf) {
        // Level, left, top, right and bottom are ints read through NaviPublic.byteArray2Int at
        // offsets 4 to 20. The last read is at offset 20, and bytes 0 to 3 are never read.
        int level = NaviPublic.byteArray2Int(byBuf, 4);
        int left = NaviPublic.byteArray2Int(byBuf, 8);
        int top = NaviPublic.byteArray2Int(byBuf, 12);
        int right = NaviPublic.byteArray2Int(byBuf, 16);
        int bottom = NaviPublic.byteArray2Int(byBuf, 20);
        // The centre is an integer midpoint taken before conversion: left 100 and right 201 give
        // 301 / 2 = 150.
        double mx = NaviPublic.coordInt2Float((left + right) / 2);
        double my = NaviPublic.coordInt2Float((top + bottom) / 2);
        // func=4 equals FUNC_ID_GETMAPMATCHDATA, just as func=5 in NaviManager equals the map base
        // id.
        String strParam = "func=4" + "&mx=" + mx + "&my=" + my + "&lv=" + level;
        String paramString = "";
        paramString += strParam;
        return paramString;
    }
}

/*
 * Holds the server addresses used by the requests; format prefixes a relative POI path with
 * POI_HOST.
 */
package com.telnolix.api.services.poi.util;

public class ConstantsUtil {
    public static final String POI_HOST = "http://www.scgis.net.cn/Imap/imapServer/" +
            "defaultRest/services/SCNameSearch/";

    public static final String BUSLINE_SERVER_URL = "http://www.tianditu.com/query.shtml";

    /**
     * Plain concatenation: POI_HOST already ends in a slash, so pass the path without a leading
     * one.
     */
    public static String format(String url) {
        return POI_HOST + url;
    }

}

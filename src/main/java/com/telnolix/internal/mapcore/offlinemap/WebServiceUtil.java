/*
 * Builds request addresses for the offline map service and provides small byte helpers for request
 * payloads. getResponse turns a payload into an address through getOfflineUrl and passes it to
 * HttpTool.GetMapData, returning the bytes that call gives back. findServiceUrl builds per-service
 * addresses from the static values in KMapInitializer, choosing the form by SERVICE_URL_TYPE.
 */
package com.telnolix.internal.mapcore.offlinemap;

import android.util.Base64;

import com.telnolix.internal.driver.base.HttpTool;
import com.telnolix.internal.mapcore.MapJni;
import com.telnolix.internal.maps.KMapInitializer;

/**
 * 网络接口调用管理类
 *
 */
public class WebServiceUtil {
    public static final String TAG = "WebServiceUtil";

    /**
     * 获取百分比
     */
    public static int getProportion(float curFileSize, float totalFileSize) {

        int proportion;

        // A zero total returns 0 instead of dividing; otherwise 512 of 2048 gives 0.25 * 100 = 25.
        // The cast truncates toward zero, and a current size above the total yields more than 100.
        if (totalFileSize == 0)
            proportion = 0;
        else
            proportion = (int) (curFileSize / totalFileSize * 100);

        return proportion;
    }

    /**
     * 直接调用网络请求
     */
    public static byte[] getResponse(byte[] obj) {

        // The payload must hold at least one byte, since getOfflineUrl reads its first byte.
        return HttpTool.GetMapData(getOfflineUrl(obj), false);
    }

    public static byte[] intToByteArray(int a) {
        // Little-endian, lowest byte first, so 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}.
        return new byte[]{(byte) ((a) & 0xFF), (byte) ((a & 0xFF00) >> 8),
                (byte) ((a & 0xFF0000) >> 16), (byte) ((a & 0xFF000000) >> 24)};
    }

    public static byte[] byteMerger(byte[] bt1, byte[] bt2) {
        // Returns a new array holding bt1 followed by bt2, so {1, 2} and {3} give {1, 2, 3};
        // neither input may be null.
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    public static int byteArrayToInt(byte[] b) {
        // Reads the first four bytes big-endian, highest byte first, so {0x01, 0x02, 0x03, 0x04}
        // gives 0x01020304. Masking with 0xFF keeps negative bytes from spreading sign bits, and b
        // needs at least four elements.
        return b[3] & 0xFF | (b[2] & 0xFF) << 8 | (b[1] & 0xFF) << 16
                | (b[0] & 0xFF) << 24;
    }

    /**
     * 得到离线接口地址
     *
     * @param send
     * @return String
     */
    public static String getOfflineUrl(byte[] send) {

        // 配置离线接口
        String strURL = MapJni.getOfflineURL();

        // 判断接口类型
        byte serverType = send[0];

        // 不解析header，直接获取服务类型的ID
        if (serverType == (byte) 0x04 || serverType == (byte) 0x06) {
            // The Base64 text is kept on one line, with '+', '/' and '=' percent-escaped. send must
            // hold at least one byte, because send[0] is read above.
            String postBuffer = Base64.encodeToString(send, Base64.NO_WRAP)
                    .replace("+", "%2B").replace("/", "%2F").replace("=", "%3D");
            strURL += "?mesh=" + postBuffer;
        }
        // For any first byte other than 0x04 or 0x06, the base address from MapJni is returned as
        // is.
        return strURL;
    }

    // 统一管理调用type
    public enum SERVICE_URL_TYPE {
        getOfflineDataVersion, getCityList,

        getOfflineDataVersionMvt, getCitylistMVT, getCityVersionMVT,
        getCityCodeDB,
        getCityDataMVT
    }

    public static String findServiceUrl(SERVICE_URL_TYPE surl) {
        String strServiceRequestPara = "";

        String strKey = KMapInitializer.STR_KEY;
        String strPackageName = KMapInitializer.STR_PACKAGE_NAME;
        String strSha1 = KMapInitializer.STR_SHA1;
        String strSDKVersion = KMapInitializer.strSDKVersion;
        String strURL = KMapInitializer.strURL;

        // A null surl makes this switch throw NullPointerException.
        switch (surl) {

            case getOfflineDataVersion: { // 获取离线数据版本
                String strJsonData = "{'auth':{'key':'%s','service':'1','user':{'type':'android','android':{'package_name':'%s','signature_sha1':'%s'}},'flow':0},'data':{'ver':'%s','type':'offline','func':'getOfflineDataVersion'}}";
                strServiceRequestPara = String.format(strJsonData, strKey,
                        strPackageName, strSha1, strSDKVersion);

                // This case joins the base address and the request text with '&'; getCityList
                // below returns the formatted request text alone.
                strServiceRequestPara = strURL + "&" + strServiceRequestPara;
                break;
            }

            case getCityList: {// 获取城市列表
                String strJsonData = "{\"auth\":{\"key\":\"%s\",\"service\":\"1\","
                        + "\"user\":{\"type\":\"android\",\"android\":{\"package_name\":\"%s\","
                        + "\"signature_sha1\":\"%s\"}},\"flow\":0},"
                        + "\"data\":{\"ver\":\"%s\",\"type\":\"offline\",\"func\":\"getCityList\"}}";
                strServiceRequestPara = String.format(strJsonData, strKey,
                        strPackageName, strSha1, strSDKVersion);

                break;
            }

            case getOfflineDataVersionMvt: // MVT获取离线数据版本
                // The MVT cases append a path word straight onto strURL with nothing in between.
                strServiceRequestPara = strURL + "cityversion";
                break;
            case getCitylistMVT:// MVT获取城市列表
                strServiceRequestPara = strURL + "citylist";
                break;
            case getCityVersionMVT:// MVT获取城市版本
                strServiceRequestPara = strURL + "version";
                break;
            case getCityCodeDB:
                // This address comes from MapJni instead of strURL.
                strServiceRequestPara = MapJni.getOfflineCitycodeUrl();
                break;
            case getCityDataMVT:// MVT获取城市下载详情列表
                strServiceRequestPara = strURL + "updatepack";
                break;
            default:
                break;
        }

        return strServiceRequestPara;

    }

}

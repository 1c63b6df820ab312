/*
 * Sends HTTP GET requests on a background AsyncTask and hands the body, or an 8-byte error buffer,
 * to NaviManager.notifyNativeResult. requestGetNavi and requestGetVersion build the URL from
 * NaviNetSetting. They pass the id, the URL and, for version queries, the fromAuto flag to the
 * task as string arguments. The task adds the API key, applies the timeouts and the gzip header,
 * reads the body, and turns each exception or non-200 status into an error code. The timeouts, API
 * key and Context are static and read when each task runs, so setters called earlier apply to
 * later requests.
 */
package com.melveria.android.navi;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.melveria.android.navi.enums.EngineType;
import com.melveria.android.navi.model.NaviPublic;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

class NetworkUtil {
    private static final int HTTPS_SC_OK = 200; // HTTP response status code OK
    private static final int DEFAULT_TIMEOUT = 10 * 1000;
    /**
     * Floor for both timeouts. The setters raise smaller values to it: 1000 becomes 3000, while
     * 5000 stays 5000.
     */
    private static final int MIN_TIMEOUT = 3 * 1000;
    private static final String TAG = "Network";
    private static int mConnectionTimeout = DEFAULT_TIMEOUT;
    private static int mSocketTimeout = DEFAULT_TIMEOUT;
    /**
     * The task appends the key to every URL as name=value. The Context is used only for HTTPS
     * setup.
     */
    private static String mApiKeyValue = "";
    private static String mApiKey = "apikey";
    private static Context mContext = null;

    static void setConnectionTimeout(int connectionTimeout) {
        mConnectionTimeout = (connectionTimeout < MIN_TIMEOUT) ? MIN_TIMEOUT
                : connectionTimeout;
    }

    static void setSoTimeout(int soTimeout) {
        mSocketTimeout = (soTimeout < MIN_TIMEOUT) ? MIN_TIMEOUT : soTimeout;
    }

    /**
     * apikey
     *
     * @param context 上下文
     * @param name    apikey参数名称
     * @param value   apikey值
     */
    static void setApiKey(Context context, String name, String value) {
        mApiKey = name;
        mApiKeyValue = value;
        mContext = context;
    }

    /**
     * 读取结果
     */
    private static byte[] readFromInputStream(InputStream in, String accept)
            throws IOException {
        // The parameter holds the response's Content-Encoding. A gzip encoding wraps the stream,
        // so the returned bytes are already inflated.
        if (null != accept && accept.indexOf("gzip") != -1) {
            in = new GZIPInputStream(in);
        }

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len = 0;
        // Reads 1024-byte chunks until end of stream; an empty body gives an empty array.
        while (true) {
            len = in.read(buf);
            if (len == -1)
                break;
            outStream.write(buf, 0, len);
        }
        byte[] byBuf = outStream.toByteArray();
        outStream.close();
        return byBuf;
    }

    /**
     * 发送Get请求
     *
     * @param mapMode 引擎模式
     * @param id      请求id
     * @param param   请求参数
     */
    void requestGetNavi(EngineType mapMode, int id, String param) {
        // The query order is url?extra&param, and extra appears only when both c and source are
        // set, for example url?c=a&source=b&func=5.
        String mURLRequest = NaviNetSetting.getUrlRequest(mapMode, id) + "?";
        String extraParam = NaviNetSetting.getExtraParam();
        if (null != extraParam) {
            mURLRequest += extraParam;
        }
        mURLRequest += param;

        // The id is passed as a String because every AsyncTask argument here is a String; the task
        // parses it back.
        String strId = "" + id;
        Log.i(TAG, String.format("id=%d,url=%s", id, mURLRequest));
        new MyGetAsyncTask().execute(strId, mURLRequest);
    }

    /**
     * 版本查询
     *
     * @param id
     * @param param
     * @param fromAuto
     */
    void requestGetVersion(int id, String param, int fromAuto) {
        // 请求版本号
        String mURLRequest = NaviNetSetting.getVersionRequestUrl() + "?"
                + param;
        String strId = "" + id;
        String autoFlag = "" + fromAuto;
        // The third argument is required, because the task parses param[2] whenever the id is the
        // version id.
        new MyGetAsyncTask().execute(strId, mURLRequest, autoFlag);

    }

    /**
     * Creates one instance per function id, so NaviManager can index its workers by id.
     */
    static NetworkUtil[] getNetArray(int arraySize) {
        NetworkUtil[] arrayNet = new NetworkUtil[arraySize];
        for (int i = 0; i < arrayNet.length; i++) {
            arrayNet[i] = new NetworkUtil();
        }
        return arrayNet;
    }

    /**
     * 采用get方式请求
     *
     */
    private static class MyGetAsyncTask extends AsyncTask<String, Integer, byte[]> {

        /**
         * Runs off the main thread, so the callbacks are invoked on this worker thread. Results
         * are delivered through notifyNativeResult, and the value returned here stays null.
         */
        @Override
        protected byte[] doInBackground(String... param) {
            String strId = param[0];
            int id = Integer.parseInt(strId);
            HttpURLConnection urlConn = null;
            byte[] result = null;
            try {
                // HTTPS setup runs before each https request. If it fails, the failure is logged
                // and the request still goes ahead.
                if (param[1].startsWith("https")) {
                    try {
                        HttpsConnect.initHttpsURLConnection(mContext, "YOUR_KEYSTORE_PASSWORD",
                                "config_navi/hwnavi.bks",
                                "config_navi/hwnavi.bks");
                    } catch (IOException e) {
                        Log.e("Http", "https init error " + e.toString());
                    }
                }

                // The API key is added last, after the query, joined with '&'. The log line below
                // prints the URL without the key.
                URL url = new URL(param[1] + "&" + mApiKey + "=" + mApiKeyValue);
                // apikey值不写入日志
                Log.i(TAG, "url: " + param[1]);
                urlConn = (HttpURLConnection) url.openConnection();

                // The settings must be applied before processResponse, because getResponseCode
                // opens the connection.
                processResponseUrlConn(id, param, urlConn);
                processResponse(urlConn, id, param);

            } catch (MalformedURLException e) {
                processException(id, 18, param);
            } catch (ProtocolException e) {
                processException(id, 19, param);
            } catch (IOException e) {
                processIoException(id, param, e);
            } finally {
                if (null != urlConn) {
                    urlConn.disconnect();
                }
            }
            return result;
        }

        private void processResponse(HttpURLConnection urlConn, int id, String[] param) throws IOException {
            int sc = urlConn.getResponseCode();
            if (sc == HTTPS_SC_OK) {
                processResponseOk(id, param, urlConn);
            } else if ((sc / 100) == 4) {
                processException(id, 14, param);
            } else {
                processException(id, 15, param);
            }
        }

        private void processIoException(int id, String[] param, IOException e) {
            // Refused connections and timeouts report 2; other IO failures report 19.
            if ((e instanceof ConnectException)
                    || (e instanceof SocketTimeoutException)) {
                processException(id, 2, param);
            } else {
                // Other Error
                processException(id, 19, param);
            }
        }

        private void processResponseUrlConn(int id, String[] param, HttpURLConnection urlConn) {
            try {
                urlConn.setRequestMethod("GET");
                urlConn.setConnectTimeout(mConnectionTimeout);
                urlConn.setReadTimeout(mSocketTimeout);
                urlConn.setRequestProperty("Accept-Encoding", "gzip");
            } catch (ProtocolException e) {
                processException(id, 18, param);
            } catch (IllegalArgumentException e) {
                processException(id, 19, param);
            } catch (IllegalStateException e) {
                processException(id, 2, param);
            }
        }

        private void processResponseOk(int id, String[] param, HttpURLConnection urlConn) throws IOException {
            InputStream inputStream = null;
            try {
                //200 OK
                inputStream = urlConn.getInputStream();
                final String acceptEncoding = urlConn
                        .getContentEncoding();
                byte[] result = readFromInputStream(inputStream, acceptEncoding);

                // Version replies carry fromAuto so that NaviManager can fold it into the id it
                // passes on.
                if (id == NaviNetSetting.FUNC_ID_GETVERSION) {
                    int fromAuto = Integer.parseInt(param[2]);
                    NaviManager.notifyNativeResult(NaviNetSetting.FUNC_ID_GETVERSION,
                            result, result.length, fromAuto);
                } else {
                    NaviManager.notifyNativeResult(id, result, result.length);
                }
            } finally {
                // Runs even when reading the body or a callback throws.
                if (null != inputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Log.i(TAG, "inputStream close failed");
                    }
                }
            }
        }

        private void processException(int id, int errorCode, String[] param) {
            // Bytes 0 to 3 hold a fixed int marker and bytes 4 to 7 the error code, both written
            // by NaviPublic.intToByteArray.
            byte[] errByBuf = new byte[8];
            int pos = 0;
            NaviPublic.intToByteArray(20170822, errByBuf, pos);
            pos += 4;
            NaviPublic.intToByteArray(errorCode, errByBuf, pos);
            if (id == NaviNetSetting.FUNC_ID_GETVERSION) {
                int fromAuto = Integer.parseInt(param[2]);
                NaviManager.notifyNativeResult(
                        NaviNetSetting.FUNC_ID_GETVERSION, errByBuf,
                        errByBuf.length, fromAuto);
            } else {
                NaviManager.notifyNativeResult(id, errByBuf,
                        errByBuf.length);
            }
        }
    }

}

/*
 * Runs a check every ten minutes that compares the local offline city-list version with the
 * server's and fetches the list files again when they differ. run schedules a Timer whose task
 * calls updateCityList. The MVT path makes GET calls parsed by MapJni; the other path makes one
 * POST that requestOfflineData saves to disk and MapCore parses. State is shared through static
 * fields such as SERVICE_NUMBER and S_URL_CHANGED, and the handler gets message 1001 on the first
 * pass and after any version mismatch.
 */
package com.telnolix.internal.mapcore.offlinemap;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telnolix.internal.driver.base.HttpTool;
import com.telnolix.internal.driver.broadcastReceiver.NetWorkMonitorReceiver;
import com.telnolix.internal.mapcore.MAP_DATA_SOURCE;
import com.telnolix.internal.mapcore.MapCore;
import com.telnolix.internal.mapcore.MapJni;
import com.telnolix.internal.services.rtic.ByteHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class UpdateThread extends Thread {

    public static final String TAG       = "UpdateThread";
    /**
     * OK is what mError holds after a successful request; requestOfflineData sets 9 or 11 when a
     * request fails.
     */
    public static final int    OK        = 0;    //正常进入离线数据下载；
    public static final int    NETERROR  = 1;
    public static final int    SDCARDERROR = 2;  //sd卡不存在；

    /**
     * This field is static, so setHandler on any instance replaces the handler for all instances.
     */
    private static Handler     mHandler;
    public static boolean      isInit = false;
    /**
     * Must keep a dotted form such as "0.0", because checkVersion splits it at the first '.'.
     */
    public static String       SERVICE_NUMBER  = "0.0";
    public static boolean      S_URL_CHANGED = false;
    public static boolean      firstTime = true;
    
    /**
     * The buffer is 1 MB, but each read asks for at most 102,400 bytes of it.
     */
    public static final int    DOWNLOAD_BUFFER = 1024 * 1024;

    /**
     * These codes are the file-type argument passed to MapCore.parserMapfile and
     * MapJni.parserMVTMapbuf to name what a buffer or saved file holds.
     */
    public static final int  CITYLISTDAT = 100; //城市列表文件;
    public static final int  LV3LISTDAT = 101;  //level3列表文件;
	public static final int CITYCODEDBDAT = 102; //行政编码数据库文件;
	public static final int CITYVERSIONDAT = 103; //配置文件;
	public static final int CITYLISTVERSIONDAT = 104; //城市列表版本文件;
	private boolean                      mFinished = false;
	private int 												 mError    = OK;
	private HttpURLConnection            mConn = null;
	private InputStream                  mInStream = null;
    Timer                                mUpdateCityListTimer = null;

    public void setHandler(Handler handler) {
        mHandler = handler;
    }
    
    public void requestOfflineData(String urlStr, String strBody, int iType) {

    	int fileSize = -1;
    	FileOutputStream output_stream = null;
    	HttpURLConnection conn = null;
    	InputStream input_stream = null;
    	File saveFile = null;
    	
    	try {

    		URL url = new URL(urlStr);
    		conn = (HttpURLConnection)url.openConnection();
    		conn.setConnectTimeout(5 * 1000);
    		conn.setRequestMethod("POST");
            conn.setRequestProperty("Accept-Language", "zh-CN");
            conn.setRequestProperty("Referer", url.toString());
            conn.setRequestProperty("Charset", "UTF-8");
            OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
            writer.write(strBody);
            writer.flush();
            writer.close();
            /**获得文件的大小**/
            fileSize = conn.getContentLength();
            Log.v(TAG, " fileSize = " + fileSize);

            conn.connect();

            File downloadUrl = DownloadInstance.getDefaultSavePath();
            
            Log.v(TAG, "downloadUrl = " + downloadUrl);
            
            int lastIndex = urlStr.lastIndexOf("/");
            String filename = urlStr.substring(lastIndex + 1, urlStr.length());
            Log.v(TAG, " update filename = " + filename);
            
            saveFile = new File(downloadUrl, filename);
            // The old file is deleted first because the stream below opens in append mode; without
            // this, a new download would be added onto the old bytes.
            if( saveFile.isFile() && saveFile.exists()) {
                saveFile.delete();
            }
            
            int responseCode = conn.getResponseCode();

            // A non-200 status becomes an IOException, so the catch below sets mError to 9 and no
            // parse happens.
            if(responseCode == HttpURLConnection.HTTP_OK) {//服务器相应成功；
            	input_stream = conn.getInputStream();
            } else {
            	throw new IOException("HTTP " + responseCode);
            }

            byte [] buffer = new byte[DOWNLOAD_BUFFER];
            int numread;

            output_stream = new FileOutputStream(saveFile, true);
            
            while(((numread = input_stream.read(buffer, 0, 1024*100)) != -1)) {
    			try {
    				output_stream.write(buffer, 0, numread);
    			} catch (Exception e) {
    				e.printStackTrace();
    				mError = 11;
    				// Returning here still runs the finally block, so the file is closed and the
    				// connection is released.
    				return;
    			}
            }

            synchronized (DownloadInstance.OfflineDataLock) {
                MapCore.parserMapfile(saveFile.getAbsolutePath(), iType);
            }

            Log.v(TAG, "Thread update finish");

        } catch(IOException e) {
            e.printStackTrace();
            mError = 9;
        }finally {

        	if( output_stream != null ){
        		try {
					output_stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        	mConn = conn;
        	mInStream = input_stream;
        	// Disconnecting and closing the input stream are handed to another thread through
        	// mConn and mInStream, so this method does not wait for them.
        	Runnable disconnectRunable = new Runnable() {
        		public void run() {
        			HttpURLConnection conn = mConn;
        			InputStream input_stream = mInStream;
        			if (null != conn) {
        				conn.disconnect();
        			}
        			if (null != input_stream) {
        				try {
							input_stream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
        			}
    			}
        	};
        	new Thread(disconnectRunable).start();
        }

    }

    /**
     * Timer runs its task on its own thread, so isInit and mFinished are set as soon as the
     * schedule is made, before the first check has finished.
     */
    public void run() {
        startCheckCitylist();
        isInit = true;
        mFinished = true;
    }
    
    void startCheckCitylist() {
    	mUpdateCityListTimer = new Timer();

        TimerTask task = new TimerTask() {
			@Override
			public void run() {
				updateCityList();
			}	
		};       
		// The first check runs at once, then again every 600,000 ms (10 minutes) until Release
		// cancels the timer.
		mUpdateCityListTimer.schedule(task, 0, 10 * 60 * 1000);
    }
    
    void updateCityList() 
    {
        int iVersion = MapCore.getCitylistVersion();
        String stringLocalVersion = ByteHelper.getVersionByInt(iVersion);

        // With no network, nothing is fetched and checkVersion is skipped; a message is sent only
        // when the local version already matches the last known server version.
        if (NetWorkMonitorReceiver.NET_TYPE.no_net == NetWorkMonitorReceiver.NetType) {
        	/*无网络*/
            if (stringLocalVersion.equals(SERVICE_NUMBER)) {
            	SERVICE_NUMBER = stringLocalVersion;
                if (mHandler != null) {
                	Message msg = Message.obtain();
                	msg.what = 1001;
                	msg.obj  = SERVICE_NUMBER;
                	mHandler.sendMessage(msg);
                }
            }
            return;
        }
        
        //取网络显示城市版本数据
        byte[] byBody = {};
        String str_body = "";
        if (MapCore.s_map_data_source == MAP_DATA_SOURCE.MAP_DATA_SOURCE_MVT) {
            // MVT 矢量数据
        	String str_body1 = WebServiceUtil.findServiceUrl(WebServiceUtil.SERVICE_URL_TYPE.getOfflineDataVersionMvt);
			byte [] citylist_version_buf;
			try {
				citylist_version_buf = HttpTool
						.executeHttpGet(str_body1, byBody);
				// SERVICE_NUMBER is read back from MapCore after the native parse. If the GET or
				// the parse throws, it keeps its previous value, which is "0.0" on the first run.
				MapJni.parserMVTMapbuf(citylist_version_buf, CITYLISTVERSIONDAT);
				SERVICE_NUMBER = ByteHelper.getVersionByInt(MapCore
						.getCitylistVersion());
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        else
        {
        	str_body = WebServiceUtil.findServiceUrl(WebServiceUtil.SERVICE_URL_TYPE.getOfflineDataVersion);
        	byte[] respond = HttpTool.GetMapData(str_body, false);
        	if (respond != null && respond.length != 0) {
				String version = new String(respond);
				try {
					// A reply such as " 305 " is trimmed to 305 and converted by
					// ByteHelper.getVersionByInt. An unparsable or empty reply falls back to the
					// local version, so no fetch follows unless S_URL_CHANGED is set.
					int iversion = Integer.valueOf(version.trim());
					SERVICE_NUMBER = ByteHelper.getVersionByInt(iversion);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					SERVICE_NUMBER = stringLocalVersion;
				}
				Log.i(TAG, "serviceVersion:" + SERVICE_NUMBER);
			} else {// 没有连接上服务器，将本地版本号赋给service
				SERVICE_NUMBER = stringLocalVersion;
			}
        }

        Log.i(TAG, "stringLocalVersion:" + stringLocalVersion);
        // Files are fetched again when the versions differ or the URL changed. S_URL_CHANGED is
        // cleared afterwards, unless the fetch failed.
        boolean fetchFailed = false;
        if (!String.valueOf(stringLocalVersion).equals(SERVICE_NUMBER)
                || S_URL_CHANGED) {
            if (MapCore.s_map_data_source == MAP_DATA_SOURCE.MAP_DATA_SOURCE_MVT) {
            	try {
            		// The three files are fetched and parsed in this order; an exception skips the
            		// remaining ones and marks the fetch as failed.
            		byte [] citycode_db_buf = HttpTool.executeHttpGet(WebServiceUtil.findServiceUrl(WebServiceUtil.SERVICE_URL_TYPE.getCityCodeDB), byBody);
            		MapJni.parserMVTMapbuf(citycode_db_buf, CITYCODEDBDAT);
            		byte [] city_version_mvt_buf = HttpTool.executeHttpGet(WebServiceUtil.findServiceUrl(WebServiceUtil.SERVICE_URL_TYPE.getCityVersionMVT), byBody);
            		MapJni.parserMVTMapbuf(city_version_mvt_buf, CITYVERSIONDAT);
            		byte [] citylist_mvt_buf = HttpTool.executeHttpGet(WebServiceUtil.findServiceUrl(WebServiceUtil.SERVICE_URL_TYPE.getCitylistMVT), byBody);
            		MapJni.parserMVTMapbuf(citylist_mvt_buf, CITYLISTDAT);
            	} catch (Exception e) {
            		e.printStackTrace();
            		fetchFailed = true;
            	}
            }
            else
            {
            	str_body = WebServiceUtil.findServiceUrl(WebServiceUtil.SERVICE_URL_TYPE.getCityList);
            	String strURL = MapJni.getOfflineURL();
            	Log.v(TAG, " strURL = " + strURL);
            	// mError is reset here because requestOfflineData only writes it when something
            	// fails.
            	mError = OK;
            	requestOfflineData(strURL, str_body, CITYLISTDAT);
            	fetchFailed = mError != OK;
            }

            DownloadInstance downloadInstance = DownloadInstance.getInstance();
            if (!fetchFailed && null != downloadInstance) {
            	downloadInstance.onVersionUpdate();
            }
            // Forces the 1001 message below even when the fetch failed.
            firstTime = true;
        }
        S_URL_CHANGED = fetchFailed;

        checkVersion(MapCore.getSDKVersion(), SERVICE_NUMBER);
        if (firstTime && (null != mHandler)) {
            Message msg = Message.obtain();
            msg.what    = 1001;
            msg.obj     = SERVICE_NUMBER;
            mHandler.sendMessage(msg);
            firstTime = false;
		}
    }
    
    public void Release(){
    	if (mUpdateCityListTimer != null) {
			mUpdateCityListTimer.cancel();
			mUpdateCityListTimer = null;
		}
    }
    
    /**
     * Compares only the part before the first '.': "3.2" and "3.10" both give "3", so downloading
     * is allowed, while "2.9" against "3.0" asks for an app update. Both strings need a '.', since
     * otherwise indexOf returns -1 and substring throws.
     */
    public static void checkVersion(String SDKVer, String ServerDataVer) {

        String sdkMaxVer = SDKVer.substring(0, SDKVer.indexOf("."));
        String serverMaxVer = ServerDataVer.substring(0, ServerDataVer.indexOf("."));

        if(serverMaxVer.equals(sdkMaxVer)) {
            DownloadInstance.VERSION_STATE_2 = DownloadInstance.VERSION_STATE.OK_DOWNLOAD;
        } else {
            DownloadInstance.VERSION_STATE_2 = DownloadInstance.VERSION_STATE.UPDATE_APP;
        }
    }
    
    public void startThread() {
    	
    	// The thread is started only while no timer is held; run creates the timer and Release
    	// clears it.
    	if (mUpdateCityListTimer == null) {
        	start();
		}
    }
}

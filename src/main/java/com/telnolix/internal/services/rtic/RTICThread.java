/*
 * Runs a looper thread that fetches real-time traffic data per city over HTTP or HTTPS and passes
 * the parsed result to MapCore. A Timer posts a coordinate message every second and a time message
 * every minute to the thread's handler. Coordinate messages read the current address codes, fetch
 * cities not yet tracked and replace the tracked list, while time messages refetch every tracked
 * city. For each city the last result_tag header is kept and sent back on the next request, and
 * cities whose reply reports an error city code are left out of later coordinate-driven lists.
 */
package com.telnolix.internal.services.rtic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.telnolix.internal.driver.base.HttpTool;
import com.telnolix.internal.driver.base.HttpsPost;
import com.telnolix.internal.mapcore.KInt;
import com.telnolix.internal.mapcore.MapCore;
import com.telnolix.internal.mapcore.MapJni;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;

public class RTICThread extends Thread
{  
    /**
     * Created on the first GetInstance call, which also runs Initialize.
     */
    private static RTICThread  m_this = null;
    public final static  int RTIC_UPDATE_COORD = 1;
    public final static int RTIC_UPDATE_TIME = 2;
    
    static  String m_strRTICServer = "";
    Timer   mRTICTmr = null;
    
    /**
     * Maps a city code to the result_tag of its last successful reply; removing an entry makes the
     * next request for that city go out without the header.
     */
    HashMap<String, String>     m_mapAllCity = new HashMap<String, String>();   //resultTag
    /**
     * Only the keys matter: a city is added when LoadFromByte returns 1, and is then filtered out
     * of coordinate updates.
     */
    HashMap<String, String>    m_map_errorCityCode = new HashMap<String,String>();  
    /**
     * The cities refetched on each time message; every coordinate update rebuilds this list.
     */
    List<String>    m_lstCurCity = new ArrayList<String>();
    
    boolean m_bRTICUse = true;
    
    private RTICThread()
    {
    }
    
    public static RTICThread GetInstance()
    {
        if (m_this == null)
        {
            m_this = new RTICThread();
            m_this.Initialize();
        }
        return m_this;      
    }
   
    void Initialize()
    {
        // Starts at 1, so the feature stays on if GetRTICUse leaves the value unchanged.
        KInt use = new KInt(1);
        MapCore.GetRTICUse(use);
        m_strRTICServer = MapJni.getRTICServer();
        m_bRTICUse = use.IntVal() != 0;
    }
    
    public void startTimer()
    {
        if(mRTICTmr == null)
        {
            mRTICTmr = new Timer();
            // getHandler sleeps until run has created the handler, so these tasks hold up the
            // timer thread until this thread is started.
            TimerTask taskUpdate = new TimerTask(){            
                @Override
                public void run() {
                    Handler hdl = getHandler();
                    Message msg = hdl.obtainMessage(RTIC_UPDATE_TIME);
                    hdl.sendMessage(msg);
                }           
            };  
            
            // 更新当前坐标
            TimerTask taskCoordRefresh = new TimerTask(){            
                @Override
                public void run() {
                    Handler hdl = getHandler();
                    Message msg = hdl.obtainMessage(RTIC_UPDATE_COORD);
                    hdl.sendMessage(msg);
                }           
            };              
            
            // Both tasks start with no delay, so a coordinate update and a time update are posted
            // at once.
            mRTICTmr.scheduleAtFixedRate(taskCoordRefresh, 0, 1000);
            mRTICTmr.scheduleAtFixedRate(taskUpdate, 0, 60000);       
        }
    }
    
    public void endTimer()
    {
        if(mRTICTmr != null)
        {
            // Cancelling and nulling lets a later startTimer build a new Timer, since a cancelled
            // Timer cannot take new tasks.
            mRTICTmr.cancel();
            mRTICTmr = null;
        }
    }
    
    public void SetRTICUse(boolean bUse)
    {
        m_bRTICUse = bUse;
        // Also passed to MapCore; handleMessage drops every message while this is false.
        MapCore.SetRTICUse(m_bRTICUse);
    }
    
    public boolean GetRTICUse()
    {
        return m_bRTICUse;
    }
    
    static public void SetServerURL(String strURL)
    {
        // A null URL is ignored and the current server stays in place.
        if(strURL != null)
        {
            m_strRTICServer = strURL;
            MapJni.setRTICServer(strURL);
        }
            
    }
    
    public byte[] GetCityRTICData(String strCity)
    {
    	// Any server string that starts with "https" goes to the HTTPS variant, which builds the
    	// same request.
    	if(m_strRTICServer.startsWith("https")){
    		return GetHttpsCityRTICData(strCity);
    	}
    	
        InputStream in = null;
        HttpURLConnection urlConn = null;
        byte[] bs = null;
        try
        {
            String strDate = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            // Parameters are appended starting with '&', so the server string is expected to carry
            // its own query part; sn is the local time to the second and is also sent as the
            // request_sn header.
            String strURL = new StringBuilder().append(m_strRTICServer).append("&sn=").
                    append(strDate).append("&type=").append(2).
                    append("&city_code=").append(strCity).toString();

            URL url = new URL(strURL);      
            urlConn = (HttpURLConnection) url.openConnection();
            
            urlConn.setConnectTimeout(3000);
            urlConn.setReadTimeout(30000);
            urlConn.setRequestMethod("GET");
            urlConn.addRequestProperty("request_sn", strDate);

            // Sends back the tag from this city's previous reply; a city's first request carries
            // none.
            String strCurResultTag = m_mapAllCity.get(strCity);
            if (strCurResultTag != null)
            {
                urlConn.addRequestProperty("result_tag", strCurResultTag);
            }
            
            int iReponseCode = urlConn.getResponseCode();

            Log.w("jfh", "UpdateRTICData ResponseCode=" + iReponseCode + 
                    "|URL=" + strURL);


            if (iReponseCode == HttpURLConnection.HTTP_OK) 
            {
                in = urlConn.getInputStream();
                bs = HttpTool.readFromInputStream(in,
                        urlConn.getContentEncoding());
            
                String strResultTag = urlConn.getHeaderField("result_tag");
                // The header value is stored even when it is absent, so the map then holds null
                // and the next request sends no tag.
                m_mapAllCity.put(strCity, strResultTag);
            }
            else
            {
                // On a non-200 code the error body is read only for the log, and bs stays null.
                byte[] bufError = HttpTool.readFromInputStream(urlConn.getErrorStream(),
                        urlConn.getContentEncoding());
                String strError = new String(bufError, "UTF-8");
                Log.e("Network", "RTIC Http Code=" + iReponseCode + "!Erro=" + strError);
            }

        } catch (Exception e)
        {
            // Any failure, including a timeout after 3 s of connecting or 30 s of reading, is
            // logged and yields null.
            Log.w("jfh", "UpdateRTICData Exception=" + e.toString());

        }
        finally
        {
            // Closing the stream and disconnecting happen whether or not the request succeeded.
            if (in != null)
            {
                try
                {
                    in.close();
                } catch (Exception e)
                {
                }
            }
            if (urlConn != null)
            {
                urlConn.disconnect();
            }
        }
        return bs;
    }

    public byte[] GetHttpsCityRTICData(String strCity)
    {
    	InputStream in = null;
        byte[] data = null;
        try
        {
        	String strDate = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            String strURL = new StringBuilder().append(m_strRTICServer).append("&sn=").
                    append(strDate).append("&type=").append(2).
                    append("&city_code=").append(strCity).toString();

            URL url = new URL(strURL);
            
            // Called before each HTTPS connection is opened.
            HttpsPost.initHttpsURLConnection();
            HttpsURLConnection urlConn = (HttpsURLConnection) url.openConnection();
            urlConn.setConnectTimeout(3000);
            urlConn.setReadTimeout(30000);
            urlConn.setRequestMethod("GET");
            
            urlConn.addRequestProperty("request_sn", strDate);
            String strCurResultTag = m_mapAllCity.get(strCity);
            if (strCurResultTag != null)
            {
                urlConn.addRequestProperty("result_tag", strCurResultTag);
            }
            
            int iReponseCode = urlConn.getResponseCode();

            Log.w("jfh", "UpdateRTICData ResponseCode=" + iReponseCode + 
                    "|URL=" + strURL);


            if (iReponseCode == HttpURLConnection.HTTP_OK)
            {
                in = urlConn.getInputStream();
                data = HttpTool.readFromInputStream(in,
                        urlConn.getContentEncoding());
            
                String strResultTag = urlConn.getHeaderField("result_tag");
                m_mapAllCity.put(strCity, strResultTag);
            }
            else
            {
                byte[] bufError = HttpTool.readFromInputStream(urlConn.getErrorStream(),
                        urlConn.getContentEncoding());
                String strError = new String(bufError, "UTF-8");
                Log.e("Network", "RTIC Https Code=" + iReponseCode + "!Erro=" + strError);
            }
            if (in != null)
            {
                in.close();
            }

        } catch (Exception e)
        {
            Log.w("jfh", "UpdateRTICData Exception=" + e.toString());

        }
        return data;
    }
    
    void RefreshCityDataByTime(){
        // Tracked cities whose reply reports no change get 2 from LoadFromByte and are skipped.
        UpdateRTICData(m_lstCurCity);   
    }
    
    void RefreshCityDataByCity(Collection<String> lstCity){
        //case A. new city -> update City
        //case B. del old city
        List<String> lstLeft = new ArrayList<String>();
        // A city the native side reports as absent is dropped and its tag is cleared, so its next
        // request carries no result_tag; any city not tracked at this point is queued for an
        // immediate fetch, while tracked cities wait for the time message.
        for(String strCity : lstCity){
            // Codes arrive as four-digit strings such as "0031", which parseInt turns into 31.
            int city = Integer.parseInt(strCity);
            if(MapJni.isRTICCityExist(city) == false){
                m_lstCurCity.remove(strCity);
                m_mapAllCity.remove(strCity);   //reset result_tag
            }
            
            if(m_lstCurCity.contains(strCity) == false){
                lstLeft.add(strCity);
            }
        }
        
        //update Data
        UpdateRTICData(lstLeft);      
       
        // The tracked list becomes the new city list minus known error cities, so cities no longer
        // reported drop out.
        m_lstCurCity.clear();
        for(String strCity : lstCity){
            if(m_map_errorCityCode.containsKey(strCity) == false){
                   m_lstCurCity.add(strCity); 
            }
        }           
    }
    
    void UpdateRTICData(Collection<String> listCity){
        int iRet = 0;
        for(String strCity : listCity){
            byte[] data = GetCityRTICData(strCity);
            // The first four bytes are the big-endian length of the status string; a reply shorter
            // than four bytes, or with a length above 255, is skipped without parsing.
            if(data == null || data.length < 4 || ByteHelper.byteArray2Int(data, 0) >255){
                continue;
            }

            RTICCity city = new RTICCity();

            iRet = city.LoadFromByte(data, strCity);
            if(iRet != 0){
                // Only result 1 marks the city as an error city; 2, 3 and 255 just skip this
                // round.
                if(1 == iRet 
                        && m_map_errorCityCode.containsKey(strCity) == false){
                    m_map_errorCityCode.put(strCity, null);
                }
                continue;
            }   
            
            // Only replies that carried a date-time string are pushed; Size, then WriteToBuf,
            // fills a buffer of exactly the right length.
            if(city.GetDateTime().length() != 0){
                int iSize = city.Size();
                byte[] buf = new byte[iSize];
                city.WriteToBuf(buf, 0);
                MapCore.UpdateRTICData(buf);
                
                Log.i("jfh", "RTIC MapCore.UpdateRTICData.city=" + strCity
                        + "|time=" + city.GetDateTime());
            }
        }
    }
    
    public void run() {
        // Looper.prepare must come before the handler is created on this thread; loop then blocks
        // and dispatches messages for the rest of the thread's life.
        Looper.prepare();
        handler = new ThreadHandler(Looper.myLooper());
        Looper.loop();
    }
    
    /**
     * Volatile so that the timer thread polling in getHandler sees the value assigned in run.
     */
    volatile Handler handler = null;
    public Handler getHandler() {
        while (handler == null) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return handler;
    }
    class ThreadHandler extends Handler {
        boolean m_bProcessing = false;
        public ThreadHandler(Looper looper) {
            super(looper);
        }
        public void handleMessage(Message msg){ 
            // Messages that arrive while use is off or the network status is 0 are dropped, not
            // queued.
            if(m_bRTICUse && MapCore.getNetworkStatus() != 0 && m_bProcessing == false){
                m_bProcessing = true;
                switch (msg.what){                                
                    case RTIC_UPDATE_COORD:
                    {
                        // MapCore fills up to 20 codes, and zero entries are unused slots.
                        short[] codes = new short[20];
                        MapCore.GetAddressCode(codes);
                        
                        List<String> lstCity = new ArrayList<String>();
                        for (int codeIndex = 0; codeIndex < codes.length; codeIndex++)
                        {
                            int iCode = codes[codeIndex];
                            
                            // Each code is zero-padded to four digits, so 31 becomes "0031", the
                            // key form used by every map and list here.
                            if(0 != iCode){
                                // 4 digits
                                String str = String.format("%04d", iCode);
                                if(m_map_errorCityCode.containsKey(str) == false){
                                    lstCity.add(str);
                                }
                            }
                        }   
                        if(!lstCity.isEmpty()){
                            RefreshCityDataByCity(lstCity);
                        }
                        break;
                    }
                    case RTIC_UPDATE_TIME:
                    {
                        RefreshCityDataByTime();
                        break;
                    }
                    default:
                        break;
                }    
                m_bProcessing = false;
            }
        }
    }   
}

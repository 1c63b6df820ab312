/*
 * Sends an HTTPS POST with the same device headers as HttpTool.getHttpData and returns the
 * response bytes. Before each request it installs a new TLS context and a KHostnameVerifier as the
 * process-wide defaults on HttpsURLConnection, so they also apply to every later
 * HttpsURLConnection in the process. Errors are logged and yield an empty array instead of an
 * exception.
 */
package com.telnolix.internal.driver.base;

import android.util.Log;

import com.telnolix.internal.mapcore.MapCore;

import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpsPost {
	public static SSLContext getSSLContext() throws Exception {
		// Passing null key and trust managers makes TLS use the platform defaults, so server
		// certificates are checked against the system trust store.
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(null, null, new SecureRandom());
		return ctx;
	}
    /**
     * If context creation throws GeneralSecurityException, the trace is printed and the previous
     * default socket factory stays in place, while the host-name verifier is still installed.
     */
    public static void initHttpsURLConnection() throws Exception {
    	HostnameVerifier hnv = new KHostnameVerifier();
		SSLContext sslContext = null;
		try {
			sslContext = getSSLContext();
    	} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
		if (sslContext != null) {
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    	}
    	HttpsURLConnection.setDefaultHostnameVerifier(hnv);
     }
    /**
     * xmlStr must be non-null because its bytes are written unconditionally, using the platform
     * default charset. The result is the response on 200 and an empty array for any other status
     * or exception; it never returns null.
     */
    public static byte[] post(String httpsUrl,String xmlStr,String strCity) { 
		byte[]byBuf = {};
		HttpsURLConnection urlCon = null;
		try {
            initHttpsURLConnection();
			URL url = new URL(httpsUrl);
			urlCon = (HttpsURLConnection) url.openConnection(); 
            
			urlCon.setRequestMethod("POST");
			urlCon.setConnectTimeout(3000);
			urlCon.setReadTimeout(10000);                                  

			
			urlCon.setDoInput(true);
			urlCon.setDoOutput(true);
			urlCon.addRequestProperty("Content-type", "text/plain;charset=utf-8");
			urlCon.addRequestProperty("User-NetType", DeviceTool.GetNetworkType());
			urlCon.addRequestProperty("User-Version", MapCore.getSDKVersion());
			urlCon.addRequestProperty("User-Imei", DeviceTool.getIMEI());
			urlCon.addRequestProperty("User-Imsi", DeviceTool.getIMSI());
			if (strCity != null){
				urlCon.addRequestProperty("city", strCity);
			}
			OutputStream os = urlCon.getOutputStream();
			if (os != null) {
				Log.i("download", "https post write");
				os.write(xmlStr.getBytes());
				os.flush();
				os.close();
			}
			int iCode = urlCon.getResponseCode();
			if (iCode == 200){
				byBuf = HttpTool.readFromInputStream(urlCon.getInputStream(),urlCon.getContentEncoding());
			}else {
				// The error body is read only so it can be logged; the caller still gets an empty
				// array.
				byte[] bufError = HttpTool.readFromInputStream(urlCon.getErrorStream(),urlCon.getContentEncoding());
				String strError = new String(bufError,"UTF-8");
				Log.e("download", "Https Post Code="+iCode+"!Error="+strError);
			}
		} catch(MalformedURLException e) {
			Log.e("download", "https post MalformedURLException:"+Log.getStackTraceString(e));
		} catch(IOException e) {
			Log.e("download", "https post IOException:"+Log.getStackTraceString(e));
		} catch(Exception e) {
			Log.e("download", "https post Exception:"+Log.getStackTraceString(e));
		} finally {
			if (urlCon != null) {
				urlCon.disconnect();
			}
		}
		return byBuf;
    } 
}

/*
 * Fetches map and image data over HTTP for the native map core and returns it as byte arrays. The
 * static executeHttp* wrappers first check MapCore.getNetworkStatus(), then call getHttpData
 * (HttpURLConnection GET or POST) or getHttpFile, and put the caller's body bytes in front of the
 * response so the core gets its own header followed by the payload. A second path builds a new
 * Apache DefaultHttpClient per call with getAndroidHttpClient and shuts its connection manager
 * down in finally. It uses that client to download an image and return raw ARGB_8888 pixels, or to
 * fetch a token as JSON. HTTPS map requests go through HttpsPost, which shares readFromInputStream
 * with this class for gzip handling and buffering.
 */
package com.telnolix.internal.driver.base;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.gson.Gson;
import com.telnolix.internal.mapcore.ByteUlit;
import com.telnolix.internal.mapcore.KGEOCOORD;
import com.telnolix.internal.mapcore.KHttpData;
import com.telnolix.internal.mapcore.KInt;
import com.telnolix.internal.mapcore.MapCore;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.zip.GZIPInputStream;

import org.apache.commons.httpclient.HttpClient;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * http tool
 */
public class HttpTool 
{
	// create http client
	private HttpClient createHttpClient(){
		return new HttpClient();
	}
	
	/**
	 * getHttpClient
	 * 
	 * @return HttpClient
	 */
	public HttpClient getHttpClient() {
		// Each call returns a new, unshared client; nothing is cached in this class.
		return createHttpClient();
		}
	
	public org.apache.http.client.HttpClient getAndroidHttpClient(){
		// Builds a new client on every call with HTTP/1.1, a UTF-8 content charset, Expect:
		// 100-continue and 10 s socket and connect timeouts. The thread-safe connection manager
		// holds its connections until getConnectionManager().shutdown() is called, which both
		// executeHttpGet overloads do in finally.
		final HttpParams httpParams = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
		HttpProtocolParams.setUseExpectContinue(httpParams, true);
		final SchemeRegistry schReg = new SchemeRegistry(); 
		HttpConnectionParams.setSoTimeout(httpParams, 10 * 1000);
		HttpConnectionParams.setConnectionTimeout(httpParams,10 * 1000);
		// Registers the default ports 80 and 443, using the library's default plain and SSL socket
		// factories.
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80)); 
        schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));  
        final ClientConnectionManager conMgr = new ThreadSafeClientConnManager(httpParams, schReg);
        return new DefaultHttpClient(conMgr, httpParams);
	}
	
	/**
	 * Downloads an image with GET, decodes it downsampled toward width x height, and returns
	 * b_body followed by the bitmap's raw pixels at 4 bytes each. For example, a 1000x500 decoded
	 * bitmap adds 1000*500*4 = 2,000,000 bytes after b_body. It returns null on a non-200 status,
	 * a missing entity or a failed decode, and it rethrows protocol, timeout and I/O errors.
	 * b_body must be non-null once decoding succeeds.
	 */
	@SuppressLint("NewApi")
	public byte[] executeHttpGet(final String s_url, int width, int height, byte[] b_body) throws Exception{
		byte[] byBuf = null;
		HttpGet request = new HttpGet();
		final org.apache.http.client.HttpClient httpClient = getAndroidHttpClient();
		try {
			request.setURI(new URI(s_url));
			final HttpResponse response = httpClient.execute(request); 
			Log.i("HttpTool", "response status code : "+response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == 200) {
				final HttpEntity entity = response.getEntity(); 
				if(entity != null) { 
					byBuf = EntityUtils.toByteArray(entity);
					Log.i("byBuf", "byBuf:"+byBuf.length);
					// 解码图片，返回 b_body 后接 ARGB_8888 像素数据
					Bitmap bitmap1 = decodeSampledBitmapFromByte(byBuf, 0, width, height);
					if(bitmap1!= null){
						// The mutable ARGB_8888 copy makes copyPixelsToBuffer write 4 bytes per
						// pixel whatever config the decoder chose, and getByteCount sizes the
						// buffer to match exactly.
						Bitmap bitmap = bitmap1.copy(Bitmap.Config.ARGB_8888 , true);
						ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
			            bitmap.copyPixelsToBuffer(buffer);
			            byte[] pic_buf = buffer.array();
						int len = pic_buf.length;
						byBuf = new byte[b_body.length + len];
						System.arraycopy(b_body, 0, byBuf, 0, b_body.length);
						System.arraycopy(pic_buf, 0, byBuf, b_body.length, len);
						// Both bitmaps can be recycled because their pixels now live in byBuf.
						bitmap1.recycle();
						bitmap.recycle();
						return byBuf;
					}else{
						httpClient.getConnectionManager().shutdown();
						return null;
					}
				} 
			} 
		} catch (ClientProtocolException e) { 
			throw e; 
		} catch (SocketTimeoutException e) {
			throw e; 
		} catch (IOException e) {
			throw e; 
		} finally{
			// Runs on every exit path, including the successful return, so the client created for
			// this call is always released.
			if(httpClient != null && httpClient.getConnectionManager() != null){
				httpClient.getConnectionManager().shutdown();   
			}
			
		}
		return null; 
	}
	/**
	 * Decodes in two passes. The first pass, with inJustDecodeBounds set, only fills
	 * outWidth/outHeight; the second decodes pixels at the computed sample size. Returns null when
	 * the bytes cannot be decoded.
	 */
	public static Bitmap decodeSampledBitmapFromByte(byte[] imgBytes, int offset, int width, int height) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// 将isdecodefilebounds设置为true值来获取图片的长宽（无需分配内存）
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(imgBytes, offset, imgBytes.length, options);
		// 计算 inSampleSize
		options.inSampleSize = calculateInSampleSize(options, width, height);
		// 再获取bitmap
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(imgBytes, offset, imgBytes.length, options);
	}
    /**
     * Returns the largest power of two that keeps both halved dimensions, divided by it, at or
     * above the request. Trace for a 2000x1000 image with a 400x300 request: halfWidth=1000 and
     * halfHeight=500; at 1, 500>=300 and 1000>=400, so it doubles to 2; at 2, 500/2=250 is below
     * 300, so it returns 2 and decodes to 1000x500. Images no larger than the request in both
     * dimensions get 1.
     */
    private static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 原始图片的宽高
        final int height = options.outHeight;
        final int width = options.outWidth;
        Log.i("byBuf", "height:"+height);
        Log.i("byBuf", "width:"+width);
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // 计算最大的inSampleSIze，保证是2的幂，同时宽高均大于等于最终的宽高
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
	/**
	 * Sends a POST with no request body (getHttpData with a null parameter and bGet false). It
	 * returns an empty array when the network status is 0 or the response is empty. Otherwise it
	 * returns body followed by the response, e.g. an 8-byte body and a 100-byte response give 108
	 * bytes with the response at offset 8. A null body just means nothing is prepended.
	 */
	public static byte[] executeHttpPost(String url,byte[] body) throws Exception{
		byte[] bReturn = {};
		// http post ret data
		if (MapCore.getNetworkStatus() != 0){
			bReturn = getHttpData(url,null,null,false);
		}
		if (bReturn.length != 0){
			int iBody = body == null ? 0 : body.length;
			byte[] b_content = new byte[bReturn.length + iBody];
			if (body != null){
				System.arraycopy(body, 0, b_content, 0, body.length);
			}
			// The copy length b_content.length - iBody is exactly bReturn.length.
			System.arraycopy(bReturn, 0, b_content, iBody, b_content.length - iBody);
			bReturn = b_content;
		}
		return bReturn;
	}
	/**
	 * Same as executeHttpPost but sends a GET.
	 */
	public static byte[] executeHttpGet(String url,byte[] body) throws Exception{
		byte[] bReturn = {};
		// http get ret data
		if (MapCore.getNetworkStatus() != 0){
			bReturn = getHttpData(url,null,null,true);
		}
		if (bReturn.length != 0){
			int iBody = body == null ? 0 : body.length;
			byte[] b_content = new byte[bReturn.length + iBody];
			if (body != null){
				System.arraycopy(body, 0, b_content, 0, body.length);
			}
			System.arraycopy(bReturn, 0, b_content, iBody, b_content.length - iBody);
			bReturn = b_content;
		}
		return bReturn;
	}
	/**
	 * Downloads into strDir/tmp_strFile and renames it to strFile only when getHttpFile reports
	 * success, so a partial download is not left under the final name; a failed download deletes
	 * the temp file. The response content stays in the file. The returned array is a copy of body
	 * on success (empty if body is null), and empty on failure or with no network.
	 */
	public static byte[] executeHttpGetFile(String url,byte[] body,String strDir,String strFile) throws Exception{
		boolean bRet = false;
		byte[] bReturn = {};
		// http get ret data
		if (MapCore.getNetworkStatus() != 0){
			File file = new File(strDir);
			if (!file.exists()){
				file.mkdirs();
			}
			// get tmp file
			File fileTmp = new File(strDir + File.separator + "tmp_" + strFile);
			// A leftover temp file from an earlier attempt is removed so the download starts from
			// an empty file.
			if (fileTmp.exists()){
				fileTmp.delete();
			}
			fileTmp.createNewFile();
			// get http result
			bRet = getHttpFile(url,fileTmp);
			if (!bRet){
				fileTmp.delete();
			} else {
				fileTmp.renameTo(new File(strDir + File.separator + strFile));
			}
		}
		if (bRet){
			int iBody = body == null ? 0 : body.length;
			byte[] b_content = new byte[iBody];
			if (body != null){
				System.arraycopy(body, 0, b_content, 0, body.length);
			}
			bReturn = b_content;
			
		}
		return bReturn;
	}
	/**
	 * shut down http client
	 * 
	 * @return Nothing
	 */
	public void shutDownClient()
	{
	}
	
	/**
	 * parse raw data into KHttpData
	 * 
	 * @param buf raw data
	 * @return KHttpData
	 */
	public static KHttpData encodeHttpData(final byte[] buf )
	{
		// Reads a fixed header from buf in this order, passing iIndex to every read as a shared
		// cursor: data type, rect top, left, bottom and right, level, div index, then a serialized
		// URL string. The order must match the one the producer wrote. m_body keeps the whole
		// buffer, header included.
		KHttpData httpdata = new KHttpData();
		KInt iIndex = new KInt(0);
		httpdata.m_data_type = (int)ByteUlit.getLong4(buf, iIndex);
		
		httpdata.m_Rect.iTop = ByteUlit.getLong4(buf, iIndex);
		httpdata.m_Rect.iLeft = ByteUlit.getLong4(buf, iIndex);
		httpdata.m_Rect.iBottom = ByteUlit.getLong4(buf, iIndex);
		httpdata.m_Rect.iRight = ByteUlit.getLong4(buf, iIndex);
		
		httpdata.m_iLevel = (int)ByteUlit.getLong4(buf, iIndex);
		httpdata.m_iDivIndex = (short)ByteUlit.getShort2(buf, iIndex);
		httpdata.m_str_url = ByteUlit.DerializeString(buf, iIndex);
		httpdata.m_body = buf;
		return httpdata;
	}
	public static byte[] GetMapData(String strURL,boolean bGet) {
		Log.i("download", String.format("GetMapData URL=%s",strURL));
		KGEOCOORD crd = new KGEOCOORD();
		MapCore.GetMapCenter(crd);
		String strCity = String.format("%d,%d", crd.lLongitude,crd.lLatitude);
		// url and post data are separated by '&'
		String[] strDataLst = strURL.split("&");
		if (strURL.startsWith("https")) {
			return postHttpsData(strDataLst[0], strDataLst[1],strCity);
		} else {
			return getHttpData(strDataLst[0], strDataLst[1],strCity,bGet);
		}
	}
	/**
	 * Uses a 3 s connect timeout and a 10 s read timeout and sends the network type, SDK version,
	 * IMEI and IMSI as headers. The body is written only for POST with non-null strPara, encoded
	 * in the platform default charset. The result is the response bytes on 200, and an empty array
	 * (never null) on any other status or any exception, which is logged rather than thrown.
	 */
	public static byte[] getHttpData(String strURL,String strPara,String strCity,boolean bGet) {
		byte[]byBuf = {};
		HttpURLConnection urlConn = null;
		try{
			URL url = new URL(strURL);
			urlConn = (HttpURLConnection)url.openConnection();
			urlConn.setRequestMethod(bGet ? "GET" : "POST");
			urlConn.setConnectTimeout(3000);
			urlConn.setReadTimeout(10000);
			if (!bGet) {
				urlConn.setDoInput(true);
				urlConn.setDoOutput(true);
			}
			urlConn.addRequestProperty("Content-type", "text/plain;charset=utf-8");
			urlConn.addRequestProperty("User-NetType", DeviceTool.GetNetworkType());
			urlConn.addRequestProperty("User-Version", MapCore.getSDKVersion());
			urlConn.addRequestProperty("User-Imei", DeviceTool.getIMEI());
			urlConn.addRequestProperty("User-Imsi", DeviceTool.getIMSI());
			if (strCity != null){
				urlConn.addRequestProperty("city", strCity);
			}
			if (!bGet && strPara != null) {
				OutputStream os = urlConn.getOutputStream();
				try {
					os.write(strPara.getBytes());
				} finally {
					os.close();
				}
			}
			int iCode = urlConn.getResponseCode();
			if (iCode == 200){
				byBuf = readFromInputStream(urlConn.getInputStream(),urlConn.getContentEncoding());
			} else {
				byte[] bufError = readFromInputStream(urlConn.getErrorStream(),urlConn.getContentEncoding());
				String strError = new String(bufError,"UTF-8");
				Log.e("Network", "Http Code="+iCode+"!Error="+strError);
			}
		} catch(Exception e){
			Log.e("download", String.format("GetMapData.url=%s.data=%s.error=%s", strURL,strPara,e.toString()));
		} finally {
			if (urlConn != null) {
				// Disconnecting in finally releases the connection on both the success and the
				// exception path.
				urlConn.disconnect();
			}
		}
		Log.i("download", String.format("GetMapData.buf len=%d.url=%s.data=%s", byBuf.length,strURL,strPara));
		return byBuf;
	}
	/**
	 * GETs strURL and streams a 200 response into outFile, returning true only when the whole
	 * stream was copied. A non-200 status or an exception returns false, and outFile may then hold
	 * partial data, which executeHttpGetFile deletes. No city header is sent on this path.
	 */
	public static boolean getHttpFile(String strURL,File outFile) {
		boolean bRet = false;
		try{
			URL url = new URL(strURL);
			HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
			urlConn.setRequestMethod("GET");
			urlConn.setConnectTimeout(3000);
			urlConn.setReadTimeout(10000);
			urlConn.addRequestProperty("Content-type", "text/plain;charset=utf-8");
			urlConn.addRequestProperty("User-NetType", DeviceTool.GetNetworkType());
			urlConn.addRequestProperty("User-Version", MapCore.getSDKVersion());
			urlConn.addRequestProperty("User-Imei", DeviceTool.getIMEI());
			urlConn.addRequestProperty("User-Imsi", DeviceTool.getIMSI());
			int iCode = urlConn.getResponseCode();
			if (iCode == 200){
				bRet = readFromInputStream(urlConn.getInputStream(),urlConn.getContentEncoding(),outFile);
			} else {
				byte[] bufError = readFromInputStream(urlConn.getErrorStream(),urlConn.getContentEncoding());
				String strError = new String(bufError,"UTF-8");
				Log.e("Network", "Http Code="+iCode+"!Error="+strError);
			}
			urlConn.disconnect();
		} catch(Exception e){
			Log.e("download", String.format("getHttpFile.url=%s.error=%s", strURL,e.toString()));
		}
		// outFile must be non-null: this log line dereferences it even after a failure.
		Log.i("download", String.format("getHttpFile.buf url=%s.file=%s", strURL,outFile.getAbsolutePath()));
		return bRet;
	}
	public synchronized static boolean isHttpsInitialized(){
		// Always reports true; HttpsPost installs its TLS defaults on every post.
		return true;
	}	
    public static byte[] postHttpsData(String strURL,String strPara,String strCity) {
		return HttpsPost.post(strURL, strPara,strCity);
    }
    // read whole stream; html responses are treated as empty
	public static byte[] readFromInputStream(InputStream in,String enc) throws IOException {
		// Matching "gzip" as a substring also accepts values such as "x-gzip"; the stream is then
		// unzipped before buffering.
		if ((enc != null) && (enc.indexOf("gzip") != -1)){
			in = new GZIPInputStream(in);
		}
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = in.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[]byBuf = outStream.toByteArray();
		outStream.close();
		in.close();
		// The bytes are decoded with the platform default charset and searched for "</html>"
		// anywhere, so any payload containing that text, binary or not, comes back as an empty
		// array.
		String strRet = new String(byBuf);
		if (strRet.contains("</html>")) {
			byBuf = new byte[] {};
		}
		return byBuf;
	}
	private static boolean readFromInputStream(InputStream in,String enc,File outFile) throws IOException {
		boolean bRet = false;
		// With a null outFile it returns false without reading or closing the stream.
		if (outFile != null){
			if ((enc != null) && (enc.indexOf("gzip") != -1)){
				in = new GZIPInputStream(in);
			}
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(outFile);
				BufferedOutputStream bos = new BufferedOutputStream(fos);
				byte[] buffer = new byte[1024];
				int len = -1;
				while ((len = in.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
		        }
				// Closing bos flushes its buffer into fos before finally closes fos. If a write
				// throws, finally still closes both streams and the exception propagates, so true
				// is returned only after a full copy.
				bos.close();
			} finally {
				if (fos != null) {
					fos.close();
				}
		        in.close();
			}
	        
	        bRet  = true;
		}
		return bRet;
	}
	
	/**
	 * 获取token
	 * @param s_token_url
	 * @return
	 * @throws IOException 
	 * @throws URISyntaxException 
	 * @throws JSONException 
	 */
	public TokenResult executeHttpGet(String s_token_url) throws IOException, URISyntaxException, JSONException {
		// Fetches the token URL with a new Apache client and, on 200 with an entity, decodes the
		// body as UTF-8 and maps it onto TokenResult with Gson. Any other status or an empty
		// entity returns null.
		TokenResult result = null;
		HttpGet request = new HttpGet();
		org.apache.http.client.HttpClient httpClient = getAndroidHttpClient();
		try {
			request.setURI(new URI(s_token_url));
			HttpResponse response = httpClient.execute(request);
			Log.i("HttpTool", "response status code : "+response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				if(entity != null) { 
					String jsonStr = EntityUtils.toString(entity, "utf-8");
					// validates the response as JSON
					new JSONObject(jsonStr);
					// A top-level array or non-JSON text has already thrown JSONException to the
					// caller, so Gson only sees object text.
					Gson gson = new Gson();
					result = gson.fromJson(jsonStr, TokenResult.class);
				} 
			} 
		} catch (ClientProtocolException e) { 
			throw e; 
		} catch (SocketTimeoutException e) {
			throw e; 
		} catch (IOException e) {
			throw e; 
		}
		finally{
			if(httpClient != null && httpClient.getConnectionManager() != null){
				httpClient.getConnectionManager().shutdown();   
			}
		}
		return result;
	}
 }

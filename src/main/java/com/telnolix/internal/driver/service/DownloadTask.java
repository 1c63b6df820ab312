/*
 * Performs one KHttpData request on a worker thread and hands the result back to MapCore. The data
 * type selects the fetch: a GET with a token, a tile from a registered TileProvider, plain GETs, a
 * file download into the model folder, or a POST for any other type. On success the bytes go to
 * MapCore.SetNetworkData and the task leaves the DownloadInvoke map. On an empty result or an
 * exception it also leaves the map and MapCore.requestData is called again with the data, which is
 * released if that returns false. The token is static, so all tasks share it, and it is fetched
 * again when it is missing or expired.
 */
package com.telnolix.internal.driver.service;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.telnolix.api.maps.model.Tile;
import com.telnolix.api.maps.model.TileProvider;
import com.telnolix.api.maps.model.UrlTileProvider;
import com.telnolix.internal.driver.base.HttpTool;
import com.telnolix.internal.driver.base.TokenResult;
import com.telnolix.internal.mapcore.KHttpData;
import com.telnolix.internal.mapcore.MapCore;
import com.telnolix.internal.maps.model.KOverlayManager;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DownloadTask implements Runnable {
	private KHttpData data;
	private HttpTool tool;
	/**
	 * Shared by every task and thread; it is read and replaced without a lock.
	 */
	private static TokenResult s_token;
	/**
	 * Boxed lock that keeps these tasks from writing model files at the same time.
	 */
	private final static Integer s_lock = 0;
	/**
	 * The response to this address is parsed into a TokenResult.
	 */
	private static String s_token_url = "http://www.scgis.net.cn/imap/iMapServer/Token/getToken?userName=YOUR_USER_NAME&password=YOUR_PASSWORD&TimeSpan=2D";


	public DownloadTask(KHttpData data) {
		this.data = data;
		this.tool = new HttpTool();
	}

	@SuppressLint("NewApi")
	@Override
	public void run() {
		if (data == null) {
			removeTask(true);
			return;
		}
		
		Log.i("download",
				"0 Type=" + data.m_data_type  + ",Lv=" + data.m_iLevel+ ",Rct="+"("+ data.m_Rect.iLeft + "," + data.m_Rect.iBottom + "," + data.m_Rect.iRight
						+ "," + data.m_Rect.iTop +")"+ "URL=" + data.m_str_url);
		byte[] b_data = null;
		try {
			// A null body skips every branch and leaves b_data null, which leads to the failure
			// path below.
			if (data.m_body != null) {
				if (data.m_data_type == 8) {
					
					if( isNeedRequestToken() )
					{
						//请求Token请求体
						s_token =tool.executeHttpGet(s_token_url);
						
						Log.i("LQ", "tile url 0");
					}
					
					// The token is appended as a query parameter, e.g. .../tile becomes
					// .../tile?Token=<token>.
					String url = data.m_str_url+"?"+"Token="+s_token.message.token;
					Log.i("LQ", "tile url :"+data.m_str_url);
					b_data = tool.executeHttpGet(url, 256, 256, data.m_body);
				} else if (data.m_data_type == 9) {
					// For type 9, iLeft is the provider id, looked up as a decimal string; iRight,
					// iTop and m_iLevel are passed to getTile in that order.
					int id = (int) data.m_Rect.iLeft;
					TileProvider tileProvider = KOverlayManager.getInstance().getTileProvider(String.format("%d", id));
					Tile tile = tileProvider.getTile((int) data.m_Rect.iRight,(int) data.m_Rect.iTop, data.m_iLevel);
					if (tile != null && tile.data != null && tile.data.length != 0) {
						// For other providers the image bytes are decoded and copied out as raw
						// ARGB_8888 pixels; bytes from a UrlTileProvider pass through as they are.
						// Either way the result is the request body followed by the payload.
						if(!(tileProvider instanceof UrlTileProvider)) {
							Bitmap bitmap = HttpTool.decodeSampledBitmapFromByte(tile.data, 0, tileProvider.getTileWidth(), tileProvider.getTileHeight());
							Bitmap bitmap1 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
							// Example: a 256x256 ARGB_8888 bitmap has 256*256*4 = 262144 bytes, so
							// b_data is the body length plus 262144.
							ByteBuffer buffer = ByteBuffer.allocate(bitmap1.getByteCount());
							bitmap1.copyPixelsToBuffer(buffer);
							byte[] pic_buf = buffer.array();
							int len = pic_buf.length; 
							b_data = new byte[data.m_body.length + len];
							System.arraycopy(data.m_body, 0, b_data, 0, data.m_body.length);
							System.arraycopy(pic_buf, 0, b_data,data.m_body.length,len);	
							bitmap.recycle();
							bitmap1.recycle();
						}else{
							b_data = new  byte[tile.data.length + data.m_body.length];
							System.arraycopy(data.m_body, 0, b_data, 0, data.m_body.length);
							System.arraycopy(tile.data, 0, b_data,data.m_body.length,tile.data.length);
						}
					} else {
						b_data = null;
					}
				} else if (data.m_data_type == 10 || data.m_data_type == 11
						|| data.m_data_type == 13 || data.m_data_type == 14
						|| data.m_data_type == 15 || data.m_data_type == 16) {
					b_data = HttpTool.executeHttpGet(data.m_str_url,
							data.m_body);
				} else if (data.m_data_type == 12) {
					// Example: .../models/house.kmdl gives strName house and suffix kmdl, and a
					// kmdl file is saved under the model path plus /house.
					int index = data.m_str_url.lastIndexOf("/");
					String strFileFullName = data.m_str_url.substring(index + 1);
					int dotIndex = strFileFullName.lastIndexOf(".");
					
					String strName = strFileFullName.substring(0, dotIndex);// 文件名
					String suffix = strFileFullName.substring(dotIndex + 1);// 后辍名
					Log.i("mdl", "download "+strFileFullName);
					if (suffix.equals("kmdl")) {
						String strSavPath = new StringBuilder(MapCore.getMDLSavPath()).append(File.separator).append(strName).toString();
						synchronized (s_lock) {
							b_data = HttpTool.executeHttpGetFile(data.m_str_url,
									data.m_body, strSavPath, strFileFullName);
						}

					} else {
						b_data = HttpTool.executeHttpGet(data.m_str_url,
								data.m_body);
					}

				} else {
					b_data = HttpTool.executeHttpPost(data.m_str_url,
							data.m_body);
				}
			}
		} catch (Exception e) {
			Log.w("download", "data download error-- type = "
					+ data.m_data_type + "--" + Log.getStackTraceString(e));
			// On an exception, every type but 9 gets its own request body echoed back as the
			// result; m_data is cleared right after the hand-off.
			if (data.m_data_type != 9) {
				data.m_idata_size = data.m_body.length;
				data.m_data = new byte[data.m_idata_size];
				System.arraycopy(data.m_body, 0, data.m_data, 0,
						data.m_idata_size);
				Log.i("download", "Exception Type=" + data.m_data_type
						+ " Rst Len=" + data.m_data.length);
				MapCore.SetNetworkData(data);
				data.m_data = null;
			}
			// false keeps the data alive for requestData; it is released only if requestData
			// returns false.
			removeTask(false);
			if (!MapCore.requestData(data)) {
				data.release();
			}
			return;
		}
		if (b_data != null && b_data.length != 0) {
			// Types 6 and 7 report success with an empty result and skip deleteRequest.
			if (data.m_data_type == 7 || data.m_data_type == 6) {// 上传数据
				b_data = null;
				data.m_idata_size = 0;
				data.m_data = b_data;
				Log.i(
						"download",
						"3 Type=" + data.m_data_type + " Rst Len="
								+ data.m_idata_size);
				MapCore.SetNetworkData(data);
			} else {// 下载数据
				data.m_idata_size = b_data.length;
				data.m_data = b_data;
				Log.i(
						"download",
						"4 Type=" + data.m_data_type + " Rst Len="
								+ data.m_data.length + "URL=" + data.m_str_url);
				MapCore.SetNetworkData(data);
				// The data is delivered and its request deleted before removeTask(true) releases
				// it.
				MapCore.deleteRequest(data);
			}
			removeTask(true);
		} else {
			Log.w("download",
					"data download error 2-- Type=" + data.m_data_type);
			removeTask(false);
			if (!MapCore.requestData(data)) {
				data.release();
			}
		}
	}
	
	/**
	 * A token is fetched when none is cached, a field is empty, or the expiration has passed.
	 */
	private boolean isNeedRequestToken()
	{
		boolean bNeed = false;
		
		if(s_token ==null || s_token.message == null || TextUtils.isEmpty(s_token.message.token) || TextUtils.isEmpty(s_token.message.tokenExpiration) || compareTimeStamp(s_token.message.tokenExpiration))
		{
			bNeed = true;
		}
		
		return bNeed;
	}
	
	/**
	 * True only when the expiration text, with the prefix checked below removed, parses as
	 * yyyy/MM/dd HH:mm:ss in the default time zone and lies before now; a parse failure gives
	 * false.
	 */
	private boolean compareTimeStamp(String tokenExpiration)
	{
		boolean flag = false;
		
		long timeStamp = System.currentTimeMillis();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date date= new Date(timeStamp);
		Log.i("LQ", "curr simpleDateFormat: "+ simpleDateFormat.format(date));
		
		
		Date date2;
		try {
			String dataStr = "";
			
			if(tokenExpiration.contains("Token失效日期为："))
			{
				dataStr =tokenExpiration.replace("Token失效日期为：", "");
			}
			
			date2 = simpleDateFormat.parse(dataStr);

			long diff = date.getTime() - date2.getTime();
			
			if(diff >0 )
			{
				flag = true;
			}
			
		} catch (ParseException e) {
			e.printStackTrace();
		} 
		
		return flag;
		
	}


	/**
	 * Drops the map entry so the data can be queued again; true also releases the data.
	 */
	private void removeTask(boolean bRelease) {
		if (data != null) {
			DownloadInvoke.removeTask(data);
			if (bRelease) {
				data.release();
			}
		}
	}
	
	/**
	 * Called by DownloadInvoke.colseTask, possibly while run is still working; client errors are
	 * only printed.
	 */
	public void shutDownClient() {
		if (tool != null) {
			try {
				tool.shutDownClient();
			}catch(Exception e){e.printStackTrace();}
			
		}
	}
}

/*
 * Reads a trace file on a background thread and turns each comma-separated line of at least eleven
 * fields into a Location, plus a LatLng at the same index in a second static list. readTraceFile
 * clears both lists and starts a worker only when none is running. The worker clears its own
 * reference when it ends and then calls the registered OnTraceCaculateFinish listener. Callers
 * register the listener with setmOnTraceCallBack before reading, and read the lists after
 * onFinish, because the worker fills them.
 */
package com.midavia.historyrecord;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.telnolix.api.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FileManagerNew 
{
	private static Context mContext;
	private static ConcurrentLinkedQueue<String> m_queue = new ConcurrentLinkedQueue<String>();
	private static ReadTraceFileThread mReadThread = null;
	
	private static String mTraceFileName = "";
	/**
	 * Parallel to mTraceLatLngLists: entry i of both lists comes from the same accepted line, so
	 * they always have the same size.
	 */
	public static ArrayList<Location> mTraceLocations = new ArrayList<Location>();
	public static ArrayList<LatLng> mTraceLatLngLists = new ArrayList<LatLng>();

	/*
	 * 读取轨迹文件
	 */
	public static void readTraceFile(Context context, String sKMapPath)
	{
		// A call made while a read is running is ignored, so its context and path are dropped
		// rather than queued.
		if (null == mReadThread) 
		{
			mContext = context;
			mTraceFileName = sKMapPath;

			mTraceLocations.clear();
			mTraceLatLngLists.clear();
			m_queue.clear();
			mReadThread = new ReadTraceFileThread();
			mReadThread.start();
		}
	}
	
	public static class ReadTraceFileThread extends Thread
	{
		@Override
		public void run()
		{
        	InputStreamReader read = null;
        	BufferedReader bufferedReader = null;

        	try 
        	{
        		// The file is decoded as GBK, so the field text must be in that encoding.
        		String encoding="GBK";
                File file = new File(mTraceFileName);
                if(file.isFile() && file.exists()){ //判断文件是否存在 
                	read = new InputStreamReader(new FileInputStream(file),encoding);//考虑到编码格式 

                	bufferedReader = new BufferedReader(read);  
                	String lineTxt = null; 
                	// A line with too few fields is skipped, but a field that fails to parse
                	// throws, which ends the whole read in the catch below and keeps the entries
                	// already added.
                	while((lineTxt = bufferedReader.readLine()) != null) 
                	{  
        				String[] tmpString = lineTxt.split(",");				
        				// 每行需要11个字段（下标0~10）
        				if (tmpString.length >= 11) 
                		{
                			Location local = getTraceLocation(tmpString);
                			FileManagerNew.mTraceLocations.add(local);
                			// Built from the parsed Location, so both lists hold the same
                			// coordinates in the same order.
                			LatLng objLatLng = new LatLng(local.getLatitude(), local.getLongitude());
    						FileManagerNew.mTraceLatLngLists.add(objLatLng);
                		}        			
                	}  
                	
                }
                else
                {
                    Log.i("tag", "trace 找不到指定的文件");
                }
            } 
            catch (Exception e) 
            { 
    			Log.i("tag", "trace 读取异常");
                System.out.println("读取文件内容出错"); 
            } 
            finally
            {
            	try 
            	{
            		if(null != read)
            		{
            			read.close();
            		}
            		
            		if(null != bufferedReader)
            		{
            			bufferedReader.close();
            		}
				} 
            	catch (IOException e) 
				{
					e.printStackTrace();
				}
            	finally
            	{
            		// Clearing this before onFinish lets the next readTraceFile call start a new read.
            		mReadThread = null;
            		
            		//通知上层完成读取路书
        			if (null != mOnTraceCallBack) 
        			{
        				// Runs on the worker thread and also after a missing file or a parse
        				// error, so onFinish does not mean any points were read.
        				mOnTraceCallBack.onFinish();
					}
            	}
            }          
    	}
	}
	
	/**
	 * Field order is year offset from 2000, month starting at 1, day, hour, minute, second (all
	 * local time, as FileManager writes them), then longitude, latitude, speed in km/h, bearing
	 * and accuracy. For example, "24,3,5" gives 5 March 2024, and a speed of 36 becomes 10 m/s.
	 */
	private static Location getTraceLocation(String[] tmpString)
	{
		// The calendar starts at the current time in the default time zone, so set() replaces
		// every field except milliseconds.
		Calendar cal= new GregorianCalendar();
		cal.set(
				Integer.parseInt(tmpString[0])+2000,
				Integer.parseInt(tmpString[1])-1,
				Integer.parseInt(tmpString[2]),
				Integer.parseInt(tmpString[3]),
				Integer.parseInt(tmpString[4]),
				Integer.parseInt(tmpString[5]));
		// Without this, the timestamp would carry the millisecond value from when the calendar was
		// created, and equal rows could get different times.
		cal.set(Calendar.MILLISECOND, 0);
		
		// The Location gets an empty provider name; only the fields below carry data.
		Location location = new Location("");
		location.setTime(cal.getTimeInMillis());
		//设置经度
		location.setLongitude(Double.parseDouble(tmpString[6]));
		//设置纬度
		location.setLatitude(Double.parseDouble(tmpString[7]));
		//设置速度，千米每小时转换为米每秒
		location.setSpeed(Float.parseFloat(tmpString[8])/3.6f);
		//设置方向
		location.setBearing(Float.parseFloat(tmpString[9]));									
		//精度
		location.setAccuracy(Float.parseFloat(tmpString[10]));
		return location;
	}
	
	/**
	 * This single static listener is replaced by each setmOnTraceCallBack call, and null means no
	 * notification.
	 */
	private static OnTraceCaculateFinish mOnTraceCallBack = null;

	// 轨迹读取完成通知上层
	public interface OnTraceCaculateFinish 
	{
		public void onFinish();
	}

	public static void setmOnTraceCallBack(OnTraceCaculateFinish callBack) 
	{
		mOnTraceCallBack = callBack;
	}

}

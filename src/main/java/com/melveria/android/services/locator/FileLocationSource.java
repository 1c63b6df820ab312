/*
 * Replays recorded positions from a text file to a listener on a shared pool thread. start stores
 * the listener and submits a read task. The task decodes the file as GBK one character at a time
 * and splits each newline-terminated line on commas. Each line with at least 11 fields becomes a
 * CustomLocation, followed by a 950 ms pause to pace playback. myCommand marks the current task:
 * stop clears it and sets mbStop, and a running task that sees either change quits before its next
 * character.
 */
package com.melveria.android.services.locator;

import android.location.Location;
import android.util.Log;

import com.melveria.android.services.core.CustomLocation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 从存储卡文件中读取坐标
 * 
 */
public class FileLocationSource implements ILocationSource {

	/**
	 * Limit on characters buffered for one line. Reaching it ends the read with an exception.
	 */
	private static final int MAX_STR_LENGTH = 2000;

	private ILocationChangeListener myLocationChangedListener = null;

	/**
	 * Volatile so the worker thread sees start or stop replacing or clearing it.
	 */
	private volatile Runnable myCommand;

	private ExecutorService myReadFileThreadPool;

	private String myPath;

	private int myType;
	
	/**
	 * Checked before each character is handled. Only stopReadFile sets it, and startReadFile resets
	 * it.
	 */
	private volatile boolean mbStop = false;
	
	public FileLocationSource(int _filetype, String _filepath) {
		myType = _filetype;
		myPath = _filepath;
	}

	@Override
	public void start(ILocationChangeListener _listener) {
		myLocationChangedListener = _listener;
		startReadFile();
	}

	@Override
	public void stop() {
		stopReadFile();
	}

	private void startReadFile() {
		// With a null or empty path no task starts, although start has already stored the
		// listener.
		if (myPath == null || myPath.isEmpty()) {
			return;
		}

		// 停止前面的线程
		if (myCommand != null) {
			// The old task notices it was superseded because myCommand no longer matches the
			// reference it captured.
			stopReadFile();
		}
		// Must come after stopReadFile, which sets the flag.
		mbStop = false;

		myReadFileThreadPool = ExecutorManager.getInstance();
		myCommand = new Runnable() {
			@Override
			public void run() {
				doInBackground();
			}
		};
		myReadFileThreadPool.execute(myCommand);
	}

	protected void doInBackground() {
         // This task's own identity, compared with myCommand on every character to detect
         // replacement or stop.
         final Runnable self = myCommand;
        
         FileInputStream is = null;
         InputStreamReader isr = null;
         BufferedReader br = null;
         
         try {
        	 // 读取指定的文件(每行由时间,原生经度,原生纬度,速度,方位角,精度等字段组成)
            
             String DATA_CHAR_ENCODING = "GBK";
             
             StringBuffer sb = new StringBuffer();
             File f = new File(myPath);
             // A missing path or a directory is only logged, and the task ends.
             if(f.isFile() && f.exists()){
            	 is = new FileInputStream(f);
                 isr = new InputStreamReader(is, DATA_CHAR_ENCODING);
                 br = new BufferedReader(isr);
                 
                 int cur = -1;
                 // Text after the final newline is never parsed, because lines are handled only
                 // when a '\n' arrives.
                 while((cur = br.read()) != -1){
                	 if (mbStop || myCommand != self) {
                		 break;
                	 }
                	 
                     char curChar = (char)cur;
                                          
                     // 换行, 验证是否正确
                     if(curChar == '\n'){
                    	 String s = sb.toString();
                    	 // split drops trailing empty strings, so empty trailing fields do not
                    	 // count toward the length checks.
                    	 String sContainer[] = s.split(",");

                    	 // Shorter lines are skipped, but the buffer is still cleared below.
                    	 if (sContainer.length >= 11)
                    	 {
                    	     
                    		Location l = new Location("");
                    	    
                    	    Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
                    	    // Field 0 is added to 2000 for the year, and the 1-based month field
                    	    // is shifted to Calendar's 0-based index (1 becomes 0). A non-numeric
                    	    // field throws NumberFormatException, which no catch here handles, so
                    	    // reading stops; the finally block still runs.
                    	    cal.set(Integer.parseInt(sContainer[0]) + 2000,
                                  Integer.parseInt(sContainer[1]) - 1,
                                  Integer.parseInt(sContainer[2]),
                                  Integer.parseInt(sContainer[3]),
                                  Integer.parseInt(sContainer[4]),
                                  Integer.parseInt(sContainer[5]));

                    	    // The time is taken as GMT because the calendar was built with that
                    	    // zone.
                    	    l.setTime(cal.getTimeInMillis());
 
                    	    l.setLongitude(Double.parseDouble(sContainer[6]));
                    	    l.setLatitude(Double.parseDouble(sContainer[7]));
                    	    // Field 8 is treated as km/h and converted to the m/s that Location
                    	    // stores: 36 becomes 10.
                    	    l.setSpeed(Float.parseFloat(sContainer[8]) / 3.6f);
                    	    l.setBearing(Float.parseFloat(sContainer[9]));
                    	    l.setAccuracy(Float.parseFloat(sContainer[10]));

                    	    int gpsAccuracyStatus = 0;
                    	    int locationType = 0;
                    	    int satellitesNum = 0;
                    	    
                    	    // Fields 15 to 17 are optional. Without them all three stay 0.
                    	    if(sContainer.length >= 18) // 含扩展字段的文件
                    	    {
                    	       // Fields 11 to 14 are not read.
                    	       gpsAccuracyStatus = Integer.parseInt(sContainer[15]);
                               locationType = Integer.parseInt(sContainer[16]);
                               satellitesNum = Integer.parseInt(sContainer[17]);
                    	    }
                    	  
                    	    CustomLocation location = new CustomLocation(l, gpsAccuracyStatus, locationType, satellitesNum);
                    	    // Runs on the pool thread, not the thread that called start.
                    	    myLocationChangedListener.onLocationChange(location);
                    	    
                    	    try {
								// An interrupt, such as one from ExecutorManager.destroy, is only
								// logged, and reading continues with the next character.
								TimeUnit.MILLISECONDS.sleep(950L); //延时约一秒
							} catch (InterruptedException e) {
								Log.i("test", "线程异常");
							}
                    	 }
                              
                         // Runs after every newline, whether or not the line was valid.
                         sb.delete(0, sb.length());
                     }else{
                    	 // Example: after 2000 characters without a newline, the next non-newline
                    	 // character throws.
                    	 if (sb.length() >= MAX_STR_LENGTH) {
                    		br.close();
                     		isr.close();
                     		is.close();
                     		// The RuntimeException escapes the IOException catches, but the
                     		// finally block still runs.
                     		throw new RuntimeException("input too long");
                    	 }
                    	 
                         sb.append(curChar);
                     }
                 }
                 
             }else{
            	 Log.i("test", "找不到指定的文件"); 
             }
                          
         } catch (FileNotFoundException ex) {
        	 Log.i("test", "文件不存在"); 
         }catch(IOException ex){
        	 Log.i("test", "读取文件内容出错"); 
         }finally{
        	
            // Cleared however reading ends, unless a newer read has replaced this one, so start
            // must be called again to receive more locations.
            if (myCommand == null || myCommand == self) {
                myLocationChangedListener = null;
            }
        	 
            try{
	            if(br != null)
	                br.close();
	            if(isr != null)
	                isr.close();
	            if(is != null)
	                is.close();
            }catch(IOException ex){
            	Log.i("test", "读取文件内容出错"); 
            }
         }
	}

	private void stopReadFile() {
		// A task only sees this between characters, so one in its 950 ms pause finishes the pause
		// first.
		mbStop = true;
		
		if (myCommand != null) {
			myCommand = null;
		}
	}

}

/*
 * Records log lines, mainly from native code through the static writeLogCallback, into a
 * timestamped text file under the app's external files directory. getInstance opens the file and
 * starts a single-thread writer. Every five seconds that writer drains a shared concurrent queue
 * into the file and flushes it. The callback only stamps each line with the time and enqueues it.
 * stopLogInfoRecord stops the writer, closes the file and deletes it if it is empty, after which
 * the next getInstance opens a new file.
 */
package com.melveria.android.services.core;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.IllegalFormatException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LogInfoRecord {
	private ScheduledExecutorService mExec;
	private FileOutputStream myFileOutputStream;
	private OutputStreamWriter myOutputStreamWriter;
	private ConcurrentLinkedQueue<String> mQueue;
	private String myRecordFilePath = "";
	private static LogInfoRecord mInstance = null;
	
	private static class SingletonHolder{
		private static final LogInfoRecord INSTANCE = new LogInfoRecord();
	}

    /**
     * Runs initial() only when no writer task is scheduled, so the file stream and writer task are
     * opened once until stopLogInfoRecord.
     */
    public static LogInfoRecord getInstance(Context context) {
		// writeLogCallback reads mInstance, which is assigned only here, so getInstance must run
		// before the first callback.
		mInstance = SingletonHolder.INSTANCE;
		if (mInstance.mExec == null) {
			mInstance.initial(context);
		}
        return mInstance;
    }

    private void initial(Context context) {

        // When the external directory is unavailable the path stays empty and opening the stream
        // throws, which is logged. The null stream then makes writeLogCallback drop every line.
        File externalDir = context.getExternalFilesDir("");
        String cacheFilePath = externalDir != null ? externalDir.getAbsolutePath() : null;
        String locationFilePath = cacheFilePath != null ? new StringBuilder(cacheFilePath)
                .append("/log/").toString() : null;
        String fileName = getFileName();

        try {
            myRecordFilePath = getRecordFilePath(locationFilePath, fileName);
            // The file is opened in append mode, so a restart within the same second adds to the
            // existing file.
            myFileOutputStream = new FileOutputStream(myRecordFilePath, true);

            myOutputStreamWriter = new OutputStreamWriter(mInstance.myFileOutputStream, "utf-8");

        } catch (IOException e) {
        	Log.e("test", "IOException");
        }
        
        mQueue = new ConcurrentLinkedQueue<String>();
        
        startwriteLocationFile();
    }

    
    private void startwriteLocationFile(){
    	mExec = Executors.newScheduledThreadPool(1);
    	   Runnable mCommand = new Runnable() {
			
			@Override
			public void run() {
				try {
		            while(!mQueue.isEmpty() ){
		            	myOutputStreamWriter.write(mQueue.poll());			
		            }
		            myOutputStreamWriter.flush(); 
		        } catch (IOException e) {
		         	Log.e("LocationSignalRecorder", "write file error");
		        }
			}
		};
		
		// Fixed delay with no initial wait: the first drain runs at once, and each later one
		// starts five seconds after the previous one ends.
		mExec.scheduleWithFixedDelay(mCommand, 0, 5, TimeUnit.SECONDS);
    }
    
    
    private String getRecordFilePath(String filePath, String fileName) {
        String str = "";
        
        if( filePath != null ){
        	File cacheDir = new File(filePath);
            if (!cacheDir.exists()) {
                boolean mkdirResult = cacheDir.mkdirs();
                if( !mkdirResult )
                	Log.i("test", "mkdirs failed");
            }
            
            str = new StringBuilder(filePath).append(fileName).toString();
        }
        
        return str;
    }
    
    private String getFileName() {
        JnGpsUtcTime utcTime = new JnGpsUtcTime(0);
        
    	String time = utcTime.getTimeStringNoSpace();
    	
    	// The name is log plus twelve digits, year through second, taken from the current local
    	// time, so records started in the same second share one file.
    	return "log" + time + ".txt";
    }
    
    public static void writeLogCallback(String lineInfo)
    {
    	if( mInstance.myFileOutputStream != null){
    		
    		try {
    			JnGpsUtcTime locationUtcTime = new JnGpsUtcTime(0);
   				String locationString = locationUtcTime.getModifyYearTimeString();
    			
   				// Each queued line reads YY,MM,DD,hh,mm,ss, then the given text and a newline.
   				String strInfo = new StringBuilder(locationString).append(",").append(lineInfo).append("\n").toString();
   				
   				mInstance.mQueue.offer(strInfo); 				
    			
    		} catch (IllegalFormatException e) {
               	Log.i("test", "IllegalFormatException");
          	}
    	} 
    }
    
    public void stopLogInfoRecord() {
        try {
            if(mExec !=null)
            {
            	mExec.shutdown();
            	// Clearing the executor lets the next getInstance call open a new file and writer
            	// task.
            	mExec = null;
            }

            if (myOutputStreamWriter != null) {
            	myOutputStreamWriter.close();
            }

            if (myFileOutputStream != null) {
                myFileOutputStream.close();
                myFileOutputStream = null;

                File file = new File(myRecordFilePath);
                if (file.length() == 0) {
                    boolean result = file.delete();
                    if( !result )
                    	Log.i("test", "file delete fail");
                }
            }

        } catch (IOException e) {
        	Log.e("test", "IOException");
        }
    }

}

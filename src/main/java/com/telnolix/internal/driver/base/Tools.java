/*
 * Finds and creates the folder for the map cache, and offers byte helpers for gzip and file
 * output. getAppDataPath reads a relative cache folder from the app's manifest meta-data. It
 * prefers the primary external storage and scans mounted volumes only when the folder is missing
 * there. If the chosen folder cannot be created, it falls back to the app-specific external files
 * folder. The three byte helpers are static and synchronized, so they share the class lock and
 * only one of them runs at a time.
 */
package com.telnolix.internal.driver.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.telnolix.internal.mapcore.Lg;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

public class Tools {
	private String TAG = "tools";
	private Context   context;
	 public Tools(Context c){
	 	context = c;
	 }
	
	   /**
	    * Runs the shell mount command and collects the second space-separated column of each line
	    * that mentions fat or fuse, skipping lines with secure or asec. IO errors are only
	    * printed, so a failed command yields an empty or partial list.
	    */
	   public ArrayList<String> getMountPoints() {
		   ArrayList<String> arrList = new ArrayList<String>();		
		   Process localProcess = null;
		   try {
				localProcess = Runtime.getRuntime().exec("mount");
				InputStream localInputStream = localProcess.getInputStream();
				InputStreamReader localInputStreamReader = new InputStreamReader(
						localInputStream);
				String mount = new String();
				BufferedReader localBufferedReader = new BufferedReader(localInputStreamReader);
				while (true){
					String line = localBufferedReader.readLine();
					if (line == null) 		 	
						break;
					if (line.contains("secure"))
						continue;
					if (line.contains("asec"))
						continue;
					// Both branches add the same column; fat entries only get a leading asterisk
					// in the logged summary, and a line matching both is added once.
					if (line.contains("fat")){
						// Example: the line "/dev/x /mnt/ext vfat rw" yields /mnt/ext.
						String[] columns = line.split(" ");
						if(columns!=null&&columns.length>1){
						    mount = mount.concat("*" + columns[1] + "\n");
						    arrList.add(columns[1]);
						}
					}
					else if (line.contains("fuse")){
						String[] columns = line.split(" ");
						if(columns!=null&&columns.length>1){
						    mount = mount.concat(columns[1] + "\n");
						    arrList.add(columns[1]);
						}
					}
				}
				localBufferedReader.close();
				Log.d(TAG, "mount = "+mount);
			} catch (FileNotFoundException localFileNotFoundException) {
				localFileNotFoundException.printStackTrace();
			} catch (IOException localIOException) {
				localIOException.printStackTrace();
			} finally {
				if (localProcess != null) {
					localProcess.destroy();
				}
			}		 
		    return arrList;
	    }
	 	
	 	
	 	/**
	 	 * Any exception gives false instead of propagating, including the NullPointerException
	 	 * File throws for a null name.
	 	 */
	 	public boolean fileIsExists(String strFileName){
	 		boolean bRet = false;
	 		try
	 		{
	 			File f=new File(strFileName);
	 			if(f.exists())
	 			{
	 				bRet = true;
	 			}
	 			
	 		}
	 		catch (Exception e)
	 		{
	 		
	 		}
	 		
	 		return bRet;
	 	}
	 	
	 	/**
	 	 * Plain concatenation with no separator added, so path should start with one, as
	 	 * getMapConfigPath ensures; e.g. "/sdcard" + "/cmmap/mapcache/" checks
	 	 * /sdcard/cmmap/mapcache/.
	 	 */
	 	public boolean checkDirAvaliable(String strDir,String path){
	 	   String strFile = strDir;
	 	   strFile += path;
	 	   return fileIsExists(strFile);
	 	}
	    
	    /**
	     * Returns an absolute folder path ending in a slash, or null when neither the chosen
	     * folder nor the app-specific fallback exists or can be made.
	     */
	    public String getAppDataPath(){
	       String strDefaultSDCard = Environment.getExternalStorageDirectory().getPath();//得到SDCard的路径
	       File fileAlternative = context.getExternalFilesDir("");//添加到sdcard app路径
	       String strAlternativePath = fileAlternative != null ? fileAlternative.getAbsolutePath() : null;
	           
	       String strMapConfigPath = getMapConfigPath();
	       String strDataPath = strDefaultSDCard;
	           
	        Lg.e(TAG, "getExternalStorageDirectory = " + strDefaultSDCard);
	        // The first mount point that already holds the cache folder wins; if none does, the
	        // primary storage root is kept.
	        if(!checkDirAvaliable(strDefaultSDCard,strMapConfigPath)){
	                ArrayList<String> arrMountList = getMountPoints();
	                for(int iIndex = 0; iIndex < arrMountList.size(); ++iIndex) {
	                  if(checkDirAvaliable(arrMountList.get(iIndex),strMapConfigPath)){
	                    strDataPath = arrMountList.get(iIndex);
	                    break;
	                    }
	                }
	        }
	        
	        strDataPath += strMapConfigPath;
	        File file = new File(strDataPath);
	        // The empty block is the success case: the folder exists or was just created, so
	        // strDataPath is returned unchanged.
	        if (file.exists() || file.mkdirs()) {
	        }else if (strAlternativePath == null) {
	        	strDataPath = null;
	        }else{
	        	// The fallback appends the same relative path to the app-specific external files
	        	// folder and is tried only once.
	        	strDataPath = new StringBuilder(strAlternativePath)
	            .append(strMapConfigPath).toString();
		        File file1 = new File(strDataPath);
		        if (file1.exists() || file1.mkdirs()) 
		        {
		        }
		        else{
		        	strDataPath = null;
		        }

	        }
	        return strDataPath;
	  }
	    
	/**
	 * 获取地图包存储相对路径
	 */
	private String getMapConfigPath() {
		String strPath;
		try {
			// The meta-data value is normalized below to one leading and one trailing slash; with
			// no value, or an empty one, the default relative path is used.
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			String mapCachePath = null;
			if (ai != null && ai.metaData != null) {
				mapCachePath = ai.metaData.getString("com.cmmap.api.mapcachepath");

			}

			// 目前是相对于App内置的SD卡路径
			if (mapCachePath != null && !mapCachePath.isEmpty()) {
				// At most one slash is stripped from each end before both are re-added; e.g.
				// "/my/cache/" and "my/cache" both become "/my/cache/".
				String firstc = mapCachePath.substring(0, 1);
				String lastc = mapCachePath.substring(mapCachePath.length() - 1, mapCachePath.length());
				if (firstc.equals("/")){
					mapCachePath = mapCachePath.substring(1, mapCachePath.length());
				}
				if (lastc.equals("/")){
					mapCachePath = mapCachePath.substring(0,mapCachePath.length()-1);
				}
				strPath = "/"+mapCachePath+"/";
			} else
				strPath = "/cmmap/mapcache/";

		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
			strPath = "/cmmap/mapcache/";
		}
		
		return strPath;
	}
	
	
	
	 /** 
     * function: 判断sdcard是否存在 
     *  
     * @return true存在,false不存在 
     */  
    public static boolean ExistSDCard() {  
        // True only when the state equals MEDIA_MOUNTED; a read-only mount reports a different
        // state and gives false.
        return Environment.getExternalStorageState().equals(  
                android.os.Environment.MEDIA_MOUNTED);  
    }
    
    
    /** 
     * function: 外部存储卡路径 
     *  
     * @param path 指定要加在存储卡上的路径 
     * @return 存储卡的完整路径 
     */  
    public static String getExternalStorageDirectory(String path) {  
        // Stays null when external storage is not mounted. The result of mkdirs is not checked, so
        // the path is returned even if the folder could not be made.
        String strPath = null;  
          
        // 判断sd卡是否存在  
         if (ExistSDCard()) {
            strPath = new StringBuilder(Environment.getExternalStorageDirectory().getPath()).append(path)  
                    .toString();  
            File file = new File(strPath);  
            if (!file.exists()){
            	file.mkdirs();  
            }
        } 
          
        return strPath;  
    }  
  
    /** 
     * function: 应用内部存储路径 
     *  
     * @param path 指定要加在存储路径上的路径 
     * @return 完整路径 
     */  
    public static String getInternalStorageDirectory(Context context, String path) {  
        // Null only for a null context; path is appended directly to the internal files folder, so
        // it should start with a separator.
        String strPath = null;  
        if (context != null) {  
            strPath = new StringBuilder(context.getApplicationContext()   
                    .getFilesDir().getPath()).append(path).toString();  
            File file = new File(strPath);  
            if (!file.exists())  
                file.mkdirs();  
        }  
        return strPath;  
    }
    
	// zip数据解压缩，并且写入指定对应
	public synchronized static void ungzipFile(byte[] b_data, String name)
			throws IOException {
		// Inflates the whole array into a file under the external storage root, creating any
		// parent folders named in name and truncating earlier content. A bad gzip header makes the
		// GZIPInputStream constructor throw before the file is touched.
		ByteArrayInputStream is_byte = new ByteArrayInputStream(b_data);
		GZIPInputStream is_gzip = new GZIPInputStream(is_byte);
		File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + name);
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			file.createNewFile();
		}
		byte[] buffer = new byte[1024];
		FileOutputStream os_file = new FileOutputStream(file);
		try {
			int n = 0;
			while (true) {
				n = is_gzip.read(buffer);
				if (n < 0) {
					break;
				}
				os_file.write(buffer, 0, n);
			}

			is_byte.close();
			is_gzip.close();
			os_file.flush();
		} finally {
			os_file.close();
		}
	}

	// zip数据解压缩
	public synchronized static byte[] ungzip(byte[] b_data) throws IOException {
		// Returns a new array holding the inflated bytes; b_data is only reassigned locally, so
		// the caller's array keeps its contents.
		ByteArrayInputStream is_byte = new ByteArrayInputStream(b_data);
		GZIPInputStream is_gzip = new GZIPInputStream(is_byte);
		byte[] buffer = new byte[1024];
		ByteArrayOutputStream os_byte = new ByteArrayOutputStream();
		int n = 0;
		while (true) {
			n = is_gzip.read(buffer);
			if (n < 0) {
				break;
			}
			os_byte.write(buffer, 0, n);
			os_byte.flush();
		}
		b_data = os_byte.toByteArray();

		is_byte.close();
		is_gzip.close();
		os_byte.flush();
		os_byte.close();

		return b_data;
	}

	// 把数据写入指定的文件中
	public synchronized static void writeFile(byte[] b_data, String name)
			throws IOException {
		// Same path rules as ungzipFile, but the bytes are copied unchanged in 1 KB chunks.
		ByteArrayInputStream is_byte = new ByteArrayInputStream(b_data);
		File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + name);
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			file.createNewFile();
		}
		FileOutputStream os_file = new FileOutputStream(file);
		byte[] buffer = new byte[1024];
		try {
			int n = 0;
			while (true) {
				n = is_byte.read(buffer);
				if (n < 0) {
					break;
				}
				os_file.write(buffer, 0, n);
			}
			is_byte.close();
			os_file.flush();
		} finally {
			os_file.close();
		}
	}
	
}

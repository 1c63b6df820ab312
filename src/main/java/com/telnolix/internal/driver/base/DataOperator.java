/*
 * Copies the bundled "cmmap" assets into the app's private files directory once per data version,
 * and exposes that directory and a cached SDK version string. initialize sets s_file_dir and
 * s_cache_dir, then compares a ver.dat marker with VERSION; on a mismatch it rewrites the marker,
 * creates the local folder tree, fills the ASSET_* arrays with paths relative to both roots, and
 * copies every listed file. An IOException during copying deletes the marker so the next
 * initialize retries. getPath2 and getExtSDCardPath scan the output of the "mount" command for
 * other storage mount points and use none of the shared fields.
 */
package com.telnolix.internal.driver.base;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataOperator {	
	/**
	 * Bytes compared whole against ver.dat; any difference in length or content triggers a full
	 * re-copy.
	 */
	static final byte[] VERSION = new byte[]{0x02, 0, 0x01, 0x08, 0, 0x08, 0x01, 0x07, 0};
	static String s_file_dir = "";
	static String s_cache_dir = "";
	/**
	 * These four arrays are filled only when initialize runs the copy; after an early return on a
	 * matching marker they stay empty.
	 */
	static String[] ASSET_CONFIG = new String[0];
	static String[] ASSET_FONT = new String[0];
	static String[] ASSET_HMI = new String[0];
	static String[] ASSET_MD = new String[0];
	
	private static String m_s_SDKVersion = null;
	/**
	 * Returns a new array of the given length with rets copied to its front; later slots stay null
	 * until the caller fills them, and length must be at least rets.length.
	 */
	private static String[] copyOf(String[] rets, int length)
	{
		String[] values = new String[length];
		for (int i = 0; i < rets.length; i++) {
			values[i] = rets[i];
		}
		return values;
	}
	/**
	 * Concatenates the arrays in argument order by growing rets each time, e.g. lengths 2 then 3
	 * give sizes 0, 2, 5; with no arguments the result is an empty array.
	 */
	private static String[] mergeData(String[]... datas)
	{
		String[] rets = new String[0];
		for (int i = 0; i < datas.length; i++) {
			int length1 = rets.length;
			int length2 = datas[i].length;
			rets = copyOf(rets, length1 + length2);
			System.arraycopy(datas[i], 0, rets, length1, length2);
		}
		return rets;
	}
	/**
	 * Rewrites the given array in place and returns that same array, e.g. "a.db" with "config/"
	 * becomes "config/a.db".
	 */
	private static String[] addPath(String[] datas, String path)
	{
		for (int i = 0; i < datas.length; i++) {
			datas[i] = path + datas[i];
		}
		return datas;
	}
	/**
	 * Reads until b_data is full or the stream ends.
	 */
	private static void readFully(InputStream is, byte[] b_data) throws IOException
	{
		// A short read only advances off; the loop ends when the buffer is full or read returns
		// -1, leaving any unread tail bytes as zero.
		int off = 0;
		while (off < b_data.length) {
			int n = is.read(b_data, off, b_data.length - off);
			if (n < 0) {
				break;
			}
			off += n;
		}
	}
	/**
	 * Returns the second column of the last "fat" or "fuse" mount line under "/mnt/" that is not
	 * the default external storage path, or null if none matches or the command fails.
	 */
	public static String getPath2(){
		String sdcard_path = null;
		String sd_default =Environment.getExternalStorageDirectory().getAbsolutePath();
		// Dropping a trailing slash lets "/storage/x/" compare equal to a mount column of
		// "/storage/x".
		if (sd_default.endsWith("/")) {
			sd_default = sd_default.substring(0, sd_default.length() - 1);
		}
		Process proc = null;
		try {
			Runtime runtime = Runtime.getRuntime();
			  proc =runtime.exec("mount");
		      InputStream is = proc.getInputStream();
		      InputStreamReader isr = new InputStreamReader(is);
		      String line;
		      BufferedReader br =new BufferedReader(isr);
		      while ((line = br.readLine()) != null) {
			        // Lines mentioning "secure" or "asec" are skipped before the type checks, even
			        // if they also match "fat" or "fuse".
			        if(line.contains("secure")) continue;
			        if(line.contains("asec")) continue;
			        if(line.contains("fat")&&line.contains("/mnt/")){
			          
			          // For a line like "/dev/block/vold/1 /mnt/sdcard2 vfat rw", columns[1] is
			          // "/mnt/sdcard2"; "vfat" satisfies the "fat" test.
			          String columns[]=line.split(" ");
			          if(columns!=null&&columns.length>1){
			            if(sd_default.trim().equals(columns[1].trim())){
			              continue;
			            }
			            sdcard_path=columns[1];
			          }
			          
			        }else if(line.contains("fuse")&&line.contains("/mnt/")){
			          String columns[]=line.split(" ");
			          if(columns!=null&&columns.length>1){
			            if(sd_default.trim().equals(columns[1].trim())){
			              continue;
			            }
			            sdcard_path=columns[1];
			          }
			        }
			 }	
			br.close();
		}
	   catch(Exception e){
	      e.printStackTrace();
	    } finally {
	      if (proc != null) {
	        // The process is destroyed in every case, including after an exception.
	        proc.destroy();
	      }
	    }
		
		return sdcard_path;
	}
	/**
	 * Collects, in mount-table order, every mount point on a line containing "extSdCard" that
	 * exists as a directory; any exception ends parsing and returns what was found so far, for
	 * example a matching line with fewer than two space-separated columns.
	 */
	public static List<String> getExtSDCardPath()  {
	  List<String> lResult = new ArrayList<String>();
	  
	  try {
		  Runtime runtime = Runtime.getRuntime();
		  Process proc =runtime.exec("mount");
	      InputStream is = proc.getInputStream();
	      InputStreamReader isr = new InputStreamReader(is);
	      String line;
	      BufferedReader br =new BufferedReader(isr);
	      while ((line = br.readLine()) != null) {
	        if (line.contains("extSdCard")) {
	          String [] arr = line.split(" ");
	          String path = arr[1];
	          File file = new File(path);
	          if (file.isDirectory()) {
	            lResult.add(path);
	          }
	        }
	      }
	      isr.close();
	  } catch (Exception e) {
	  }
	  return lResult;
	}
	
	public static void initialize(Context context){
		// Both roots end in "/cmmap/", so the relative asset names below concatenate straight onto
		// them.
		s_file_dir = context.getFilesDir().getAbsolutePath() + "/cmmap/";
		s_cache_dir = context.getCacheDir().getAbsolutePath() + "/cmmap/";
		// Set only after the directory step completes; if it throws, initialize returns before
		// touching the marker or assets.
		boolean i_init = false;
		try {
			
			File file = new File(s_file_dir);
			if (!file.exists())
			{
				file.mkdirs();
			}
			
			i_init = true;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// 验证数据资源版本
		try {
			File file = new File(s_file_dir + "ver.dat");
			if (file.exists()) {
				FileInputStream is_file = new FileInputStream(file);
				// The buffer is sized by available() and filled by a single read; the result must
				// equal VERSION byte for byte to skip the copy.
				byte[] b_data = new byte[is_file.available()];
				is_file.read(b_data);
				is_file.close();
				if (Arrays.equals(b_data, VERSION)) {
					return;
				}
			}

			if (i_init) {
				if (file.exists()) {
					file.delete();
				}

				// The new marker is written before any asset is copied; only the IOException path
				// at the end removes it again.
				file.createNewFile();

				FileOutputStream os_file = new FileOutputStream(file);
				os_file.write(VERSION);
				os_file.close();

				// Builds the same folder tree the asset listings below expect, so each copied file
				// has an existing parent; "config/sql" also creates "config".
				file = new File(s_file_dir + "config/sql");
				if (!file.exists()) {
					file.mkdirs();
				}
				file = new File(s_file_dir + "font");
				if (!file.exists()) {
					file.mkdirs();
				}
				file = new File(s_file_dir + "hmi");
				if (!file.exists()) {
					file.mkdirs();
				}
				file = new File(s_file_dir + "md/res");
				if (!file.exists()) {
					file.mkdirs();
				}
				file = new File(s_file_dir + "md/res/sprite0");
				if (!file.exists()) {
					file.mkdirs();
				}
				file = new File(s_file_dir + "md/res/poittf0");
				if (!file.exists()) {
					file.mkdirs();
				}
				file = new File(s_file_dir + "md/res/indoor");
				if (!file.exists()) {
					file.mkdirs();
				}
				file = new File(s_file_dir + "md/theme0");
				if (!file.exists()) {
					file.mkdirs();
				}
				file = new File(s_file_dir + "md/theme1");
				if (!file.exists()) {
					file.mkdirs();
				}
				file = new File(s_file_dir + "md/theme2");
				if (!file.exists()) {
					file.mkdirs();
				}
				file = new File(s_file_dir + "md/theme3");
				if (!file.exists()) {
					file.mkdirs();
				}
				file = new File(s_file_dir + "md/landmark");
				if (!file.exists()) {
					file.mkdirs();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (i_init) {
			AssetManager assetManager = context.getAssets();

			try {
				// list returns the entries one level deep, folders included; prefixing them yields
				// paths valid under both "cmmap/" in assets and s_file_dir locally.
				String[] configs = assetManager.list("cmmap/config");
				configs = addPath(configs, "config/");
				String[] config_sqls = assetManager.list("cmmap/config/sql");
				config_sqls = addPath(config_sqls, "config/sql/");
				ASSET_CONFIG = mergeData(configs, config_sqls);
				
				ASSET_FONT = assetManager.list("cmmap/font");
				ASSET_FONT = addPath(ASSET_FONT, "font/");
				ASSET_HMI = assetManager.list("cmmap/hmi");
				ASSET_HMI = addPath(ASSET_HMI, "hmi/");
				String[] md = assetManager.list("cmmap/md");
				md = addPath(md, "md/");
				String[] md_landmark = assetManager.list("cmmap/md/landmark");
				md_landmark = addPath(md_landmark, "md/landmark/");
				String[] md_res = assetManager.list("cmmap/md/res");
				md_res = addPath(md_res, "md/res/");
				String[] md_theme0 = assetManager.list("cmmap/md/theme0");
				md_theme0 = addPath(md_theme0, "md/theme0/");
				String[] md_theme1 = assetManager.list("cmmap/md/theme1");
				md_theme1 = addPath(md_theme1, "md/theme1/");
				String[] md_theme2 = assetManager.list("cmmap/md/theme2");
				md_theme2 = addPath(md_theme2, "md/theme2/");
				String[] md_theme3 = assetManager.list("cmmap/md/theme3");
				md_theme3 = addPath(md_theme3, "md/theme3/");
				String[] md_sprite0 = assetManager.list("cmmap/md/res/sprite0");
				md_sprite0 = addPath(md_sprite0, "md/res/sprite0/");
				String[] md_poittf0 = assetManager.list("cmmap/md/res/poittf0");
				md_poittf0 = addPath(md_poittf0, "md/res/poittf0/");
				String[] md_indoor = assetManager.list("cmmap/md/res/indoor");
				md_indoor = addPath(md_indoor, "md/res/indoor/");
				// Deeper folders such as "md/res/sprite0" are listed explicitly because each list
				// call covers only one level.
				ASSET_MD = mergeData(md, md_landmark, md_res, md_theme0,
						md_theme1, md_theme2, md_theme3, md_sprite0, md_poittf0, md_indoor);
				
				// Folder entries like "config/sql" appear in these lists; since those folders now
				// exist locally, the isDirectory check skips them, while an existing regular file
				// is deleted and replaced.
				for (int i = 0; i < ASSET_CONFIG.length; i++) {
					File file = new File(s_file_dir + ASSET_CONFIG[i]);
					if (file.exists()) {
						if (file.isDirectory()) {
							continue;
						}

						file.delete();
					}

					// The buffer is sized from available() and filled by readFully before the
					// target file is recreated and written.
					InputStream is = assetManager.open("cmmap/"+ASSET_CONFIG[i]);
					byte[] b_data = new byte[is.available()];
					readFully(is, b_data);
					is.close();

					file.createNewFile();

					FileOutputStream os_file = new FileOutputStream(file);
					os_file.write(b_data);
					os_file.close();
					
				}

				for (int i = 0; i < ASSET_FONT.length; i++) {
					File file = new File(s_file_dir + ASSET_FONT[i]);
					if (file.exists()) {
						if (file.isDirectory()) {
							continue;
						}

						file.delete();
					}

					InputStream is = assetManager.open("cmmap/"+ASSET_FONT[i]);
					byte[] b_data = new byte[is.available()];
					readFully(is, b_data);
					is.close();

					file.createNewFile();

					FileOutputStream os_file = new FileOutputStream(file);
					os_file.write(b_data);
					os_file.close();
				}

				for (int i = 0; i < ASSET_HMI.length; i++) {
					File file = new File(s_file_dir + ASSET_HMI[i]);
					if (file.exists()) {
						if (file.isDirectory()) {
							continue;
						}

						file.delete();
					}

					InputStream is = assetManager.open("cmmap/"+ASSET_HMI[i]);
					byte[] b_data = new byte[is.available()];
					readFully(is, b_data);
					is.close();

					file.createNewFile();

					FileOutputStream os_file = new FileOutputStream(file);
					os_file.write(b_data);
					os_file.close();
				}
				
				for (int i = 0; i < ASSET_MD.length; i++) {
					File file = new File(s_file_dir + ASSET_MD[i]);
					if (file.exists()) {
						if (file.isDirectory()) {
							continue;
						}
						
						file.delete();
					}
					
					InputStream is = assetManager.open("cmmap/"+ASSET_MD[i]);
					byte[] b_data = new byte[is.available()];
					readFully(is, b_data);
					is.close();
					
					file.createNewFile();
					
					FileOutputStream os_file = new FileOutputStream(file);
					// Logs each md file name as it is written.
					Log.i("dataOperator", file.getName());
					os_file.write(b_data);
					os_file.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Any IOException aborts the remaining copies and removes the marker, so the next
				// initialize redoes the whole copy.
				new File(s_file_dir + "ver.dat").delete();
			}
		}
	}

	/**
	 * Returns an empty string until initialize has run.
	 */
	public static String getFileDir()
	{
		return s_file_dir;
	}
	
	/**
	 * Reads cmmap/config/SdkVersion.txt from assets once, decodes it as UTF-8 and caches it; a
	 * null context or a failed read returns the cached value, which stays null, so a later call
	 * tries again.
	 */
	public static String getSDKVersion(Context context)
	{
		if (m_s_SDKVersion == null && context != null) {
			AssetManager assets = context.getAssets();
			try {
				InputStream is = assets.open("cmmap/config/SdkVersion.txt");
				if (is != null) {
					byte[] b_data = new byte[is.available()];
					is.read(b_data);
					is.close();
					m_s_SDKVersion = new String(b_data, "UTF8");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return m_s_SDKVersion;
	}
}

/*
 * Loads navigation picture assets into two static caches and copies configuration and font assets
 * into the app's external files directory. initialize must run first: it sets s_file_dir and
 * s_cache_dir, creates both folders, decodes every picture, and copies the text assets when
 * VersionUtil.checkVersion returns true. Afterwards getResourceBitmap finds a bitmap by its asset
 * path, and clearResourceBitmap recycles and empties both caches.
 */
package com.melveria.android.services.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

//数据操作类：资源文件的拷贝、读取等
class DataOperator {
	private final static String TAG = "DataOperator";
	/**
	 * The two lists are parallel: the name at index i belongs to the bitmap at index i, so they
	 * are always appended and cleared together.
	 */
	static ArrayList<String> stringCache = new ArrayList<String>();
	static ArrayList<Bitmap> bitmapCache = new ArrayList<Bitmap>();
    /**
     * These stay empty strings until initialize succeeds, so the getters return empty paths before
     * that.
     */
    static String s_file_dir = "";
    static String s_cache_dir = "";
    final static String[] ASSET_CONFIG = { "config_navi/guideconfig.ini","config_navi/positionconfig.ini",
            "config_navi/carnumber.ini" };
    final static String[] ASSET_FONT = { "font_navi/gu_table.txt","font_navi/ug_table.txt",
    	"font_navi/font.ini" };
    final static String[] ASSET_PIC = {
    		"pic_navi/guide/carmark_car.png",
    		"pic_navi/guide/route_dest.png",
    		"pic_navi/guide/route_pass_direction.png",
    		"pic_navi/guide/route_passby.png",
    		"pic_navi/guide/route_passby1.png",
    		"pic_navi/guide/route_passby2.png",
    		"pic_navi/guide/route_passby3.png",
    		"pic_navi/guide/route_start.png",
    };
    final static String S_TCEXIT_FILE_SUFFIX = ".png";
    /**
     * Each prefix in ASSET_PIC_TCEXIT is loaded with suffixes 1 through this count.
     */
    final static int ASSET_PIC_TCEXIT_NUM = 20; //增加数量需要更改
    final static String[] ASSET_PIC_TCEXIT = {
    	"pic_navi/guide/tcexitnum/rptcexit",
    	"pic_navi/guide/tcexitnum/tcexit",
    };
    
    /**
     * Returns a path under the external files directory ending in a slash. It uses NaviCache
     * unless the manifest meta-data supplies a non-empty folder name. A failed lookup keeps the
     * default, and a failed mkdirs is only logged, so the path is still returned.
     */
    static String getAppCachePath(Context context){
        if(null == context || context.getExternalFilesDir("") ==null)
    			return null;
        String strDefaultSdCard = context.getExternalFilesDir("").getAbsolutePath();
        String strDefaultFileDir = strDefaultSdCard + "/NaviCache/";
        try{
            final PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            boolean bFlag = (appInfo != null && appInfo.metaData != null);
            String strPath = null;
            if(bFlag){
            	strPath = appInfo.metaData.getString("com.melveria.android.navicachepath");
            }
            bFlag = (strPath != null && !strPath.isEmpty());
            if(bFlag){
            	strDefaultFileDir = strDefaultSdCard + "/" + strPath + "/";
            }
        }
        catch (PackageManager.NameNotFoundException err) {
            Log.e(TAG, "DataOperator NameNotFoundException");
        }
        File cacheDir = new File(strDefaultFileDir);
        if (!cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                Log.e("test", "mkdir failed");
            }
        }
        return strDefaultFileDir;
    }
    
    static void initialize(Context context) throws IOException
    {
    	// Without a context or external files directory, initialize does nothing and the directory
    	// fields stay empty. The same check inside getAppCachePath means it does not return null
    	// here.
    	if(null != context && context.getExternalFilesDir("") != null){
	        s_file_dir = context.getExternalFilesDir("").getAbsolutePath() + "/navi/";
	        s_cache_dir = getAppCachePath(context) + "/navidata/";
	        createNewFile(s_file_dir);
	        createNewFile(s_cache_dir);
	        AssetManager assetManager = context.getAssets();
	        for(int i = 0; i < ASSET_PIC.length; ++i){
	        	Bitmap bm = null;
	        	InputStream bitmapInputStream = null;
	        	try {
	        		bitmapInputStream = assetManager.open(ASSET_PIC[i]);
				} catch (IOException err) {
					Log.e(TAG, "DataOperator IOException");
				}
	            bm = BitmapFactory.decodeStream(bitmapInputStream);
	            if (bitmapInputStream != null)
	            	try{bitmapInputStream.close();}catch(IOException err){Log.i(TAG, "IOException");}
	            stringCache.add(ASSET_PIC[i]);
	            bitmapCache.add(bm);
	        }
	        for(int i = 0; i < ASSET_PIC_TCEXIT.length; ++i){
	        	for(int j = 1; j <= ASSET_PIC_TCEXIT_NUM; ++j){
	        		// Names are built as prefix plus number plus .png, for example tcexit3.png.
	        		// Here an open failure is not caught and ends initialize with an IOException.
	        		// In total, 8 plus 2 times 20, or 48 entries, are cached.
	        		InputStream bitmapInputStream = assetManager.open(ASSET_PIC_TCEXIT[i] + j + S_TCEXIT_FILE_SUFFIX);
			        Bitmap bm = BitmapFactory.decodeStream(bitmapInputStream);
			        try{bitmapInputStream.close();}catch(IOException err){Log.i(TAG, "IOException");}
			        stringCache.add((ASSET_PIC_TCEXIT[i] + j + S_TCEXIT_FILE_SUFFIX));
			        bitmapCache.add(bm);
	        	}
	        }
	        // Config and font files are copied only when checkVersion returns true for s_file_dir.
	        boolean bInit = VersionUtil.checkVersion(s_file_dir);
	        if (bInit) {
	            copyAssetFiles(ASSET_CONFIG, assetManager);
	            copyAssetFiles(ASSET_FONT, assetManager);
	        }
    	}
    }
        
    private static void createNewFile(String strPath) {
        File file = new File(strPath);
        if (!file.exists()) {
            boolean flag = file.mkdirs();
            if (!flag) {
              Log.i(TAG, "mkdirs fail");
            }
        }
    }
    
    static Bitmap getResourceBitmap(String str){
    	// Matches the exact asset path and uses the first occurrence, so entries added by a
    	// repeated initialize are never reached. Unknown names and cleared caches give null.
    	int index = stringCache.indexOf(str);
    	if (index >=0 && index < bitmapCache.size()) {
    		return bitmapCache.get(index);
		}
		return null;
    }
    
    /**
     * Bitmaps handed out earlier are recycled here and must not be drawn afterwards.
     */
    static void clearResourceBitmap(){
    	for(int i = 0; i < bitmapCache.size(); ++i) {
    		Bitmap bitmap = bitmapCache.get(i);
    		if(null != bitmap)
    			bitmap.recycle();
    	}
    	bitmapCache.clear();
    	stringCache.clear();
    }
    
    static String getFileDir(){
    	return s_file_dir;
    }

    static String getCacheDir() {
    	return s_cache_dir;
    }
    
    static void copyAssetFiles(String[] strFiles, AssetManager assetManager) throws IOException {
          for (int i = 0; i < strFiles.length; i++)
              copyAssetFile(strFiles[i], assetManager);
    }
    
    /**
     * The whole asset is read into memory in one read, using a buffer sized by available(). The
     * old file is then deleted and rewritten. Write errors are logged and rethrown, while close
     * errors are only logged.
     */
    static void copyAssetFile(String strFile, AssetManager assetManager) throws IOException {
        byte[] byData = null;
        InputStream is = null;

        try {
            is = assetManager.open(strFile);
            // The check after the read only logs a mismatch and does not stop the copy.
            byData = new byte[is.available()];

            int ret = is.read(byData);
            if (ret != is.available())
            	Log.i("copyAssetFile", "ret != is.available()");
        }finally {
        	if (is != null)
        		try{is.close();}catch(IOException err){Log.i(TAG, "IOException");}
		}
     
        // The copy keeps the asset's relative path under s_file_dir, so its parent folder is
        // created when missing.
        File file = new File(s_file_dir + strFile);
        createNewFile(file.getParent());
        if (file.exists()) {
            boolean flag = file.delete();
            if(!flag) Log.i(TAG, "file delete fail");
        }
        FileOutputStream fos = null;
        try {
            boolean flag = file.createNewFile();
            if(!flag)
              Log.i(TAG, "file already exists");
            // FileOutputStream truncates the file, so the write replaces the contents even if the
            // earlier delete failed.
            fos = new FileOutputStream(file);
            fos.write(byData);
        } catch (IOException err) {
            Log.e(TAG, "DataOperator IOException");
            throw err;
        } finally {
            if (fos != null) {
                try {fos.close();}
                catch (IOException err) {Log.e(TAG, "DataOperator an error occurs while closing this stream");}
            }
        }
    }

    static String getCarCodeFileDir(){
        // Points at the copied carnumber.ini. Before initialize it is just the relative asset
        // path.
        return s_file_dir + ASSET_CONFIG[2];
    } 
}

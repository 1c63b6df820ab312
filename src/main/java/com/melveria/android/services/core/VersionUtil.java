/*
 * Decides whether the directory strFileDir needs its assets refreshed by comparing a marker file,
 * ver.dat, with the VERSION bytes. checkVersion reads the marker if it exists. If the marker is
 * missing, cannot be read or holds different bytes, it rewrites the marker with VERSION, creates
 * each ASSET_DIRECTORY folder under strFileDir and returns true. A matching marker returns false
 * and changes nothing on disk. strFileDir is joined to names without a separator, so it must end
 * with one.
 */
package com.melveria.android.services.core;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

class VersionUtil {
	private static final String TAG = "VersionUtil";
	private static final byte[] VERSION = new byte[] { 2, 0, 1, 7, 1, 1, 0, 1, 0 };
	
	private static final String[] ASSET_DIRECTORY = new String[] {"config_navi", "font_navi", "res_navi/android", "pic_navi/guide/tcexitnum", "tts"};
	
	static boolean checkVersion(String strFileDir) {
		boolean bRet = true;
		File file = new File(strFileDir + "ver.dat");
		
		if (file.exists() == true)
		{
			bRet = fileInputStreamVersion(file);
		}
		
		if(bRet == true){
			updateFileVersion(file, strFileDir);
		}
		
		return bRet;
	}
	
	/**
	 * Stays true when opening or reading fails, so an unreadable marker counts as outdated and
	 * triggers a rewrite.
	 */
	private static boolean fileInputStreamVersion(File file) {
		boolean bRet = true;
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(file);
			bRet = fileInputStreamRead(fileInputStream);
		} catch (FileNotFoundException e) {
			Log.i(TAG, "DataOperator FileNotFoundException");
		} catch (IOException e) {
			Log.e(TAG, "DataOperator IOException");
		} finally {
			if (fileInputStream != null)
			{
				try {
					fileInputStream.close();
				} catch (IOException e) {
					Log.e(TAG, "an error occurs while closing this stream");
				}
			}
		}
		
		return bRet;
	}
	
	/**
	 * Returns false only for an exact byte-for-byte match with VERSION, so a marker of any other
	 * length, even one with VERSION as a prefix, gives true.
	 */
	private static boolean fileInputStreamRead(FileInputStream fileInputStream) throws IOException {
		int ret = 0;
		byte[] bydata = null;
		boolean bRet = true;
		if(fileInputStream != null){
			// For a local file, available() is the bytes left to read, so the buffer holds the
			// whole marker.
			bydata = new byte[fileInputStream.available()];
			ret = fileInputStream.read(bydata);
			if(ret != fileInputStream.available()){
				Log.i("checkVersion", "ret != is.available()");
			}
			if (Arrays.equals(bydata, VERSION))
			{
				bRet = false;
			}
		}
		
		return bRet;
	}

	private static void updateFileVersion(File file, String strFileDir) {
		if (file.exists() == true)
		{
			boolean bRet = file.delete();
			if (bRet != true)
			{
				Log.i(TAG, "file delete fail");
			}
		}
		
		try {
			// Failing here is only logged, because the FileOutputStream below truncates and
			// overwrites an existing file anyway.
			boolean bRet = file.createNewFile();
			if (bRet != true)
			{
				Log.e(TAG, "file already exists");
			}
		} catch (IOException e) {
			Log.e(TAG, "DataOperator IOException");
		}
		
		fileOutputStreamWrite(file);
		
		// Runs even if writing the marker failed, since those errors are only logged.
		for (int i=0; i<ASSET_DIRECTORY.length; i++)
		{
			File direct = new File(strFileDir + ASSET_DIRECTORY[i]);
			if (direct.exists() != true)
			{
				boolean bRet = direct.mkdirs();
				if (bRet != true)
				{
					Log.i(TAG, "mkdirs fail");
				}
			}
		}
	}
	
	private static void fileOutputStreamWrite(File file) {
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(file);
			fileOutputStream.write(VERSION);
		} catch (FileNotFoundException e) {
			Log.i(TAG, "DataOperator FileNotFoundException");
		} catch (IOException e) {
			Log.e(TAG, "DataOperator IOException");
		} finally {
			if (fileOutputStream != null)
			{
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					Log.e(TAG, "an error occurs while closing this stream");
				}
			}
		}
	}
}

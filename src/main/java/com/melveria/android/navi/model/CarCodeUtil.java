/*
 * Loads a UTF-8 comma-separated file into a map from plate prefix keys to replacement codes, then
 * uses that map to turn a province plus a six-character number into a converted plate string. One
 * shared instance holds the map, so transferCarNumber returns null until initCarCode has loaded
 * matching entries; later loads add to or overwrite earlier entries.
 */
package com.melveria.android.navi.model;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class CarCodeUtil {
	private Map<String, String> map_carCode = new HashMap<String, String>();
	private int MAX_STR_LENGTH = 200;
	/**
	 * The instance is created the first time getInstance runs, and class initialization makes that
	 * happen once.
	 */
	private static class LazyHolder {
		private static final CarCodeUtil INSTANCE = new CarCodeUtil();
    }
	public static final CarCodeUtil getInstance() {
        return LazyHolder.INSTANCE;
    }

	public void initCarCode(String strFile) {
		FileInputStream in = null;
		InputStreamReader inReader = null;
		BufferedReader bufReader = null;
		try {
			File file = new File(strFile);
			if (!file.exists()) {
				return;
			}
			in = new FileInputStream(file);
			inReader = new InputStreamReader(in, "UTF-8");
			bufReader = new BufferedReader(inReader);
			StringBuffer sb = new StringBuffer();
			int index;
			// The loop continues past end of stream while the buffer still holds text, so a last
			// line with no newline is still parsed; there index -1 counts as a line end.
			while ((index = bufReader.read()) != -1 || sb.length() > 0) {
				char c = (char) index;
				boolean check = index == -1 || c == '\r' || c == '\n';
				if (check) { // 换行
					String data = sb.toString();
					String[] temp = data.split(",");
					// Lines with fewer than four fields are skipped, including the empty line
					// between a \r and a \n. For a line a,b,X|Y,Z both X and Y map to Z.
					if (temp.length < 4) {
						sb.delete(0, sb.length());
						continue;
					}
					String[] tempro = temp[2].split("\\|");
					for (int i = 0; i != tempro.length; i++) {
						map_carCode.put(tempro[i], temp[3]);
					}
					sb.delete(0, sb.length());
					continue;
				}
				// A line reaching 200 characters stops the load with an unchecked exception after
				// closing the streams; entries from earlier lines stay in the map.
				if (sb.length() >= MAX_STR_LENGTH) {
					bufReader.close();
					bufReader = null;
					inReader.close();
					inReader = null;
					in.close();
					in = null;
					throw new RuntimeException("input too long");
				}
				sb.append(c);
			}
		} catch (IOException e) {
			Log.i("test", "IOException"); 
		} finally {
			try {
				if (bufReader != null) {
					bufReader.close();
				}
				if (inReader != null) {
					inReader.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				Log.i("test", "IOException"); 
			}
		}
	}

	String transferCarNumber(String mstrprovince, String mstrnumber) {
		String s = null;
		// The number must be exactly six characters long; null arguments throw.
		if (mstrprovince.isEmpty() || mstrnumber.length() != 6) {
			return s;
		}

		// The province alone is looked up first; on a miss, province plus the number's first
		// character is tried. The found code replaces that first character: with A mapped to XY
		// and number 123456, the result is XY23456.
		String strpro = map_carCode.get(mstrprovince);
		if (strpro != null) {
			StringBuilder builder = new StringBuilder(16);
			builder.append(strpro);
			builder.append(mstrnumber.substring(1));
			s = builder.toString();
		} else {
			strpro = map_carCode.get(mstrprovince
					+ mstrnumber.substring(0, 1));
			if (strpro != null) {
				StringBuilder builder = new StringBuilder(16);
				builder.append(strpro);
				builder.append(mstrnumber.substring(1));
				s = builder.toString();
			}
		}

		return s;
	}
}

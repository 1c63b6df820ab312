/*
 * Logging front end with i/v/e/w/d methods. Each one maps to a single MapCore.NE_LOG_TYPE level
 * and forwards only the message to MapCore.WriteLog, so the tag argument never reaches the log.
 */
package com.telnolix.internal.mapcore;

public class Lg {
	
	public static boolean debug = true;
	
	public static void i(String tag, String msg){

	    MapCore.NE_LOG_TYPE logtype = MapCore.NE_LOG_TYPE.NE_LLL_INFO;

	    MapCore.WriteLog(logtype, msg);
	}
	
	public static void v(String tag, String msg){

	    MapCore.NE_LOG_TYPE logtype = MapCore.NE_LOG_TYPE.NE_LLL_VERBOSE;

	    MapCore.WriteLog(logtype, msg);
	}
	
	public static void e(String tag, String msg) {

	    MapCore.NE_LOG_TYPE logtype = MapCore.NE_LOG_TYPE.NE_LLL_ERR;

	    MapCore.WriteLog(logtype, msg);
	}

	public static void w(String tag, String msg) {

	    MapCore.NE_LOG_TYPE logtype = MapCore.NE_LOG_TYPE.NE_LLL_WARN;

	    MapCore.WriteLog(logtype, msg);
	}

	public static void d(String tag, String msg) {

		    MapCore.NE_LOG_TYPE logtype = MapCore.NE_LOG_TYPE.NE_LLL_DEBUG;

		    MapCore.WriteLog(logtype, msg);
	}
}

/*
 * Gathers shared constants for offline map data: result codes, file suffixes, region types,
 * download states, key strings and file levels.
 */
package com.telnolix.internal.mapcore.offlinemap;

public class CommonDefine {
    public static final String TAG = "CommonDefine";
    
    public static final int RESPONSE_OK = 200;
    public static final int RESPONSE_ERROR = 300;
    
    public static final int ALLDATA_CODE = 1000;
    
    public static final String FILE_KWI = ".KWI";
    public static final String FILE_ZIP = ".zip";
    public static final String FILE_TMP = ".tmp";
    
    public static final String ALLDATA = "ALLDATA";
    
    /**type of city*/
    public static final int TYPE_NONE = 0;
    /**
     * TYPE_NONE is 0, so an int field that was never assigned reads as having no region type.
     */
    public static final int TYPE_CITY = 1;
    public static final int TYPE_PROVINCE = 2;
    public static final int TYPE_DISTRICT = 3;
    
    /**state during downloading zip file*/
    public static final int LOADING_WATING = 0;
    /**
     * States count up from 0, and REMOVE_CITY carries on the same run as 6, so all seven values
     * stay distinct in one state field.
     */
    public static final int LOADING_START = 1;
    public static final int LOADING_INFO = 2;
    public static final int LOADING_END = 3;
    public static final int LOADING_UNZIP = 4;
    public static final int LOADING_UPDATE = 5;
    public static final int REMOVE_CITY = 6;
    
    public static final String FILE_SIZE = "file_size";
    public static final String FILE_NAME = "file_name";
    public static final String FILE_DOWNLOAD_STATE = "download_state";
    public static final String FILE_DOWNLOAD_COMPLETE = "download_complete";
    public static final String FILE_DOWNLOAD_SIZE = "download_size";
    
    /**
     * Levels start at 1, and no file level uses 0.
     */
    public static final int FILETYPE_LEVEL1 = 1;
    public static final int FILETYPE_LEVEL2 = 2;
    public static final int FILETYPE_LEVEL3 = 3;
    
}

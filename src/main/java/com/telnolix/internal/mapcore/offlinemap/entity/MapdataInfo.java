/*
 * Holds the description of one base-map data file, including its download progress and level, as a
 * plain mutable value with a getter and a setter for each field.
 */
package com.telnolix.internal.mapcore.offlinemap.entity;

/**
 * 地图底图信息类 mPath：底图文件路径（相对地址） mCode：地图数据的编码 mVersion：地图版本号
 */
public class MapdataInfo {

	public static final String TAG = "MapdataInfo";
	private String mPath;
	private int mCode;
	private int mVersion;
	private int mDownloadsize;
	private int mFilesize;
	private int mLevel;

	/**
	 * Mind the argument order: level comes before downloadsize and filesize, unlike the field
	 * order, so swapped int arguments still compile.
	 */
	public MapdataInfo(String path, int code, int version, int level,int downloadsize,
			int filesize) {

		this.mPath = path;
		this.mCode = code;
		this.mVersion = version;
		this.mDownloadsize = downloadsize;
		this.mFilesize = filesize;
		this.mLevel = level;
	}

	public int getLevel() {
		return mLevel;
	}

	public int getVersion() {
		return mVersion;
	}

	public String getPath() {
		return mPath;
	}

	public int getCode() {
		return mCode;
	}

	public int getDownloadsize() {
		return mDownloadsize;
	}

	/**
	 * getSize and setSize read and write mFilesize.
	 */
	public int getSize() {
		return mFilesize;
	}

	public void setVersion(int version) {
		this.mVersion = version;
	}

	public void setPath(String path) {
		this.mPath = path;
	}

	public void setCode(int code) {
		this.mCode = code;
	}

	public void setDownloadsize(int downloadsize) {
		this.mDownloadsize = downloadsize;
	}

	public void setSize(int size) {
		this.mFilesize = size;
	}

	public void setLevel(int level) {
		this.mLevel = level;
	}
}

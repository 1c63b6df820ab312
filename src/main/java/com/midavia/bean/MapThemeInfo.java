/*
 * Mutable description of a map skin: name, load state, image and package URLs, local path, id,
 * default image resource ids, and in-use and local-source flags.
 */
package com.midavia.bean;

/** 皮肤 */
public class MapThemeInfo {
	public String name;
	public int loadState;
	public String imgUrl;
	public String path;
	public boolean isUsed;
	public String packageUrl;
	public int themeId;
	public int imgIdMapThemeDefault;
	public int imgIdMoreDefault;
	/**
	 * Private unlike the other fields, so it is reached only through isbFromLocal and
	 * setbFromLocal; both constructors reset it to false.
	 */
	private boolean bFromLocal = false;

	public boolean isbFromLocal() {
		return bFromLocal;
	}

	public void setbFromLocal(boolean bFromLocal) {
		this.bFromLocal = bFromLocal;
	}

	/**
	 * Fills name, load state and the two image ids; URLs, path and themeId stay null or 0 until
	 * their setters run.
	 */
	public MapThemeInfo(String name, int loadState, int imgIdMapThemeDefault, int imgIdMoreDefault) {
		this.name = name;
		this.loadState = loadState;
		this.imgIdMapThemeDefault = imgIdMapThemeDefault;
		this.imgIdMoreDefault = imgIdMoreDefault;
		bFromLocal = false;
	}

	public MapThemeInfo() {
		bFromLocal = false;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLoadState() {
		return loadState;
	}

	public void setLoadState(int loadState) {
		this.loadState = loadState;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isUsed() {
		return isUsed;
	}

	public void setUsed(boolean isUsed) {
		this.isUsed = isUsed;
	}

	/**
	 * Writes themeId, the only id field this class has.
	 */
	public void setId(int id) {
		themeId = id;
	}

	public void setPackageUrl(String packageUrl) {
		this.packageUrl = packageUrl;
	}

}

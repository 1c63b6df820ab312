/*
 * Holds an icon, a title and a type code for one route-history row. The empty constructor leaves
 * the type at 0, so such an item counts as a history record until setType changes it.
 */
package com.midavia.bean;

import android.graphics.drawable.Drawable;

/**
 * 路线历史列表项；type: 0 历史记录 1 清空历史 2 头部
 */
public class HistoryListItem {
	private Drawable image;
	private String title;
	private int type;

	public HistoryListItem() {

	}

	public HistoryListItem(Drawable image, String title, int type) {
		this.image = image;
		this.title = title;
		this.type = type;
	}

	public Drawable getImage() {
		return image;
	}

	public void setImage(Drawable image) {
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}

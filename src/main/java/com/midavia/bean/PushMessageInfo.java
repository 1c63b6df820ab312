/*
 * Serializable push message holding title, content, extra and time as strings, all set by the
 * constructor.
 */
package com.midavia.bean;

import java.io.Serializable;

public class PushMessageInfo implements Serializable {
	public String title;
	public String msgContent;
	public String extra;
	public String time;

	public PushMessageInfo(String title, String msgContent, String extra, String time) {
		this.title = title;
		this.msgContent = msgContent;
		this.extra = extra;
		this.time = time;
	}
}

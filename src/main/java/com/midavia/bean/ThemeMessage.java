/*
 * Message object carrying one int theme status, stored privately.
 */
package com.midavia.bean;

public class ThemeMessage {
	private int themeStatus;

	public ThemeMessage(int status) {
		themeStatus = status;
	}
}

/*
 * Message object that only carries an int code, stored in msgCode.
 */
package com.midavia.bean;

public class BusLineMessage {
	public int msgCode;

	public BusLineMessage(int resultCode) {
		msgCode = resultCode;
	}
}

/*
 * Immutable event with a message type, a position type and the PositionAttribute it concerns.
 */
package com.midavia.bean;

public class MessageEvent {
	private int positionType;
	private int msgType;
	private PositionAttribute attribute;

	/**
	 * The position argument is stored as positionType.
	 */
	public MessageEvent(int msgType, int position, PositionAttribute attribute) {
		this.msgType = msgType;
		positionType = position;
		this.attribute = attribute;
	}
	
	public int getMsgType() {
		return msgType;
	}
	
	
	public int getPositionType() {
		return positionType;
	}

	public PositionAttribute getPositionAttribute() {
		return attribute;
	}
}

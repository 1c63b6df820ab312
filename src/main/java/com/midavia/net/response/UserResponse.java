/*
 * message is declared as Object, so Gson keeps a string as a String and an object as a map.
 */
package com.midavia.net.response;

import com.midavia.net.BaseResponse;

/**
 * 登录返回：成功时message为对象（含userkey），失败时为错误信息字符串
 */
public class UserResponse extends BaseResponse {
	private String state;
	private Object message;

	public String getState() {
		return state;
	}

	public Object getMessage() {
		return message;
	}
}

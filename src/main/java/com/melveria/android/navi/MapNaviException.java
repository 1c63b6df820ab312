/*
 * Checked exception that carries only a message, with no cause.
 */
package com.melveria.android.navi;

/**
 * 导航接口参数异常
 */
public class MapNaviException extends Exception {

	private static final long serialVersionUID = 1L;

	public MapNaviException(String message) {
		super(message);
	}
}

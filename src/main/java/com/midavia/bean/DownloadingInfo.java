/*
 * Serializable pair of a name and an int state.
 */
package com.midavia.bean;

import java.io.Serializable;

public class DownloadingInfo implements Serializable {
	public String name;
	public int state;
}

package com.telnolix.api.maps.offlinemap;

/**
 * 离线地图状态常量类
 */
public class OfflineMapStatus {
	/**
	 * These are plain ints returned by getState(). Values 8 to 11 are the exception states, so
	 * renumbering changes the meaning of any state value already held.
	 */
	public static final int NONE = 0;// 初始状态
	public static final int DOWNLOADING = 1;// 正在下载
	public static final int PAUSE = 2;// 暂停
	public static final int WAITING = 3;// 等待下载
	public static final int DOWNLOADED = 4;// 已经下载
	public static final int UNZIPING = 5;// 正在解压
	public static final int FINISHED = 6;// 安装完成
	public static final int NEW_VERSION = 7;// 检查到最新版本
	public static final int EXCEPTION_AUTH = 8;// 认证异常
	public static final int EXCEPTION_NETWORK = 9;// 网络异常
	public static final int EXCEPTION_DATA = 10;// 数据异常
	public static final int EXCEPTION_SDCARD = 11;// sd卡异常
}

/*
 * Kinds of location source: default, file replay, external injection; the recorder chooses its
 * file prefix from them.
 */
package com.melveria.android.services.locator;

public enum LocationSourceType {
	LOCATION_TYPE_DEFAULT, // 默认
	LOCATION_TYPE_FILE, // 文件
	LOCATION_TYPE_EXTERNAL // 外部注入
}

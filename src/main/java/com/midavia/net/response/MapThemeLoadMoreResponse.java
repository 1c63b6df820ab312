/*
 * Gson fills mList from the reply's mList key; it is null when missing.
 */
package com.midavia.net.response;

import com.midavia.bean.MapThemeInfo;
import com.midavia.net.BaseResponse;

import java.util.List;

/**
 * 地图皮肤分页列表
 */
public class MapThemeLoadMoreResponse extends BaseResponse {
	public List<MapThemeInfo> mList;
}

/*
 * Gson fills ids from the reply's ids array; ids is null when that array is absent.
 */
package com.midavia.net.response;

import com.midavia.net.BaseResponse;

import java.util.List;

/**
 * 添加收藏的返回：服务器为新收藏分配的id
 */
public class CollectionResponse extends BaseResponse {
	public List<Integer> ids;

	public List<Integer> getIds() {
		return ids;
	}
}

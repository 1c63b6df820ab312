package com.midavia.net.response;

import com.midavia.net.BaseResponse;

/**
 * 取消收藏的返回，无字段
 */
public class CancelCollectionResponse extends BaseResponse {
}

package com.telnolix.api.services.net;

/**
 * 网络返回回调
 */
public interface Callback {
	/**
	 * 请求成功,返回对应Respone
	 * 
	 * @param request
	 * @param response
	 */
	void onSuccess(BaseRequest request, BaseResponse response);

	/**
	 * 请求失败
	 * 
	 * @param request
	 * @param exception
	 */
	void onError(BaseRequest request, Exception exception);

	/**
	 * 无异常但未得到返回数据
	 * 
	 * @param request
	 * @param response
	 */
	void onOther(BaseRequest request, BaseResponse response);
}

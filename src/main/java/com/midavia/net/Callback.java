package com.midavia.net;

/**
 * 网络返回回调，均在主线程中调用
 */
public interface Callback {
	/**
	 * 请求成功,返回对应Respone
	 */
	void onSuccess(BaseRequest request, BaseResponse response);

	/**
	 * 请求失败，exception为网络异常或Json解析异常
	 */
	void onError(BaseRequest request, Exception exception);

	/**
	 * 无异常但未得到返回数据
	 */
	void onOther(BaseRequest request, BaseResponse response);
}

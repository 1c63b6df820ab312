package com.midavia.net;

/**
 * 网络返回基类
 */
public abstract class BaseResponse {
}

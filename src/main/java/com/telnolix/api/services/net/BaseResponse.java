package com.telnolix.api.services.net;

/**
 * 网络返回基类
 */
public abstract class BaseResponse {
}

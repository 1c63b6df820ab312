package com.midavia.net;

/**
 * 界面层的网络回调
 */
public interface NetCallback extends Callback {
}

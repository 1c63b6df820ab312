/*
 * GPS signal levels; calcSignalStatus yields only BAD or OK.
 */
package com.telnolix.api.location;

public enum SignalStatus {
    /**
     * 初始化
     *
     */
    SIGNAL_INIT,

    /**
     * 信号弱或无信号
     */
    SIGNAL_BAD,

    /**
     * 有信号
     */
    SIGNAL_OK
}

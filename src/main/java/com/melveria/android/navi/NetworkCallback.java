/*
 * Receives a finished request's bytes, either the body or an error buffer.
 */
package com.melveria.android.navi;

/**
 * 网络请求
 *
 */
public interface NetworkCallback {
    void requestEndCallback(int id, byte[] byBuf);
}

/*
 * Receives either the nearest access address or an error message and code.
 */
package com.sf.network.http.fallback;

/**
 * 最近接入点的查询结果
 */
public interface NearestAccessListener {

    void onSuccess(String address);

    void onFail(String errorMsg, int errorCode);
}

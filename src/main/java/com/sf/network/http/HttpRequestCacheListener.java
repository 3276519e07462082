/*
 * Adds a callback for a result read from the cache, with the task id it belongs to.
 */
package com.sf.network.http;

/**
 * 需要读取缓存结果的回调
 */
public interface HttpRequestCacheListener extends HttpRequestListener {

    void onCacheSuccess(int taskId, String result);
}

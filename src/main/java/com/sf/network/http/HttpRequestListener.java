/*
 * Receives each task's outcome by task id: the result text on success, or an error code and
 * message.
 */
package com.sf.network.http;

/**
 * {@link HttpRequestTask}的结果回调
 */
public interface HttpRequestListener {

    /**
     * @return true时，若任务设置了写缓存，则把结果写入文件缓存
     */
    boolean onSuccess(int taskId, String result);

    void onFailed(int taskId, int errorCode, String msg);
}

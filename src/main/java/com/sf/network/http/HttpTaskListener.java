/*
 * Reports four stages of one task: start, success, failure with the engine's error type and
 * message, and each chunk of received data with its length.
 */
package com.sf.network.http;

import com.sf.network.http.engine.AbstractHttpTask;
import com.sf.network.http.engine.EngineError;

/**
 * 单个任务的执行回调，由{@link HttpTaskManager}从引擎转发
 */
public interface HttpTaskListener {

    void onTaskStart(AbstractHttpTask httpTask);

    void onTaskSuccess(AbstractHttpTask httpTask);

    void onTaskFailure(AbstractHttpTask httpTask, EngineError errorCode, String message);

    void onReceivedData(AbstractHttpTask httpTask, byte[] bytes, int len);
}

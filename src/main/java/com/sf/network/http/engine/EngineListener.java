/*
 * Callbacks an engine makes while it runs a task, passing the engine and the task each time. They
 * cover start and setup, upload progress as bytes sent out of a total, and the response code. They
 * also cover download start, data and completion with a no-network flag, connection state changes,
 * errors with their cause and throwable, cancel, and finish.
 */
package com.sf.network.http.engine;

/**
 * 引擎执行任务各阶段的回调
 */
public interface EngineListener {

    void onTaskStart(AbstractHttpTaskEngine engine, AbstractHttpTask task);

    void onTaskSetup(AbstractHttpTaskEngine engine, AbstractHttpTask task);

    void onUploadData(AbstractHttpTaskEngine engine, AbstractHttpTask task, long len, long total);

    void onUploadComplete(AbstractHttpTaskEngine engine, AbstractHttpTask task);

    void onConnectResponse(AbstractHttpTaskEngine engine, AbstractHttpTask task, int responseCode);

    void onError(AbstractHttpTaskEngine engine, AbstractHttpTask task, EngineError httpError, Throwable throwable);

    void onCancel(AbstractHttpTaskEngine engine, AbstractHttpTask task);

    void onDownloadStart(AbstractHttpTaskEngine engine, AbstractHttpTask task, boolean noNetwork);

    void onDownloadData(AbstractHttpTaskEngine engine, AbstractHttpTask task, byte[] data, int len, boolean noNetwork);

    void onDownloadComplete(AbstractHttpTaskEngine engine, AbstractHttpTask task, boolean noNetwork);

    void onConnectionStateChanged(AbstractHttpTaskEngine engine, AbstractHttpTask task, HttpNet.NetState state);

    void onTaskFinished(AbstractHttpTaskEngine engine, AbstractHttpTask task);
}

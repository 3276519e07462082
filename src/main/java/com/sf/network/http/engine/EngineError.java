/*
 * Failure causes an engine can report, from a malformed URL to a cancelled task.
 */
package com.sf.network.http.engine;

/**
 * 引擎执行任务时的错误类型
 */
public enum EngineError {
    ERROR_UNKNOWN,
    ERROR_MALFORMEDURL,
    ERROR_CONNECT,
    ERROR_UPLOAD,
    ERROR_RESPONSE,
    ERROR_DOWNLOAD,
    ERROR_SERVER,
    ERROR_UNKNOWN_RESPONSE,
    ERROR_CANCEL,
}

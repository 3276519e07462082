/*
 * Exception that carries a numeric errorCode with its message and cause; HttpRequestTask throws it
 * and reads errorCode to pick the failure code it reports.
 */
package com.sf.network.http;

public class TaskException extends Exception {

    public int errorCode;

    public TaskException(int error) {
        errorCode = error;
    }

    public TaskException(int error, String message) {
        super(message);
        errorCode = error;
    }

    public TaskException(int error, String message, Throwable cause) {
        super(message, cause);
        errorCode = error;
    }

    public TaskException(int error, Throwable cause) {
        super(cause);
        errorCode = error;
    }

}

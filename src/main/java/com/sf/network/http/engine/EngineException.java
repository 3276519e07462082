/*
 * Exception that carries an EngineError with an optional message and cause, so handlers can branch
 * on engineError instead of the message; each constructor mirrors one Exception constructor.
 */
package com.sf.network.http.engine;

public class EngineException extends Exception {
    public EngineError engineError;

    public EngineException(EngineError engineError) {
        this.engineError = engineError;
    }

    public EngineException(EngineError engineError, String detailMessage) {
        super(detailMessage);
        this.engineError = engineError;
    }

    public EngineException(EngineError engineError, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.engineError = engineError;
    }

    public EngineException(EngineError engineError, Throwable throwable) {
        super(throwable);
        this.engineError = engineError;
    }

}

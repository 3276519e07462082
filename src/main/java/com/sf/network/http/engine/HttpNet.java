/*
 * Groups the two request methods and the three connection states used by the engine.
 */
package com.sf.network.http.engine;

public class HttpNet {

    public enum HttpMethod {
        METHOD_GET, METHOD_POST,
    }

    public enum NetState {
        STATE_CONNECTING, STATE_CONNECTED, STATE_DISCONNECT,
    }
}

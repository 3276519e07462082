/*
 * Adapts the OkHttp 3 Dns interface to the shared TimeOutDns. Lookups by a client using this
 * singleton are bounded by its timeout and fail with UnknownHostException instead of returning an
 * empty list.
 */
package com.sf.network.http.fallback;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/**
 * @Description: <p>OK3的使用超时机制的DNS</p>
 *
 */

public class OKHttp3Dns implements Dns {

    private static final OKHttp3Dns instance = new OKHttp3Dns();

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return TimeOutDns.getInstance().lookup(hostname);
    }

    public static OKHttp3Dns getInstance() {
        return instance;
    }

}

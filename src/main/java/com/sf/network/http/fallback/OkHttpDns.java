/*
 * Serves the older OkHttp internal Dns interface by going through OKHttp3Dns, and so through
 * TimeOutDns. The resulting list is copied into an array in the same order. Lookup failures
 * surface as the UnknownHostException thrown there.
 */
package com.sf.network.http.fallback;

import com.squareup.okhttp.internal.Dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class OkHttpDns implements Dns {

    private static final OkHttpDns instance = new OkHttpDns();

    @Override
    public InetAddress[] getAllByName(String host) throws UnknownHostException {
        InetAddress[] address = null;
        List<InetAddress> addressList = OKHttp3Dns.getInstance().lookup(host);
        if (addressList != null && addressList.size() > 0) {
            int size = addressList.size();
            address = new InetAddress[size];
            for (int i = 0; i < size; i++) {
                address[i] = addressList.get(i);
            }
        }
        return address;
    }

    public static OkHttpDns getInstance() {
        return instance;
    }

}

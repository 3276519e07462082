/*
 * Wraps a real SSLSocketFactory that can be swapped at run time and forwards every factory call to
 * it. Each call looks up the wrapped factory through getSSLSocketFactory, so setSSLSocketFactory
 * affects sockets made afterwards, not ones already created. Until something is set, the first
 * lookup fills in the system default from HttpsURLConnection.
 */
package com.squareup.okhttp.internal.tls;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;

/**
 * 延迟初始化的SSLSocketFactory包装，未设置时使用系统默认的SSLSocketFactory
 */
public class SSLSocketFactory extends javax.net.ssl.SSLSocketFactory {
    /**
     * Records whether delegete has been chosen, so a factory set explicitly, before or after first
     * use, is never replaced by the default.
     */
    private boolean initialized = false;

    private javax.net.ssl.SSLSocketFactory delegete;

    public javax.net.ssl.SSLSocketFactory getSSLSocketFactory() {
        synchronized (this) {
            if (!initialized) {
                initialized = true;
                delegete = HttpsURLConnection.getDefaultSSLSocketFactory();
            }
        }
        return delegete;
    }

    public void setSSLSocketFactory(javax.net.ssl.SSLSocketFactory sslSocketFactory) {
        synchronized (this) {
            initialized = true;
            delegete = sslSocketFactory;
        }
    }

    /**
     * Layers TLS over the already connected socket s; autoClose decides whether closing the TLS
     * socket also closes s.
     */
    public Socket createSocket(final Socket s, final String host, int port,
                               final boolean autoClose) throws IOException{
        return getSSLSocketFactory().createSocket(s, host, port, autoClose);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return getSSLSocketFactory().getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return getSSLSocketFactory().getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return getSSLSocketFactory().createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return getSSLSocketFactory().createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return getSSLSocketFactory().createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return getSSLSocketFactory().createSocket(address, port, localAddress, localPort);
    }
}

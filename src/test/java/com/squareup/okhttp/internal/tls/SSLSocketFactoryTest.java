/*
 * Checks okhttp's TLS SSLSocketFactory wrapper. Before a factory is set it returns
 * HttpsURLConnection's default, and after setSSLSocketFactory it reports that factory's cipher
 * suites. The okhttp client hands back the same wrapper object it was given, and createSocket
 * layers TLS over an already connected plain socket.
 */
package com.squareup.okhttp.internal.tls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.squareup.okhttp.OkHttpClient;

import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class SSLSocketFactoryTest {

    @Test
    public void wrapsTheDefaultUntilSetAndLayersTls() throws Exception {
        SSLSocketFactory wrapper = new SSLSocketFactory();
        assertSame(HttpsURLConnection.getDefaultSSLSocketFactory(), wrapper.getSSLSocketFactory());

        SSLContext context = SSLContext.getInstance("TLS");
        // null key managers, trust managers and random source make the context use the JDK
        // defaults.
        context.init(null, null, null);
        wrapper.setSSLSocketFactory(context.getSocketFactory());
        assertArrayEquals(context.getSocketFactory().getSupportedCipherSuites(), wrapper.getSupportedCipherSuites());
        // what OkHttpEngine hands to the okhttp client
        assertSame(wrapper, new OkHttpClient().setSslSocketFactory(wrapper).getSslSocketFactory());

        InetAddress loopback = InetAddress.getLoopbackAddress();
        try (ServerSocket server = new ServerSocket(0, 1, loopback);
             Socket plain = new Socket(loopback, server.getLocalPort());
             Socket layered = wrapper.createSocket(plain, "127.0.0.1", server.getLocalPort(), true)) {
            // Only the socket type is checked. No handshake is started, so the server never has to
            // accept the connection.
            assertTrue(layered instanceof SSLSocket);
        }
    }
}

/*
 * Probes a list of URL strings in parallel and sorts them into reachable and unreachable lists.
 * setCheckHosts supplies the list. blockCheck runs one DnsAvailabelCallable per entry on a pool
 * sized to the list and waits up to TIME_OUT milliseconds for all of them. getAvailable and
 * getUnavailable then return the two lists built by the last run that got that far. A URL counts
 * as reachable when a connection to it opens without an exception; strings containing "https" get
 * a socket factory backed by the platform's default trust store and the default hostname verifier.
 */
package com.sf.network.http.fallback;

import android.util.Log;

import com.sf.network.http.engine.AbstractHttpTaskEngine;

import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * <pre class="prettyprint">
 * <p>
 * 描述：检测域名是否可用类 <br>
 * <br>
 *
 * </pre>
 */
public class DnsAvailableCheck {
    private static final String TAG = DnsAvailableCheck.class.getSimpleName();
    protected static final boolean DEBUG = AbstractHttpTaskEngine.IS_DEBUG;
    /**
     * One value with two uses: the whole invokeAll wait in blockCheck, and also the connect and
     * read timeouts of each separate probe.
     */
    private static final int TIME_OUT = 10000;
    private List<String> checkHosts;
    private ArrayList<String> totalAvailableList;
    private ArrayList<String> totalUnavailableList;

    public DnsAvailableCheck() {

    }

    /**
     * Null until a blockCheck call gets past invokeAll; after that it holds the list from the
     * latest such call.
     */
    public List<String> getAvailable() {
        return totalAvailableList;
    }

    public List<String> getUnavailable() {
        return totalUnavailableList;
    }

    /**
     * The list is held, not copied, and blockCheck shuffles it in place, so the caller sees its
     * order change.
     */
    public void setCheckHosts(List<String> checkHosts) {
        this.checkHosts = checkHosts;
    }

    /**
     * 阻塞检测
     */
    public void blockCheck() {
        // A null host list does nothing, and both result lists keep their previous values.
        if (checkHosts != null) {
            ExecutorService executorService = null;
            try {
                Collections.shuffle(checkHosts);
                // One thread per host lets every probe run at once. An empty list makes
                // newFixedThreadPool throw IllegalArgumentException, which the Throwable catch
                // absorbs, so the result lists again keep their previous values.
                executorService = Executors.newFixedThreadPool(checkHosts
                        .size());
                ArrayList<DnsAvailabelCallable> tasks = new ArrayList<DnsAvailabelCallable>();
                for (int i = 0; i < checkHosts.size(); i++) {
                    tasks.add(new DnsAvailabelCallable(checkHosts.get(i)));
                }
                // invokeAll returns futures in the same order as the tasks, and that order is what
                // lets taskIter pair each future with its host below. Probes still running when
                // the limit ends are cancelled, and their get throws.
                List<Future<String>> futures = executorService.invokeAll(tasks,
                        TIME_OUT, TimeUnit.MILLISECONDS);
                totalAvailableList = new ArrayList<String>();
                totalUnavailableList = new ArrayList<String>();
                Iterator<DnsAvailabelCallable> taskIter = tasks.iterator();
                for (Future<String> future : futures) {
                    DnsAvailabelCallable task = taskIter.next();
                    String hostNameTmp = task.getHostName();
                    try {
                        // get yields the host string when the connection opened and null when it
                        // did not; a cancelled or failed future lands in the catch. Either way,
                        // every host ends up in exactly one of the two lists.
                        String hostName = future.get();
                        if (hostName != null) {
                            totalAvailableList.add(hostName);

                        } else {
                            totalUnavailableList.add(hostNameTmp);
                        }
                    } catch (Exception e) {
                        totalUnavailableList.add(hostNameTmp);
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                // The pool is created on each call, so it is shut down here on every path,
                // including after an exception.
                if (executorService != null)
                    executorService.shutdown();
            }
        }
    }

    /**
     * 实现X509TrustManager接口，由系统默认的信任库校验证书
     */
    private static class DefaultTrustManager implements X509TrustManager {
        private final X509TrustManager platform;

        DefaultTrustManager() throws GeneralSecurityException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // Takes the factory's first manager, which comes from the platform default trust store
            // because the KeyStore is null, and casts it. A failure here or in the constructor
            // reaches call()'s catch and marks the host unavailable.
            platform = (X509TrustManager) factory.getTrustManagers()[0];
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            platform.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            platform.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return platform.getAcceptedIssuers();
        }
    }

    /**
     * 实现HostnameVerifier接口，由系统默认的域名校验
     */
    private static class DefaultHostnameVerifier implements
            HostnameVerifier {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    /**
     * <pre class="prettyprint">
     * <p>
     * 描述：检测域名是否可用Callable  <br>
     * <br>
     *
     * </pre>
     */
    private static final class DnsAvailabelCallable implements
            Callable<String> {
        private final String hostName;

        public DnsAvailabelCallable(String hostName) {
            this.hostName = hostName;
        }

        public String getHostName() {
            return hostName;
        }

        /**
         * Returns the host string when a connection could be opened and null otherwise. A
         * malformed URL, an SSL setup error, a timeout or a refused connection all end in the
         * empty catch with result still null.
         */
        @Override
        public String call() {
            String result = null;
            if (hostName != null) {
                SSLContext sc = null;
                try {
                    URL url = new URL(hostName);

                    // Strings containing "https" get an SSLContext whose only trust manager is
                    // DefaultTrustManager; other URLs connect with the connection's own defaults.
                    if (hostName.indexOf("https") != -1) {
                        sc = SSLContext.getInstance("SSL");
                        sc.init(null,
                                new TrustManager[]{new DefaultTrustManager()},
                                new SecureRandom());
                    }
                    if (DEBUG) {
                        // url.getPort() is -1 when the URL names no explicit port.
                        Log.d(TAG, "ip:" + url.getHost() + " port:" + url.getPort());
                    }
                    URLConnection conn = url.openConnection();
                    if (sc != null) {
                        HttpsURLConnection connHttps = (HttpsURLConnection) conn;
                        /*设置SocketFactory*/
                        connHttps.setSSLSocketFactory(sc.getSocketFactory());
                        /*设置HostnameVerifier*/
                        connHttps.setHostnameVerifier(new DefaultHostnameVerifier());
                    }
                    conn.setDoOutput(true);
                    conn.setReadTimeout(TIME_OUT);
                    conn.setConnectTimeout(TIME_OUT);
                    // Only opens the connection: no body is written and no response is read, so
                    // success here only means the connection could be established.
                    conn.connect();
                    result = hostName;
                } catch (Exception e) {
                }
            }
            return result;
        }
    }
}

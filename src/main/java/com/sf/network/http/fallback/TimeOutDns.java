/*
 * Puts a time limit on system DNS lookups by running each one as a task on a single worker thread
 * and waiting at most timeOut seconds for its Future. An interruption, a lookup error, a timeout
 * or an empty answer all become UnknownHostException. As a result, lookup either returns at least
 * one address or throws. One shared instance serves both OkHttp adapters.
 */
package com.sf.network.http.fallback;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Dns;

/**
 * @Description: <p>支持超时机制的Dns</p>
 * 使用单线程池控制域名查询的超时。
 *
 */

public class TimeOutDns {
    private static final Dns SYSTEM = Dns.SYSTEM;
    private static final TimeOutDns instance = new TimeOutDns();
    /**
     * Read at each lookup; the default is 10 seconds.
     */
    private long timeOut = 10;//seconds

    /**
     * There is only one thread, so lookups run one at a time. Later lookups queue behind a slow
     * one, and the time spent waiting counts against their own timeout.
     */
    private final ExecutorService mSingleThreadExecutor = Executors.newFixedThreadPool(1);

    private TimeOutDns(){
    }

    private static final class DnsCallable implements Callable<List<InetAddress>>{
        private String hostName;
        public void setHostName(String hostName){
            this.hostName = hostName;
        }

        @Override
        public List<InetAddress> call() throws Exception {
            return SYSTEM.lookup(hostName);
        }
    }

    public static TimeOutDns getInstance() {
        return instance;
    }

    /**
     * 获取超时
     * @return 秒
     */
    public long getTimeOut() {
        return timeOut;
    }

    /**
     * 设置超时,默认为10秒
     * @param timeOut 秒
     */
    public void setTimeOut(long timeOut) {
        // Applies to lookups started afterwards. With 0, get fails at once unless the lookup has
        // already finished.
        this.timeOut = timeOut;
    }

    /**
     * @param hostname
     * @return
     * @throws UnknownHostException
     */
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> data = null;
        // 每次查询使用独立的 Callable，避免并发查询互相覆盖主机名
        DnsCallable call = new DnsCallable();
        call.setHostName(hostname);
        Future<List<InetAddress>> future = mSingleThreadExecutor.submit(call);
        try {
            // A timeout does not cancel the task, so the system lookup keeps occupying the worker
            // until it returns.
            data = future.get(timeOut, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        // All failures end in this one exception type; the original cause is only printed.
        if(data == null || data.size() == 0) {
            throw new UnknownHostException("java.net.UnknownHostException: Unable to resolve host \"" + hostname +
                    "\": No address associated with hostname");
        }
        return data;
    }
}

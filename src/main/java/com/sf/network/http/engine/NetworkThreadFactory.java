/*
 * Names each new thread with the prefix, a dash and a running number.
 */
package com.sf.network.http.engine;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 网络线程池的线程工厂：线程名为 前缀-序号，后台优先级
 */
public class NetworkThreadFactory implements ThreadFactory {
    private final String namePrefix;
    /**
     * Atomic because a pool may ask for threads from several threads at once; numbering starts at
     * 1.
     */
    private final AtomicInteger count = new AtomicInteger(1);

    public NetworkThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, namePrefix + "-" + count.getAndIncrement());
        // One below normal priority, that is 4, so network work gives way to the UI thread.
        thread.setPriority(Thread.NORM_PRIORITY - 1);
        return thread;
    }
}

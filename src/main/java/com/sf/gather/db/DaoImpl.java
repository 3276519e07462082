/*
 * Buffers QueryModel records in memory and writes them to the database in batches on a handler
 * thread. save queues a record and, if no flush is scheduled, posts a delayed flush. Each flush
 * drains the queue into DBHelper.insert and passes the saved total to OnSaveListener. While
 * flushes keep finding nothing, the delay between them grows, and once it reaches maxFlushInterval
 * scheduling stops until the next save. flushAll drains everything on the caller's thread under
 * the same lock.
 */
package com.sf.gather.db;

import android.os.Handler;
import android.os.Message;

import com.sf.gather.log.DebugLoger;
import com.sf.gather.model.QueryModel;
import com.sf.gather.utils.ThreadHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <pre>
 *		描			述：	     dao层
 *	</pre>
 */
public class DaoImpl implements Handler.Callback {
    private static final String TAG = "DaoImpl";
    private static final int WHAT_FLUSH_ONCE = 1;
    /**
     * Time limit in milliseconds for draining the queue in one flushOnce; records left over wait
     * for the next tick.
     */
    private static final long ANR_TIME = 4000;
    /**
     * Base delay between flushes, and also the step added to the delay after each empty flush.
     */
    private static final long FLUSH_INTERVAL = 4000;

    private DBHelper dbHelper;
    private ThreadHandler threadHandler;
    private long flushInterval = FLUSH_INTERVAL;
    /**
     * Extra delay built up by consecutive empty flushes; a flush that writes anything resets it to
     * 0.
     */
    private long flushIntervalUp = 0;
    private long maxFlushInterval = 120000;
    private ConcurrentLinkedQueue<QueryModel> queryModels;
    /**
     * Count of queued records kept beside the queue; save compares it with maxCache, and pop
     * checks it before polling.
     */
    private AtomicInteger cacheSize = new AtomicInteger(0);
    private int maxCache = 80;
    /**
     * True while a flush message is pending; handleMessage clears it when the backoff stops.
     */
    private boolean isStart;
    protected OnSaveListener onSaveListener;

    public DaoImpl(DBHelper dbHelper) {
        this.dbHelper = dbHelper;
        threadHandler = new ThreadHandler(TAG, this);
        queryModels = new ConcurrentLinkedQueue<>();
    }

    public void setMaxFlushInterval(long maxFlushInterval) {
        this.maxFlushInterval = maxFlushInterval;
    }

    public void setOnSaveListener(OnSaveListener onSaveListener) {
        this.onSaveListener = onSaveListener;
    }

    public void setMaxCache(int maxCache) {
        this.maxCache = maxCache;
    }

    public void setFlushInterval(long flushInterval) {
        this.flushInterval = flushInterval;
    }

    public DBHelper getDbHelper() {
        return dbHelper;
    }

    public void save(QueryModel queryModel) {
        // While the count is over maxCache, incoming records are only logged and are lost.
        if (cacheSize.get() <= maxCache) {
            queryModels.offer(queryModel);
            cacheSize.incrementAndGet();
            DebugLoger.d(TAG, "save; count=" + queryModel.count);
        } else {
            DebugLoger.e(TAG, "save-fail; count=" + queryModel.count);
        }
        // isStart holds the result of posting, so a failed post is tried again on the next save.
        if (!isStart) {
            isStart = threadHandler.sendEmptyMessageDelayed(WHAT_FLUSH_ONCE, flushInterval);
        }
    }

    private QueryModel pop() {
        QueryModel model = null;
        if (cacheSize.get() > 0) {
            cacheSize.decrementAndGet();
            model = queryModels.poll();
        }
        return model;
    }

    private void flushOnce() {
        DebugLoger.d(TAG, "flushOnce-begin");
        // Locking on the class object means a scheduled flush and flushAll, from any DaoImpl
        // instance, never drain and insert at the same time.
        synchronized (DaoImpl.class) {
            List<QueryModel> models = new ArrayList<>();
            long startTime = System.currentTimeMillis();
            // Draining stops when the queue is empty or when ANR_TIME has passed.
            while (System.currentTimeMillis() - startTime < ANR_TIME) {
                QueryModel model = pop();
                if (model == null) {
                    break;
                }
                models.add(model);
            }
            if (!models.isEmpty()) {
                int saved = dbHelper.insert(models);
                if (onSaveListener != null) {
                    onSaveListener.onEventSaveToDb(saved);
                }
                DebugLoger.d(TAG, "flushOnce-size=" + models.size() + "; saved=" + saved);
                flushIntervalUp = 0;
            } else {
                // nothing cached, back off
                flushIntervalUp += FLUSH_INTERVAL;
            }
        }
    }

    /**
     * Empties the whole queue with no time limit on the calling thread and leaves the flush
     * schedule as it is.
     */
    public void flushAll() {
        DebugLoger.d(TAG, "flushAll");
        synchronized (DaoImpl.class) {
            List<QueryModel> models = new ArrayList<>();
            while (true) {
                QueryModel model = pop();
                if (model == null) {
                    break;
                }
                models.add(model);
            }
            if (!models.isEmpty()) {
                int saved = dbHelper.insert(models);
                if (onSaveListener != null) {
                    onSaveListener.onEventSaveToDb(saved);
                }
                DebugLoger.d(TAG, "flushAll-size=" + models.size() + "; saved=" + saved);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_FLUSH_ONCE:
                DebugLoger.d(TAG, "handleMessage; flushInterval=" + flushInterval + "; flushIntervalUp=" + flushIntervalUp);
                flushOnce();
                // With the defaults, each empty flush adds 4000 ms, giving delays of 8000, then
                // 12000, and so on; after the thirtieth empty flush in a row, flushIntervalUp
                // reaches 120000 and no further message is posted.
                if (flushIntervalUp < maxFlushInterval) {
                    threadHandler.sendEmptyMessageDelayed(WHAT_FLUSH_ONCE, flushInterval + flushIntervalUp);
                } else {
                    // Clearing isStart lets the next save post a new flush; flushIntervalUp stays
                    // above the limit until a flush writes rows and resets it.
                    flushIntervalUp = maxFlushInterval + 1;
                    isStart = false;
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    public interface OnSaveListener {
        /**
         * Receives the insert total, which leaves out type 1 records and is 0 when the batch
         * failed.
         */
        void onEventSaveToDb(int saved);
    }
}

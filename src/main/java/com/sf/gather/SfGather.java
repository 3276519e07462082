/*
 * Entry point of the tracking library: it builds the storage, event maker and report worker for
 * one app id, then turns tracking calls into events that are batched through the query cache
 * before saving. storeEvent feeds each event into the cache. A full batch is saved at once;
 * otherwise a delayed message on the thread handler flushes the partial batch after closeWaitTime,
 * unless another event arrives first. Activity callbacks and page visits pass through the
 * EventTracker, which calls storeEvent back. The shared instance comes from the no-argument
 * constructor, so init has to run before other calls.
 */
package com.sf.gather;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArraySet;

import com.sf.commonlibrary.device.DeviceId;
import com.sf.gather.db.DBHelper;
import com.sf.gather.db.DaoImpl;
import com.sf.gather.gather.Gather;
import com.sf.gather.http.HttpReportWorker;
import com.sf.gather.http.ReportWorker;
import com.sf.gather.http.Strategy;
import com.sf.gather.log.DebugLoger;
import com.sf.gather.model.EventEntity;
import com.sf.gather.model.QueryModel;
import com.sf.gather.model.json.JsonEventMaker;
import com.sf.gather.model.prob.ProbEventMaker;
import com.sf.gather.utils.AppUtils;
import com.sf.gather.utils.ThreadHandler;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SfGather extends Gather{

    public static final String TAG = "Tag.SfGather";
    /**
     * Message code for the delayed flush of a partial batch; storeEvent removes and re-posts it.
     */
    private static final int WHAT_QUERY_CLOSE = 200;

    private LifecycleCallbacks lifecycleCallbacks;
    private boolean autoTrack = false;
    private QueryModelCache queryModelCache;
    private EventTracker eventTracker;
    /**
     * Milliseconds of quiet after the last event before a partial batch is flushed; 10 seconds by
     * default.
     */
    private long closeWaitTime = 10 * 1000;
    private Set<String> filterActivities;
    private Strategy strategy;
    private DBHelper dbHelper;

    private SfGather(){}

    /**
     * The holder class creates the shared instance on first access through sharedInstance, and
     * class initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        static final SfGather sInstance = new SfGather();
    }

    public static SfGather sharedInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Builds an instance with a caller-supplied report worker. A url containing "json_data"
     * selects the JSON event maker, and any other url selects the prob one.
     */
    public SfGather(Context context, String appId, String secretCode,String url,ReportWorker reportWorker){
        super(context,appId,secretCode);

        deviceId = DeviceId.getDeviceId(context);
        dbHelper = new DBHelper(context, appId);
        dao = new DaoImpl(dbHelper);
        dao.setOnSaveListener(this);
        setEventMaker(url.contains("json_data")?new JsonEventMaker(this):new ProbEventMaker(this));
        setReportWorker(reportWorker);
    }

    /**
     * Same as the constructor above, but it builds an HTTP report worker itself.
     * strategy.isHttpsSafe is true only when the url starts with one fixed collector address.
     */
    public SfGather(Context context, String appId, String secretCode,String url) {
        super(context,appId,secretCode);

        deviceId = DeviceId.getDeviceId(context);
        dbHelper = new DBHelper(context, appId);
        dao = new DaoImpl(dbHelper);
        dao.setOnSaveListener(this);
        setEventMaker(url.contains("json_data")?new JsonEventMaker(this):new ProbEventMaker(this));

        strategy = new Strategy();
        strategy.isHttpsSafe = url.startsWith("https://collector-web.example");
        ReportWorker reportWorker = new HttpReportWorker(context,appId, dbHelper,true,strategy, url,eventMaker);
        setReportWorker(reportWorker);
    }

    public SfGather init(Context context, String url, String appId,String code) {
        return init(context, url, appId, code,DeviceId.getDeviceId(context));
    }

    /**
     * Throws IllegalArgumentException unless both url and appId are non-empty. The preference
     * manager is created before initPref and initTrack read it. setEventMaker runs before the
     * report worker is built, because the worker receives the event maker. Synchronized so that
     * two concurrent inits do not interleave their field writes.
     */
    public synchronized SfGather init(Context context, String url, String appId,String code, String deviceId) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(appId))
            throw new IllegalArgumentException("serverUrl和appId不能为空");

        this.appId = appId;
        this.secretCode = code;
        this.context = context.getApplicationContext();

        this.deviceId = deviceId;
        this.prefManager = new PrefManager(context, appId);
        this.initPref();
        this.threadHandler = new ThreadHandler(TAG + "-" + appId, this);
        dbHelper = new DBHelper(context, appId);
        dao = new DaoImpl(dbHelper);
        dao.setOnSaveListener(this);
        setEventMaker(url.contains("json_data")?new JsonEventMaker(this):new ProbEventMaker(this));

        strategy = new Strategy();
        strategy.isHttpsSafe = url.startsWith("https://collector-web.example");
        ReportWorker reportWorker = new HttpReportWorker(context,appId, dbHelper,true,strategy, url,eventMaker);
        setReportWorker(reportWorker);
        this.initTrack();
        return this;
    }

    /**
     * A true call registers one callback object, a later true call keeps it. A false call
     * unregisters it.
     */
    public SfGather setListenActivity(boolean listenActivity) {
        Application application = (Application) context.getApplicationContext();
        if (listenActivity) {
            if (lifecycleCallbacks == null) {
                lifecycleCallbacks = new LifecycleCallbacks(this);
                // The null check prevents a second registration, which would deliver every
                // callback twice.
                application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        } else {
            if (lifecycleCallbacks != null) {
                application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                // Clearing the callback's reference drops its link to this object.
                lifecycleCallbacks.setGather(null);
                lifecycleCallbacks = null;
            }
        }
        return this;
    }

    public SfGather initTrack() {
        String app_v = AppUtils.getAppVersion(this.context);
        // On first install a device-info event is tracked and the version saved. The update check
        // that follows then sees the same version and stays false, so only one event is sent. For
        // example, a stored "1.0" with a current "1.1" records a patch device-info event and
        // stores "1.1".
        if (prefManager.isFirstInstall()) {
            trackDeviceInfo(false);
            prefManager.updateNotFirstInstall(app_v);
        }
        if (prefManager.isUpdateInstall(app_v)) {
            trackDeviceInfo(true);
            prefManager.updateInstall(app_v);
        }

        return this;
    }

   /**
    * Forwards only while auto tracking is on, so setAutoTrack(false) silences lifecycle events
    * even if the callbacks stay registered.
    */
   SfGather onActivityLifeInfo(Activity activity, String eventId) {
        if (this.autoTrack)
            this.eventTracker.onActivityLifeInfo(activity.getClass().getName(), eventId);
        return this;
    }


    public SfGather onEventInfo(String clazz, String eventId, Map<String, String> pageProp) {
        if (this.autoTrack)
            this.eventTracker.onEventInfo(clazz,eventId, pageProp);
        return this;
    }

    public SfGather trackDeviceInfo(boolean patch) {
        this.storeEvent(eventMaker.deviceInfo(patch));
        return this;
    }

    public SfGather trackException(boolean fatal, Throwable throwable, String level, String pageName, String pageClazz) {
        storeEvent(eventMaker.errorInfo(fatal,throwable, level, pageName, pageClazz));
        return this;
    }

    public SfGather trackEvent(String event, String pageName, String pageClazz, Map<String, String> properties) {
        storeEvent(eventMaker.recordEvent(event, "event", pageName, pageClazz, properties));
        return this;
    }

    /**
     * A null class records the event with no page name or class; otherwise the simple name and the
     * full name are used.
     */
    public SfGather trackEvent(String event, Class pageClazz, Map<String, String> properties) {
        return pageClazz == null ?
                trackEvent(event, null, null, properties) :
                trackEvent(event, pageClazz.getSimpleName(), pageClazz.getName(), properties);
    }

    /**
     * 手动记录访问信息
     *
     * @param pageName 页面名称
     * @param pageUrl  页面的唯一标识，多数情况下是Class name
     */
    public SfGather trackVisitPage(String pageName, String pageUrl, Map<String, String> properties) {
        // Manual visits reach the tracker regardless of the auto-track flag, unlike onEventInfo.
        this.eventTracker.onTrackVisit(pageName, pageUrl, properties);
        return this;
    }

    public SfGather trackVisitPage(Class pageClazz, Map<String, String> properties) {
        return trackVisitPage(pageClazz.getSimpleName(), pageClazz.getName(), properties);
    }

    /**
     *  事件信息
     */
    public void storeEvent(EventEntity e) {
        if(isStoreAble()) {
            // Each new event cancels the pending flush, so the wait restarts from the latest
            // event. With the 10 s default, events at 0 s and 8 s flush at 18 s if the batch does
            // not fill.
            threadHandler.removeMessages(WHAT_QUERY_CLOSE);

            // fit returns null while the batch is filling and returns a model once it reaches the
            // batch size.
            QueryModel queryModel = queryModelCache.fit(e);
            recordEventMake();
            if (queryModel == null) {
                threadHandler.sendEmptyMessageDelayed(WHAT_QUERY_CLOSE, closeWaitTime);
            } else {
                save(queryModel);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The superclass gets every message first; only the close code is handled here.
        super.handleMessage(msg);
        switch (msg.what) {
            case WHAT_QUERY_CLOSE:
                flushQueryCache();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * A null result from closeOnce is skipped, so an empty flush saves nothing.
     */
    private void flushQueryCache() {
        QueryModel queryModel = queryModelCache.closeOnce();
        if (queryModel != null)
            save(queryModel);
    }

    /**
     * Adds to any set gathered by earlier calls rather than replacing it; a null or empty argument
     * changes nothing. Entries are fully qualified class names, matched by LifecycleCallbacks.
     */
    public SfGather filterActivities(Set<String> filters) {
        if (filters != null && !filters.isEmpty()) {
            if (this.filterActivities == null) {
                if (Build.VERSION.SDK_INT >= 23) {
                    this.filterActivities = new ArraySet<>();
                } else
                    this.filterActivities = new HashSet<>();
            }
            for (String cls : filters) {
                this.filterActivities.add(cls);
            }
        }
        return this;
    }

    /**
     * 异步，立即flush
     */
    @Override
    public void flushAsync() {
        // The partial batch is handed to save before the superclass flush runs.
        flushQueryCache();
        super.flushAsync();
    }

    /**
     * 同步，立即flush
     */
    @Override
    public void flushSync() {
        this.flushQueryCache();
        super.flushSync();
    }

    /**
     * Chains to the previous default handler. A crash is stored as a fatal error event and flushed
     * synchronously on the crashing thread, and only then is the previous handler, if any, called.
     */
    public SfGather enableReportCrash() {
        final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                DebugLoger.e(TAG, "fatal error", e);
                storeEvent(eventMaker.errorInfo(true,e, "fatal", null, null));
                flushSync();
                if (handler!=null)
                    handler.uncaughtException(t,e);
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
        return this;
    }

    public void setMaxStorage(long storage) {
        dbHelper.setMaxSize(storage);
    }

    public SfGather setMinFreeSize(long size) {
        dbHelper.setMinFreeSize(size);
        return this;
    }

    public SfGather setAutoTrack(boolean autoTrack) {
        this.autoTrack = autoTrack;
        return this;
    }

    boolean isAutoTrack() {
        return autoTrack;
    }

    public SfGather setIdleUploadHour(int idleUploadBeginHour, int idleUploadEndHour) {
        reportWorker.setWorkHour(idleUploadBeginHour, idleUploadEndHour);
        return this;
    }

    public EventMaker getEventMaker() {
        return eventMaker;
    }

    public SfGather setUploadInterval(long uploadInterval) {
        reportWorker.setReportInterval(uploadInterval);
        return this;
    }

    public SfGather setMaxUploadIntervalUp(long maxUploadIntervalUp) {
        reportWorker.setMaxReportIntervalUp(maxUploadIntervalUp);
        return this;
    }

    @Override
    public void setEventMaker(EventMaker eventMaker) {
        // Keeps one EventTracker and swaps its maker, then re-reads the query cache from the new
        // maker. A batch size set earlier through setUploadBatchSize therefore applies only to the
        // old cache.
        super.setEventMaker(eventMaker);
        if (eventTracker == null)
            eventTracker = new EventTracker(this, eventMaker);
        else
            eventTracker.setEventMaker(eventMaker);
        queryModelCache = eventMaker.getQueryModelCache();
    }

    public SfGather doSelfCount(boolean doSelfCount) {
        setDoSelfCount(doSelfCount);
        return this;
    }

    public SfGather doSelfCountInterval(long intervalTime) {
        setSelfCountInterval(intervalTime);
        return this;
    }

    public SfGather setMaxMemory(int maxCache) {
        setMaxCache(maxCache);
        return this;
    }

    /**
     * Acts on the current maker's cache, so call it after init or a constructor has set the event
     * maker.
     */
    public SfGather setUploadBatchSize(int maxCount) {
        queryModelCache.setMaxCount(maxCount);
        return this;
    }

    public SfGather setReportAble(boolean reportAble) {
        reportWorker.setReportAble(reportAble);
        return this;
    }

    public SfGather setSaveAble(boolean storeAble) {
        setStoreAble(storeAble);
        return this;
    }

    public SfGather setFlushInterval(long flushInterval) {
        dao.setFlushInterval(flushInterval);
        return this;
    }

    public SfGather setMaxFlushInterval(long flushInterval) {
        dao.setMaxFlushInterval(flushInterval);
        return this;
    }

    public SfGather setCloseWaitTime(long closeWaitTime) {
        // Takes effect from the next stored event, which re-posts the delayed flush with this
        // value.
        this.closeWaitTime = closeWaitTime;
        return this;
    }

    Set<String> getFilterActivities() {
        return filterActivities;
    }

    public Strategy getStrategy() {
        return strategy;
    }

    @Override
    public Context getContext() {
        return context;
    }

}

/*
 * Chooses the base URL that requests use, switching among candidate hosts by whether they can be
 * reached. init stores the Context and, on a three-thread pool, builds the helpers, marks the
 * manager ready and starts update. Each switchDomain then runs a chain off the caller's thread: it
 * looks up the nearest access host from the device location and POSTs to the host-list URL. It
 * then checks fetched, default and nearest hosts in parallel and saves the outcome through
 * FallbackDaoImpl, so an offline run can reuse it. getBaseUri returns the host this chain picked,
 * and reset rewinds the random pickers.
 */
package com.sf.network.http.fallback;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.sf.network.http.HttpRequestListener;
import com.sf.network.http.HttpRequestTask;
import com.sf.network.http.HttpTaskManager;
import com.sf.network.http.engine.AbstractHttpTaskEngine;
import com.sf.network.http.engine.HttpNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * <pre class="prettyprint">
 * <p>
 * 描述：域名降级管理类 <br>
 * <br>
 * <p>
 * </pre>
 */
public class FallbackManager implements IFallBackManager {

    private static final boolean IS_DEBUG = AbstractHttpTaskEngine.IS_DEBUG;
    private static final String TAG = FallbackManager.class.getSimpleName();
    /**
     * Created lazily by getInstance, which uses double-checked locking on the class object.
     */
    private static FallbackManager sFallbackManager = null;
    /**
     * Size of the pool that runs init's setup, each switchDomain pass and each parsing of the
     * host-list response.
     */
    private static final int THREAD_COUNT = 3;
    /**
     * 上下文对象
     */
    private Context context;
    /**
     * 获取备用域名的URL
     */
    private String getHostUrl;

    public static FallbackManager getInstance() {
        if (sFallbackManager == null) {
            synchronized (FallbackManager.class) {
                if (sFallbackManager == null)
                    sFallbackManager = new FallbackManager();
            }
        }
        return sFallbackManager;
    }

    /**
     * These helpers stay null until init's background task creates them, which is why the public
     * methods check isInit first.
     */
    private NearestAccessHost nearAccess;
    private FallbackDaoImpl fallbackDao;
    private DnsAvailableCheck dnsAvailableCheck;
    /**
     * Defaults from FallbackInitConfig. They join the reachability check, serve as the unavailable
     * list when offline, and their first entry is getBaseUri's last fallback.
     */
    private List<String> defaultHosts;
    /**
     * 默认域名集合 随机管理
     */
    private RandomHost randomUnAvailableHost;
    /**
     * 可用域名集合 随机管理
     */
    private RandomHost randomAvailableHosts;

    /**
     * 最近接入点域名
     */
    private String nearestAccessHost;

    /**
     * 域名切换时的当前选定使用的域名
     */
    private String curBaseUri;


    private ExecutorService mThreadExecutor = null;

    private FallbackManager() {
        mThreadExecutor = Executors.newFixedThreadPool(THREAD_COUNT);
    }

    @Override
    public void init(Context ctx, final FallbackInitConfig initConfig) {
        // Only this check and storing the Context run on the caller's thread. isInit stays false,
        // and getBaseUri returns null, until the submitted task has run.
        if (ctx == null)
            throw new RuntimeException("context is null");
        context = ctx.getApplicationContext();
        mThreadExecutor.submit(
                new Runnable() {

                    @Override
                    public void run() {
                        nearAccess = new NearestAccessHost(context,
                                initConfig.nearestAccessUrl);
                        fallbackDao = new FallbackDaoImpl();
                        dnsAvailableCheck = new DnsAvailableCheck();
                        fallbackDao.init(context);
                        randomUnAvailableHost = new RandomHost(initConfig.getDefaultHosts());
                        getHostUrl = initConfig.getHostsUrl();
                        defaultHosts = initConfig.defaultHosts;
                        // Set once the helpers exist: switchDomain and getBaseUri use them on
                        // other threads as soon as it is.
                        isInit = true;
                        NetWorkReceiver.registerReceiver(context);
                        // The first host selection starts right after setup, still on the pool
                        // thread.
                        FallbackManager.this.update();
                    }
                }
        );
    }

    private boolean isEmpty(List<String> hosts) {
        return (hosts == null || hosts.size() == 0);

    }

    /**
     * 解析接口返回的域名列表（obj字段，逗号分隔）
     */
    private List<String> toHostsList(String result) {
        List<String> hosts = null;
        try {
            if (IS_DEBUG)
                Log.d(TAG, "domain=" + result);
            if (!(result == null || result.trim().equals(""))) {
                JSONObject resultJson = new JSONObject(result);
                if (resultJson.optBoolean("success")) { // 如果返回成功则解析
                    String[] ipArray = resultJson.getString("obj")
                            .split(",");
                    if (ipArray == null || ipArray.length == 0) {
                        hosts = null;
                    } else {
                        hosts = new ArrayList<String>();
                        for (String ip : ipArray) {
                            hosts.add(ip);
                        }
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hosts;
    }


    private String getNextHost() {
        String availableHost = null;
        // Prefers the checked reachable hosts, falls back to the default-or-unreachable picker,
        // and returns null when both are missing or empty.
        if (randomAvailableHosts == null
                || randomAvailableHosts.isEmpty()) {
            if (randomUnAvailableHost != null
                    && !randomUnAvailableHost.isEmpty()) {
                availableHost = randomUnAvailableHost.nextHost();
                if (IS_DEBUG) {
                    Log.d(TAG, "use default domain host list! domain=" + availableHost);
                }
            }
        } else {
            availableHost = randomAvailableHosts.nextHost();

            if (IS_DEBUG) {
                Log.d(TAG, "use http domain host list! domain=" + availableHost);
            }
        }
        return availableHost;
    }

    /**
     * 去除集合中重复项
     */
    public static void removeDuplicate(List list) {
        // The HashSet loses the order. That is harmless here, because DnsAvailableCheck shuffles
        // the list before probing.
        HashSet h = new HashSet(list);
        list.clear();
        list.addAll(h);

    }


    @Override
    public synchronized void update() {
        if (isInit)
            switchDomain();
    }

    @Override
    public void switchDomain() {
        if (isInit) {

            // 获取站点等
            mThreadExecutor.submit(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Offline, no lookup or request is made, and the saved lists are used
                            // through initAvailableHosts(null).
                            if (NetWorkUtil.isNetworkConnected(context)) {
                                // Without a location, (0, 0) is passed to the nearest-access
                                // lookup.
                                double lng = 0;
                                double lat = 0;
                                Location location = LocationUtils.getLocation(context);
                                if (location != null) {
                                    lng = location.getLongitude();
                                    lat = location.getLatitude();
                                }
                                nearAccess.getNearAccessHost(lng,
                                        lat, new NearestAccessListener() {
                                            @Override
                                            public void onSuccess(String address) {
                                                nearestAccessHost = address;
                                                if (IS_DEBUG)
                                                    Log.d(TAG, "nearestAccessHost =" + nearestAccessHost);

                                                resetHosts();
                                            }

                                            @Override
                                            public void onFail(String errorMsg,
                                                               int errorCode) {
                                                if (IS_DEBUG)
                                                    Log.d(TAG, "nearestAccessHost errorMsg=" + errorMsg + " errorCode=" + errorCode);
                                                // Both outcomes continue to the host-list request.
                                                // Only success updates nearestAccessHost, so after a
                                                // failure the value from an earlier pass is still
                                                // checked.
                                                resetHosts();
                                            }
                                        });
                            } else {
                                // 处理站点降级数据
                                initAvailableHosts(null);
                            }


                        }
                    }
            );

        }
    }

    private void resetHosts() {
        if (IS_DEBUG)
            Log.d(TAG, "get from http:" + getHostUrl);
        HttpRequestListener listener = new HttpRequestListener() {

            @Override
            public boolean onSuccess(int taskId, final String result) {

                // Parsing and the blocking reachability check run on the pool, not on the thread
                // that delivers the response.
                mThreadExecutor.submit(
                        new Runnable() {
                            @Override
                            public void run() {

                                List<String> hostsTmp = null;
                                if (!(result == null || result.trim().equals(""))) {
                                    hostsTmp = toHostsList(result);
                                }
                                // 处理站点降级数据
                                initAvailableHosts(hostsTmp);

                            }
                        }
                );

                return true;
            }

            @Override
            public void onFailed(int taskId, int errorCode, String msg) {

                // A failed request still continues with null, so the stored "http_hosts" list is
                // used instead.
                mThreadExecutor.submit(
                        new Runnable() {
                            @Override
                            public void run() {
                                // 处理站点降级数据
                                initAvailableHosts(null);
                            }
                        }
                );

            }

        };
        // Without a host-list URL no request is sent and neither callback runs, so the pass ends
        // without selecting a host again.
        if (getHostUrl != null) {
            HashMap<String, String> header = new HashMap<String, String>();
            header.put("Accept", "application/json");
            header.put("content-type", "application/json");
            byte[] array = "".getBytes();
            HttpRequestTask task = new HttpRequestTask.Builder()
                    .builderContext(context).builderListener(listener)
                    .builderHeaders(header)
                    .builderMethod(HttpNet.HttpMethod.METHOD_POST)
                    .builderUrl(getHostUrl).buildIgnoreFallback(true)
                    .builderContent(array).build();
            HttpTaskManager.getInstance().startHttpTask(task);
        }
    }

    /**
     * Runs on a pool thread and may block in blockCheck for up to 10 s. It settles the candidate
     * lists, saves them when online, rebuilds the pickers and picks curBaseUri. An exception while
     * settling the lists returns early and leaves the previous selection in place.
     */
    private void initAvailableHosts(List<String> hostsTmp) {
        try {
            List<String> hosts;
            List<String> hostsAvailable;
            List<String> hostsUnavailable;
            String nearestAccess = null;
            try {
                hosts = hostsTmp;

                // A freshly fetched list replaces the stored "http_hosts". Otherwise the last
                // stored list is used, and that may itself be null.
                if (!isEmpty(hosts)) {
                    // 请求成功，则更新则站点降级数据

                    fallbackDao.save("http_hosts", hosts);
                    if (IS_DEBUG)
                        Log.d(TAG, "save to dao");
                } else {
                    // 请求异常，则从站点降级数据中获取站点域名列表
                    hosts = fallbackDao.getHosts("http_hosts");
                    if (IS_DEBUG)
                        Log.d(TAG, "get from dao");
                }
                hostsAvailable = hosts;


                hostsUnavailable = defaultHosts;
                // Offline, the results saved by the last online check win where present, with the
                // fetched or stored list and defaultHosts filling only the gaps. Nothing is saved
                // on this path.
                if (!NetWorkUtil.isNetworkConnected(context)) {
                    // 无网络状态下读取本地文件里面保存的站点参数
                    List<String> hostsAvailableTmp = fallbackDao
                            .getHosts("local_available_hosts");
                    List<String> hostsUnavailableTmp = fallbackDao
                            .getHosts("local_unavailable_hosts");
                    String nearestAccessTmp = fallbackDao
                            .getHost("local_nearestAccess_hosts");
                    if (!isEmpty(hostsAvailableTmp)) {
                        hostsAvailable = hostsAvailableTmp;
                    }
                    if (!isEmpty(hostsUnavailableTmp)) {
                        hostsUnavailable = hostsUnavailableTmp;
                    }

                    if (!(nearestAccessTmp == null || nearestAccessTmp.trim()
                            .equals(""))) {
                        nearestAccess = nearestAccessTmp;
                    }

                } else {
                    if (IS_DEBUG)
                        Log.d(TAG, "dnsAvailableCheck.blockCheck(); before");

                    // The list is extended in place; it is one built by toHostsList or read fresh
                    // from the dao.
                    if (hosts == null) {
                        hosts = new ArrayList<String>();
                    }
                    if (!isEmpty(defaultHosts)) {
                        // 将本地默认站点列表一并加入检测

                        hosts.addAll(defaultHosts);
                    }

                    if (nearestAccessHost != null) {
                        hosts.add(nearestAccessHost);
                    }
                    // 移除集合中重复的链接地址
                    removeDuplicate(hosts);
                    dnsAvailableCheck.setCheckHosts(hosts);
                    // Example: fetched [A, B], defaults [B, C] and nearest D are probed once each
                    // as A, B, C and D, in shuffled order.
                    dnsAvailableCheck.blockCheck();

                    if (IS_DEBUG)
                        Log.d(TAG, "dnsAvailableCheck.blockCheck(); after");
                    // 可用域名集合
                    hostsAvailable = dnsAvailableCheck.getAvailable();
                    // 不可用域名集合
                    hostsUnavailable = dnsAvailableCheck.getUnavailable();

                    // The nearest host is chosen only when the check found it reachable; otherwise
                    // nearestAccess stays null.
                    if (nearestAccessHost != null && !isEmpty(hostsAvailable)) {
                        for (String hst : hostsAvailable) {
                            if (nearestAccessHost.equals(hst)) {
                                nearestAccess = nearestAccessHost;
                                break;
                            }

                        }

                    }

                    // An empty result list writes nothing, so the list stored earlier under that
                    // key remains for offline use.
                    fallbackDao.save("local_available_hosts", hostsAvailable);
                    fallbackDao.save("local_unavailable_hosts", hostsUnavailable);
                    // A null nearestAccess is stored as an empty value, which getHost reads back
                    // as null in a later offline pass.
                    fallbackDao.save("local_nearestAccess_hosts", nearestAccess);

                }

            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                if (!isEmpty(hostsUnavailable))
                    randomUnAvailableHost = new RandomHost(hostsUnavailable);
                // With no reachable host, both pickers become the same object, so getNextHost
                // draws from the unavailable or default hosts.
                if (isEmpty(hostsAvailable)) {
                    randomAvailableHosts = randomUnAvailableHost;
                    if (IS_DEBUG)
                        Log.d(TAG, "use default");
                } else {

                    randomAvailableHosts = new RandomHost(hostsAvailable);


                }
                // Selection holds the class lock; the reset call inside also takes the instance
                // lock.
                synchronized (FallbackManager.class) {
                    if (IS_DEBUG) {
                        try {
                            Log.d(TAG, "nearestAccess:" + nearestAccess);


                            Log.d(TAG, "hostsAvailable:" + hostsAvailable);


                            Log.d(TAG, "hostsUnavailable:" + hostsUnavailable);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A reachable nearest host always wins. Otherwise a random pick is taken, and
                    // if it is null or equals the current host the pickers are reset and a second
                    // pick is used as it comes, even if it is null or the same again.
                    if (!(nearestAccess == null || nearestAccess.trim()
                            .equals(""))) {
                        curBaseUri = nearestAccess;
                    } else {
                        String domain = getNextHost();
                        if (domain == null || domain.equals(curBaseUri)) {
                            FallbackManager.this.reset();
                            domain = getNextHost();
                            curBaseUri = domain;

                        } else {

                            curBaseUri = domain;
                        }

                    }
                    if (IS_DEBUG)
                        Log.d(TAG, "switchDomain:" + curBaseUri);


                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 工程初始化完成标志位
     */
    private volatile boolean isInit;

    @Override
    public String getBaseUri() {
        // Null until init's background task has set isInit.
        if (!isInit) {
            return null;
        }
        // Picks lazily when nothing is chosen yet, then falls back to the first default host when
        // the pickers give nothing.
        if (curBaseUri == null || curBaseUri.trim().equals("")) {
            curBaseUri = getNextHost();
        }
        if ((curBaseUri == null || curBaseUri.trim().equals(""))
                && defaultHosts != null && defaultHosts.size() > 0) {
            curBaseUri = defaultHosts.get(0);
        }
        if (IS_DEBUG)
            Log.d(TAG, "curBaseUri:" + curBaseUri);
        return curBaseUri;
    }

    @Override
    public synchronized void reset() {
        // Before init the pickers may not exist, so nothing is reset.
        if (!isInit) {
            return;
        }
        if (IS_DEBUG)
            Log.d(TAG, "reset");
        if ((randomAvailableHosts != null && randomUnAvailableHost != null)) {
            // When no host was reachable both fields hold one object, and this branch resets it
            // once rather than twice.
            if (randomAvailableHosts != randomUnAvailableHost) {
                randomAvailableHosts.reset();
                randomUnAvailableHost.reset();
            } else {
                randomUnAvailableHost.reset();
            }
        }

    }

}

/*
 * Builds analytics events as JSON text with fastjson. Each event builder starts from a Message
 * holding the shared per-event fields, then sets its event_id, type, page fields and properties,
 * serializes it and wraps the string in an EventEntity keyed by the app id. Device details and the
 * app and device ids are left off single events; getBatchParam supplies them once per batch when
 * the JsonModelCache made in the constructor closes a batch. makeSelfCountQuery instead builds one
 * standalone request that carries all of these itself.
 */
package com.sf.gather.model.json;

import android.graphics.Point;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.sf.gather.EventMaker;
import com.sf.gather.QueryModelCache;
import com.sf.gather.gather.Gather;
import com.sf.gather.model.EventEntity;
import com.sf.gather.model.QueryModel;
import com.sf.gather.utils.AppUtils;
import com.sf.gather.utils.DeviceUtils;
import com.sf.gather.utils.NetworkUtils;
import com.sf.gather.utils.SecurityUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class JsonEventMaker implements EventMaker {

    private final String appVersion;

    public static final String EVENT_ID = "event_id";
    public static final String EVENT_TYPE = "type";
    public static final String APP_ID = "app_id";
    public static final String APP_KEY = "app_key";
    public static final String DEVICE_ID = "device_id";
    public static final String UID = "uid";
    public static final String TIME = "time";
    public static final String PROPERTIES = "properties";
    public static final String PLATFORM = "platform";

    /**
     * The cache gets this maker before construction ends; it only stores the reference and calls
     * getBatchParam later, when a batch closes.
     */
    public JsonEventMaker(Gather gather) {
        this.gather = gather;
        // The app version is read once here and reused for every device-info block.
        appVersion = AppUtils.getAppVersion(gather.getContext());
        queryModelCache = new JsonModelCache(gather.getAppId(), this);
    }

    private Gather gather;
    private QueryModelCache queryModelCache;

    @Override
    public QueryModelCache getQueryModelCache() {
        return queryModelCache;
    }

    private Message getCommonParam(){
        Message msg = new Message();
        // One timestamp feeds both app_key and time, so the key matches the time field of the same
        // message; the entity's createTime is taken from msg.time as well.
        long timestamp = System.currentTimeMillis();
        msg.app_key = SecurityUtils.salty_md5(timestamp,gather);
        msg.uid = gather.getUid();
        msg.sec_uid = gather.getSecUid();
        msg.login_type = gather.getLoginType();
        msg.time = timestamp;

        // Index 0 is read as latitude and index 1 as longitude, so getLocation must return at
        // least two elements.
        double[] loc = gather.getLocation();
        msg.latitude = loc[0];
        msg.longitude = loc[1];
        msg.carrier = NetworkUtils.getCarrier(gather.getContext());
        msg.net_type = NetworkUtils.getNetworkType(gather.getContext());
        return msg;
    }

    private void addDeviceInfo(Message msg){
        msg.app_v = appVersion;
        msg.sdk = "android";
        msg.sdk_v = "2.2.1";
        msg.manu = Build.MANUFACTURER;
        msg.model = Build.MODEL;
        msg.os = "android";
        // Joins the API level and the release name, e.g. SDK_INT 30 and RELEASE "11" give "30,11".
        msg.os_v = Build.VERSION.SDK_INT+","+ Build.VERSION.RELEASE;
        Point point = DeviceUtils.getScreenRealSize(gather.getContext());
        msg.s_h = point.y;
        msg.s_w = point.x;
    }

    private void addDeviceInfo(Map<String, Object> map){
        map.put("app_v", appVersion);
        map.put("sdk", "android");
        map.put("sdk_v", "2.2.1");
        map.put("manu",Build.MANUFACTURER);
        map.put("model", Build.MODEL);
        map.put("os","android");
        map.put("os_v", Build.VERSION.SDK_INT+","+ Build.VERSION.RELEASE);
        Point point = DeviceUtils.getScreenRealSize(gather.getContext());
        map.put("s_h",point.y);
        map.put("s_w",point.x);
    }

    /**
     * Header for a whole batch, keyed by the constants above with device info merged in;
     * JsonModelCache adds event_id, type and a properties placeholder afterwards. A fresh
     * timestamp and app_key are made on each call, so they reflect when the batch closes, not when
     * its events happened.
     */
    public Map<String, Object> getBatchParam() {
        long timestamp = System.currentTimeMillis();
        Map<String, Object> msg = new HashMap<String, Object>();
        msg.put(APP_ID, gather.getAppId());
        String appkey = SecurityUtils.salty_md5(timestamp, gather);
        msg.put(APP_KEY, appkey);
        msg.put(PLATFORM, "android");
        msg.put(UID, gather.getUid());
        msg.put(DEVICE_ID, gather.getDeviceId());
        msg.put(TIME, timestamp);
        addDeviceInfo(msg);
        return msg;
    }

    @Override
    public EventEntity deviceInfo(boolean isUpdate) {
        Message msg = getCommonParam();
        // The caller's flag alone decides between install and update, and the chosen word goes
        // into both event_id and type.
        if(isUpdate) {
            msg.event_id = "update";
            msg.type = "update";
        } else {
            msg.event_id = "install";
            msg.type = "install";
        }

        return new EventEntity(gather.getAppId(), JSONObject.toJSONString(msg), msg.time);
    }

    @Override
    public EventEntity errorInfo(boolean isCrash, Throwable throwable, String logLevel, String pageName, String pageUrl) {
        Message msg = getCommonParam();
        // Crashes and handled errors share type "error" and differ only in event_id.
        msg.event_id = isCrash ? "fatal":"error";
        msg.type = "error";
        msg.page_name = pageName;
        msg.page_url = pageUrl;

        // The whole stack trace, chained causes included, is rendered to text for error_log.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        msg.error_log = sw.toString();
        msg.error_level = logLevel;

        return new EventEntity(gather.getAppId(), JSONObject.toJSONString(msg), msg.time);
    }

    @Override
    public EventEntity onAutoEventInfo(String pageUrl, String eventId, Map<String, String> extMap) {
        Message msg = getCommonParam();
        msg.event_id = eventId;
        msg.type = "event";
        msg.page_url = pageUrl;
        // Message.setProperties drops entries with empty keys or values.
        msg.setProperties(extMap);

        return new EventEntity(gather.getAppId(), JSONObject.toJSONString(msg), msg.time);
    }

    @Override
    public EventEntity pageVisitInfo(boolean isSession, String title, String url, String pre, Map<String, String> paramMap) {
        Message msg = getCommonParam();
        // A session start is recorded as app_start and any other visit as view_page; pre becomes
        // page_ref.
        msg.event_id = isSession ? "app_start" : "view_page";
        msg.type = "event";
        msg.page_name = title;
        msg.page_url = url;
        msg.page_ref = pre;
        msg.setProperties(paramMap);

        return new EventEntity(gather.getAppId(), JSONObject.toJSONString(msg), msg.time);
    }

    @Override
    public EventEntity recordEvent(String eventId, String eventType, String pageName, String pageClazz, Map<String, String> custumProperties) {
        Message msg = getCommonParam();
        msg.event_id = eventId;
        msg.type = eventType;
        msg.page_name = pageName;
        msg.page_url = pageClazz;
        msg.setProperties(custumProperties);

        return new EventEntity(gather.getAppId(), JSONObject.toJSONString(msg), msg.time);
    }

    /**
     * Unlike the event builders, this message carries app_id, device_id, platform and device info
     * itself and is returned at once as a one-event QueryModel without going through the cache;
     * createTime, fromTime and toTime all equal msg.time.
     */
    @Override
    public QueryModel makeSelfCountQuery(Map<String, String> custumProperties) {
        Message msg = getCommonParam();
        msg.app_id = gather.getAppId();
        msg.device_id = gather.getDeviceId();
        msg.platform = "android";
        msg.event_id = "self_count";
        msg.type = "event";
        addDeviceInfo(msg);
        msg.setProperties(custumProperties);

        return new QueryModel(gather.getAppId(),
                msg.time,
                JSONObject.toJSONString(msg),
                queryModelCache.getHeader(),
                msg.time,
                msg.time,
                1,
                1);
    }
}

/*
 * Builds the same analytics events as protobuf Message records and stores each one as Base64 text
 * of its serialized bytes, so ProbModelCache can decode them and nest them inside a Messages
 * batch. Each event builder starts from getCommonParam, adds its event_id, type, page fields and
 * properties, then builds the message and wraps it in an EventEntity whose createTime is the
 * message time. Device details, app id and device id go on the batch through getBatchParam rather
 * than on each event.
 */
package com.sf.gather.model.prob;

import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.sf.gather.EventMaker;
import com.sf.gather.QueryModelCache;
import com.sf.gather.gather.Gather;
import com.sf.gather.model.EventEntity;
import com.sf.gather.model.QueryModel;
import com.sf.gather.model.prob.MessageOuterClass.Message;
import com.sf.gather.model.prob.MessageOuterClass.Messages;
import com.sf.gather.utils.AppUtils;
import com.sf.gather.utils.DeviceUtils;
import com.sf.gather.utils.NetworkUtils;
import com.sf.gather.utils.SecurityUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

public class ProbEventMaker implements EventMaker {

    private final String appVersion;

    /**
     * The cache gets this maker before construction ends and calls getBatchParam on it when a
     * batch starts.
     */
    public ProbEventMaker(Gather gather) {
        this.gather = gather;
        appVersion = AppUtils.getAppVersion(gather.getContext());
        queryModelCache = new ProbModelCache(gather.getAppId(), this);
    }

    private Gather gather;
    private QueryModelCache queryModelCache;

    @Override
    public QueryModelCache getQueryModelCache() {
        return queryModelCache;
    }

    /**
     * Optional strings are set only when non-empty, because generated protobuf setters reject
     * null; a skipped field keeps its protobuf default.
     */
    private Message.Builder getCommonParam() {
        Message.Builder msg = Message.newBuilder();
        // The same timestamp drives app_key and time, so the key matches the message time that
        // later becomes the entity's createTime.
        long timestamp = System.currentTimeMillis();
        msg.setAppKey(SecurityUtils.salty_md5(timestamp, gather));
        String uid = gather.getUid();
        if(!TextUtils.isEmpty(uid)) {
            msg.setUid(uid);
        }
        String loginType = gather.getLoginType();
        if(!TextUtils.isEmpty(loginType)) {
            msg.setLoginType(loginType);
        }

        String suid= gather.getSecUid();
        if(!TextUtils.isEmpty(suid)) {
            msg.setSecUid(suid);
        }

        msg.setTime(timestamp);

        // Expects at least two elements: index 0 is latitude and index 1 is longitude.
        double[] loc = gather.getLocation();
        msg.setLatitude(loc[0]);
        msg.setLongitude(loc[1]);
        msg.setCarrier(NetworkUtils.getCarrier(gather.getContext()));
        msg.setNetType(NetworkUtils.getNetworkType(gather.getContext()));

        return msg;
    }

    /**
     * Fills the batch, not single events, with app and device details; os_v joins the API level
     * and the release, e.g. 30 and "11" give "30,11".
     */
    private void addDeviceInfo(Messages.Builder msg) {
        msg.setAppV(appVersion);
        msg.setSdk("android");
        msg.setSdkV("2.2.1");
        msg.setManu(Build.MANUFACTURER);
        msg.setModel(Build.MODEL);
        msg.setOs("android");
        msg.setOsV(Build.VERSION.SDK_INT+","+ Build.VERSION.RELEASE);

        Point point = DeviceUtils.getScreenRealSize(gather.getContext());
        msg.setSH(point.y);
        msg.setSW(point.x);
    }

    @Override
    public EventEntity deviceInfo(boolean isUpdate) {
        Message.Builder msg = getCommonParam();
        // The flag alone chooses install or update, and the chosen word is used for both event_id
        // and type.
        if (isUpdate) {
            msg.setEventId("update");
            msg.setType("update");
        } else {
            msg.setEventId("install");
            msg.setType("install");
        }

        return new EventEntity(gather.getAppId(), encodeToStr(msg.build()), msg.getTime());
    }

    @Override
    public EventEntity errorInfo(boolean isCrash, Throwable throwable, String logLevel, String pageName, String pageUrl) {
        Message.Builder msg = getCommonParam();
        // Crashes and handled errors share type "error" and differ only in event_id.
        msg.setEventId(isCrash ? "fatal" : "error");
        msg.setType("error");

        if(!TextUtils.isEmpty(pageName)) {
            msg.setPageName(pageName);
        }
        if(!TextUtils.isEmpty(pageUrl)) {
            msg.setPageUrl(pageUrl);
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // The printed trace includes any chained causes.
        throwable.printStackTrace(pw);
        String erroMsg = sw.toString();
        if(!TextUtils.isEmpty(erroMsg)) {
            msg.setErrorLog(erroMsg);
        }

        if(!TextUtils.isEmpty(logLevel)) {
            msg.setErrorLevel(logLevel);
        }

        return new EventEntity(gather.getAppId(), encodeToStr(msg.build()), msg.getTime());
    }

    @Override
    public EventEntity onAutoEventInfo(String pageUrl, String eventId, Map<String, String> extMap) {
        Message.Builder msg = getCommonParam();
        msg.setEventId(eventId);
        msg.setType("event");

        if(!TextUtils.isEmpty(pageUrl)) {
            msg.setPageUrl(pageUrl);
        }
        // Entries with an empty key or value are skipped; a null or empty map adds no properties.
        if(extMap != null && !extMap.isEmpty()) {
            for (Map.Entry<String, String> e : extMap.entrySet()) {
                if(!TextUtils.isEmpty(e.getKey()) && !TextUtils.isEmpty(e.getValue())) {
                    msg.putProperties(e.getKey(), e.getValue());
                }
            }
        }

        return new EventEntity(gather.getAppId(), encodeToStr(msg.build()), msg.getTime());
    }

    @Override
    public EventEntity pageVisitInfo(boolean isSession, String title, String url, String pre, Map<String, String> paramMap) {
        Message.Builder msg = getCommonParam();
        // Session starts become app_start and other visits view_page; pre is stored as the
        // referring page.
        msg.setEventId(isSession ? "app_start" : "view_page");
        msg.setType("event");

        if(!TextUtils.isEmpty(title)) {
            msg.setPageName(title);
        }
        if(!TextUtils.isEmpty(url)) {
            msg.setPageUrl(url);
        }
        if(!TextUtils.isEmpty(pre)) {
            msg.setPageRef(pre);
        }

        if(paramMap != null && !paramMap.isEmpty()) {
            for (Map.Entry<String, String> e : paramMap.entrySet()) {
                if(!TextUtils.isEmpty(e.getKey()) && !TextUtils.isEmpty(e.getValue())) {
                    msg.putProperties(e.getKey(), e.getValue());
                }
            }
        }
        return new EventEntity(gather.getAppId(), encodeToStr(msg.build()), msg.getTime());
    }

    @Override
    public EventEntity recordEvent(String eventId, String eventType, String pageName, String pageClazz, Map<String, String> custumProperties) {
        Message.Builder msg = getCommonParam();
        msg.setEventId(eventId);
        msg.setType(eventType);

        if(!TextUtils.isEmpty(pageName)) {
            msg.setPageName(pageName);
        }
        // The page class name goes into the page_url field.
        if(!TextUtils.isEmpty(pageClazz)) {
            msg.setPageUrl(pageClazz);
        }

        if(custumProperties != null && !custumProperties.isEmpty()) {
            for (Map.Entry<String, String> e : custumProperties.entrySet()) {
                if(!TextUtils.isEmpty(e.getKey()) && !TextUtils.isEmpty(e.getValue())) {
                    msg.putProperties(e.getKey(), e.getValue());
                }
            }
        }

        return new EventEntity(gather.getAppId(), encodeToStr(msg.build()), msg.getTime());
    }

    /**
     * Wraps one self_count message in its own batch and returns it as a one-event QueryModel
     * without going through the cache; createTime, fromTime and toTime all equal the message time.
     * custumProperties is iterated directly, so it must be non-null, and its entries are copied as
     * given.
     */
    @Override
    public QueryModel makeSelfCountQuery(Map<String, String> custumProperties) {
        Message.Builder msg = getCommonParam();
        msg.setEventId("self_count");
        msg.setType("event");
        long now = msg.getTime();

        for (Map.Entry<String, String> e : custumProperties.entrySet()) {
            msg.putProperties(e.getKey(), e.getValue());
        }
        Message subM = msg.build();

        Messages.Builder msgBatch = getBatchParam();
        msgBatch.setEventId("batch");
        msgBatch.setType("batch");
        msgBatch.addProperties(subM);
        Messages m = msgBatch.build();
        return new QueryModel(gather.getAppId(),
                now,
                encodeToStr(m),
                queryModelCache.getHeader(),
                now, now, 1, 1);
    }

    /**
     * A fresh timestamp and app_key are made on each call; when ProbModelCache calls this, that is
     * the moment the batch's first event arrives.
     */
    public Messages.Builder getBatchParam() {
        Messages.Builder msg = Messages.newBuilder();
        long timestamp = System.currentTimeMillis();
        msg.setAppId(gather.getAppId());
        String appkey = SecurityUtils.salty_md5(timestamp, gather);
        msg.setAppKey(appkey);
        msg.setPlatform("android");
        String uid = gather.getUid();
        if(!TextUtils.isEmpty(uid)) {
            msg.setUid(uid);
        }
        msg.setDeviceId(gather.getDeviceId());
        msg.setTime(timestamp);
        addDeviceInfo(msg);

        return msg;
    }

    /**
     * Base64.DEFAULT wraps the output with line breaks; decodeToBytes uses the same flag to turn
     * the text back into the bytes that Message.parseFrom reads.
     */
    public static String encodeToStr(AbstractMessageLite lite) {
        return Base64.encodeToString(lite.toByteArray(), Base64.DEFAULT);
    }

    public static byte[] decodeToBytes(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }

    /**
     * Same Base64 encoding, applied to a raw protobuf ByteString.
     */
    public static String encodeToStr(ByteString lite) {
        return Base64.encodeToString(lite.toByteArray(), Base64.DEFAULT);
    }
}

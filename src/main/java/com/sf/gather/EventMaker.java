/*
 * Declares how analytics events are encoded. Each method turns one kind of event (device info,
 * error or crash, automatic event, page visit, custom event) into an EventEntity.
 * makeSelfCountQuery builds a QueryModel directly, and getQueryModelCache exposes the cache that
 * gathers entities into batches.
 */
package com.sf.gather;

import com.sf.gather.model.EventEntity;
import com.sf.gather.model.QueryModel;

import java.util.Map;

/**
 * 事件生产器：把各类事件编码成一条{@link EventEntity}，由{@link QueryModelCache}累积成批
 */
public interface EventMaker {

    QueryModelCache getQueryModelCache();

    EventEntity deviceInfo(boolean isUpdate);

    EventEntity errorInfo(boolean isCrash, Throwable throwable, String logLevel, String pageName, String pageUrl);

    EventEntity onAutoEventInfo(String pageUrl, String eventId, Map<String, String> extMap);

    EventEntity pageVisitInfo(boolean isSession, String title, String url, String pre, Map<String, String> paramMap);

    EventEntity recordEvent(String eventId, String eventType, String pageName, String pageClazz, Map<String, String> custumProperties);

    QueryModel makeSelfCountQuery(Map<String, String> custumProperties);
}

/*
 * Fallback lifecycle: init with a config, update, switch domain, read the current base URI, reset.
 */
package com.sf.network.http.fallback;

import android.content.Context;

/**
 * 域名降级管理
 */
public interface IFallBackManager {

    void init(Context context, FallbackInitConfig initConfig);

    void update();

    void switchDomain();

    String getBaseUri();

    void reset();
}

/*
 * Holds the network layer's settings, which are copied from a Builder. The constructor checks the
 * timeouts first, copies the remaining values, and then builds the fallback domain config. Bad
 * input throws a RuntimeException, so build() either gives back a fully checked object or throws.
 * fallbackInitConfig is only built when all three domain settings were supplied.
 */
package com.sf.network.http;

import com.sf.network.http.engine.AbstractHttpTaskEngine;
import com.sf.network.http.fallback.FallbackInitConfig;
import com.sf.network.http.fallback.FallbackUtil;

import java.util.ArrayList;

public final class HttpConfig {

    /**
     * Stays null unless embedded domains, the domains URL and the nearest-access URL were all set
     * on the builder.
     */
    public FallbackInitConfig fallbackInitConfig;

    public int engineType;

    public boolean isDebug;

    public boolean isIgnoreCert;

    public int defaultConnectTimeOut;

    public int defaultReadTimeOut;

    public int defaultWriteTimeOut;

    public HttpConfig(Builder builder) {
        isDebug = builder.debug;
        isIgnoreCert = builder.ignoreCert;
        engineType = builder.engineType;
        // Runs before any field is assigned, so a bad timeout aborts construction with nothing
        // copied.
        checkTimeOut(builder);
        defaultConnectTimeOut = builder.defaultConnectTimeOut;
        defaultReadTimeOut = builder.defaultReadTimeOut;
        defaultWriteTimeOut = builder.defaultWriteTimeOut;
        initDefaultFallBackConfig(builder);
    }

    private void initDefaultFallBackConfig(Builder builder) {
        final ArrayList<String> embeddedDomains = builder.embeddedDomains;
        final String getDomainUrl = builder.getDomainsUrl;
        final String nearestAccessUrl = builder.nearestAccessUrl;
        // If any one of the three is missing, the fallback config is skipped silently instead of
        // throwing.
        if (embeddedDomains != null && getDomainUrl != null && nearestAccessUrl != null) {
            checkDomains(embeddedDomains);
            fallbackInitConfig = new FallbackInitConfig.Builder().buidHostsUrl(getDomainUrl).buildDefaultHosts
                    (embeddedDomains).buildNearestAccessUrl(nearestAccessUrl).build();
        }
    }

    private void checkDomains(ArrayList<String> defaultDomainList) {
        if (defaultDomainList != null) {
            for (String host : defaultDomainList) {
                // Throws on the first host that FallbackUtil rejects, so later hosts are not
                // checked.
                if (!FallbackUtil.isAvailableUrl(host)) {
                    throw new RuntimeException(host + " is invalid! example:https://www.courier" +
                            ".example:80/");
                }
            }
        }
    }


    private void checkTimeOut(Builder builder) {
        // Accepts only 1 to 1000 inclusive: 0 and 1001 both throw, and 1000 passes.
        if (builder.defaultConnectTimeOut <= 0 || builder.defaultConnectTimeOut > 1000) {
            throw new RuntimeException("default connect time out is invalid!");
        }
        if (builder.defaultReadTimeOut <= 0 || builder.defaultReadTimeOut > 1000) {
            throw new RuntimeException("default read time out is invalid!");
        }
        if (builder.defaultWriteTimeOut <= 0 || builder.defaultWriteTimeOut > 1000) {
            throw new RuntimeException("default write time out is invalid!");
        }
    }

    /**
     * Starts with debug and ignoreCert false and engineType 0. The timeouts start at the engine's
     * defaults, which are still checked by the range test in the constructor.
     */
    public static class Builder {
        private boolean debug = false;
        private boolean ignoreCert;
        private int defaultConnectTimeOut = AbstractHttpTaskEngine.DEFAULT_HTTP_CONNECT_TIME_OUT;
        private int defaultReadTimeOut = AbstractHttpTaskEngine.DEFAULT_HTTP_READ_TIME_OUT;
        private int defaultWriteTimeOut = AbstractHttpTaskEngine.DEFAULT_HTTP_WRITE_TIME_OUT;
        private ArrayList<String> embeddedDomains;
        private String getDomainsUrl;
        private String nearestAccessUrl;
        private int engineType;

        public Builder builderDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public HttpConfig build() {
            // Each call builds a new HttpConfig from the builder's current values, so the builder
            // can be reused.
            return new HttpConfig(this);
        }

        public Builder builderGetDomainsUrl(String getDomainsUrl) {
            this.getDomainsUrl = getDomainsUrl;
            return this;
        }

        public Builder builderEmbeddedDomains(ArrayList<String> defaultDomainList) {
            // Keeps the caller's list itself rather than a copy.
            embeddedDomains = defaultDomainList;
            return this;
        }

        public Builder builderIgnoreCert(boolean ignoreCert) {
            this.ignoreCert = ignoreCert;
            return this;
        }

        /**
         * The value is checked against the 1 to 1000 range only when build() is called, not here.
         */
        public Builder builderDefaultConnectTimeOut(int minute) {
            this.defaultConnectTimeOut = minute;
            return this;
        }

        public Builder builderDefaultReadTimeOut(int minute) {
            this.defaultReadTimeOut = minute;
            return this;
        }

        public Builder builderDefaultWriteTimeOut(int minute) {
            this.defaultWriteTimeOut = minute;
            return this;
        }

        public Builder builderEngineType(int engineType) {
            this.engineType = engineType;
            return this;
        }

        public Builder builderNearestUrl(String nearestAccessUrl) {
            this.nearestAccessUrl = nearestAccessUrl;
            return this;
        }
    }

}

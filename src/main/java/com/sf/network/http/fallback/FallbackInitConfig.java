/*
 * Built through its Builder, which collects the three settings and copies them into the config in
 * build; any setting left unset stays null.
 */
package com.sf.network.http.fallback;

import java.util.List;

/**
 * 域名降级的初始配置：内置域名、获取域名列表的URL、获取最近接入点的URL
 */
public class FallbackInitConfig {
    /**
     * nearestAccessUrl and defaultHosts are public and can be changed after build, unlike
     * hostsUrl.
     */
    public String nearestAccessUrl;
    public List<String> defaultHosts;
    private String hostsUrl;

    private FallbackInitConfig(Builder builder) {
        nearestAccessUrl = builder.nearestAccessUrl;
        defaultHosts = builder.defaultHosts;
        hostsUrl = builder.hostsUrl;
    }

    public List<String> getDefaultHosts() {
        return defaultHosts;
    }

    public String getHostsUrl() {
        return hostsUrl;
    }

    public static class Builder {
        private String nearestAccessUrl;
        private List<String> defaultHosts;
        private String hostsUrl;

        public Builder buidHostsUrl(String hostsUrl) {
            this.hostsUrl = hostsUrl;
            return this;
        }

        public Builder buildDefaultHosts(List<String> defaultHosts) {
            this.defaultHosts = defaultHosts;
            return this;
        }

        public Builder buildNearestAccessUrl(String nearestAccessUrl) {
            this.nearestAccessUrl = nearestAccessUrl;
            return this;
        }

        /**
         * Each call builds a new config from the builder's current values; the host list is shared
         * by reference, not copied.
         */
        public FallbackInitConfig build() {
            return new FallbackInitConfig(this);
        }
    }
}

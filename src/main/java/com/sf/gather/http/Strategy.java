/*
 * Defaults are 15 s for each timeout, one retry after 1000 ms, and the HTTPS flag off.
 */
package com.sf.gather.http;

/**
 * 上报的网络策略：超时（秒）、失败重试次数与间隔（毫秒）、HTTPS开关（两种取值下证书与域名都由系统默认校验）
 */
public class Strategy {
    public boolean isHttpsSafe = false;
    public long connectTimeout = 15;
    public long readTimeout = 15;
    public long writeTimeout = 15;
    public int retryCount = 1;
    public long retrySleepTime = 1000;
}

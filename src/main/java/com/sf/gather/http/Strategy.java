package com.sf.gather.http;

/**
 * 上报的网络策略：超时（秒）、失败重试次数与间隔（毫秒）、是否校验HTTPS证书
 */
public class Strategy {
    public boolean isHttpsSafe = false;
    public long connectTimeout = 15;
    public long readTimeout = 15;
    public long writeTimeout = 15;
    public int retryCount = 1;
    public long retrySleepTime = 1000;
}

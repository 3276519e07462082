/*
 * OkHttp interceptor that resends a request while the response is not 2xx. It sleeps sleepTime ms
 * before each retry and makes at most maxRetry extra attempts, then returns the last response
 * whatever its status.
 */
package com.sf.gather.http;

import com.sf.gather.log.DebugLoger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 
 * @description 拦截器 OKHttp 请求失败设置重新请求
 *
 */
public class RetryInterceptor implements Interceptor {
	private int maxRetry = 0;
	private long sleepTime;

	public RetryInterceptor(int maxRetry, long sleepTime) {
		this.maxRetry = maxRetry;
		this.sleepTime = sleepTime;
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		// 每个请求单独计算重试次数
		int retryNum = 0;
		Response response = chain.proceed(request);
		// Example: maxRetry 2 means at most three calls. An IOException from proceed is not caught
		// here, so it ends the loop.
		while (!response.isSuccessful() && retryNum < maxRetry) {
			retryNum++;
			try {
				Thread.sleep(sleepTime);
			} catch (Exception e) {
				DebugLoger.e("Tag.SfGather", null, e);
			}
			DebugLoger.d("RetryInterceptor", request.url() + "; num：" + retryNum);
			// The previous response is closed before each retry so its connection is released.
			response.close();
			response = chain.proceed(request);
		}
		return response;
	}
}

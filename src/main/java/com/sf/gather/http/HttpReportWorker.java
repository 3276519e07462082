/*
 * Sends stored events by HTTP POST, one DB batch per scheduled run. tryStartReport schedules
 * WHAT_REPORT on the inherited threadHandler. Each run queries dbHelper and sends the batch with
 * an OkHttpClient built from a Strategy. It deletes the row when the server answers with a status
 * from 200 to 499, then notifies the listener. Consecutive failures, including runs that find
 * nothing to send, grow an exponential back-off in reportIntervalUp. Once that back-off reaches
 * the cap, the run loop stops until tryStartReport or a connectivity broadcast restarts it.
 */
package com.sf.gather.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.sf.gather.EventMaker;
import com.sf.gather.db.DBHelper;
import com.sf.gather.log.DebugLoger;
import com.sf.gather.model.QueryModel;
import com.sf.gather.model.json.JsonEventMaker;
import com.sf.gather.model.prob.ProbEventMaker;
import com.sf.gather.utils.NetworkUtils;

import java.security.KeyStore;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * 
 * @description 通过HTTP将本地库中的事件数据上报到服务端
 *
 */
public class HttpReportWorker extends ReportWorker {
	private static final String TAG = "HttpReportWorker";

	private String url;
	private EventMaker eventMaker;
	private static final MediaType MEDIA_JSON = MediaType.parse("application/json; charset=utf-8");
	// 连续上报失败次数，用于计算下次上报的时间间隔增量
	private int failCount;
	private OkHttpClient httpClient;

	public HttpReportWorker(Context context, String appId, DBHelper dbHelper, boolean reportAble, Strategy strategy, String url,
			EventMaker eventMaker) {
		super(context.getApplicationContext(), appId, dbHelper, reportAble);
		this.url = url;
		this.eventMaker = eventMaker;
		buildHttp(strategy);

		// Every connectivity broadcast clears pending report messages. When the network is back,
		// reportIntervalUp is set to 1 so that tryStartReport's second branch, which needs it
		// above zero, can queue a run after reportInterval.
		NetworkUtils.registe(context.getApplicationContext(), new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				threadHandler.removeCallbacksAndMessages(null);
				if (NetworkUtils.isNetworkAvailable(context)) {
					reportIntervalUp = 1;
					tryStartReport();
				}
			}
		});
	}

	private void buildHttp(Strategy strategy) {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		// Strategy timeouts are given in seconds.
		builder.connectTimeout(strategy.connectTimeout, TimeUnit.SECONDS);
		builder.readTimeout(strategy.readTimeout, TimeUnit.SECONDS);
		builder.writeTimeout(strategy.writeTimeout, TimeUnit.SECONDS);

		// 重试机制
		RetryInterceptor interceptor = new RetryInterceptor(strategy.retryCount, strategy.retrySleepTime);
		// Added as an application interceptor, so retries happen inside call.execute before
		// doReportHttp sees the response.
		builder.addInterceptor(interceptor);

		isHttpsSafe(builder, strategy.isHttpsSafe);

		httpClient = builder.build();
	}

	private void isHttpsSafe(OkHttpClient.Builder builder, boolean isHttpsSafe) {
		// 安全性
		if (!isHttpsSafe) {
			try {
				SSLContext sslContext = SSLContext.getInstance("TLS");
				// 采用系统默认的证书与域名校验
				TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				factory.init((KeyStore) null);
				// Takes the first trust manager returned and casts it, because sslSocketFactory
				// needs an X509TrustManager next to the factory.
				X509TrustManager trustMng = (X509TrustManager) factory.getTrustManagers()[0];
				sslContext.init(null, new TrustManager[] { trustMng }, null);
				builder.sslSocketFactory(sslContext.getSocketFactory(), trustMng);
				builder.hostnameVerifier(OkHostnameVerifier.INSTANCE);
			} catch (Exception e) {
				DebugLoger.e(TAG, "isHttpsSafe", e);
			}
		}
	}

	@Override
	public void tryStartReport() {
		// On the first call, isStart records whether the handler accepted the delayed message.
		if (!isStart) {
			threadHandler.removeMessages(HttpReportWorker.WHAT_REPORT);
			isStart = threadHandler.sendEmptyMessageDelayed(HttpReportWorker.WHAT_REPORT, reportInterval);
		} else if (NetworkUtils.isNetworkAvailable(context) && reportIntervalUp > 0) {
			threadHandler.removeMessages(HttpReportWorker.WHAT_REPORT);
			threadHandler.sendEmptyMessageDelayed(HttpReportWorker.WHAT_REPORT, reportInterval);
		}
	}

	@Override
	public void doReportInner() {
		// Being outside the work hours or offline counts as a failure, so repeated checks back off
		// the same way failed uploads do.
		if (isIdleTime() && NetworkUtils.isNetworkAvailable(context)) {
			QueryModel queryModel = dbHelper.query(appId);// 获得需要上报的数据
			if (queryModel != null) {// 判断是不是需要执行上报的动作
				doReportHttp(queryModel);
			} else {
				// 没有找到需要更新的数据，说明已经没有要上传的数据了
				DebugLoger.d(TAG, "no more data");
				// An empty queue also raises failCount, so polling slows down when there is
				// nothing to send.
				failCount++;
			}
		} else {
			DebugLoger.d(TAG, "can't report");
			failCount++;
		}
		// Runs after every attempt so the delay handleMessage uses next reflects this attempt's
		// outcome.
		judgeTime();
	}

	private void doReportHttp(QueryModel queryModel) {
		Response response = null;
		boolean isOk = false;
		try {
			Request request = buildRequest(queryModel);
			Call call = httpClient.newCall(request);
			response = call.execute();
			// Any status from 200 to 499 counts as delivered, so a 4xx still deletes the batch and
			// resets failCount.
			isOk = response.code() < 500 && response.code() >= 200;
			if (isOk) {
				failCount = 0;
			} else {
				failCount++;
			}
			// 0: 普通事件
			if (queryModel.type == 0) {
				if (isOk) {
					dbHelper.delete(queryModel.id);// 删除本地库中上传成功的数据
					// Only a 2xx is reported as normal; 3xx and 4xx go to onEventReportAbnormal
					// even though their rows are deleted.
					if (response.isSuccessful() && onReportListener != null) {
						onReportListener.onEventReportNormal(queryModel.count, queryModel.toTime);
					} else if (onReportListener != null) {
						onReportListener.onEventReportAbnormal(queryModel.count, queryModel.toTime);
					}
				}

				// The body is read only for the log line; on 5xx the row is not deleted.
				String respStr = response.body().string();
				DebugLoger.e(TAG,
						new StringBuilder().append(queryModel.appId).append("; code=").append(response.code()).append("; upload=")
								.append(isOk ? "success" : "failure").append("; response=").append(respStr).toString());
			// 1: 自身统计事件
			} else if (queryModel.type == 1) {
				// Self-count rows are deleted whatever the status, and no listener is notified for
				// them.
				dbHelper.delete(queryModel.id);// 删除本地库中的自身统计数据

				String respStr = response.body().string();
				DebugLoger.e(TAG, queryModel.appId + "; selfcount code=" + response.code() + "; response=" + respStr);
			}
		} catch (Exception e) {
			// 后台网络请求异常等问题都捕获处理一下
			failCount++;
			DebugLoger.e(TAG, "", e);
		} finally {
			if (response != null && response.body() != null) {
				response.body().close(); // 需要关闭避免内存泄漏
			}
		}
	}

	private void judgeTime() {
		// A success clears the extra delay, so the next run comes after reportInterval alone.
		if (failCount == 0) {
			reportIntervalUp = 0;
		} else {
			// 2的failCount次方 * 5000毫秒
			Double calc = Math.pow(2, failCount) * 5 * 1000;
			// Example with the defaults: failCount 1 gives 10,000 ms, 3 gives 40,000 ms and 8
			// gives 1,280,000 ms. A failCount of 9 gives 2,560,000 ms, which is capped to
			// 1,800,000, and after that needNextDo returns false.
			reportIntervalUp = Math.min(maxReportIntervalUp, Math.max(0, calc.longValue()));
			// 设置失败最大次数24
			failCount = Math.min(failCount, 24);
		}
		DebugLoger.d(TAG, "appid=" + appId + "; failCount=" + failCount + "; interval=" + (reportInterval + reportIntervalUp));
	}

	@Override
	protected boolean needNextDo() {
		// Returning false stops handleMessage from rescheduling, so the loop halts once the
		// back-off reaches the cap.
		return reportIntervalUp < maxReportIntervalUp;
	}

	public Request buildRequest(QueryModel queryModel) {
		RequestBody body;
		// JSON makers send body as text. Other makers store an encoded string that
		// ProbEventMaker.decodeToBytes turns back into raw bytes, which are still labelled with
		// the JSON media type.
		if (eventMaker instanceof JsonEventMaker) {
			body = RequestBody.create(MEDIA_JSON, queryModel.body);
			DebugLoger.d(TAG, "upload size=" + queryModel.body.length());
		} else {
			byte[] bytes = ProbEventMaker.decodeToBytes(queryModel.body);
			body = RequestBody.create(MEDIA_JSON, bytes);
		}

		Request.Builder builder = new Request.Builder();
		// Stored headers are a JSON object of names to values; when present they replace all
		// headers on the builder before the URL and POST body are set.
		if (!TextUtils.isEmpty(queryModel.header)) {
			HashMap<String, String> nameMap = JSON.parseObject(queryModel.header, new TypeReference<HashMap<String, String>>() {
			});
			if (nameMap != null) {
				Headers headers = Headers.of(nameMap);
				builder.headers(headers);
			}
		}
		builder.url(url).post(body);
		return builder.build();
	}
}

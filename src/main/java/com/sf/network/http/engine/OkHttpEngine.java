package com.sf.network.http.engine;

import android.util.Log;

import com.sf.network.http.cache.ResponseCache;
import com.sf.network.http.fallback.FallbackManager;
import com.sf.network.http.utils.CommonConfig;
import com.sf.network.http.utils.Utils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.internal.tls.SSLSocketFactory;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;

/**
 *  使用 OkHttp 实现网络请求
 *
 */
public final class OkHttpEngine extends AbstractHttpTaskEngine {
	private static final String LOG_TAG = "HTTP_OkHttpEngine";
	private static final boolean DEBUG = IS_DEBUG;

	/**
	 * The thread task which runs the http task.
	 */
	protected static class TaskRunnable implements Runnable {
		/**
		 * The result code from executeHttpTask is discarded. Outcomes reach callers only through
		 * the listener.
		 */
		private final OkHttpEngine mEngine;
		private final AbstractHttpTask mHttpTask;

		public TaskRunnable(OkHttpEngine engine, AbstractHttpTask task) {
			mEngine = engine;
			mHttpTask = task;
		}

		@Override
		public void run() {
			if (mEngine == null || mHttpTask == null) {
				return;
			}

			mEngine.executeHttpTask(mHttpTask);
		}

	}

	private OkHttpClient mClient;
	private ExecutorService mDefaultThreadPool = null;
	private ExecutorService mHighPriorityThreadPool = null;

	public OkHttpEngine() {
		// At most four normal tasks run at once. High-priority tasks get threads as needed.
		mDefaultThreadPool = Executors.newFixedThreadPool(MAX_THREAD_DEFAULT, new NetworkThreadFactory("NetworkPool"));
		mHighPriorityThreadPool = Executors.newCachedThreadPool(new NetworkThreadFactory("NetworkPool-HP"));

		mClient = new OkHttpClient();
	}

	@Override
	public String getName() {
		return "OkHttp";
	}

	@Override
	public String getDisplayName() {
		return "OkHttp";
	}

	@Override
	public String getLogTag() {
		return LOG_TAG;
	}

	private void addHeaders(AbstractHttpTask httpTask) {
		Map<String, String> headers = httpTask.getHeaders();
		for (Map.Entry<String, String> entry : headers.entrySet()) {
			String name = entry.getKey();
			String value = entry.getValue();
			httpTask.getConnection().addRequestProperty(name, value);
		}
	}

	/**
	 * 是否由当前缓存读取数据(返回HIT则不需要访问网络了)
	 *
	 * @return 数据是否从缓存获取
	 */
	public boolean readFromResponseCache(AbstractHttpTask httpTask) {
		if (!CommonConfig.CacheConfig.enable) {
			return false;
		}

		if (!httpTask.isResponseCacheEnabled()) {
			return false;
		}

		if (httpTask.getMethod() != HttpNet.HttpMethod.METHOD_GET) {
			return false;
		}

		ResponseCache cache = ResponseCache.defaultCache();
		if (cache == null) {
			return false;
		}

		String url = httpTask.getUrl();
		// A null reader means a miss or an expired entry. Only this case increases missCount.
		ResponseCache.CacheReader reader = cache.beginReadCache(url, httpTask.getCacheTtl());
		if (reader == null) {
			cache.missCount++;
			return false;
		}

		if (null != mListener) {
			mListener.onDownloadStart(this, httpTask, true);
		}

		try {
			byte buffer[] = new byte[BUFFER_SIZE];
			int length;
			// The loop stops on any result of zero or less, not just -1.
			while ((length = reader.read(buffer)) > 0) {
				if (null != mListener) {
					mListener.onDownloadData(this, httpTask, buffer, length, true);
				}
			}

			cache.hitCount++;
			httpTask.setHitResponseCache(true);
			return true;// 已经命中
		} catch (Throwable e) {
			cache.removeCache(httpTask.getUrl());
			e.printStackTrace();
		} finally {
			// Runs on both hit and failure, so the reader is always released.
			cache.endReadCache(reader);
		}

		return false;
	}

	private long getDataLength(final AbstractHttpTask httpTask) {
		// An entity takes priority over raw content. With neither, the length is 0. An entity may
		// report a negative length when its size is unknown.
		final HttpEntity entity = httpTask.getHttpEntity();
		if (entity != null) {
			return entity.getContentLength();
		}

		byte[] data = httpTask.getContent();
		return data != null ? data.length : 0;
	}

	/**
	 * setup a http task by calling {@link AbstractHttpTask#onSetup()}.
	 *
	 * @param httpTask
	 *            the HTTP task to be setup up
	 */
	private void setupHttpTask(AbstractHttpTask httpTask) {
		httpTask.onSetup();

		if (null != mListener) {
			mListener.onTaskSetup(this, httpTask);
		}
	}

	/**
	 * try to hit response cache.
	 * 
	 * @param httpTask
	 *            the HTTP task to be setup up
	 */
	private boolean tryHitResponseCache(AbstractHttpTask httpTask) {
		if (readFromResponseCache(httpTask)) {
			if (mListener != null) {
				mListener.onDownloadComplete(this, httpTask, true);
			}
			return true;
		}
		return false;
	}

	/**
	 * open the HTTP URL connection.
	 *
	 * @param httpTask
	 *            the HTTP task to be setup up
	 */
	private HttpURLConnection openConnection(AbstractHttpTask httpTask) throws EngineException {
		HttpURLConnection connection = null;

		URL url = null;
        try {
            url = new URL(httpTask.getUrl());
		} catch (MalformedURLException e) {
			throw new EngineException(EngineError.ERROR_MALFORMEDURL, "url err:" + e.getMessage(), e);
		}

		if (IS_DEBUG) {
			boolean isHttps = url.getProtocol().equals("https");
			if (isHttps) {
				setDebugIgnoreHttps();
			}
		}

		connection = mClient.open(url);

		// addHeaders, uploadData and downloadData read the connection back from the task.
		httpTask.setConnection(connection);

		return connection;
	}

	private void setDebugIgnoreHttps() {
		SSLContext context = null;
		try {
			context = SSLContext.getInstance("SSL");
			context.init(null, null, new SecureRandom());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}

		SSLSocketFactory sslSocketFactory = new SSLSocketFactory();
		sslSocketFactory.setSSLSocketFactory(context.getSocketFactory());

		HostnameVerifier hostnameVerifier = new HostnameVerifier() {
			@Override
			public boolean verify(String hostname, SSLSession session) {
				return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
			}
		};

		mClient.setSslSocketFactory(sslSocketFactory);
		mClient.setHostnameVerifier(hostnameVerifier);
	}

	private void setConnectionParams(final HttpURLConnection connection, final AbstractHttpTask httpTask) throws ProtocolException {
		final int connectTimeOut = httpTask.getConnectionTimeOut();
		final int readTimeOut = httpTask.getReadTimeOut();
		// Task timeouts are in seconds. A value of 15 becomes 15000 ms.
		connection.setConnectTimeout(connectTimeOut * 1000);
		connection.setReadTimeout(readTimeOut * 1000);

		if (httpTask.getMethod() == HttpNet.HttpMethod.METHOD_POST) {
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");

			// The compressed size is not known until the body is written, so a gzip body gets no
			// Content-Length; neither does an entity of unknown (negative) length.
			if (!httpTask.isGzipPostContent() && getDataLength(httpTask) >= 0) {
				connection.setRequestProperty("Content-Length", String.valueOf(getDataLength(httpTask)));
			}
		}
	}

	/**
	 * connect the HTTP url connection.
	 * @param connection the HTTP url connection
	 * @throws EngineException if the HTTP connection failed to connect.
	 */
	private void connectHttpConnection(HttpURLConnection connection, AbstractHttpTask httpTask) throws EngineException {
		if (mListener != null) {
			mListener.onConnectionStateChanged(this, httpTask, HttpNet.NetState.STATE_CONNECTING);
		}

		try {
			// A failure here becomes ERROR_CONNECT, which can switch the fallback domain.
			connection.connect();
		} catch (IOException e) {
			throw new EngineException(EngineError.ERROR_CONNECT, "cnt_ioe:" + e.getMessage(), e);
		}

		if (mListener != null) {
			mListener.onConnectionStateChanged(this, httpTask, HttpNet.NetState.STATE_CONNECTED);
		}
	}

	/**
	 * upload data to the HTTP r connection if the task is HTTP POST
	 *
	 * @param httpTask the HTTP task to be setup up
	 * @throws EngineException if the HTTP task is cancelled or upload exception.
	 */
	private void uploadPostContent(AbstractHttpTask httpTask) throws EngineException {
		if (httpTask.getMethod() == HttpNet.HttpMethod.METHOD_POST) {
            uploadData(httpTask, httpTask.isGzipPostContent());

            if (mListener != null) {
				mListener.onUploadComplete(this, httpTask);
            }
        }
	}

	/**
	 * get HTTP response from the connection
	 *
	 * @param connection the HTTP url connection
	 * @throws EngineException if reading the response code failed.
	 */
	private int getResponseCode(HttpURLConnection connection, AbstractHttpTask httpTask) throws EngineException {
		int code;

		try {
			code = connection.getResponseCode();
		} catch (IOException e) {
			e.printStackTrace();
			throw new EngineException(EngineError.ERROR_RESPONSE, "rsp_ioe:" + e.getMessage(), e);
		}

		// Stored before the listener runs, so the listener can read it from the task.
		httpTask.setHttpCode(code);

		if (DEBUG) Log.d(LOG_TAG, "responseCode:" + code);

		if (null != mListener) {
			mListener.onConnectResponse(this, httpTask, code);
		}

		return code;
	}

	/**
	 * download the response body and handle it according to the response code.
	 * @throws EngineException
	 */
	private void processResponse(int code, AbstractHttpTask httpTask) throws EngineException {
		// Only 200 and 206 count as success. Error responses still have their body read so the
		// listener receives it before the exception. 401 and 404 are classed as server errors as
		// well.
		switch (code) {
		case HttpURLConnection.HTTP_OK:
		case HttpURLConnection.HTTP_PARTIAL:
			if (mListener != null) {
				mListener.onDownloadStart(this, httpTask, false);
            }

            downloadData(httpTask, code);

			if (mListener != null) {
				mListener.onDownloadComplete(this, httpTask, false);
            }

			break;
		case HttpURLConnection.HTTP_UNAUTHORIZED:
		case HttpURLConnection.HTTP_NOT_FOUND:
		case HttpURLConnection.HTTP_INTERNAL_ERROR:
		case HttpURLConnection.HTTP_NOT_IMPLEMENTED:
		case HttpURLConnection.HTTP_BAD_GATEWAY:
		case HttpURLConnection.HTTP_UNAVAILABLE:
		case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
			/**
			 * Server Error
			 */
			downloadData(httpTask, code);

			throw new EngineException(EngineError.ERROR_SERVER, "svr err:" + code);
		default:
			downloadData(httpTask, code);

			throw new EngineException(EngineError.ERROR_UNKNOWN_RESPONSE, "unknown code:" + code);
		}
	}

	/**
	 * check the task is cancelled or not during execute the http task
	 * @param httpTask the HTTP task to be setup up
	 * @throws EngineException if the HTTP task is cancelled
	 */
	private void checkTaskContinuous(AbstractHttpTask httpTask, String where) throws EngineException {
		if (!mIsRunning || httpTask.isCancel()) {
			throw new EngineException(EngineError.ERROR_CANCEL, "cancel execute after: " + where);
		}
	}

	/**
	 * Executing this HTTP task, and all listeners will also be executed in same thread.
	 * @param httpTask the HTTP task to be setup up
	 * @return 1 on success, 2 on failure, 3 when cancelled
	 */
	private int executeHttpTask(AbstractHttpTask httpTask) {
		// Runs every step in order on the calling thread, checking for cancellation between steps.
		// It returns 1 on success or a cache hit, 2 on failure and 3 on cancel. A cancel raised
		// anywhere, including inside upload or download, reaches onCancel and never onError.
		boolean isResponseCached = false;// 是否是缓存
		HttpURLConnection connection = null;// HTTP URL connection

		try {
			if (null != mListener) {
				mListener.onTaskStart(this, httpTask);
			}

			checkTaskContinuous(httpTask, "TaskStarted");

			/**
			 * Called before request so use can setup your task.
			 */
			setupHttpTask(httpTask);

			checkTaskContinuous(httpTask, "TaskSetup");

			/**
			 * Try to read it from response cache.
			 */
			if (tryHitResponseCache(httpTask)) {
				isResponseCached = true;
				return EXECUTE_TASK_SUCCESS;
			}

			connection = openConnection(httpTask);

			setConnectionParams(connection, httpTask);

			// Must follow openConnection, which stores the connection on the task. It must also
			// precede connect, because request properties cannot change once the connection is
			// open. addRequestProperty appends, so a name that is already set gets a second value.
			addHeaders(httpTask);

			checkTaskContinuous(httpTask, "ConnectionSetup");

			/**
			 * Connect the HTTP connection.
			 */
			connectHttpConnection(connection, httpTask);

			checkTaskContinuous(httpTask, "Connected");

			/**
			 * If the task is POST type, just upload it's content.
			 */
			uploadPostContent(httpTask);

			checkTaskContinuous(httpTask, "Uploaded");

			/**
			 * Get the HTTP response code.
			 */
			int responseCode = getResponseCode(connection, httpTask);

			checkTaskContinuous(httpTask, "Responded");

			/**
			 * Download response content and add to cache if needed.
			 */
			processResponse(responseCode, httpTask);

			return EXECUTE_TASK_SUCCESS;
		} catch (EngineException ee) {
			// should call onCancel method instead of calling onError when cancelled.
			if (ee.engineError == EngineError.ERROR_CANCEL) {
				if (null != mListener) {
					mListener.onCancel(this, httpTask);
				}

				return EXECUTE_TASK_CANCEL;
			}

			if (DEBUG) Log.w(LOG_TAG, "executeHttpTask EngineException", ee);

			if (null != mListener) {
				mListener.onError(this, httpTask, ee.engineError, ee);
			}

			// Only a connect failure switches the fallback domain here. A timeout while reading
			// the response code arrives as ERROR_RESPONSE, so it never switches the domain.
			if (ee.engineError == EngineError.ERROR_CONNECT) {
				if (!httpTask.getIgnoreFallback()) {
					FallbackManager.getInstance().switchDomain();
				}
			}

			return EXECUTE_TASK_ERROR;
		} catch (Throwable e) {
			if (DEBUG) Log.w(LOG_TAG, "executeHttpTask Exception", e);

			if (null != mListener) {
				mListener.onError(this, httpTask, EngineError.ERROR_UNKNOWN, e);
			}

			// These types only get here when thrown outside the EngineException wrappers, for
			// example from openConnection on the client or from setConnectionParams.
			if ((e instanceof UnknownHostException // 域名解析失败
					|| e instanceof SocketTimeoutException// 连接超时
					|| e instanceof ConnectException // 连接异常
				) && !httpTask.getIgnoreFallback()) {
				// switch to a fallback domain
				FallbackManager.getInstance().switchDomain();
			}

			return EXECUTE_TASK_ERROR;
		} finally {
			// On a cache hit no connection was opened, so there is neither a disconnect nor a
			// STATE_DISCONNECT event.
			if (!isResponseCached && connection != null) {
				try {
					connection.disconnect();
				} catch (Throwable th) {
				}

				if (null != mListener) {
					mListener.onConnectionStateChanged(this, httpTask, HttpNet.NetState.STATE_DISCONNECT);
				}
			}

			// Every path marks the task FINISHED, so performHttpTask and runHttpTask will refuse
			// to run it again. onTaskFinished is always the last callback.
			httpTask.setStatus(AbstractHttpTask.Status.FINISHED);

			if (null != mListener) {
				mListener.onTaskFinished(this, httpTask);
			}
		}
	}

	/**
	 * copy the post data to output stream
	 *
	 * @throws EngineException the exception with HTTP engine error.
	 */
	private void uploadData(AbstractHttpTask httpTask, boolean needGzip) throws EngineException {
		DataOutputStream outStream = null;
		GZIPOutputStream gzipOutStream = null;

		try {
			HttpURLConnection connection = httpTask.getConnection();
			// This is the uncompressed length, even when the body is sent gzipped.
			long totalCount = getDataLength(httpTask);

			if (!needGzip) {
				outStream = new DataOutputStream(connection.getOutputStream());

				if (httpTask.getHttpEntity() != null) {
				    httpTask.getHttpEntity().writeTo(outStream);

					outStream.flush();
				} else if (httpTask.getContent() != null) {
					outStream.write(httpTask.getContent());
					outStream.flush();
				}
			} else {
				outStream = new DataOutputStream(connection.getOutputStream());

                gzipOutStream = new GZIPOutputStream(outStream);

				if (httpTask.getHttpEntity() != null) {
				    httpTask.getHttpEntity().writeTo(gzipOutStream);

					gzipOutStream.flush();
					//一定要调用finish，否则流不会关闭，数据也不完整
					gzipOutStream.finish();
				} else if (httpTask.getContent() != null) {
					gzipOutStream.write(httpTask.getContent());
					gzipOutStream.flush();
					gzipOutStream.finish();
				}
			}

			checkTaskContinuous(httpTask, "Post-Upload");

			if (null != mListener) {
				// Progress is reported once, as complete, after the whole body has been written.
				mListener.onUploadData(this, httpTask, totalCount, totalCount);
			}
		} catch (IOException e) {
			if (DEBUG) Log.w(LOG_TAG, "upload IOException", e);
			throw new EngineException(EngineError.ERROR_UPLOAD, "upload err:" + e.getMessage(), e);
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					if (DEBUG) Log.w(LOG_TAG, "upload IOException", e);
				}
			}

			if (gzipOutStream != null) {
				try {
					gzipOutStream.close();
				} catch (IOException e) {
					if (DEBUG) Log.w(LOG_TAG, "upload IOException", e);
				}
			}
		}
	}

	/**
	 * Check that if this operation was set to write response cache.
	 */
	public ResponseCache needWriteCache(AbstractHttpTask httpTask) {
		if (!CommonConfig.CacheConfig.enable)
			return null;

		if (httpTask.getMethod() != HttpNet.HttpMethod.METHOD_GET)
			return null;

		if (!httpTask.isResponseCacheEnabled()) {
			return null;
		}

		ResponseCache cache = ResponseCache.defaultCache();
		if (cache == null) {
			return null;
		}

		return cache;
	}

	/**
	 * @param httpTask
	 *            the HTTP task to be setup up
	 * @param code
	 *            response code of the client, maybe fail or success. We also
	 *            need response body when error occurs.
	 * @throws EngineException
	 *             the exception with HTTP engine error.
	 */
	private void downloadData(AbstractHttpTask httpTask, int code) throws EngineException {

		InputStream inputStream = null;
		// Only a successful answer is cached: an error body would later be served as a hit.
		ResponseCache cache = (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL)
				? needWriteCache(httpTask) : null;
		ResponseCache.CacheWriter cacheWriter = null;

		try {
			HttpURLConnection connection = httpTask.getConnection();

			if (DEBUG) {
				Log.d(LOG_TAG, "HttpURLConnection"
						+ " responseCode:" + code
						+ " getContentLength:" + connection.getContentLength()
						+ " getContentEncoding:" + connection.getContentEncoding()
						+ " getResponseMessage:" + connection.getResponseMessage()
				);
			}

			// Bodies for codes 400 and above come from the error stream. A null stream means there
			// is no body, so the method returns without starting a cache write.
			if(code < HttpURLConnection.HTTP_BAD_REQUEST) {
				inputStream = connection.getInputStream();
			}
			else{
				inputStream = connection.getErrorStream();
			}

			if (inputStream == null) {
				return;
			}

			checkTaskContinuous(httpTask, "Pre-Download");

			byte buffer[] = new byte[BUFFER_SIZE];
			int length = -1;

			// check the response data is GZip or not.
            String encoding = connection.getHeaderField("Content-Encoding");
			if (encoding != null) {
				// maybe like "gzip", "application/xgzip",and something else.
				if (encoding.contains("gzip")) {
					InputStream gzipInStream = new GZIPInputStream(inputStream);
					inputStream = gzipInStream;
				}
			}

			if (cache != null) {
				cacheWriter = cache.beginWriteCache(httpTask.getUrl(), httpTask.getCacheTtl());
			}

			while ((length = inputStream.read(buffer)) != -1) {
				// Counts bytes after decompression. For example, 2 KB of gzip that expands to 10
				// KB adds 10240.
				httpTask.increaseDataLength(length);

				checkTaskContinuous(httpTask, "Downloading");

				if (mListener != null) {
					mListener.onDownloadData(this, httpTask, buffer, length, false);
				}

				if (cacheWriter != null) {
					cacheWriter.write(buffer, 0, length);
				}
			}

			if (cacheWriter != null) {
				// The entry is committed only after the whole body is read. A cancel part way
				// through leaves it uncommitted.
				cacheWriter.commit();
			}
		} catch (IOException e) {
			if (DEBUG) Log.w(LOG_TAG, "download IOException", e);

			if (cache != null) {
				cache.removeCache(httpTask.getUrl());
			}

			throw new EngineException(EngineError.ERROR_DOWNLOAD, "dld_ioe:" + e.getMessage(), e);
		} finally {
			// Always runs once a cache was chosen, even when no writer was started and cacheWriter
			// is still null.
			if (cache != null) {
				cache.endWriteCache(cacheWriter);
			}

			if (inputStream != null) {
				Utils.closeQuietly(inputStream);
			}
		}
	}

	/**
	 * Perform the given HTTP task after delay milliseconds.
	 */
	@Override
	public void performHttpTask(final AbstractHttpTask httpTask, long delayMillis) {
		if (delayMillis > 0) {
			// The delayed run goes through the UI handler. The cancel and status checks happen
			// when it fires, so a task cancelled during the delay is skipped.
			Utils.getUiHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					OkHttpEngine.this.performHttpTask(httpTask);
				}
				
			}, delayMillis);
		} else {
			performHttpTask(httpTask);
		}
	}

	/**
	 * Perform the given HTTP task.
	 */
	@Override
	public void performHttpTask(AbstractHttpTask httpTask) {
		// A null or cancelled task is ignored without any callback, and its status stays as it
		// was.
		if (httpTask != null && !httpTask.isCancel()) {
			
			AbstractHttpTask.Status status = httpTask.getStatus();
			switch (status) {
			case PENDING:
				break;
			case RUNNING:
				throw new IllegalStateException("Cannot execute task: the task is already running.");
			case FINISHED:
				throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
			default:
				break;
			}

			/**
			 * mark task as running.
			 */
			httpTask.setStatus(AbstractHttpTask.Status.RUNNING);

			/**
			 * Run in worker thread.
			 */
			Runnable worker = new TaskRunnable(this, httpTask);

			// Priority 1 uses the unbounded cached pool. All other tasks share four threads and
			// queue beyond that.
			if (httpTask.getPriority() == AbstractHttpTask.PRIORITY_HIGH) {
				if (DEBUG) Log.d(LOG_TAG, "execute task in mHighPriorityThreadPool, task=" + httpTask.getClass());
				mHighPriorityThreadPool.execute(worker);
			} else {
				if (DEBUG) Log.d(LOG_TAG, "execute task in mDefaultThreadPool, task=" + httpTask.getClass());
				mDefaultThreadPool.execute(worker);
			}
		}
	}

	/**
	 * @hide
	 */
	@Override
	public void runHttpTask(AbstractHttpTask httpTask) {
		// Blocks the caller until the task finishes, and every listener runs on the caller's
		// thread.
		if (httpTask != null && !httpTask.isCancel()) {
			
			AbstractHttpTask.Status status = httpTask.getStatus();
			switch (status) {
			case PENDING:
				break;
			case RUNNING:
				throw new IllegalStateException("Cannot execute task: the task is already running.");
			case FINISHED:
				throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
			default:
				break;
			}

			/**
			 * mark task as running.
			 */
			httpTask.setStatus(AbstractHttpTask.Status.RUNNING);

			/**
			 * Run in the calling thread.
			 */
			Runnable worker = new TaskRunnable(this, httpTask);

			// directly run it.
			worker.run();
		}
	}
}

/*
 * Holds one HTTP request's settings and its outcome for an engine to run. The inputs are URL,
 * method, headers, body bytes or entity, form parameters, timeouts, cache TTL and priority. The
 * outcome is the HTTP code, remote IP, byte count, connection and timings. Subclasses implement
 * onSetup and may rewrite URLs in onPreProcessUrl, and only this package sets status and the
 * response-cache hit flag. Progress goes to a listener that defaults to a no-op; cancel restores
 * the no-op, and an IReleaser context cancels the task through release.
 */
package com.sf.network.http.engine;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sf.network.http.HttpTaskListener;
import com.sf.releaser.IReleaser;
import com.sf.releaser.Releasable;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;

public abstract class AbstractHttpTask implements Releasable {
	protected static final boolean DEBUG = AbstractHttpTaskEngine.IS_DEBUG;
	protected static final String TAG = "HTTP_AbstractHttpTask";

	/**
	 * Shared immutable placeholder; addHeader checks by identity and swaps in a private HashMap
	 * before the first put.
	 */
	private static final Map<String, String> EMPTY_HEADERS = Collections.emptyMap();

    public enum Status {
        PENDING, RUNNING, FINISHED,
    }


    public static final int PRIORITY_DEFAULT = 0;
    public static final int PRIORITY_HIGH = 1;

    /**
     * No-op listener used until setListener and again after cancel, so engine code can always call
     * the listener without a null check.
     */
    private static final HttpTaskListener DEFAULT_LISTENER = new HttpTaskListener() {

        @Override
        public void onTaskStart(AbstractHttpTask httpTask) {

        }

        @Override
        public void onTaskSuccess(AbstractHttpTask httpTask) {
        }

        @Override
        public void onTaskFailure(AbstractHttpTask httpTask, EngineError errorCode, String message) {

        }

        @Override
        public void onReceivedData(AbstractHttpTask httpTask, byte[] bytes, int len) {

        }
    };

    protected final Context mContext;
    private volatile Status mStatus;
    private HttpNet.HttpMethod mMethod = HttpNet.HttpMethod.METHOD_GET;
    protected boolean isIgnoreFallback;
    private Map<String, String> mHeaders;

    private String mUrl;
    private byte[] mContent;
    private HttpEntity mHttpEntity;
    private HashMap<String, Object> mFormParams;

    public boolean getIgnoreFallback(){
        return isIgnoreFallback;
    }


    private int mReadTimeOut;
    private int mWriteTimeOut;
    private int mConnectionTimeOut;

    private volatile HttpTaskListener mListener;

    private boolean mIsReadFromResponseCache;

    //远程的IP地址
    private String mRemoteIp = "";

    //当前任务的ID
    protected int mTaskId = 0;

    //HTTP CODE 对应HTTP协议的CODE
    private int mHttpCode = 0;

    //错误码
    protected int mErrorCode = -1;

    //缓存的过期时间
    private long mCacheTtl;

    //下载了下来的长度
    private long mDataLength;

	//任务执行的开始时间
	private long mStartTime;
	//任务执行的结束时间
	private long mEndTime;

    private int mPriority;

    private volatile boolean mIsCancel;

    private HttpURLConnection mConnection;

    public String getRemoteIp() {
        return mRemoteIp;
    }
    public void setRemoteIp(String remoteIp){
        mRemoteIp = remoteIp;
    }


    public long getDataLength() {
        return mDataLength;
    }

    public void increaseDataLength(int length) {
        mDataLength = mDataLength + length;
    }

    public int getContentLength(){
        // Returns -1 until a connection is attached and an HTTP code is recorded, that is, while
        // no response has been read.
        if(mConnection==null||mHttpCode==0){
            return -1;
        }
        int len = -1;
        try{
            len = mConnection.getContentLength();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        return len;
    }

    public int getErrorCode(){
        return mErrorCode;
    }

    public Context getContext() {
        return mContext;
    }

    public AbstractHttpTask(Context context) {
        mReadTimeOut = AbstractHttpTaskEngine.DEFAULT_HTTP_READ_TIME_OUT;
        mWriteTimeOut = AbstractHttpTaskEngine.DEFAULT_HTTP_WRITE_TIME_OUT;
        mConnectionTimeOut = AbstractHttpTaskEngine.DEFAULT_HTTP_CONNECT_TIME_OUT;
        mStatus = Status.PENDING;
        mHeaders = EMPTY_HEADERS;
        mHttpCode = 0;
        mTaskId = 0;
        mCacheTtl = 0;
        mDataLength = 0;
        // Only the application context is kept, so context must be non-null.
        mContext = context.getApplicationContext();
        mListener = DEFAULT_LISTENER;
        mRemoteIp = "";
        mPriority = PRIORITY_DEFAULT;

        // A context that tracks releasables is given this task, so the context can later call
        // release, which cancels it.
        if(context instanceof IReleaser){
            ((IReleaser)context).watch(this);
        }
    }

    public void setHttpCode(int httpCode){
        mHttpCode = httpCode;
    }

    public int getHttpCode(){
        return mHttpCode;
    }


    protected abstract void onSetup();

    /**
     * 设置URL，子类可通过onPreProcessUrl预处理
     * @param url
     */
    public void setUrl(String url){
        // The stored URL is whatever onPreProcessUrl returns, not necessarily the argument.
        mUrl = onPreProcessUrl(url);
        if(DEBUG){
            Log.d(TAG,mUrl);
        }
    }

    protected String onPreProcessUrl(String url){
        return url;
    }

    public String getUrl(){
        return mUrl;
    }

    public void addHeader(String key, String value){
        if(mHeaders==EMPTY_HEADERS){
            mHeaders = new HashMap<String, String>();
        }
        if(DEBUG){
            Log.d(TAG,"addHeader filed:"+key+" value:"+value);
        }
        mHeaders.put(key, value);
    }

    public void addHeaders(Map<String, String> headers){
        if(headers == null || headers.size() <= 0){
            return;
        }
        for(Map.Entry<String, String> entry: headers.entrySet()){
            // Null keys or values are skipped here, although addHeader itself accepts them.
            if(entry.getKey() == null || entry.getValue() == null){
                continue;
            }
            addHeader(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Returns the immutable empty map until addHeader is first called, so putting into the result
     * directly throws UnsupportedOperationException.
     */
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public void setMethod(HttpNet.HttpMethod method){
        mMethod = method;
    }

    public HttpNet.HttpMethod getMethod() {
        return mMethod;
    }

    public void setContent(byte[] content){
        mContent = content;
    }

    public void setHttpEntity(HttpEntity entity){
        mHttpEntity = entity;
    }

    public HttpEntity getHttpEntity(){
        return mHttpEntity;
    }

    public byte[] getContent() {
        return mContent;
    }

    /**
     * A value of 0 leaves the engine default in place; the read and write setters below follow the
     * same rule.
     */
    public void setConnectionTimeOut(int connectionTimeOut){
        if(connectionTimeOut!=0){
            mConnectionTimeOut = connectionTimeOut;
        }
    }

    public int getConnectionTimeOut(){
        return mConnectionTimeOut;
    }

    public void setReadTimeOut(int readTimeOut){
        if(readTimeOut != 0){
            mReadTimeOut = readTimeOut;
        }
    }

    public int getReadTimeOut(){
        return mReadTimeOut;
    }

    public void setWriteTimeOut(int writeTimeOut){
        if(writeTimeOut != 0){
            mWriteTimeOut = writeTimeOut;
        }
    }

    public int getWriteTimeOut(){
        return mWriteTimeOut;
    }

    public void setConnection(HttpURLConnection connection){
        mConnection = connection;
    }

    public HttpURLConnection getConnection(){
        return mConnection;
    }

    public synchronized void cancel(){
        // Once the listener is replaced, callbacks after cancel reach the no-op. mIsCancel is
        // volatile, so engine threads see the flag.
        mListener = DEFAULT_LISTENER;
        mIsCancel = true;
    }

    public boolean isCancel(){
        return mIsCancel;
    }

    void setStatus(Status status){
        mStatus = status;
    }

    public final Status getStatus() {
        return mStatus;
    }

    protected void setListener(HttpTaskListener listener){
        // Null is ignored, keeping the current listener.
        if(listener!=null){
            mListener = listener;
        }
    }

    public HttpTaskListener getListener(){
        return mListener;
    }

    public void setTaskId(int taskId){
        mTaskId = taskId;
    }

    public int getTaskId(){
        return mTaskId;
    }

    public void setCacheTtl(long cacheTtl){
        mCacheTtl = cacheTtl;
    }

    public long getCacheTtl(){
        return mCacheTtl;
    }

    public boolean isResponseCacheEnabled(){
        // Only a positive TTL counts as enabled here; zero and negative values both report false.
        return mCacheTtl > 0;
    }

    public boolean isHitResponseCache(){
        return mIsReadFromResponseCache;
    }

    void setHitResponseCache(boolean isReadFromResponseCache){
        mIsReadFromResponseCache = isReadFromResponseCache;
    }

    public void setPriority(int priority){
        mPriority = priority;
    }

    public int getPriority(){
        return  mPriority;
    }

    public boolean isGzipPostContent(){
        // Looks up the exact key "Content-Encoding" in a case-sensitive map, so a header added as
        // "content-encoding" is not found; any value containing "gzip" counts.
        String encoding = this.getHeaders().get("Content-Encoding");
        if(encoding!=null&&encoding.contains("gzip")){
            return true;
        }else{
            return false;
        }
    }

	public long getStartTime() {
		return mStartTime;
	}

	public void setStartTime(long startTime) {
		this.mStartTime = startTime;
	}

	public long getEndTime() {
		return mEndTime;
	}

	public void setEndTime(long endTime) {
		this.mEndTime = endTime;
	}

    /**
     * 添加表单参数
     *
     * @param filed
     * @param value
     */
    public void addFormParam(String filed, Object value) {
        if (mFormParams == null) {
            mFormParams = new HashMap<String, Object>();
        }
        if (DEBUG) {
            Log.d(TAG, "addFormParam filed:" + filed + " value:" + value);
        }
        mFormParams.put(filed, value);
    }

    /**
     * 添加表单参数列表
     *
     * @param formParams 表单参数列表
     */
    public void addFormParams(Map<String, Object> formParams) {
        if (formParams == null || formParams.size() <= 0) {
            return;
        }
        for (Map.Entry<String, Object> entry : formParams.entrySet()) {
            // Empty keys and null values are skipped here, although addFormParam itself accepts
            // both.
            if (TextUtils.isEmpty(entry.getKey()) || entry.getValue() == null) {
                continue;
            }
            addFormParam(entry.getKey(), entry.getValue());
        }
    }

    public HashMap<String, Object> getFormParams() {
        return mFormParams;
    }

    @Override
    public void release() {
        cancel();
    }
}

/*
 * Collects analytics events for one app id and tracks how many are made, saved and reported. save
 * passes each QueryModel to the DaoImpl and nudges the ReportWorker. This object listens to both,
 * so it keeps running counters of saved, successfully reported and failed events in PrefManager.
 * Counters, the last self-count time and the location are restored from preferences in the
 * constructor through initPref. When a successful report arrives more than selfCountInterval after
 * the last self-count, and an EventMaker is set, a self-count event carrying the counters is
 * saved. The DAO cache can be flushed inline or by posting a message to threadHandler.
 */
package com.sf.gather.gather;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sf.commonlibrary.device.DeviceId;
import com.sf.gather.EventMaker;
import com.sf.gather.PrefManager;
import com.sf.gather.db.DBHelper;
import com.sf.gather.db.DaoImpl;
import com.sf.gather.http.ReportWorker;
import com.sf.gather.log.DebugLoger;
import com.sf.gather.model.QueryModel;
import com.sf.gather.utils.DeviceUtils;
import com.sf.gather.utils.ThreadHandler;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 
 * @description 监听应用的行为进行上传
 * 用于保存事件源
 */
public class Gather implements Handler.Callback, DaoImpl.OnSaveListener, ReportWorker.OnReportListener {

	private static final String TAG = "Gather";

	/**
	 * 表示渠道
	 */
	public static final String ANDROID = "android";

	/**
	 * 是否开启数据存储
	 */
	protected boolean storeAble = true;

	protected Context context;

	/**
	 * -1 marks an unknown coordinate; initPref replaces it with a value from preferences or from
	 * DeviceUtils.
	 */
	private double latitude = -1;
	private double longitude = -1;
	
	private String uid = null;
	private String secUid = null;
	private String loginType = null;
	
	protected EventMaker eventMaker;

	/**
	 * Time in ms of the last self-count decision, compared against the toTime of each successful
	 * report.
	 */
	private long lastSelfCountTime;

	// 是否上报自身的事件
	protected boolean doSelfCount = true;

	// 自身事件上报最小时间
	protected Long selfCountInterval = 24 * 60 * 60 * 1000L;

	protected String secretCode;
	protected String appId;
	protected String deviceId;

	protected AtomicInteger totalMakeEvent;// 记录当前累计生产的事件数
	protected AtomicInteger totalSaveEvent;// 记录当前累计存在DB的事件数
	protected AtomicInteger totalReportNormalEvent;// 记录当前累计上报成功的事件数
	protected AtomicInteger totalReportAbnormalEvent;// 记录当前累计上报失败的事件数

	protected ThreadHandler threadHandler;

	/**
	 * Message code that handleMessage answers by flushing the DAO cache.
	 */
	protected static final int WHAT_FLUSH = 1;

	protected DaoImpl dao;
	protected ReportWorker reportWorker;

	protected PrefManager prefManager;

	/**
	 * Sets no fields, so a subclass using it must supply context, prefManager, dao, threadHandler
	 * and the counters itself.
	 */
	protected Gather() {

	}

	protected Gather(Context context, String appId, String secretCode) {

		this.appId = appId;
		this.secretCode = secretCode;

		this.context = context.getApplicationContext();
		prefManager = new PrefManager(context.getApplicationContext(), appId);
		// initPref reads prefManager and context, so both assignments above must come first.
		initPref();

		threadHandler = new ThreadHandler("Gather-" + appId, this);
	}

	public Gather(Context context, String appId, String secretCode, ReportWorker worker, DBHelper dbHelper) {
		this(context, appId, secretCode);

		this.deviceId = DeviceId.getDeviceId(context.getApplicationContext());
		setReportWorker(worker);
		this.dao = new DaoImpl(dbHelper);
		// Registers this object so onEventSaveToDb adds each written batch to the saved-event
		// counter.
		this.dao.setOnSaveListener(this);
	}
	
	/**
	 * 设置事件生产器
	 * @param eventMaker
	 */
	public void setEventMaker(EventMaker eventMaker) {
		this.eventMaker = eventMaker;
	}

	/**
	 * 设置是否上报自身统计事件
	 * 
	 * @param doSelfCount
	 * 
	 */
	public void setDoSelfCount(boolean doSelfCount) {
		this.doSelfCount = doSelfCount;
	}

	/**
	 * 获取是否上报自身统计事件
	 */
	public boolean isDoSelfCount() {
		return doSelfCount;
	}

	/**
	 * 设置自身事件上报最小时间
	 * 
	 * @param ms
	 *            间隔时间，毫秒为单位
	 */
	public void setSelfCountInterval(long ms) {
		selfCountInterval = ms;
	}

	public DaoImpl getDao() {
		return dao;
	}
	
	public Context getContext() {
		return context;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceId() {
		return deviceId;
	}
	
	public String getSecretCode() {
		return secretCode;
	}
	
	/**
	 * 获取外部设置的UID
	 */
	public String getUid() {
		return uid;
	}
	
	/**
	 * 获取外部设置的登录类型
	 */
	public String getLoginType() {
		return loginType;
	}

	/**
	 * 获取外部设置的加密UID
	 */
	public String getSecUid() {
		return secUid;
	}
	
	/**
	 * 将外部的客户ID存储到上下文中，可为空
	 * @param uid
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	/**
	 * 将外部的客户ID存储到上下文中，可为空
	 * @param uid
	 */
	public void setUid(String uid, String loginType) {
		this.uid = uid;
		this.loginType = loginType;
	}
	
	/**
	 * 将外部的客户ID存储到上下文中，可为空
	 * @param uid
	 */
	public void setUid(String uid, String loginType, String sec_uid) {
		this.uid = uid;
		this.secUid = sec_uid;
		this.loginType = loginType;
	}

	protected void initPref() {

		// Counters resume from the values persisted by recordEventMake and the listener callbacks,
		// so the totals carry across process restarts.
		totalMakeEvent = new AtomicInteger(prefManager.getInt("total_make_event"));
		totalSaveEvent = new AtomicInteger(prefManager.getInt("total_save_event"));
		totalReportNormalEvent = new AtomicInteger(prefManager.getInt("total_report_normal_event"));
		totalReportAbnormalEvent = new AtomicInteger(prefManager.getInt("total_report_abnormal_event"));
		// On the first run the default is the current time, so the first self-count waits a full
		// selfCountInterval.
		lastSelfCountTime = prefManager.getLong("self_count_last_time", System.currentTimeMillis());
		double[] latLon = { -1, -1 };
		String lat_lon = prefManager.getLocation();
		// An empty stored value or the -1,-1 marker falls back to DeviceUtils for a fresh
		// location.
		if (TextUtils.isEmpty(lat_lon) || "-1,-1".equals(lat_lon)) {
			latLon = DeviceUtils.getLocation(context);
		} else {
			String[] strs = lat_lon.split(",");
			if (strs.length != 2) {
				latLon = DeviceUtils.getLocation(context);
			} else {
				// Each part is parsed on its own; a part that fails to parse keeps -1 while the
				// other keeps its value, e.g. "31.2,abc" gives 31.2 and -1.
				for (int i = 0; i < strs.length; i++) {
					try {
						latLon[i] = Double.valueOf(strs[i]);
					} catch (Exception e) {
						DebugLoger.e(TAG, "", e);
					}
				}
			}
		}
		latitude = latLon[0];
		longitude = latLon[1];
	}

	public void setReportWorker(ReportWorker worker) {
		// Detach the previous worker first so it no longer calls back into this object.
		if (reportWorker != null) {
			reportWorker.setOnReportListener(null);
		}
		this.reportWorker = worker;
		reportWorker.setOnReportListener(this);
	}

	public ReportWorker getReportWorker() {
		return reportWorker;
	}

	/**
	 * 获取当前日志库版本
	 */
	public String getVersion() {
		return "2.2.1";
	}

	public String getAppId() {
		return appId;
	}

	/**
	 * 设置经纬度并保存
	 * 
	 * @param latitude
	 *            经纬度的纬度(-90~+90)<br/>
	 *            取值范围：-90（纬度）到+90之间
	 * @param longitude
	 *            经纬度的经度，取值范围：-180（经度）到+180之间
	 */
	public void setLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		// Persisted so that initPref restores it on the next start.
		prefManager.setLocation(latitude, longitude);
	}

	/**
	 * 获取存储的经纬度
	 *
	 */
	public double[] getLocation() {
		return new double[] { latitude, longitude };
	}

	protected void recordEventMake() {
		// setIntApply receives the post-increment value, so the stored count matches the in-memory
		// one.
		prefManager.setIntApply("total_make_event", totalMakeEvent.incrementAndGet());
	}

	public void save(QueryModel queryModel) {
		if (!storeAble) {
			return;
		}

		// The worker is nudged after each save so that an upload gets scheduled even when none is
		// pending.
		dao.save(queryModel);

		if (reportWorker != null) {
			DebugLoger.d(TAG, "save-tryReport");
			reportWorker.tryStartReport();// 告诉上传服务可以上传了
		}
	}

	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {
		case WHAT_FLUSH:
			// Same work as flushSync, but it runs when threadHandler delivers the message;
			// returning false leaves the message unconsumed by this callback.
			dao.flushAll();
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * 设置是否禁用统计事件存储 初始化时默认允许统计，此函数可设置禁止或允许统计。
	 * 
	 * @param enabled
	 *            true: 开启统计事件存储 <br/>
	 *            false: 禁用统计事件存储<br/>
	 */
	public void setStoreAble(boolean enabled) {
		storeAble = enabled;
	}

	/**
	 * 是否允许存储事件
	 *
	 */
	public boolean isStoreAble() {
		return storeAble;
	}

	/**
	 * 同步刷新缓存
	 */
	public void flushSync() {
		dao.flushAll();
	}

	/**
	 * 异步刷新缓存
	 */
	public void flushAsync() {
		// Only enqueues WHAT_FLUSH; the flush happens later in handleMessage, so the data may
		// still be cached when this returns.
		threadHandler.sendEmptyMessage(WHAT_FLUSH);
	}

	/**
	 * 设置最大可缓存数量
	 *
	 */
	public void setMaxCache(int max) {
		dao.setMaxCache(max);
	}

	@Override
	public void onEventSaveToDb(int count) {
		// count is the number of rows written in one batch, added to the persisted saved total.
		prefManager.setIntApply("total_save_event", totalSaveEvent.addAndGet(count));
		if (reportWorker != null) {
			DebugLoger.d(TAG, "onEventSaveToDb-tryReport");
			reportWorker.tryStartReport();
		}
	}

	@Override
	public void onEventReportNormal(int count, long toTime) {
		prefManager.setIntApply("total_report_normal_event", totalReportNormalEvent.addAndGet(count));

		// Serialises the interval check and the update of lastSelfCountTime across report
		// callbacks.
		synchronized (selfCountInterval) {
			// Example with the default 86,400,000 ms: a report at exactly lastSelfCountTime +
			// 86,400,000 returns here, and one a millisecond later goes on.
			if (toTime - lastSelfCountTime <= selfCountInterval) {
				return;
			}
			if (doSelfCount && eventMaker != null) {
				HashMap<String, String> params = new HashMap<String, String>(4);
				params.put("total_make_event", totalMakeEvent.toString());
				params.put("total_save_event", totalSaveEvent.toString());
				params.put("total_report_normal_event", totalReportNormalEvent.toString());
				params.put("total_report_abnormal_event", totalReportAbnormalEvent.toString());
				params.put("self_count_last_time", Long.toString(toTime));
				QueryModel queryModel = eventMaker.makeSelfCountQuery(params);
				dao.save(queryModel);
			}
			// Updated even when doSelfCount is off or no EventMaker is set, so the interval window
			// keeps moving.
			lastSelfCountTime = toTime;
			prefManager.setLongApply("self_count_last_time", lastSelfCountTime);
		}
	}

	@Override
	public void onEventReportAbnormal(int count, long toTime) {
		// A failed report also restarts the self-count window, which pushes the next self-count
		// back by a full interval from toTime.
		lastSelfCountTime = toTime;
		prefManager.setLongApply("self_count_last_time", lastSelfCountTime);
		prefManager.setIntApply("total_report_abnormal_event", totalReportAbnormalEvent.addAndGet(count));
	}

}

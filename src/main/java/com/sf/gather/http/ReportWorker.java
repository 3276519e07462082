/*
 * Base for report workers, holding a ThreadHandler named after the app id. On each WHAT_REPORT
 * message, if reporting is enabled, it calls the subclass's doReportInner. It then queues the next
 * message after reportInterval plus reportIntervalUp while needNextDo allows. Subclasses start the
 * loop through tryStartReport and grow or reset reportIntervalUp. They may use isIdleTime to limit
 * uploads to a daily hour window and pass results back through OnReportListener.
 */
package com.sf.gather.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.sf.gather.db.DBHelper;
import com.sf.gather.log.DebugLoger;
import com.sf.gather.utils.ThreadHandler;

import java.util.Calendar;

public abstract class ReportWorker implements Handler.Callback {
	private static final String TAG = "ReportWorker";
	private static final long REPORT_INTERVAL = 30 * 1000L;// 上报时间间隔，默认30秒
	private static final long MAX_REPORT_INTERVAL = 30 * 60 * 1000L;// 上报时间间隔增量上限，默认30分钟
	protected static final int WHAT_REPORT = 1;
	/**
	 * Set by subclasses once the first report message has been queued.
	 */
	protected boolean isStart;
	protected ThreadHandler threadHandler;
	protected long reportInterval = REPORT_INTERVAL;// 当前上报时间间隔，默认30秒
	protected long reportIntervalUp = 0;// 当前上报时间间隔增量，默认0秒

	/**
	 * Both default to 0, and equal hours disable the window, so isIdleTime returns true until
	 * setWorkHour sets two distinct hours in 0–23.
	 */
	private int startHour;// 工作时间起始点，小时为单位
	private int endHour;// 工作时间结束点，小时为单位
	private boolean reportAble;// 此开关设置控制是否允许上报
	protected long maxReportIntervalUp = MAX_REPORT_INTERVAL;// 上报时间间隔增量上限，默认30分钟
	protected OnReportListener onReportListener;
	protected Context context;
	protected String appId;
	protected DBHelper dbHelper;

	public ReportWorker(Context context, String appId, DBHelper dbHelper, boolean reportAble) {
		this.context = context;
		this.appId = appId;
		this.dbHelper = dbHelper;
		this.reportAble = reportAble;
		threadHandler = new ThreadHandler("ReportWorker-" + appId, this);
	}

	/**
	 * 设置Report开始与结束时间
	 *
	 */
	public void setWorkHour(int startHour, int endHour) {
		this.startHour = startHour;
		this.endHour = endHour;
	}

	public void setOnReportListener(OnReportListener onReportListener) {
		this.onReportListener = onReportListener;
	}

	public int getStartHour() {
		return startHour;
	}

	public int getEndHour() {
		return endHour;
	}

	/**
	 * 设置数据是否允许向外部上报
	 *
	 */
	public void setReportAble(boolean reportAble) {
		this.reportAble = reportAble;
	}

	public boolean isReportAble() {
		return reportAble;
	}

	/**
	 * 设置数据向外部上报的最小时间间隔，毫秒为单位
	 *
	 */
	public void setReportInterval(long ms) {
		this.reportInterval = ms;
	}

	/**
	 * 获得数据上报间隔时间
	 *
	 */
	public long getReportInterval() {
		return reportInterval;
	}

	/**
	 * 设置上报周期时间阈值
	 *
	 */
	public void setMaxReportIntervalUp(long ms) {
		this.maxReportIntervalUp = ms;
	}

	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {
		case WHAT_REPORT:
			DebugLoger.d(TAG, "doReportInner=" + reportAble + "; appId=" + appId);

			// When reporting is off, the message is consumed without rescheduling, so the loop
			// stops until a new WHAT_REPORT is sent.
			if (reportAble) {
				doReportInner();

				if (needNextDo()) {
					threadHandler.sendEmptyMessageDelayed(WHAT_REPORT, reportInterval + reportIntervalUp);
				}
			}

			break;
		default:
			break;
		}
		return false;
	}

	protected boolean isIdleTime() {
		boolean isIdle = true;
		// Hours outside 0–23, or equal start and end hours, leave every hour allowed.
		if (isHour(startHour) && isHour(endHour) && startHour != endHour) {
			int now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			if (startHour < endHour) {// 8~20
				// Both ends are inclusive: with 8 and 20, hours 8 through 20 pass, so 20:59 still
				// counts.
				isIdle = in(startHour, endHour, now);
			} else {// 20~8，跨过零点
				// With 20 and 8, hours 20–23 and 0–8 pass, while 9 through 19 do not.
				isIdle = in(startHour, 23, now) || in(0, endHour, now);
			}
		}
		return isIdle;
	}

	private boolean isHour(int time) {
		return in(0, 23, time);
	}

	private boolean in(int start, int end, int what) {
		return start <= what && what <= end;
	}

	protected abstract void doReportInner();

	protected abstract boolean needNextDo();

	public abstract void tryStartReport();

	/**
	 * In HttpReportWorker, count and toTime come from the reported batch: Normal follows a 2xx
	 * answer, and Abnormal follows a 3xx or 4xx.
	 */
	public interface OnReportListener {
		void onEventReportNormal(int count, long toTime);

		void onEventReportAbnormal(int count, long toTime);
	}

}

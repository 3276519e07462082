/*
 * Sets up process-wide state when the app starts and exposes it through static getters: the
 * context, a Bluetooth configuration, an empty location holder, the device feature config and a
 * shared typeface. onCreate initializes Joda-Time and the Bluetooth manager synchronously. After
 * 500 ms it starts a background thread that opens the local database and loads the font.
 * getTypeface loads the font itself if it is called before that thread has finished. The static
 * getters return null until onCreate has run, and getConfig stays null until setConfig is called.
 */
package com.prileren.android.tsport3.presentation;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.NotificationManagerCompat;

import com.sf.gather.SfGather;
import com.prileren.android.bluetooth.LovewinConfiguration;
import com.prileren.android.tsport3.data.repository.datasource.local.DBManager;
import com.prileren.android.tsport3.presentation.bluetoothmanager.DevicesConfigLoader;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.model.LocationInfo;
import com.prileren.android.tsport3.utils.ReleaseTree;

import java.util.Set;

import net.danlew.android.joda.JodaTimeAndroid;

import timber.log.Timber;

public class LovewinApplication extends MultiDexApplication {
  protected static Context mContext = null;
  private static Typeface typeface;
  private static LovewinConfiguration mConfiguration = null;
  /**
   * Computed once when the class is loaded, by appending a dot-prefixed folder name to the
   * external storage directory.
   */
  public static final String EXTERNAL_STORAGE_PATH =
    Environment.getExternalStorageDirectory() + "/.SampleVendor/";
  private static DevicesConfigLoader.DeviceConfigInfo config;

  public static SfGather sfGather;

  /**
   * Read once in onCreate; only when it is true is the event collector configured there.
   */
  public static boolean isSendToSf = false;

  public static String userId = "";
  static LocationInfo locationInfo;

  @Override
  protected void attachBaseContext(Context base) {
    // Installs the secondary dex files so that classes outside the main dex can be loaded before
    // onCreate.
    MultiDex.install(this);
    super.attachBaseContext(base);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Assigned before the Bluetooth init below, because that call reads the context back through
    // getContext and asks mConfiguration for the device type.
    mContext = this;
    mConfiguration = new LovewinConfiguration();
    locationInfo = new LocationInfo();
    JodaTimeAndroid.init(this);
    LwBluetoothManager.getInstance()
      .init(LovewinApplication.getContext(), mConfiguration.getDeviceType(LovewinApplication.getContext()));
    Handler handler = new Handler();
    //延迟初始化数据库和字体
    handler.postDelayed(() -> new Thread() {
      @Override
      public void run() {
        DBManager.init(getApplicationContext(), "sample-smartwatch.db");
        DBManager.getDaoSession();
        typeface = Typeface.createFromAsset(getAssets(), "BebasNeue Regular.ttf");
      }
    }.start(), 500);

    Timber.plant(new ReleaseTree());
    if (isSendToSf) {
      //使用SfGather采集APP事件信息
      useSfSDK();
    }
  }


  public static LocationInfo getLocationInfo(){
    return locationInfo;
  }

  /**
   * 配置SfGather数据的发送
   */
  public void useSfSDK() {
    // The sf.report.url system property overrides the endpoint; when it is unset, the built-in
    // default is used.
    String SA_SERVER_URL = System.getProperty("sf.report.url", "https://203.0.113.10:4043/json_data");
    String SA_APP_ID = "YOUR_APP_ID";
    String SA_KEY = "YOUR_SECRET";
    SfGather.sharedInstance().init(this, SA_SERVER_URL, SA_APP_ID, SA_KEY);
    // Time values use multipliers of 1000L and are in milliseconds: upload interval 10,000,
    // maximum upload interval 50,000, flush interval 4,000 up to 20,000, and close wait 10,000.
    // Uploads go in batches of 5, and the minimum free size is 1024 * 1024 * 10 = 10,485,760.
    SfGather.sharedInstance()
      .setReportAble(true).setUploadInterval(10 * 1000L).setMaxUploadIntervalUp(50 * 1000L).setUploadBatchSize(5)
      .setAutoTrack(false)
      .setListenActivity(false).setMaxMemory(4)
      .setSaveAble(true).enableReportCrash().setFlushInterval(4 * 1000L)
      .setMaxFlushInterval(20 * 1000L).setCloseWaitTime(10 * 1000L)
      .setMinFreeSize(1024 * 1024 * 10L).doSelfCount(true);
    sfGather = SfGather.sharedInstance();
  }

  public static Typeface getTypeface() {
    // Fallback for callers that arrive before the delayed thread has set typeface. It reads assets
    // through mContext, so onCreate must have run.
    if (typeface == null) {
      typeface = Typeface.createFromAsset(mContext.getAssets(), "BebasNeue Regular.ttf");
    }
    return typeface;
  }


  public static DevicesConfigLoader.DeviceConfigInfo getConfig() {
    return config;
  }

  public static void setConfig(DevicesConfigLoader.DeviceConfigInfo config) {
    LovewinApplication.config = config;
  }

  /**
   * Returns this so the call can be chained.
   */
  public LovewinApplication setTypeface(Typeface typeface) {
    LovewinApplication.typeface = typeface;
    return this;
  }

  public static LovewinConfiguration getConfiguration() {
    return mConfiguration;
  }

  public static Context getContext() {
    return mContext;
  }

  public static String getVersion() {
    String version = "";
    // Any failure, including an unknown package name, is logged and leaves version as the empty
    // string.
    try {
      PackageManager manager = mContext.getPackageManager();
      PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
      version = info.versionName;
    } catch (Exception e) {
      Timber.e("Get the package version failed: " + e.getMessage());
    }
    return version;
  }

  /**
   * 本应用的通知监听服务是否已启用
   */
  public static boolean isNotificationListenerServiceEnabled(Context context) {
    // True when this app's package is among those the user has granted notification-listener
    // access.
    Set<String> packagelist = NotificationManagerCompat.getEnabledListenerPackages(context);
    return packagelist.contains(context.getPackageName());
  }

}

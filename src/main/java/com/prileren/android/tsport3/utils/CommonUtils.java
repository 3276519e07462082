/*
 * Static helpers for an Android app: device-state checks (screen, keyguard, Bluetooth, location,
 * notification access, running services), contact name lookup, appending bytes to a file,
 * resolving resources by name through reflection, a location-settings prompt and emptying the
 * external storage directory. The methods share no state except the message-id counter, and none
 * needs a set call order. getString builds on getFieldValue, and checkNotifyService delegates to
 * restatNotifyService. Most take a Context to reach system services or resources.
 */
package com.prileren.android.tsport3.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.LovewinApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public class CommonUtils {

    private static final String TAG = "CommonUtils";

    /**
     * Counter shared by every genMessageId call; it starts at 0x9000 (36864) and grows by one per
     * call.
     */
    private static int sMessageId = 0x9000;
    private CommonUtils() {
    }

    public static int genMessageId() {
        Log.i(TAG, "genMessageId(), messageId=" + sMessageId);
        // Post-increment returns the current value and then advances, so the first call yields
        // 0x9000 and the second 0x9001.
        return sMessageId++;
    }

    /**
     * Either flag bit counts, so this is true for apps in the system image and also for system
     * apps the user has updated.
     */
    public static boolean isSystemApp(ApplicationInfo applicationInfo) {
        return (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ||
                (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    public static boolean isScreenLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard restricts input, that is, while the lock screen is showing.
        boolean isScreenLocked = km.inKeyguardRestrictedInputMode();
        Log.i(TAG, "isScreenOn(), isScreenOn=" + isScreenLocked);
        return isScreenLocked;
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        Log.i(TAG, "isScreenOn(), isScreenOn=" + isScreenOn);
        return isScreenOn;
    }

    public static String getContactName(Context context, String phoneNum) {
        String contactName = null;
        // Null or empty input returns null, while a failed lookup returns the number itself.
        if ((phoneNum == null) || (phoneNum.equals(""))) {
            return null;
        }
        // The number is the default result, so callers still get something to display when no
        // contact matches or the query throws.
        contactName = phoneNum;
        try {
            // The number is encoded before being appended as a path segment, so characters such as
            // '+' or '#' are not read as URI syntax.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(contactName));
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{
                            ContactsContract.Data.DISPLAY_NAME
                    }, null, null, null);
            // When several contacts share the number, only the first row's display name is used.
            if (cursor != null && cursor.moveToFirst()) {
                contactName = cursor.getString(0); //取得联系人名字
            }
            cursor.close();
            Log.i(TAG, "getContactName(), contactName=" + contactName);
        } catch (Exception e) {
            Log.i(TAG, "getContactName Exception");
        }
        return contactName;
    }

    public static void writeGpsFile(String fileName, byte[] message)
    {
        BufferedOutputStream out = null;
        try {
            // The true flag opens the file in append mode, so each call adds the bytes at the end
            // and creates the file if it is absent.
            out = new BufferedOutputStream(new FileOutputStream(fileName,true));
            out.write(message);
        } catch (Exception e) {
            Timber.e("Write Gps File Failed, e: "+e.getMessage());
        } finally {
            // Closing flushes the buffered bytes, and it runs even after a failed write.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Timber.e("Write Gps File Failed, e: "+e.getMessage());
            }
        }
    }

    //判断蓝牙是否打开
    public static boolean isBLEEnabled(Context context){
        BluetoothManager btManager = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter btAdapter = btManager.getAdapter();
        // A null adapter means the device has no Bluetooth hardware; that case is reported the
        // same as Bluetooth switched off.
        if(btAdapter==null || !btAdapter.isEnabled())
            return false;
        return true;
    }

    //判断是否允许通知读取的函数
    public static boolean isNotificationListenerEnabled(Context context) {
        // This holds the packages the user has granted notification access; the app counts as
        // enabled only when its own package name is in the set.
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(context);
        for(String packageName : packageNames) {
            Log.i("EnabledListener", ""+packageName);
        }
        if (packageNames.contains(context.getPackageName())) {
            return true;
        }
        return false;
    }

    public static void checkNotifyService(Context context, Class service){
        restatNotifyService(context, service);
    }

    /**
     * Turns the given component off and then back on, so it ends up enabled. DONT_KILL_APP keeps
     * the app's process running across both changes.
     */
    public static void restatNotifyService(Context context, Class service) {
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(context, service),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(new ComponentName(context, service),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public static boolean isServiceWork(Context context, String serviceName) {
        boolean isWork = false;
        ActivityManager myManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> myList = myManager
                .getRunningServices(100);
        if (myList != null) {
            Log.i("isServiceWork", "serviceName:" + serviceName);
            for (int i = 0; i < myList.size(); i++) {
                String className = myList.get(i).service.getClassName();
                // A match needs both the fully qualified class name and this process's id, so a
                // same-named service in another process does not count.
                if (className.equals(serviceName) && myList.get(i).pid == android.os.Process.myPid()) {
                    isWork = true;
                    break;
                }
            }
        }
        return isWork;
    }

    /**
     * Looks up an int constant in the generated R class by type and name, e.g. ("string",
     * "confirm_gps") reads R$string.confirm_gps. It returns -1 when the nested class or the field
     * does not exist.
     */
    public static int getFieldValue(String typeName, String fieldName, Context context) {
        int i;
        try {
            Class<?> localClass = Class.forName("com.prileren.android.tsport3.R$" + typeName);
            Field field = localClass.getField(fieldName);
            i = field.getInt(null);
        } catch (Exception e) {
            i = -1;
            Timber.e("没有找到" + context.getPackageName() + ".R$" + typeName
                    + "类型资源 " + fieldName + "请copy相应文件到对应的目录.");

        }
        return i;

    }
    public static String getString(Context context, String varName) {
        String str = null;
        try {
            int fieldValue = CommonUtils.getFieldValue("string", varName, context);
            // An unknown name gives -1, which is no valid resource id, so getString throws; the
            // exception is caught and null is returned.
            str = context.getString(fieldValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }

    public final static boolean isGpsEnable(Context context) {
        LocationManager lm = ((LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE));
        boolean gps = lm
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = lm
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either provider counts, so this is true even with GPS off if network location is on.
        if (gps || network) {
            return true;
        }
        return false;
    }

    public static void showOpenGps(Context context) {
        // The builder needs a Context that can host a window, normally an Activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.message))
                .setMessage(context.getString(R.string.confirm_gps))
                .setPositiveButton(R.string.settings,
                        (dialogInterface, i) -> {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // The application context used below is not an Activity, so NEW_TASK
                            // is needed for the start to succeed.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            LovewinApplication.getContext().startActivity(intent);
                        })
                .setNegativeButton(R.string.cancel,
                            (dialogInterface, i) -> {
                                dialogInterface.dismiss();
                        })
                .setCancelable(true)
                .show();
    }
    public static void clearFitFile() {
        // 创建路径的File对象
        File Dirfile = new File(LovewinApplication.EXTERNAL_STORAGE_PATH);
        // mkdir creates only the last path element and does not create missing parents.
        if (!Dirfile.exists()) { // 不存在，则创建目录
            Dirfile.mkdir();
        }
        // 删除目录下的所有文件
        File[] files = Dirfile.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.exists()) { // 判断文件是否存在
                    Timber.e("CommonUtils删除fit文件:" + file.getName());
                    file.delete();
                }
            }
        }
    }
}

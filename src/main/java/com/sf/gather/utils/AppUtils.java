/*
 * Reads the app's version name from the package manager.
 */
package com.sf.gather.utils;

import android.content.Context;

public class AppUtils {

    /**
     * 应用的versionName，取不到时返回""（protobuf字段不接受null）
     */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}

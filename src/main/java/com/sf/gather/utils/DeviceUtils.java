/*
 * Reads the last known location and the physical screen size for device info.
 */
package com.sf.gather.utils;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.view.WindowManager;

import com.sf.network.http.fallback.LocationUtils;

public class DeviceUtils {

    /**
     * 最近一次定位的{纬度, 经度}，没有定位（或没有权限）时为{-1, -1}
     */
    public static double[] getLocation(Context context) {
        Location location = LocationUtils.getLocation(context);
        // Latitude comes first in the array; since -1, -1 is a real point, callers must treat it
        // as the no-location marker.
        return location == null ? new double[]{-1, -1} : new double[]{location.getLatitude(), location.getLongitude()};
    }

    /**
     * 屏幕实际像素尺寸，x为宽，y为高
     */
    public static Point getScreenRealSize(Context context) {
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager the point stays at 0 x 0; getRealSize includes the system bars.
        if (wm != null) {
            wm.getDefaultDisplay().getRealSize(point);
        }
        return point;
    }
}

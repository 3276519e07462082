/*
 * Two numeric helpers: a division rounded half up to a fixed number of decimals through
 * BigDecimal, and the haversine great-circle distance on a sphere.
 */
package com.prileren.android.tsport3.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class MathUtils {

    /**
     * Mean Earth radius in metres.
     */
    private static final double EARTH_RADIUS = 6371000;

    private MathUtils() {
    }

    /**
     * v1 / v2 rounded half up to scale decimals.
     */
    public static double div(double v1, double v2, int scale) {
        // valueOf uses the double's shortest decimal string, so div(1, 3, 2) gives 0.33 and div(2,
        // 3, 2) gives 0.67; a v2 of 0 throws ArithmeticException.
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Great-circle distance in metres between two points given in degrees.
     */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
    }
}

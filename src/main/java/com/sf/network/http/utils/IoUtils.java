/*
 * Closes a stream or other resource without throwing.
 */
package com.sf.network.http.utils;

import java.io.Closeable;

public class IoUtils {

    /**
     * 安静地关闭，忽略null与异常
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                // Any exception from close is swallowed, runtime ones included.
                closeable.close();
            } catch (Exception e) {
            }
        }
    }
}

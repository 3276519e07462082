package com.prileren.android.tsport3.utils;

import android.text.TextUtils;

import com.prileren.android.bluetooth.common.utility.LwParserUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import timber.log.Timber;

/**
 * Downloads a file over HTTP on a thread of its own, reporting progress and the result to the
 * listener on that thread.
 */
public class DownloadUtil {

    private static DownloadUtil sInstance;

    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    public static synchronized DownloadUtil getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadUtil();
        }
        return sInstance;
    }

    /**
     * Saves url as destDir/fileName. When md5 is not empty the file must have that MD5 (hex) to
     * count as downloaded.
     */
    public void download(final String url, final String destDir, final String fileName, final String md5,
                         final OnDownloadListener listener) {
        new Thread(() -> {
            File file = new File(destDir, fileName);
            if (save(url, file, listener)
                    && (TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(LwParserUtils.getFileMD5Str(file)))) {
                listener.onDownloadSuccess(file.getPath());
            } else {
                Timber.e("Download failed: " + url);
                listener.onDownloadFailed();
            }
        }).start();
    }

    /**
     * Saves url as file, creating its folder; progress (0-100) goes to the listener if there is
     * one. False when the server or the file fails.
     */
    public boolean save(String url, File file, OnDownloadListener listener) {
        try (Response response = mClient.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                return false;
            }
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            long total = response.body().contentLength();
            long done = 0;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (listener != null && total > 0) {
                        listener.onDownloading((int) (done * 100 / total));
                    }
                }
            }
            return true;
        } catch (IOException | IllegalArgumentException e) {
            Timber.e("Download failed: " + e.getMessage());
            return false;
        }
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(String path);

        void onDownloading(int progress);

        void onDownloadFailed();
    }
}

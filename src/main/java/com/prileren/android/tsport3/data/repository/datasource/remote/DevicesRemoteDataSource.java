/*
 * Talks to HTTP services for the watch: the daily weather forecast, firmware checks for two
 * families of watches, and firmware download. Each request goes through get, which blocks until
 * the body is read and turns an unsuccessful status into an IOException. Callers log network and
 * JSON errors and report them through the failure or no-update callback. The service URLs sit in
 * static fields, shared by all instances, which the setters can change.
 */
package com.prileren.android.tsport3.data.repository.datasource.remote;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.prileren.android.tsport3.data.entities.Weather;
import com.prileren.android.tsport3.data.repository.datasource.DevicesDataSource;
import com.prileren.android.tsport3.utils.DownloadUtil;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import timber.log.Timber;

/**
 * The network side of the watch: weather forecast, firmware check and firmware download. Calls
 * are synchronous, so they run on the use case worker.
 */
public class DevicesRemoteDataSource {

    /**
     * Daily forecast service, asked with q=city. The default is this machine.
     */
    private static String sWeatherUrl = "http://127.0.0.1:8089/weather";

    /**
     * Firmware service of the older watches, asked with version and releaseDate.
     */
    private static String sFotaUrl = "http://127.0.0.1:8089/ota/lovewin-t3";

    /**
     * One client per instance with 10-second connect and read timeouts; a slow service ends in an
     * IOException.
     */
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();

    /**
     * Changes the URL for every instance from the next request on.
     */
    public static void setWeatherUrl(String url) {
        sWeatherUrl = url;
    }

    public static void setFotaUrl(String url) {
        sFotaUrl = url;
    }

    /**
     * Answers the forecast days of the city: date, temperatures (°C), pressure (hPa), humidity
     * (%), condition id and its English description as group.
     */
    public void getLocalWeather(String city, @NonNull DevicesDataSource.GetLocalWeatherCallback callback) {
        // A null or empty city fails without sending a request.
        if (TextUtils.isEmpty(city)) {
            callback.onGetWeatherFailed();
            return;
        }
        HttpUrl url = HttpUrl.get(sWeatherUrl).newBuilder().addQueryParameter("q", city).build();
        try {
            // The body must be an object holding a list array. Any missing key throws
            // JSONException and ends in onGetWeatherFailed, so one malformed day fails the whole
            // forecast.
            JSONArray days = new JSONObject(get(url)).getJSONArray("list");
            ArrayList<Weather> list = new ArrayList<>();
            for (int i = 0; i < days.length(); i++) {
                JSONObject day = days.getJSONObject(i);
                JSONObject temp = day.getJSONObject("temp");
                // Only the first condition entry of each day is used.
                JSONObject condition = day.getJSONArray("weather").getJSONObject(0);
                // dt is in epoch seconds, hence the * 1000, and the date is the calendar day in
                // the default time zone. Values are rounded to whole numbers; for example, 21.6
                // becomes 22.
                list.add(new Weather(new LocalDate(day.getLong("dt") * 1000).toString("yyyy-MM-dd"),
                        (int) Math.round(temp.getDouble("day")), (int) Math.round(temp.getDouble("min")),
                        (int) Math.round(temp.getDouble("max")), (int) Math.round(day.getDouble("pressure")),
                        day.getInt("humidity"), condition.getInt("id"), condition.getString("description")));
            }
            callback.onGetWeatherSuccess(list);
        } catch (IOException | JSONException e) {
            Timber.e("Get the weather failed: " + e.getMessage());
            callback.onGetWeatherFailed();
        }
    }

    /**
     * The service answers the newest firmware of the model: {"version":13,"url":"..","md5":".."}.
     * Only a newer version is offered.
     */
    public void checkS11OTAVersion(int version, String otaUrl, @NonNull DevicesDataSource.CheckOTAVersionCallback callback) {
        try {
            // An invalid otaUrl makes HttpUrl.get throw IllegalArgumentException, which is caught
            // below and ends in onNoNeedUpdate.
            JSONObject newest = new JSONObject(get(HttpUrl.get(otaUrl).newBuilder()
                    .addQueryParameter("version", String.valueOf(version)).build()));
            int newestVersion = newest.getInt("version");
            // The versions are compared as numbers: newest 13 against the watch's 12 offers the
            // update, while equal or lower answers onNoNeedUpdate.
            if (newestVersion > version) {
                callback.onUpdateFirmware(newest.getString("url"), newestVersion, newest.getString("md5"));
                return;
            }
        } catch (IOException | JSONException | IllegalArgumentException e) {
            Timber.e("Check the firmware failed: " + e.getMessage());
        }
        // Reached both when there is no newer version and after any caught failure, so to the
        // caller a failed check looks like no update.
        callback.onNoNeedUpdate();
    }

    /**
     * Offers the newest firmware when its version is not the watch's.
     */
    public void checkOTAVersion(String version, String releaseDate, @NonNull DevicesDataSource.CheckOTAVersionCallback callback) {
        try {
            HttpUrl.Builder url = HttpUrl.get(sFotaUrl).newBuilder().addQueryParameter("version", version);
            if (releaseDate != null) {
                url.addQueryParameter("releaseDate", releaseDate);
            }
            JSONObject newest = new JSONObject(get(url.build()));
            // The versions are compared as strings, so any difference, lower or higher, offers the
            // download; for example, 1.0.3 against 1.0.2 offers it.
            if (!newest.getString("version").equals(version)) {
                callback.onUpdateFirmware(newest.getString("url"));
                return;
            }
        } catch (IOException | JSONException | IllegalArgumentException e) {
            Timber.e("Check the firmware failed: " + e.getMessage());
        }
        callback.onNoNeedUpdate();
    }

    public boolean downloadOTAVersion(String url, String file) {
        // Blocks on the calling thread and returns DownloadUtil's result as is.
        return DownloadUtil.getInstance().save(url, new File(file), null);
    }

    private String get(HttpUrl url) throws IOException {
        // try-with-resources closes the response, and with it the connection, even when the status
        // check throws.
        try (Response response = mClient.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // string() reads the whole body into memory before returning.
            return response.body().string();
        }
    }
}

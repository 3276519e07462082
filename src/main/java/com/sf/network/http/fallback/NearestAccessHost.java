/*
 * Asks a server for the nearest access host by POSTing the given longitude and latitude as JSON to
 * the constructor's URL through the shared HttpTaskManager, with fallback ignored for this
 * request. The JSON reply becomes calls on a NearestAccessListener. success true passes
 * obj.http_host to onSuccess, and success false passes errorMsg and a numeric errorCode to onFail.
 * Transport failures go straight to onFail.
 */
package com.sf.network.http.fallback;

import android.content.Context;
import android.util.Log;

import com.sf.network.http.HttpRequestListener;
import com.sf.network.http.HttpRequestTask;
import com.sf.network.http.HttpTaskManager;
import com.sf.network.http.engine.AbstractHttpTaskEngine;
import com.sf.network.http.engine.HttpNet;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取最近的接入点
 */
public class NearestAccessHost {
    private static final String TAG = "NearestAccessHost";
    private static final boolean IS_DEBUG = AbstractHttpTaskEngine.IS_DEBUG;

    private Context context;
    private String url;
    public NearestAccessHost(Context context,String url){
        this.context = context;
        this.url = url;
    }
    /**
     * Results come only through the listener. A null listener is accepted and the results are
     * simply dropped.
     */
    public void getNearAccessHost(double lng, double lat, final NearestAccessListener listener){
        saveInetSocketAddress(context, lng, lat, new HttpRequestListener() {
            @Override
            public boolean onSuccess(int taskId, String result) {
                if(IS_DEBUG) {
                    Log.e(TAG, "getNearAccessHost failed, taskId:" + taskId + " , result:" + result);
                }
                // An empty or blank body, or a success reply with an empty http_host, produces no
                // listener call at all.
                if(!isEmpty(result)){
                    try{
                        JSONObject jsonObject = new JSONObject(result);
                        boolean isSuccess = jsonObject.getBoolean("success");
                        if(isSuccess){
                            JSONObject obj = jsonObject.getJSONObject("obj");
                            String address = obj.getString("http_host");
                            if(!isEmpty(address)){
                                if(listener != null){
                                    listener.onSuccess(address);
                                }
                            }
                        }else{
                            String errorMsg = jsonObject.getString("errorMsg");
                            String errorCode = jsonObject.getString("errorCode");
                            if(listener != null){
                                // errorCode arrives as a string. If it is not an integer, parseInt
                                // throws before onFail is reached, and the catch below reports the
                                // exception with code 0 instead.
                                listener.onFail(errorMsg,Integer.parseInt(errorCode));
                            }
                        }
                        return false;
                    }catch (Exception e){
                        Log.e(TAG, "turn jsonObject failed: " + e.getMessage());
                        if(listener != null){
                            listener.onFail(e.getMessage(),0);
                        }
                    }
                }
                return false;
            }

            @Override
            public void onFailed(int taskId, int errorCode, String msg) {
                if(IS_DEBUG) {
                    Log.e(TAG, "getNearAccessHost failed, errorMsg:" + msg + " , errorCode:" + errorCode);
                }
                if(listener != null){
                    listener.onFail(msg,errorCode);
                }
            }
        });
    }

    private static boolean isEmpty (String result){
        return result == null || result.trim().equals("");
    }

    /**
     * The body is assembled by hand, and each coordinate becomes a quoted string through
     * Double.toString. For example, lng 1.5 and lat 2.0 give
     * {"lng":"1.5","lat":"2.0","apn":"tcp","tcp":"y"}.
     */
    private void saveInetSocketAddress(final Context context, double lng, double lat, HttpRequestListener httpRequestListener){
        final HashMap<String, String> map = new HashMap<>();
        map.put("Accept", "application/json");
        map.put("content-type", "application/json");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        stringBuilder.append("\"lng\":\"");
        stringBuilder.append(lng);
        stringBuilder.append("\",");
        stringBuilder.append("\"lat\":\"");
        stringBuilder.append(lat);
        stringBuilder.append("\",");
        stringBuilder.append("\"apn\":\"");
        stringBuilder.append("tcp");
        stringBuilder.append("\",");
        stringBuilder.append("\"tcp\":\"");
        stringBuilder.append("y");
        stringBuilder.append("\"}");
        String content = stringBuilder.toString();
        // Encoded with the platform default charset; the text built above is plain ASCII.
        byte[] array = content.getBytes();
        HttpRequestTask httpRequestTask = new HttpRequestTask.Builder()
                .builderContext(context)
                .builderListener(httpRequestListener)
                .builderHeaders(map)
                .builderMethod(HttpNet.HttpMethod.METHOD_POST)
                .builderUrl(url)
                .buildIgnoreFallback(true)
                .builderContent(array)
                .build();
        HttpTaskManager.getInstance().startHttpTask(httpRequestTask);
        if (IS_DEBUG)
            Log.e(TAG, "saveInetSocketAddress , url:" + url
                    + " , content:" + content);
    }
}

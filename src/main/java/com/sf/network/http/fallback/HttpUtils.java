/*
 * Sends a blocking form-encoded POST over HttpURLConnection and returns the response body as a
 * string. It returns null on a non-200 status or on any exception. The map argument becomes the
 * request body as key=value pairs joined with &, not HTTP headers. Timeouts are given in
 * milliseconds, and every stream is closed in finally.
 */
package com.sf.network.http.fallback;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class HttpUtils {

    public static String httpPost(String httpUrl, Map<String, String> headMap, int httpConnectTimeOut, int httpReadTimeOut) {
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        OutputStream os = null;
        try {
            URL url = new URL(httpUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setReadTimeout(httpReadTimeOut);// 读取超时 --毫秒
            urlConnection.setConnectTimeout(httpConnectTimeOut);// 连接超时 --毫秒
            StringBuffer requestdata = new StringBuffer();

            Set<String> keySet = headMap.keySet();
            // keySize is the last position, so & follows every pair but the last. With three keys,
            // i runs 1, 2, 3 and & is added after 1 and 2, giving a=1&b=2&c=3.
            int keySize = keySet.size() - 1;
            int i = 0;
            for (String key : keySet) {
                i++;
                // Only values are URL-encoded as UTF-8 and keys go in unchanged. A null map or a
                // null value throws here and ends in the null return.
                requestdata.append(key).append("=").append(URLEncoder.encode(headMap.get(key), "UTF-8"));
                if (i <= keySize) {//不是最后一个参数，需要添加&
                    requestdata.append("&");
                }
            }
            byte[] data = requestdata.toString().getBytes();

            urlConnection.setRequestProperty("Connection", "keep-alive");//设置长连接
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");//设置内容类型
            // Content-Length is the byte count of the encoded body built above.
            urlConnection.setRequestProperty("Content-Length", String.valueOf(data.length));
            urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64; rv:27.0) Gecko/20100101 Firefox/27.0");
            urlConnection.setDoOutput(true);//输出写 true/false
            urlConnection.setDoInput(true);//读取 true/false
            os = urlConnection.getOutputStream();//连接上设置的请求环境数据
            os.write(data);
            os.flush();
            // Any status other than 200, other 2xx codes included, prints a console message and
            // leads to the null return.
            if (urlConnection.getResponseCode() != 200) {
                System.out.println("链接失败.........");
            } else {
                inputStream = urlConnection.getInputStream();//获取服务器返回的输入流
                outputStream = new ByteArrayOutputStream();//获取输出流
                byte[] temp = new byte[1024];
                int length;
                while ((length = inputStream.read(temp)) != -1) {
                    outputStream.write(temp, 0, length);
                }
                // The bytes are decoded with the platform default charset.
                return new String(outputStream.toByteArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeSafely(os);
            closeSafely(inputStream);
            closeSafely(outputStream);
        }
        return null;
    }

    private static void closeSafely(Closeable stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

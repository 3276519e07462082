/*
 * Stores host lists and single host strings in a properties store reached through
 * FilePropertiesUtil, Base64-encoding both the key and the value. Lists are written as a JSON
 * array string before encoding. getHosts reverses the steps: it decodes, parses the array and
 * copies its strings. init passes the Context to FilePropertiesUtil. Every method prints and
 * swallows exceptions, so a failed read returns null and a failed write is skipped.
 */
package com.sf.network.http.fallback;

import android.content.Context;

import com.squareup.okhttp.internal.Base64;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * <pre class="prettyprint">
 * <p>
 * 描述：降级dao实现<br>
 * </pre>
 */
public class FallbackDaoImpl implements FallbackDao {

    @Override
    public void save(String key, List<String> hosts) {
        try {
            String hostStr = null;
            // A null or empty list writes nothing, so the value already stored under the key
            // stays. For example, ["a","b"] is stored as the encoding of the text ["a","b"].
            if (hosts != null && hosts.size() != 0) {
                JSONArray jsonArray = new JSONArray(hosts);
                hostStr = jsonArray.toString();
                FilePropertiesUtil.getInstance()
                        .setProperties(enCode(key), enCode(hostStr));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Base64编码<br>
     *
     * @param content 编码内容
     * @return {@link String}编码后的内容，内容为空时返回空串
     */
    private String enCode(String content) {
        // Blank input maps to the empty string instead of being encoded. getBytes here, and new
        // String in deCode, use the platform default charset.
        return ((content != null) && !(content.trim().equals(""))) ? Base64.encode(content.getBytes()) : "";

    }

    @Override
    public void save(String key, String host) {
        // Unlike the list version, a null or blank host is still written, as an empty value.
        try {
            FilePropertiesUtil.getInstance()
                    .setProperties(enCode(key), enCode(host));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getHost(String key) {
        String host = null;
        try {

            Object hosts = FilePropertiesUtil.getInstance().getProperties().get(enCode(key));
            if (hosts == null) {
                host = null;
            } else {
                String hostStr = hosts.toString();
                // A blank stored value, such as the one written for a null host, reads back as
                // null rather than being decoded.
                host = (hostStr != null && !hostStr.trim().equals("")) ? deCode(hostStr) : null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return host;
    }


    @Override
    public List<String> getHosts(String key) {
        List<String> hosts = null;
        try {
            List<String> tmpHosts = null;
            Object hostsTmp = FilePropertiesUtil.getInstance().getProperties().get(enCode(key));
            if (hostsTmp == null) {
                hosts = null;
            } else {
                String hostStr = hostsTmp.toString();
                hostStr = deCode(hostStr);
                // A value that does not decode to a JSON array makes this throw, so the method
                // returns null. An empty array also yields null rather than an empty list.
                JSONArray jsonArray = new JSONArray(hostStr);
                if (jsonArray == null || jsonArray.length() == 0) {
                    tmpHosts = null;
                } else {
                    tmpHosts = new ArrayList<String>();
                    int size = jsonArray.length();
                    for (int i = 0; i < size; i++) {
                        String hostTmpStr = jsonArray.getString(i);
                        tmpHosts.add(hostTmpStr);
                    }
                }
                hosts = tmpHosts;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return hosts;
    }

    /**
     * Base64解码<br>
     *
     * @param content 编码内容
     * @return {@link String}解码后的内容
     */
    private String deCode(String content) {
        return new String(Base64.decode(content.getBytes()));
    }


    /**
     * 初始化<br>
     * 内部初始化部分配置数据
     */
    public void init(Context context) {
        FilePropertiesUtil.getInstance().init(context);
    }
}

/*
 * Rewrites the host part of http, https or ftp URLs, and filters host lists with a regular
 * expression that needs an explicit port followed by a slash. changeDomain takes the text between
 * the scheme marker and the next slash and substitutes a new host. isAvailableUrl runs a fixed
 * pattern through match, and trimIllegalHost uses it to prune a caller's list in place. Debug
 * logging follows the shared engine flag.
 */
package com.sf.network.http.fallback;

import android.util.Log;

import com.sf.network.http.engine.AbstractHttpTaskEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FallbackUtil {

    private static final String TAG = "FallbackUtil";

    /**
     * Read from the engine flag when this class initialises; later changes to that flag are not
     * seen here.
     */
    protected static final boolean DEBUG = AbstractHttpTaskEngine.IS_DEBUG;

    /**
     * <p>方法名称：changeDomain | <p>
     * 描    述：将原来的域名换成新的域名,注意：新域名中不允许前缀http,https,ftp等。 </br>
     * 例如：old.example 换成 new.example 就调用
     * changeDomain(http://old.example/api/callback/uploaderror,new:new.example)
     * | <p>
     * @param oldUri
     * @param newDomain
     * @return uri
     */
    public static String changeDomain(String oldUri, String newDomain) {
        if (DEBUG)
            Log.d(TAG, "begin change uri:" + oldUri + " ; domain:"
                    + newDomain);
        // Null or blank input is returned as it is, null included.
        if (oldUri == null || oldUri.trim().equals("")) {
            return oldUri;
        }
        // Schemes are tried in the order http, https, ftp, and only the first one found is
        // handled. If no marker is found, or no slash follows the host, the URI falls through
        // unchanged.
        int startIndext = oldUri.indexOf("http://");
        if (startIndext != -1) {
            // Skipping the 7 characters of the marker leaves for example old.example:8080/api. Its
            // text before the first slash is taken as the host, so a port such as :8080 is
            // replaced along with it.
            String tmpStr = oldUri.substring(startIndext + 7);
            startIndext = tmpStr.indexOf("/");
            if (startIndext != -1) {
                String domainTmp = tmpStr.substring(0, startIndext);
                // String.replace swaps every occurrence of that host text in the whole URI,
                // including any in the path or query.
                oldUri = oldUri.replace(domainTmp, newDomain);
                return oldUri;
            }
        } else {
            startIndext = oldUri.indexOf("https://");
            if (startIndext != -1) {
                String tmpStr = oldUri.substring(startIndext + 8);
                startIndext = tmpStr.indexOf("/");
                if (startIndext != -1) {
                    String domainTmp = tmpStr.substring(0, startIndext);
                    oldUri = oldUri.replace(domainTmp, newDomain);
                    return oldUri;
                }
            } else {
                startIndext = oldUri.indexOf("ftp://");
                if (startIndext != -1) {
                    String tmpStr = oldUri.substring(startIndext + 6);
                    startIndext = tmpStr.indexOf("/");
                    if (startIndext != -1) {
                        String domainTmp = tmpStr.substring(0, startIndext);
                        oldUri = oldUri.replace(domainTmp, newDomain);
                        return oldUri;
                    }
                }
            }
        }
        // Reached only when no replacement was made.
        if (DEBUG)
            Log.d(TAG, "finish change uri:" + oldUri + " ; domain:"
                    + newDomain);
        return oldUri;
    }

    /**
     * <p>方法名称：isAvailableUrl | <p>
     * 描    述：判断是否为Url
     * | <p>
     * @param url
     * @return boolean
     */
    public static boolean isAvailableUrl(String url) {
        boolean isUrl = false;
        if (url != null && !url.trim().equals("")) {
            //url的正则表达式
            String regex = "http(s)?://([\\w-]+\\.)+[\\w-]+(/[\\w- ./?%&=]*)?:([\\d-]+/)";
            isUrl = match(regex, url);
        }
        return isUrl;
    }

    /**
     * <p>方法名称：match | <p>
     * 描    述：正则表达式的匹配
     * | <p>
     * @param reg
     * @param string
     * @return boolean
     */
    private static boolean match(String reg, String string) {
        // The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(string);
        return matcher.matches();
    }

    /**
     * <p>方法名称：main | <p>
     * 描    述：测试
     * | <p>
     * @param args
     */
    public static void main(String[] args) {
        ArrayList<String> defaultDomainList = new ArrayList<>();
        defaultDomainList.add("https://gateway.sit.example:5008/");
        defaultDomainList.add("https://gateway-alpha.sit.example:8943/");
        defaultDomainList.add("https://www.baidu.com:80/");
        defaultDomainList.add("https://www.qq.com:80/");
        defaultDomainList.add("https://gateway-alpha.sit.example:8941/");
        // Prints the check result for one host with a port to standard output.
        boolean htmlurl = isAvailableUrl("https://10.202.60.55:8963/");
        System.out.print("isUrl:" + htmlurl);
    }

    /**
     * <p>方法名称：trimIllegalHost | <p>
     * 描    述：移除非法的host
     * | <p>
     * @param defaultDomainList
     * @return java.util.List
     */
    public static List trimIllegalHost(ArrayList<String> defaultDomainList) {
        // Entries that fail isAvailableUrl are removed from the given list itself and returned in
        // a new list. removeAll drops every equal duplicate too, and a null list yields an empty
        // result.
        List<String> illegalHost = new ArrayList<>();
        if (defaultDomainList != null) {
            for (String host : defaultDomainList) {
                if (!isAvailableUrl(host)) {
                    illegalHost.add(host);
                }
            }
            if (illegalHost.size() > 0) {
                defaultDomainList.removeAll(illegalHost);
            }
        }
        return illegalHost;
    }
}

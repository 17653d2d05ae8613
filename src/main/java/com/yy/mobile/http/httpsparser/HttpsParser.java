/*
 * Rewrites a URL's scheme between http and https for each host, using a host map in which value 1
 * means convert and a force flag for hosts the map does not match. Both directions share
 * needsConvert, so one map entry enables conversion either way.
 */
package com.yy.mobile.http.httpsparser;

import android.support.annotation.NonNull;

import java.net.URI;
import java.util.Map;

public class HttpsParser {
    private static Map<String, Integer> mHostMap;
    private static int mForce = 0;


    /**
     * Returns null for null or non-http input, the URI host when parsing succeeds, and otherwise
     * the whole URL.
     */
    public static String getHost(String url) {
        if (url == null || !url.startsWith("http")) {
            return null;
        }
        try {
            URI uri = new URI(url);
            return uri.getHost() == null ? url : uri.getHost();
        } catch (Throwable e) {
        }
        return url;
    }

    public static boolean needsConvert(@NonNull String host) {
        // Copies the reference so one call works on a single map even if setHostMap swaps it
        // meanwhile.
        Map<String, Integer> tmpMap = mHostMap;
        if (tmpMap == null || tmpMap.size() <= 0) {
            return false;
        }
        for (String tmpStr : tmpMap.keySet()) {
            //只要包含了就算了。
            if (host.indexOf(tmpStr) != -1) {
                // The first key found in the map's iteration order decides; with "example.com"→0
                // and "api.example.com"→1, host "api.example.com" matches both and the result
                // depends on which key comes first.
                return tmpMap.get(tmpStr) == 1;
            }
        }
        //没有匹配的域名时，由mForce决定
        return mForce == 1;
    }

    public static String convertToHttps(String url) {
        if (url == null || url.isEmpty()) {
            return url;
        }
        if (url.startsWith("http:")) {
            String host = getHost(url);
            if (host == null || host.isEmpty() || host.startsWith("https:"))
                return url;
            if (needsConvert(host)) {
                return url.replaceFirst("http:", "https:");
            } else {
                return url;
            }
        } else {
            return url;
        }
    }


    public static String convertToHttp(String url) {
        if (url == null || url.isEmpty()) {
            return url;
        }
        if (url.startsWith("https:")) {
            String host = getHost(url);
            if (host == null || host.isEmpty() || host.startsWith("http:"))
                return url;
            if (needsConvert(host)) {
                return url.replaceFirst("https:", "http:");
            } else {
                return url;
            }
        } else {
            return url;
        }
    }

    public static void setHostMap(@NonNull Map<String, Integer> hostMap) {
        mHostMap = hostMap;
    }

    public static void setForce(int force) {
        mForce = force;
    }
}

/*
 * Decides which host names should be resolved through GSLB, using a global switch plus white and
 * black host lists set by init. needsConvertOnly checks the black list first. It then checks
 * either the white list when the switch is off, or whether the host is an IP literal when it is
 * on. Each host set is guarded by synchronizing on the set itself.
 */
package com.yy.mobile.http.dnsparser;

import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.HashSet;

public class DnsParser {

    private static String TAG = "DnsParser";
    private static volatile boolean sDnsSwitch = false;
    private static final HashSet<String> sWhiteHostSet = new HashSet();
    private static final HashSet<String> sBlackHostSet = new HashSet();
    private static final HashSet<String> sNeedConvertHostSet = new HashSet();
    private static volatile boolean sInit = false;
    private static volatile boolean sRunningInit = false;
    private static long timeout = 5 * 60 * 1000;

    /**
     * A null or empty list leaves the previous white hosts in place instead of clearing them.
     */
    private static void fillWhiteHostList(ArrayList<String> hostList) {
        if (hostList != null && hostList.size() > 0) {
            synchronized (sWhiteHostSet) {
                sWhiteHostSet.clear();
                sWhiteHostSet.addAll(hostList);
            }
        }
    }

    /**
     * Same rule as the white list: only a non-empty list replaces the current black hosts.
     */
    private static void fillBlackHostList(ArrayList<String> hostList) {
        if (hostList != null && hostList.size() > 0) {
            synchronized (sBlackHostSet) {
                sBlackHostSet.clear();
                sBlackHostSet.addAll(hostList);
            }
        }
    }


    public static void init(boolean dnsSwitch, ArrayList<String> whiteList, ArrayList<String> blackList) {
        MLog.info(TAG, "init dnsSwitch:" + dnsSwitch + " whiteList:" + (whiteList != null ? whiteList.toString() : "") + " blackList:" + (blackList != null ? blackList.toString() : ""));
        sDnsSwitch = dnsSwitch;
        fillWhiteHostList(whiteList);
        fillBlackHostList(blackList);
        // Switching off also empties the convert-host set; switching on leaves it as it was.
        if (!dnsSwitch) {
            synchronized (sNeedConvertHostSet) {
                sNeedConvertHostSet.clear();
            }
        }
    }

    public static String hostConvertToIP(String url) {
        return url;
    }


    public static boolean needsConvertOnly(String host) {
        if (host == null || host.isEmpty())
            return false;
        synchronized (sBlackHostSet) {
            // Black list matches are exact and override both other rules.
            if (sBlackHostSet.contains(host)) {
                return false;
            }
        }
        if (!sDnsSwitch) {
            synchronized (sWhiteHostSet) {
                for (String whiteHost : sWhiteHostSet) {
                    // White hosts match as substrings, so an entry "example.com" also matches
                    // "api.example.com".
                    if (host.indexOf(whiteHost) != -1) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            // With the switch on, every host that is not plain dotted-digit text is sent to GSLB.
            if (isNotIP(host)) {
                return true;
            }
            return false;
        }
    }

    private static boolean isNotIP(String addr) {
        if (addr.length() < 7 || addr.length() > 15 || "".equals(addr)) {
            return true;
        }
        boolean isIPAddr = true;
        for (int i = 0; i < addr.length(); i++) {

            if (addr.charAt(i) != '.' && !Character.isDigit(addr.charAt(i))) {
                isIPAddr = false;
                break;
            }
        }
        return !isIPAddr;
    }
}

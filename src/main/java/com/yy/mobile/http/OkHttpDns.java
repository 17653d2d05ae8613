/*
 * Resolves host names for OkHttp. lookup asks GslbDns for IP strings when DnsParser marks the host
 * for conversion and useGslb is on, or whenever GslbDns has IPv6 enabled. If that route is not
 * taken or GSLB returns nothing, it falls back to OkHttp's system resolver. The instance and the
 * useGslb switch are static and shared.
 */
package com.yy.mobile.http;

import android.util.Base64;

import com.yy.mobile.http.dns.GslbDns;
import com.yy.mobile.http.dnsparser.DnsParser;
import com.yy.mobile.util.log.MLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Dns;

public class OkHttpDns implements Dns {

    private static OkHttpDns instance = null;

    /**
     * Global switch read on every lookup; turning it off only disables the whitelist route,
     * because the IPv6 condition still sends the host to GSLB.
     */
    public static boolean useGslb = true;

    private OkHttpDns() {
    }

    /** 初始化并获取实例 */
    public static OkHttpDns getInstance() {
        if (instance == null) {
            instance = new OkHttpDns();
        }
        MLog.info("OkHttpDns", "getInstance");
        return instance;
    }


    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // Host names and resolved lists are written to the log Base64-encoded rather than as plain
        // text.
        MLog.info("OkHttpDns", "lookup getByName.hostname: %s, useGslb = %b", Base64.encodeToString(hostname.getBytes(), Base64.NO_WRAP), useGslb);
        //白名单域名且开启gslb，或开启ipv6时，走gslb解析。
        //gslb没有结果时，走系统DNS解析。
        if ((DnsParser.needsConvertOnly(hostname) && useGslb) || GslbDns.inst().isEnableIpv6()) {
            List<String> info = GslbDns.inst().getIps(hostname);
            if (info != null && info.size() > 0) {
                List<InetAddress> inetAddresses = new ArrayList<>();
                for (int i = 0; i < info.size(); i++) {
                    // Each GSLB string becomes an InetAddress; an IP literal is parsed without a
                    // lookup, and an UnknownHostException thrown here reaches the caller instead
                    // of falling back to system DNS.
                    InetAddress addr = InetAddress.getByName(info.get(i));
                    inetAddresses.add(addr);
                }
                MLog.info("OkHttpDns", "get info from gslb = " + Base64.encodeToString(inetAddresses.toString().getBytes(), Base64.NO_WRAP));
                return inetAddresses;
            }
        }

        try {
            List<InetAddress> res = Dns.SYSTEM.lookup(hostname);
            MLog.info("OkHttpDns", "get info from SYSTEM dns = " + Base64.encodeToString(res.toString().getBytes(), Base64.NO_WRAP));
            return res != null ? res : Collections.<InetAddress>emptyList();
        } catch (IllegalArgumentException ex) {
            MLog.error("OkHttpDns", "lookup -> exception = ", ex);
        }

        return Collections.emptyList();
    }
}

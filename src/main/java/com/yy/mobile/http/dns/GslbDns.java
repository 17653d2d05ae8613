/*
 * Wraps a lazily created HttpDnsService singleton that resolves hosts to IP strings and tracks
 * whether IPv6 resolution is on. inst builds and configures the service once through initHttpDns.
 * getIps turns the service's result into a list or null. The IPv6 helpers derive the flag from the
 * device's network stack and push it into the service, while other classes read it through
 * isEnableIpv6.
 */
package com.yy.mobile.http.dns;

import com.yy.gslbsdk.DnsResultInfo;
import com.yy.gslbsdk.GslbEventMessager;
import com.yy.gslbsdk.HttpDnsService;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.smartdns.GSLBDnsExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GslbDns {

    private HttpDnsService mHttpDnsService = null;
    private final String accountID = "YOUR_GSLB_ACCOUNT_ID";


    private static volatile GslbDns mInstance = null;

    private GslbDns() {

    }

    /**
     * Double-checked locking: the object is fully initialised before it is assigned to the
     * volatile field, so another thread never sees it with a null service.
     */
    public static GslbDns inst() {
        if (mInstance == null) {
            synchronized (GslbDns.class) {
                if (mInstance == null) {
                    GslbDns dns = new GslbDns();
                    dns.initHttpDns();
                    mInstance = dns;
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns a new list of the resolved IP strings, or null when the service gives no result or
     * an empty IP array; OkHttpDns treats null as a miss and falls back.
     */
    public List<String> getIps(final String hostname) {
        DnsResultInfo info = mHttpDnsService.getIpsByHost(hostname);
        if (info != null) {
            if (info.mIps != null && info.mIps.length > 0) {
                List<String> list = new ArrayList<>();
                for (int i = 0; i < info.mIps.length; i++) {
                    list.add(info.mIps[i]);
                }
                MLog.info("GslbDns", "hostname:" + hostname + " mDataSource:" + info.mDataSource + " mErrorCode:" + info.mErrorCode + " res.IPList:" + Arrays.asList(info.mIps));
                return list;
            }
        }
        MLog.info("GslbDns", "getIpsByHost error.hostname:" + hostname + " mErrorCode:" + (info != null ? info.mErrorCode : null));

        return null;
    }


    private boolean enableIpv6 = false;

    /**
     * The flag is stored even before the service exists; once the service exists, its network v6
     * support follows the flag both ways, but this method only ever turns the service's own IPv6
     * switch on, never off.
     */
    public void setEnableIpv6(boolean ableIpv6) {
        this.enableIpv6 = ableIpv6;
        if (mHttpDnsService != null) {
            mHttpDnsService.setNetworkSupportV6(ableIpv6);
            if (ableIpv6)
                mHttpDnsService.setEnableIpv6(ableIpv6);
            MLog.info("GslbDns", "GslbDns_ setEnableIpv6:" + ableIpv6);
        }
    }

    public boolean isEnableIpv6() {
        return enableIpv6;
    }

    private void initHttpDns() {
        mHttpDnsService = HttpDnsService.getService(BasicConfig.getInstance().getAppContext(), accountID, new GSLBDnsExecutor(), "");
        //开启日志
        mHttpDnsService.setLogEnabled(true);
        // enableIpv6 is still false at this point, so this yields true only on an IPv6-only
        // network.
        enableIpv6 = canEnableGslbIpv6(enableIpv6);
        mHttpDnsService.setEnableIpv6(enableIpv6);

        mHttpDnsService.setHttpsEnable(2);
        mHttpDnsService.setGslbEventMessager(new GslbEventMessager() {
            @Override
            public long getRealTime() {
                return System.currentTimeMillis();
            }

            @Override
            public void onCloseIPv6Event(String s) {

            }

            @Override
            public void onCloseConnectEvent() {

            }
        });
    }

    /**
     * An IPv4-only stack always returns false; otherwise IPv6 is used on an IPv6-only stack, or on
     * a dual stack when config asks for it. Example: config false on IPv6-only gives true, config
     * false on dual stack gives false, config true on dual stack gives true.
     */
    public static boolean canEnableGslbIpv6(boolean config) {
        boolean isDoubleStack = CommonUtilsKt.INSTANCE.isDoubleStack(false);
        boolean isIPv6Only = CommonUtilsKt.INSTANCE.isIpv6Only(false);
        boolean isIPv4Only = CommonUtilsKt.INSTANCE.isIpv4Only(false);

        if (isIPv4Only) {
            MLog.info("GslbDns", "canEnableGslbIpv6 config = " + config + "isIPv4Only is true, , isDoubleStack = " + isDoubleStack + ", isIPv6Only = " + isIPv6Only);
            return false;
        }
        MLog.info("GslbDns", "canEnableGslbIpv6 config = " + config + ", isDoubleStack = " + isDoubleStack + ", isIPv6Only = " + isIPv6Only);
        return (config && isDoubleStack) || isIPv6Only;
    }


    public void updateIpv6ConfigAsync(boolean config, CommonUtilsKt.IP ipv) {
        MLog.info("GslbDns", "updateIpv6ConfigAsync: current stack is %s, config = %b", ipv, config);
        // && binds tighter than ||, so this reads (config and dual stack) or IPv6-only, the same
        // rule as canEnableGslbIpv6.
        if (config && ipv == CommonUtilsKt.IP.IPV6_V4 || ipv == CommonUtilsKt.IP.IPV6_ONLY) {
            GslbDns.inst().setEnableIpv6(true);
        } else {
            GslbDns.inst().setEnableIpv6(false);
        }
    }


    public void setBackgroundModel(Boolean isBackground) {
        if (mHttpDnsService != null) mHttpDnsService.setBackgroundModel(isBackground);
    }
}

/*
 * Stand-in for the GSLB HTTP-DNS SDK's service. The real one asks a GSLB server; this one resolves
 * the host through the JDK's resolver: error code 0 with the addresses, or ERROR_UNKNOWN_HOST with
 * none. Its settings have no effect here.
 */
package com.yy.gslbsdk;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.Executor;

public class HttpDnsService {
    public static final int ERROR_UNKNOWN_HOST = 1;
    private static HttpDnsService sService;

    public static synchronized HttpDnsService getService(Context context, String accountId, Executor executor, String key) {
        if (sService == null) {
            sService = new HttpDnsService();
        }
        return sService;
    }

    public DnsResultInfo getIpsByHost(String host) {
        DnsResultInfo info = new DnsResultInfo();
        info.mDataSource = "InetAddress";
        try {
            InetAddress[] addresses = InetAddress.getAllByName(host);
            info.mIps = new String[addresses.length];
            for (int i = 0; i < addresses.length; i++) {
                info.mIps[i] = addresses[i].getHostAddress();
            }
        } catch (UnknownHostException e) {
            info.mErrorCode = ERROR_UNKNOWN_HOST;
        }
        return info;
    }

    public void setLogEnabled(boolean logEnabled) {
    }

    public void setEnableIpv6(boolean enableIpv6) {
    }

    public void setNetworkSupportV6(boolean networkSupportV6) {
    }

    public void setHttpsEnable(int httpsEnable) {
    }

    public void setBackgroundModel(boolean backgroundModel) {
    }

    public void setGslbEventMessager(GslbEventMessager gslbEventMessager) {
    }
}

/*
 * Stand-in for the GSLB HTTP-DNS SDK's service. The real one asks a GSLB server; this one resolves
 * the host through the JDK's resolver: error code 0 with the addresses, or ERROR_UNKNOWN_HOST with
 * none. Its setters only keep their values.
 */
package com.yy.gslbsdk;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.Executor;

public class HttpDnsService {
    public static final int ERROR_UNKNOWN_HOST = 1;
    private static HttpDnsService sService;

    private final Context mContext;
    private final String mAccountId;
    private final Executor mExecutor;
    private final String mKey;
    private boolean mLogEnabled;
    private boolean mEnableIpv6;
    private boolean mNetworkSupportV6;
    private int mHttpsEnable;
    private boolean mBackgroundModel;
    private GslbEventMessager mGslbEventMessager;

    private HttpDnsService(Context context, String accountId, Executor executor, String key) {
        mContext = context;
        mAccountId = accountId;
        mExecutor = executor;
        mKey = key;
    }

    public static synchronized HttpDnsService getService(Context context, String accountId, Executor executor, String key) {
        if (sService == null) {
            sService = new HttpDnsService(context, accountId, executor, key);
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
        mLogEnabled = logEnabled;
    }

    public void setEnableIpv6(boolean enableIpv6) {
        mEnableIpv6 = enableIpv6;
    }

    public void setNetworkSupportV6(boolean networkSupportV6) {
        mNetworkSupportV6 = networkSupportV6;
    }

    public void setHttpsEnable(int httpsEnable) {
        mHttpsEnable = httpsEnable;
    }

    public void setBackgroundModel(boolean backgroundModel) {
        mBackgroundModel = backgroundModel;
    }

    public void setGslbEventMessager(GslbEventMessager gslbEventMessager) {
        mGslbEventMessager = gslbEventMessager;
    }
}

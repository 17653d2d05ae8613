/*
 * Stand-in for the GSLB HTTP-DNS SDK's answer: the addresses, where they came from, an error code.
 */
package com.yy.gslbsdk;

public class DnsResultInfo {
    public String[] mIps = new String[0];
    public String mDataSource;
    public int mErrorCode;
}

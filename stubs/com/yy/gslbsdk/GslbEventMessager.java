/*
 * Stand-in for the GSLB HTTP-DNS SDK's event callback, which the app implements.
 */
package com.yy.gslbsdk;

public interface GslbEventMessager {
    long getRealTime();

    void onCloseIPv6Event(String s);

    void onCloseConnectEvent();
}

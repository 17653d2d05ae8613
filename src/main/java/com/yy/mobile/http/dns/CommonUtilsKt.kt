package com.yy.mobile.http.dns

import com.yy.mobile.util.SafeDispatchHandlerUtil

/**
 * Keeps the IP stack of the current network, as NetStackCheck last found it.
 */
object CommonUtilsKt {

    enum class IP { IPV6_V4, IPV6_ONLY, IPV4_ONLY }

    @Volatile
    private var mChecked = false

    @Volatile
    private var mChecking = false

    @Volatile
    private var mIp: IP? = null

    /** Checks the stack now, keeps it and returns it; null when neither stack answers. */
    fun ipAddressType(): IP? {
        val v4 = NetStackCheck.haveV4sync()
        val v6 = NetStackCheck.haveV6sync()
        mIp = if (v4 && v6) IP.IPV6_V4 else if (v6) IP.IPV6_ONLY else if (v4) IP.IPV4_ONLY else null
        mChecked = true
        mChecking = false
        return mIp
    }

    fun isDoubleStack(def: Boolean): Boolean = answer(def, IP.IPV6_V4)

    fun isIpv6Only(def: Boolean): Boolean = answer(def, IP.IPV6_ONLY)

    fun isIpv4Only(def: Boolean): Boolean = answer(def, IP.IPV4_ONLY)

    /** Answers from the kept stack; while no check has run, answers [def] and starts one in the background. */
    private fun answer(def: Boolean, ip: IP): Boolean {
        if (mChecked) {
            return mIp == ip
        }
        if (!mChecking) {
            mChecking = true
            SafeDispatchHandlerUtil.runOnAsyncThread(CommonUtilsMCheckRunnableClosure)
        }
        return def
    }
}

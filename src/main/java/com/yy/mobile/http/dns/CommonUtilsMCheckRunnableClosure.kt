/*
 * Runnable singleton whose run only calls CommonUtilsKt.ipAddressType and discards its result.
 */
package com.yy.mobile.http.dns

internal object CommonUtilsMCheckRunnableClosure : Runnable {
    override fun run() {
        CommonUtilsKt.ipAddressType()
    }
}

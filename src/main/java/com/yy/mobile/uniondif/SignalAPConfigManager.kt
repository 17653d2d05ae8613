/*
 * Persists a signal AP string in LiveKitPref and keeps signalMap, which maps byte 1 to a
 * ConfigDbgItem built from the string's second and third colon-separated fields. signalMap is
 * loaded from the stored string when the object is first used and is replaced through
 * setSignalApConfig.
 */
package com.yy.mobile.uniondif

import com.yy.mobile.util.log.MLog
import com.yyproto.outlet.LoginRequest.ConfigDbgItem

object SignalAPConfigManager {

    private const val TAG = "SignalAPConfigManager"
    private const val SIGNAL_AP_KEY = "SIGNAL_AP_KEY"

    var signalMap = getSignalApConfig()

    /**
     * ap string 转 signalMap
     */
    fun setSignalApConfig(apString: String) {
        val string = apString.trim()
        // A blank or whitespace-only input clears both the stored string and the map.
        if (string.isEmpty()) {
            LiveKitPref.instance.putString(SIGNAL_AP_KEY, "")
            signalMap = emptyMap()
            return
        }
        try {
            // Example: "x:host:80" splits into ["x", "host", "80"], giving ConfigDbgItem("host",
            // "80"); field 0 is ignored.
            val apSplit = string.split(":")
            LiveKitPref.instance.putString(SIGNAL_AP_KEY, string)
            signalMap = mapOf(
                1.toByte() to
                        ConfigDbgItem(apSplit[1], apSplit[2])
            )
        } catch (e: Exception) {
            // A string with fewer than three fields makes the indexing throw, and the exception is
            // logged here.
            MLog.error(TAG, "setSignalApConfig error = ", e)
        }
    }

    fun getAPString(): String = LiveKitPref.instance.getString(SIGNAL_AP_KEY, "")

    private fun getSignalApConfig(): Map<Byte, ConfigDbgItem> {
        val apStr: String = LiveKitPref.instance.getString(SIGNAL_AP_KEY, "")
        if (apStr.isEmpty()) {
            return emptyMap()
        }
        MLog.info(TAG, "getSignalApConfig: -> APString = $apStr")
        // Parsed the same way as in setSignalApConfig; a stored string that cannot be parsed
        // yields an empty map.
        return try {
            val apSplit = apStr.split(":")
            mapOf(
                1.toByte() to
                        ConfigDbgItem(apSplit[1], apSplit[2])
            )
        } catch (e: Exception) {
            MLog.error(TAG, "getSignalApConfig error = ", e)
            emptyMap()
        }
    }
}

/*
 * Wraps the private-mode shared preferences file named "LivekitPref" in a YSharedPref and exposes
 * one lazily created instance, opened through SharedPreferencesUtils with the application context
 * from BasicConfig.
 */
package com.yy.mobile.uniondif

import android.content.Context
import android.content.SharedPreferences
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.pref2.SharedPreferencesUtils
import com.yy.mobile.util.pref.YSharedPref

class LiveKitPref private constructor(pref: SharedPreferences) :
    YSharedPref(pref) {

    companion object {

        val instance : LiveKitPref by lazy {
            SharedPreferencesUtils.getSharedPreferences(
                BasicConfig.getInstance().appContext,
                "LivekitPref",
                Context.MODE_PRIVATE
            ).let { LiveKitPref(it) }
        }
    }

}

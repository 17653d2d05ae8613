/*
 * Lazily makes one CommonPref over the private preferences file named CommonPref. instance is
 * synchronized, so concurrent first calls still create only one.
 */
package com.yy.mobile.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.pref2.SharedPreferencesUtils;

public class CommonPref extends YSharedPref {
    private static CommonPref sInst;

    public static synchronized CommonPref instance() {
        if (sInst == null) {
            // BasicConfig's context must be set before the first call.
            Context appContext = BasicConfig.getInstance().getAppContext();
            sInst = new CommonPref(SharedPreferencesUtils.getSharedPreferences(appContext, "CommonPref", Context.MODE_PRIVATE));
        }
        return sInst;
    }

    public CommonPref(SharedPreferences sharedPreferences) {
        super(sharedPreferences);
    }
}

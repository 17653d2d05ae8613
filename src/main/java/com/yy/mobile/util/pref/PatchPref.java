/*
 * Gives lazy, process-wide access to preferences stored in a private SharedPreferences file named
 * "PatchPref", opened through the application context from BasicConfig.
 */
package com.yy.mobile.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.unionyy.coverage_lib.CoverageLogger;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.pref2.SharedPreferencesUtils;

public class PatchPref extends YSharedPref {
    private static PatchPref sInst;
    /**
     * Plain public statics with no synchronization, which any code can set and read.
     */
    public static boolean isRocooFixRunning = false;
    public static boolean isAndFixRunning = false;

    static {
        CoverageLogger.Log("com/yy/mobile/util/pref/PatchPref:<clinit>:()V");
    }

    /**
     * Synchronized so that concurrent first calls create just one instance.
     */
    public static synchronized PatchPref instance() {
        if (sInst == null) {
            Context appContext = BasicConfig.getInstance().getAppContext();
            sInst = new PatchPref(SharedPreferencesUtils.getSharedPreferences(appContext, "PatchPref", Context.MODE_PRIVATE));
        }
        return sInst;
    }

    public PatchPref(SharedPreferences sharedPreferences) {
        super(sharedPreferences);
    }
}

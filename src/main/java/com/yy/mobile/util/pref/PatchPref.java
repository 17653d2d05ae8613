package com.yy.mobile.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.unionyy.coverage_lib.CoverageLogger;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.pref2.SharedPreferencesUtils;

public class PatchPref extends YSharedPref {
    private static PatchPref sInst;
    public static boolean isRocooFixRunning;
    public static boolean isAndFixRunning;

    static {
        CoverageLogger.Log("com/yy/mobile/util/pref/PatchPref:<clinit>:()V");
        isRocooFixRunning = false;
        isAndFixRunning = false;
    }

    public static synchronized PatchPref instance() {
        PatchPref patchPref;
        synchronized (PatchPref.class) {
            if (sInst == null) {
                Context appContext = BasicConfig.getInstance().getAppContext();
                sInst = new PatchPref(SharedPreferencesUtils.getSharedPreferences(appContext, "PatchPref", 0));
            }
            patchPref = sInst;
        }
        return patchPref;
    }

    public PatchPref(SharedPreferences sharedPreferences) {
        super(sharedPreferences);
    }
}

package com.yy.mobile.util;

import android.content.Context;

public class VersionUtil {

    /** The app's version name, or "" when the manifest names none. */
    public static String getLocalVer(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}

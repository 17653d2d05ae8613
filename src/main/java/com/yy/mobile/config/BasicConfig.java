/*
 * Holds the app context and debuggable flag in one eagerly built instance reached through
 * getInstance. Both fields are volatile, so a value set on one thread shows to readers on any
 * other. Until the app sets them they read null and false.
 */
package com.yy.mobile.config;

import android.content.Context;

/**
 * The application's context and debuggable flag, given by the app when it starts.
 */
public class BasicConfig {
    private static final BasicConfig sInstance = new BasicConfig();

    private volatile Context mAppContext;
    private volatile boolean mIsDebuggable;

    public static BasicConfig getInstance() {
        return sInstance;
    }

    public Context getAppContext() {
        return mAppContext;
    }

    public void setAppContext(Context appContext) {
        mAppContext = appContext;
    }

    public boolean isDebuggable() {
        return mIsDebuggable;
    }

    public void setDebuggable(boolean debuggable) {
        mIsDebuggable = debuggable;
    }
}

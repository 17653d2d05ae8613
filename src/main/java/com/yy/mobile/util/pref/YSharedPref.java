/*
 * Typed get and put helpers over a SharedPreferences given by the caller; each put opens an editor
 * for a single value.
 */
package com.yy.mobile.util.pref;

import android.content.SharedPreferences;

/**
 * Reads and writes values of one SharedPreferences file.
 */
public class YSharedPref {
    protected final SharedPreferences mPref;

    public YSharedPref(SharedPreferences pref) {
        mPref = pref;
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk later, so a get right after a put
        // already sees the value.
        mPref.edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return mPref.getString(key, defaultValue);
    }

    public void putInt(String key, int value) {
        mPref.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return mPref.getInt(key, defaultValue);
    }
}

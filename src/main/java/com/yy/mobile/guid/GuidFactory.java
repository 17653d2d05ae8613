/*
 * Returns a per-install id. The first getGuid makes a random UUID and saves it in CommonPref under
 * the GUID key, and later calls read it back.
 */
package com.yy.mobile.guid;

import com.yy.mobile.util.pref.CommonPref;

import java.util.UUID;

/**
 * The device's id: made once at random and kept in CommonPref.
 */
public class GuidFactory {
    private static final String KEY_GUID = "GUID";
    private static final GuidFactory sInstance = new GuidFactory();

    public static GuidFactory getInstance() {
        return sInstance;
    }

    /**
     * Synchronized so that two threads making the first call cannot each save a different id.
     */
    public synchronized String getGuid() {
        String guid = CommonPref.instance().getString(KEY_GUID, null);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            CommonPref.instance().putString(KEY_GUID, guid);
        }
        return guid;
    }
}

/*
 * Holds one ByteArrayPool, built from DEFAULT_POOL_SIZE when the class loads, and getByteArrayPool
 * hands the same instance to every caller.
 */
package com.yy.mobile.http.utils;

import com.yy.mobile.http.ByteArrayPool;

public final class Utils {
    
    private static int DEFAULT_POOL_SIZE = 4096;
    
    private static final ByteArrayPool mByteArrayPool = new ByteArrayPool(DEFAULT_POOL_SIZE);

    public static ByteArrayPool getByteArrayPool() {
        return mByteArrayPool;
    }

}

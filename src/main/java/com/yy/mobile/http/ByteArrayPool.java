package com.yy.mobile.http;

/**
 * A pool of byte arrays, holding at most {@code sizeLimit} bytes.
 */
public class ByteArrayPool {
    private final int mSizeLimit;

    public ByteArrayPool(int sizeLimit) {
        mSizeLimit = sizeLimit;
    }
}

/*
 * Wraps one SimpleDateFormat per instance and formats millisecond times through a synchronized
 * method, because SimpleDateFormat holds mutable state. getInstance builds a new wrapper on every
 * call and caches nothing.
 */
package com.yy.mobile.util.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A date format that can be shared across threads.
 */
public class FastDateFormat {
    private final SimpleDateFormat mFormat;

    private FastDateFormat(String pattern) {
        mFormat = new SimpleDateFormat(pattern, Locale.getDefault());
    }

    public static FastDateFormat getInstance(String pattern) {
        return new FastDateFormat(pattern);
    }

    public synchronized String format(long millis) {
        return mFormat.format(new Date(millis));
    }
}

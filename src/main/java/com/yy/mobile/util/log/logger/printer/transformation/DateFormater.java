/*
 * Formats millisecond times as date, time and milliseconds in the default locale, with one
 * formatter made per instance.
 */
package com.yy.mobile.util.log.logger.printer.transformation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormater {
    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

    public String getDateAndTime(long time) {
        return mFormat.format(new Date(time));
    }
}

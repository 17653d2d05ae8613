/*
 * Turns one log record into a single text line of time, thread, level, tag and the formatted
 * message, with the throwable's stack trace added when one is given. A single StringBuilder is
 * reused for every call and emptied before returning, so calls on one instance share that buffer
 * without any locking.
 */
package com.yy.mobile.util.log.logger.printer.transformation;

import android.util.Log;

import com.unionyy.coverage_lib.CoverageLogger;
import com.yy.mobile.util.log.logger.Utils;

public class GeneralTransformation implements ILogTransformation {
    private static final String PID = android.os.Process.myPid() + "-";
    private DateFormater mDateFormat;
    private StringBuilder mStringBuilder = new StringBuilder();

    static {
        CoverageLogger.Log("com/yy/mobile/util/log/logger/printer/transformation/GeneralTransformation:<clinit>:()V");
    }

    public GeneralTransformation() {
        this(null);
    }

    /**
     * A null formatter is replaced by a default DateFormater, so either constructor leaves
     * mDateFormat non-null.
     */
    public GeneralTransformation(DateFormater dateFormater) {
        if (dateFormater == null) {
            this.mDateFormat = new DateFormater();
        } else {
            this.mDateFormat = dateFormater;
        }
    }

    @Override
    public String log(String level, long time, String thread, String tag, Throwable throwable, String msgWithFormat, Object... args) {
        if (this.mDateFormat == null) {
            return "";
        }
        // Level and tag are joined with no separator: level "D" and tag "Main" give "DMain: ".
        this.mStringBuilder.append(this.mDateFormat.getDateAndTime(time)).append(" ").append(thread).append(" ").append(level).append(tag).append(": ").append(Utils.createMessage(msgWithFormat, args)).append('\n');
        if (throwable != null) {
            this.mStringBuilder.append(" Exception occurs at ").append(Log.getStackTraceString(throwable)).append('\n');
        }
        String result = this.mStringBuilder.toString();
        // Emptying the shared builder keeps one record's text from leaking into the next call.
        this.mStringBuilder.delete(0, this.mStringBuilder.length());
        return result;
    }
}

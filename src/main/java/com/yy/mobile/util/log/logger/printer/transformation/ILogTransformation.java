package com.yy.mobile.util.log.logger.printer.transformation;

/**
 * Turns one log call into the line that is written.
 */
public interface ILogTransformation {
    String log(String level, long time, String thread, String tag, Throwable throwable, String msgWithFormat, Object... args);
}

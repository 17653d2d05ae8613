package com.yy.mobile.util.log;

/**
 * Hears whether a report was taken.
 */
public interface OnLogResultCB {
    void onLogResult(boolean succeed, Object req, long token);
}

package com.yy.mobile.stuckminor.base;

public interface IANRListener {
    /** A message has been running longer than the timeout; the watched thread's stack at that moment. */
    void onANR(String msg, StackTraceElement[] stackTrace);
}

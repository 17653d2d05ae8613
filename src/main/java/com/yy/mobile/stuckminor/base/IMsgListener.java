package com.yy.mobile.stuckminor.base;

public interface IMsgListener {
    /** A message of the watched looper was dispatched; {@code costMs} is how long it took. */
    void onMsg(String msg, long costMs);
}

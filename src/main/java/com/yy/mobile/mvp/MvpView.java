package com.yy.mobile.mvp;

/**
 * The view that a presenter drives.
 */
public interface MvpView {
}

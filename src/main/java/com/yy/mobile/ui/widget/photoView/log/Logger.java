package com.yy.mobile.ui.widget.photoView.log;

/**
 * The photo view's logger, as set through LogManager.
 */
public interface Logger {
}

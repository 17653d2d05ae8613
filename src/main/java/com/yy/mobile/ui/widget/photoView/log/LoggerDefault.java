package com.yy.mobile.ui.widget.photoView.log;

/**
 * The logger that LogManager gives until another is set.
 */
public class LoggerDefault implements Logger {
}

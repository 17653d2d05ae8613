package com.yy.mobile.util.log.logger.printer.filestrategy;

import java.io.File;

/**
 * Decides which file the log lines go to.
 */
public interface IFileStrategy {
    void updatePath(String logDir, String logName);

    File getFile();

    File createNewFileForce();
}

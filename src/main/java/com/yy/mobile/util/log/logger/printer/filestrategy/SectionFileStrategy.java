/*
 * Supplies the current log file for a directory and name prefix, rolling over to files named after
 * the minute they were created. getFile is the hot path: it creates the file lazily and, on
 * counted calls, checks that the file still exists, is under 4 MiB and that the clock has not
 * passed the planned roll-over time. This way disk and clock are not queried on every write.
 * updatePath changes where files go, and createNewFileForce switches to the current minute's file
 * even when its name is unchanged.
 */
package com.yy.mobile.util.log.logger.printer.filestrategy;

import com.unionyy.coverage_lib.CoverageLogger;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.logger.Utils;

import java.io.File;
import java.util.Calendar;

public class SectionFileStrategy implements IFileStrategy {
    static {
        CoverageLogger.Log("com/yy/mobile/util/log/logger/printer/filestrategy/SectionFileStrategy:<clinit>:()V");
    }

    private String mDir;
    private String mFileNamePrefix;
    private String mCurrentFileName;
    private File mCurrentFile;

    private int[] mTimes = new int[5];

    private long mLastRenameTime;
    private long mNextRenameCheckTime;

    /**
     * Calls to checkFile left before the clock is read; reset to 150 after each new file.
     */
    private int mCheckTimeAfterTimes = 150;

    /**
     * Calls left before the file size is read; 0 makes the next check read it at once.
     */
    private int mCheckFileSizeAfterTimes = 0;
    private static int FILE_SIZE_ONE_M  = 1;

    private int mCheckFileExistAfterTimes = 150;

    private Calendar mCalendar = Calendar.getInstance();

    private int[] getTime(long timestamp) {
        int[] times = new int[5];
        mCalendar.setTimeInMillis(timestamp);
        times[0] = mCalendar.get(Calendar.YEAR);
        times[1] = mCalendar.get(Calendar.MONTH) + 1;
        times[2] = mCalendar.get(Calendar.DAY_OF_MONTH);
        times[3] = mCalendar.get(Calendar.HOUR_OF_DAY);
        times[4] = mCalendar.get(Calendar.MINUTE);
        return times;
    }

    private String getLogFileName(int[] times) {
        boolean needNewFileName = false;
        if (StringUtils.isEmpty(mCurrentFileName)) {
            needNewFileName = true;
        }

        if (!needNewFileName) {
            if (times[0] != mTimes[0]) {
                needNewFileName = true;
            }
            if (times[1] != mTimes[1]) {
                needNewFileName = true;
            }
            if (times[2] != mTimes[2]) {
                needNewFileName = true;
            }
            if (times[3] != mTimes[3]) {
                needNewFileName = true;
            }
            if (times[4] != mTimes[4]) {
                needNewFileName = true;
            }
        }

        if (needNewFileName) {
            mTimes = times;
            // For minute 5 of hour 9 on day 7 of month 3 this yields
            // prefix_<year>_03_07_09_05.txt; fields below 10 get a leading zero.
            StringBuilder buffer = new StringBuilder(mFileNamePrefix + "_" + mTimes[0]);
            if (mTimes[1] > 9) {
                buffer.append("_");
                buffer.append(mTimes[1]);
            } else {
                buffer.append("_0");
                buffer.append(mTimes[1]);
            }
            if (mTimes[2] > 9) {
                buffer.append("_");
                buffer.append(mTimes[2]);
            } else {
                buffer.append("_0");
                buffer.append(mTimes[2]);
            }

            if (mTimes[3] > 9) {
                buffer.append("_");
                buffer.append(mTimes[3]);
            } else {
                buffer.append("_0");
                buffer.append(mTimes[3]);
            }

            if (mTimes[4] > 9) {
                buffer.append("_");
                buffer.append(mTimes[4]);
            } else {
                buffer.append("_0");
                buffer.append(mTimes[4]);
            }

            buffer.append(".txt");
            return buffer.toString();
        } else {
            return mCurrentFileName;
        }
    }

    @Override
    public void updatePath(String logDir, String logName) {
        // The same directory and prefix keep the current file; any change drops it, so the next
        // getFile creates one under the new path.
        if (Utils.equal(logDir, mDir) && Utils.equal(logName, mFileNamePrefix)) {
            return;
        }
        mCurrentFileName = null;
        mCurrentFile = null;
        mDir = logDir;
        mFileNamePrefix = logName;
        mTimes[0] = 0;

    }

    @Override
    public File getFile() {
        if (mCurrentFile != null) {
            // After 150 calls, existence is checked on every call until the file goes missing or a
            // new one is made; a missing file is forgotten and recreated below.
            if (mCheckFileExistAfterTimes > 0) {
                mCheckFileExistAfterTimes--;
            } else {
                if (mCurrentFile != null && !mCurrentFile.exists()) {
                    mCheckFileExistAfterTimes = 150;
                    mCurrentFileName = null;
                    mCurrentFile = null;
                    mTimes[0] = 0;
                }
            }
        }

        if (mCurrentFile == null) {
            // Throws when no directory or prefix has been set through updatePath.
            if (Utils.isEmpty(mDir) || Utils.isEmpty(mFileNamePrefix)) {
                throw new RuntimeException("SectionFileStrategylogDir and logName must be not empty!");
            }

            createNewFile();
        }
        checkFile();

        return mCurrentFile;
    }

    private void checkFile() {
        boolean shouldScanFileSize = true;
        if (mCheckFileSizeAfterTimes <= 0) {
            long fileSize = mCurrentFile.length();
            // Shifting by 20 turns bytes into whole mebibytes, e.g. 4,500,000 bytes gives 4 and
            // asks for a new file; 2 or 3 MiB rechecks after 100 calls, smaller files after 300.
            fileSize = fileSize >>> 20;

            if (fileSize >= 4) {
                // A new file is made only when the minute-based name differs from the current one;
                // the time check is skipped for this call either way.
                createNewFile();
                shouldScanFileSize = false;
            } else {
                if (fileSize > FILE_SIZE_ONE_M ) {
                    mCheckFileSizeAfterTimes = 100;
                } else {
                    mCheckFileSizeAfterTimes = 300;
                }
            }
        } else {
            mCheckFileSizeAfterTimes--;
        }

        if (shouldScanFileSize) {
            if (mCheckTimeAfterTimes > 0) {
                mCheckTimeAfterTimes--;
            } else {
                long newCheckRenameTime = System.currentTimeMillis();
                // Rolls over when the clock is negative, has gone back before the last creation,
                // or has passed the planned deadline.
                if (newCheckRenameTime < 0 || newCheckRenameTime < mLastRenameTime || newCheckRenameTime > mNextRenameCheckTime) {
                    createNewFile();
                }
            }
        }
    }

    @Override
    public File createNewFileForce() {
        createNewFile(true);
        return mCurrentFile;
    }

    private boolean createNewFile() {
        return createNewFile(false);
    }

    private boolean createNewFile(boolean force) {
        long currTimestamp = System.currentTimeMillis();
        boolean re = createNewFile(getLogFileName(getTime(currTimestamp)), force);
        if (re) {
            mLastRenameTime = currTimestamp;
            // The deadline is (61 - minute) minutes after creation, just past the next full hour:
            // a file made at minute 5 is rechecked 56 minutes later, at minute 1 of the next hour.
            if ((61 - mTimes[4]) > 0) {
                mNextRenameCheckTime = mLastRenameTime + ((61 - mTimes[4]) * 60 * 1000);
            } else {
                mNextRenameCheckTime = mLastRenameTime + 30 * 60 * 1000L;
            }
            mCheckTimeAfterTimes = 150;
        }
        return re;
    }

    private boolean createNewFile(String fileName, boolean force) {
        // Without force, an unchanged name keeps the current file and leaves the deadline
        // untouched.
        if (Utils.equal(fileName, mCurrentFileName) && !force) {
            return false;
        }

        mCurrentFileName = fileName;
        mCurrentFile = new File(mDir, mCurrentFileName);
        Utils.ensureFileExist(mCurrentFile);
        // A new file resets both counters, so its size is read on the next check and its existence
        // after 150 calls.
        mCheckFileSizeAfterTimes = 0;
        mCheckFileExistAfterTimes = 150;
        return true;
    }
}

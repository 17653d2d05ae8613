/*
 * Gives the CPU core count, cached in statics and kept in CommonPref under "CpuCoreCount". If no
 * positive stored value exists, it counts the cpuN entries in sysfs, saves that count, and never
 * returns less than 1.
 */
package com.yy.mobile.util.taskexecutor;

import android.util.Log;

import com.unionyy.coverage_lib.CoverageLogger;
import com.yy.mobile.util.pref.CommonPref;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

public class HardwareUtil {
    private static boolean sHasInitCpuCoreCount = false;
    private static int sCpuCoreCount = 1;

    static {
        CoverageLogger.Log("com/yy/mobile/util/taskexecutor/HardwareUtil:<clinit>:()V");
    }

    public static int getCpuCoreCount() {
        if (sHasInitCpuCoreCount) {
            return sCpuCoreCount;
        }
        // A stored value of -1 (the default) or 0 means nothing usable was saved, so the count is
        // taken again.
        sCpuCoreCount = CommonPref.instance().getInt("CpuCoreCount", -1);
        if (sCpuCoreCount > 0) {
            sHasInitCpuCoreCount = true;
            return sCpuCoreCount;
        }

        // Accepts the per-core entries (cpu0, cpu1, ...) under the sysfs cpu directory.
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                return Pattern.matches("cpu[0-9]+", pathname.getName());
            }
        }

        try {
            File dir = new File("/sys/devices/system/cpu/");
            // If listFiles returns null, the resulting exception is caught, nothing is saved, and
            // the clamp below turns the leftover value into 1.
            sCpuCoreCount = dir.listFiles(new CpuFilter()).length;
            CommonPref.instance().putInt("CpuCoreCount", sCpuCoreCount);
        } catch (Throwable th) {
            Log.e("HardwareUtil", "Empty Catch on getCpuCoreCount", th);
        }
        if (sCpuCoreCount < 1) {
            sCpuCoreCount = 1;
        }
        // From here on, calls return the cached value even when it was only the fallback of 1.
        sHasInitCpuCoreCount = true;
        return sCpuCoreCount;
    }
}

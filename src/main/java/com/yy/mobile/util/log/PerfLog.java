/*
 * Builds performance log records with scode 50062 and sends them through the perf SDK. init stores
 * a user id and phone number that every later record carries; until it is called they stay 0 and
 * empty. webLog moves the building and sending of a record off the calling thread onto the task
 * executor.
 */
package com.yy.mobile.util.log;

import android.os.Build;

import com.unionyy.coverage_lib.CoverageLogger;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.guid.GuidFactory;
import com.yy.mobile.perf.PerfSDK;
import com.yy.mobile.perf.loggable.model.CommonLogData;
import com.yy.mobile.ui.utils.DateUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.util.Date;

/**
 * 性能上报类
 */
public class PerfLog {

    static {
        CoverageLogger.Log("com/yy/mobile/util/log/PerfLog:<clinit>:()V");
    }

    private static long mUid = 0L;
    private static String mPhone = "";

    public static synchronized void init(long uid, String phone) {
        mUid = uid;
        mPhone = phone;
    }

    /**
     * create a scode 50062 log.
     */
    public static void webLog(String type, String content) {
        // Building the record reads device, network and version data, so it runs on the executor
        // rather than on the caller's thread.
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                CommonLogData data = constructData(type, content);
                report(data);
            }
        });
    }

    static CommonLogData constructData(String type, String content) {
        CommonLogData data = new CommonLogData();
        data.scode = 50062;
        data.devId = GuidFactory.getInstance().getGuid();
        data.model = Build.MANUFACTURER + "_" + Build.MODEL;
        data.plat = "android";
        data.osVer = Build.VERSION.RELEASE;
        data.net = NetworkUtils.getNetworkName(BasicConfig.getInstance().getAppContext());
        data.uid = mUid;
        data.phoneNum = mPhone;
        data.app = "YYLive";
        data.ver = VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).toString();
        // Send time as a 24-hour year-month-day hour:minute:second string.
        data.time = DateUtils.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss");
        data.addInfoItem(type, content);
        return data;
    }

    static void report(CommonLogData data) {
        // The callback discards the success flag, so a failed upload is neither retried nor
        // reported.
        PerfSDK.instance().reportCommonLog(data, new OnLogResultCB() {
            @Override
            public void onLogResult(boolean succeed, Object req, long token) {
                // result is ignored
            }
        });
    }
}

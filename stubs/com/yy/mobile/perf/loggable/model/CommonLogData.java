/*
 * Stand-in for the perf SDK's common log record: the fields PerfLog sets, and its info items.
 */
package com.yy.mobile.perf.loggable.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds one report's fields and its info items, which keep insertion order and replace the value
 * of a repeated key.
 */
public class CommonLogData {
    public int scode;
    public String devId;
    public String model;
    public String plat;
    public String osVer;
    public String net;
    public long uid;
    public String phoneNum;
    public String app;
    public String ver;
    public String time;
    private final Map<String, String> mInfoItems = new LinkedHashMap<>();

    public void addInfoItem(String key, String value) {
        mInfoItems.put(key, value);
    }

    @Override
    public String toString() {
        return "scode=" + scode + " devId=" + devId + " model=" + model + " plat=" + plat + " osVer=" + osVer
                + " net=" + net + " uid=" + uid + " phoneNum=" + phoneNum + " app=" + app + " ver=" + ver
                + " time=" + time + " info=" + mInfoItems;
    }
}

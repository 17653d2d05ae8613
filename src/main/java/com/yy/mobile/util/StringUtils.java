/*
 * Null and "" count as empty, but " " does not; isNullOrEmpty gives the same answer as isEmpty.
 */
package com.yy.mobile.util;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNullOrEmpty(String str) {
        return isEmpty(str);
    }
}

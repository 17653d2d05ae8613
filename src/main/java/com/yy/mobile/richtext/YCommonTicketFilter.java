package com.yy.mobile.richtext;

import android.content.Context;
import android.text.Spannable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YCommonTicketFilter extends AirTicketFilter {
    /**
     * Matches "yy" in any case, then "://", a word, a dash, either a bracketed name or a word, and
     * an optional "/[…]" suffix.
     */
    private static final Pattern GROUP_TICKET_PATTERN = Pattern.compile("(((?i)yy)://(\\w+)-((\\[([^\\].]+)\\])|(\\w+))(/\\[([^\\]]+)\\])?)");
    private static final Pattern NUMBER_PATTERN = Pattern.compile("[0-9]+");

    public YCommonTicketFilter(int textcolor) {
        super(textcolor);
    }

    @Override
    public void parseSpannable(Context context, Spannable content, int defaultHeight) {
        parseSpannable(context, content, defaultHeight, null);
    }

    @Override
    public void parseSpannable(Context context, Spannable content, int defaultHeight, Object chatConfig) {
    }

    public static boolean isCommonTicketMessage(CharSequence msg) {
        return GROUP_TICKET_PATTERN.matcher(msg).find();
    }

    /**
     * 将消息中的所有飞屏替换为给定字符串
     */
    public static String replaceGroupTicketWithGivenStr(String currentMsg, String prefixGroup) {
        Matcher m = GROUP_TICKET_PATTERN.matcher(currentMsg);
        return m.replaceAll(prefixGroup).trim();
    }


}

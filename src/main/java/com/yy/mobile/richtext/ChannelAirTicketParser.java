package com.yy.mobile.richtext;

import com.yy.mobile.util.log.MLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChannelAirTicketParser {
    /**
     * 旧飞屏的格式
     */
    public static final Pattern AIR_TICKET_PATTERN_STYLE1 = Pattern.compile(
            "(((?i)yy)://(\\d+))", Pattern.CASE_INSENSITIVE);

    /**
     * 新的飞屏格式
     */
    public static final Pattern AIR_TICKET_PATTERN = Pattern.compile("((((?i)yy)://pd-)((\\[([^\\].]+)\\])|(\\w+))(/\\[([^\\]]+)\\])?)", Pattern.CASE_INSENSITIVE);

    /**
     * 判断是否是频道飞屏
     */
    public static boolean isChannelTicketMessage(CharSequence msg) {
        CharSequence transformMsg = parseCompleteFormatMsg(msg);
        if(transformMsg == null){
            return false;
        }
        return AIR_TICKET_PATTERN.matcher(transformMsg).find();
    }

    /**
     * 解析飞屏格式
     * step1: 旧格式飞屏消息
     * step2：完整正确的飞屏消息
     */
    public static CharSequence parseCompleteFormatMsg(CharSequence msg){
        Matcher m1 = AIR_TICKET_PATTERN_STYLE1.matcher(msg);
        CharSequence transformMsg = msg;
        while (m1.find()) {
            try {
                int start1 = m1.start();
                int end1 = m1.end();
                CharSequence subsequence1 = msg.subSequence(start1, end1);
                CharSequence headStr = subsequence1.subSequence(0, 2);
                String headedStr = subsequence1.toString().replace(headStr, "yy");
                String convertedStr = headedStr.replace("yy://", "yy://pd-");
                transformMsg = AIR_TICKET_PATTERN_STYLE1.matcher(transformMsg).replaceFirst(convertedStr);
            }catch (Throwable e){
                MLog.error("[ChannelAirTicketParser]", "[parseCompleteFormatMsg] error! " + e);
            }
        }
        // Returns msg itself when it holds no old-style match.
        return transformMsg;
    }

}

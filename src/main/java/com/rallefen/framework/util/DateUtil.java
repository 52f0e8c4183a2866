package com.rallefen.framework.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

    private static final String TAG = "DateUtil";

    /** 系统时间的默认格式 */
    private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 当前时间，按 format 格式化
     */
    public static String getCurrentTime(String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
    }

    /**
     * 当前时间，"yyyy-MM-dd HH:mm:ss"
     */
    public static String getSysDate() {
        return getCurrentTime(DEFAULT_FORMAT);
    }

    public static String getSysDate(String format) {
        return getCurrentTime(format);
    }

    /**
     * 取 "yyyy-MM-dd HH:mm:ss" 的日期部分 "yyyy-MM-dd"；不能解析时返回 ""。
     */
    public static String getDateStr(String dateTime) {
        return switchDateStr(dateTime, DEFAULT_FORMAT, "yyyy-MM-dd");
    }

    /**
     * 按 format 解析成 Calendar；不能解析时返回当前时间。
     */
    public static Calendar stringToCalendar(String s, String format) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(stringToDate(s, format));
        } catch (Exception e) {
            EvtLog.w(TAG, e);
        }
        return calendar;
    }

    public static Date stringToDate(String s, String format) throws ParseException {
        return new SimpleDateFormat(format, Locale.CHINA).parse(s);
    }

    /**
     * 把 fromFormat 格式的时间换成 toFormat 格式；不能解析时返回 ""。
     */
    public static String switchDateStr(String s, String fromFormat, String toFormat) {
        try {
            return new SimpleDateFormat(toFormat, Locale.CHINA).format(stringToDate(s, fromFormat));
        } catch (Exception e) {
            EvtLog.w(TAG, e);
            return "";
        }
    }

    /**
     * 当前时刻是否在 [begin, end) 这个市别时段内。时间为 "HH:mm" 或 "HH:mm:ss"（前面可带日期），
     * end 不晚于 begin 时时段跨过午夜。不能解析时返回 false。
     */
    public static boolean isBelongTimespan(String begin, String end) {
        int b = secondOfDay(begin);
        int e = secondOfDay(end);
        if (b < 0 || e < 0) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int n = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
        if (b < e) {
            return n >= b && n < e;
        }
        return n >= b || n < e;
    }

    private static int secondOfDay(String time) {
        if (StringUtil.isNullOrEmpty(time)) {
            return -1;
        }
        String t = time.trim();
        int space = t.lastIndexOf(' ');
        if (space >= 0) {
            t = t.substring(space + 1);
        }
        String[] parts = t.split(":");
        try {
            int seconds = Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60;
            if (parts.length > 2) {
                seconds += Integer.parseInt(parts[2]);
            }
            return seconds;
        } catch (Exception ex) {
            return -1;
        }
    }
}

package com.zalneren.kctm.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

    /**
     * Current time as "yyyyMMddHHmmss", e.g. "20191204153000". It contains only digits, so it can
     * be used inside upload keys and file names.
     */
    public static String getCurrentTime() {
        return dateToStr(new Date(), "yyyyMMddHHmmss");
    }

    /**
     * Returns null when the text does not match the pattern or is null.
     */
    public static Date strToDate(String str, String pattern) {
        if (str == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String dateToStr(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * Re-formats a date string, e.g. ("2019-12-04 15:30:00", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
     * gives "2019-12-04". Text that does not parse is returned unchanged.
     */
    public static String format(String str, String fromPattern, String toPattern) {
        Date date = strToDate(str, fromPattern);
        return date == null ? str : dateToStr(date, toPattern);
    }

    /**
     * Relative age of a "yyyy-MM-dd HH:mm:ss" time: "刚刚" under a minute, then "N分钟前",
     * "N小时前", "N天前" up to 30 days, and the date "yyyy-MM-dd" after that. A time that does not
     * parse is returned unchanged.
     */
    public static String getTimerule(String time) {
        Date date = strToDate(time, "yyyy-MM-dd HH:mm:ss");
        if (date == null) {
            return time;
        }
        long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
        if (seconds < 60) {
            return "刚刚";
        } else if (seconds < 3600) {
            return seconds / 60 + "分钟前";
        } else if (seconds < 24 * 3600) {
            return seconds / 3600 + "小时前";
        } else if (seconds < 30 * 24 * 3600) {
            return seconds / (24 * 3600) + "天前";
        }
        return dateToStr(date, "yyyy-MM-dd");
    }
}

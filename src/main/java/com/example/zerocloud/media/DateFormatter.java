package com.example.zerocloud.media;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats timestamps using the device's default locale and time zone.
 */
public class DateFormatter {

    /**
     * SimpleDateFormat is not thread-safe, so these shared static instances must be used from one
     * thread at a time.
     */
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * 转换时间戳到日期时间字符串
     *
     * @param timestamp 时间戳
     * @return 格式化 date / time
     */
    public static String formatDateTime(long timestamp) {
        // The timestamp is in milliseconds since the epoch.
        Date date = new Date(timestamp);
        return dateTimeFormat.format(date);
    }

    /**
     * 转换一个日期到一个 date/time字符串
     *
     * @return Formatted date/time
     */
    public static String formatDateTime(Date date) {
        return dateTimeFormat.format(date);
    }

    /**
     * 转换一个日期到一个 time 字符串
     */
    public static String formatTime(Date date) {
        return timeFormat.format(date);
    }
}

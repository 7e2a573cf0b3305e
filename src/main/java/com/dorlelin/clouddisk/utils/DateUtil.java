package com.dorlelin.clouddisk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * <pre>
 *     desc  : 时间格式化工具类
 * </pre>
 */
public class DateUtil {

    private DateUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 毫秒时间戳按格式转为字符串
     *
     * @param time    毫秒
     * @param pattern 例如 "yyyy-MM-dd HH:mm"
     */
    public static String longToString(long time, String pattern) {
        return dateToString(new Date(time), pattern);
    }

    public static String dateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 相册时间轴的日期标题：由 "yyyy-MM-dd" 得到 "今天"、"昨天" 或 "yyyy年MM月dd日"。
     * 无法解析的文字原样返回。
     */
    public static String showImgTime(String time) {
        if (time == null) {
            return "";
        }
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            return time;
        }
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        if (isSameDay(day, today)) {
            return "今天";
        }
        today.add(Calendar.DAY_OF_MONTH, -1);
        if (isSameDay(day, today)) {
            return "昨天";
        }
        return dateToString(date, "yyyy年MM月dd日");
    }

    /**
     * 回收站条目的删除时间
     */
    public static String showRecycleTime(long time) {
        return longToString(time, "yyyy-MM-dd HH:mm");
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}

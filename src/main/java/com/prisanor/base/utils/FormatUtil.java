/*
 * Static helpers that turn epoch milliseconds into several date and time patterns and back, format
 * money strings, and label a timestamp relative to today. Each call builds its own
 * SimpleDateFormat in the default time zone, except getDateAndWeek, which uses GMT+8. Most parsers
 * print the stack trace and return 0 on failure, but getDate returns null.
 */
package com.prisanor.base.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class FormatUtil {
    private static final String formatYMD = "yyyy.MM.dd";
    private static final String formatYMD_c = "MM月dd日HH时";
    private static final String formatHour_c = "HH:mm:ss";


    public static String getYMDTime(long time) {
        // Zero is treated as "no time" and gives an empty string rather than the 1970 date.
        if (time == 0) {
            return "";
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(formatYMD);
            return sdf.format(time);
        }
    }

    public static String getModelTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatYMD_c);
        return sdf.format(time);
    }

    public static String getMDHMTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
        return sdf.format(time);
    }

    public static String getHourTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatHour_c);
        return sdf.format(time);
    }

    public static Long getLongTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat(formatYMD);
        Date myDate = null;
        Long timeStemp = 0L;
        try {
            // The input must match yyyy.MM.dd. A mismatch, or a null input, is caught and returns
            // 0.
            myDate = format.parse(time);
            //获取时间毫秒数
            timeStemp = myDate.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return timeStemp;
    }

    public static Long getYMDLongTime(String time) {
        Long date = 0L;
        try {
            SimpleDateFormat format = null;
            // The pattern is chosen by the presence of a dash, so "2020-01-05" and "20200105" both
            // parse. A null input throws inside the try and returns 0.
            if (time.contains("-")) {
                format = new SimpleDateFormat("yyyy-MM-dd");
            } else {
                format = new SimpleDateFormat("yyyyMMdd");
            }
            Date myDate = null;
            myDate = format.parse(time);
            //获取时间毫秒数
            date = myDate.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return date;
    }

    public static String getShortTime(Long time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(time);
    }

    public static long paseTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date myDate = null;
        Long timeStemp = 0L;
        try {
            myDate = format.parse(time);
            //获取时间毫秒数
            timeStemp = myDate.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStemp;

    }

    public static String getFullTime(long time){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(time);
    }
    public static String getFullTime2(long time){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(time);
    }

    public static Date getDate(String date){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date  myDate = null ;
        try {
            // On a parse failure myDate stays null, so callers get null rather than a default
            // date.
            myDate = format.parse(date);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return myDate;
    }


    /**
     * A single shared buffer reused by getDateAndWeek. It is cleared at the start of each call.
     */
    static StringBuffer time1 = new StringBuffer();

    /**
     * 获取当前日期和星期
     */
    public static String getDateAndWeek() {
        time1.setLength(0);

        Calendar c = Calendar.getInstance();
        // Only the month, day and weekday fields are read, and they follow the GMT+8 zone set here
        // rather than the device zone.
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String month = String.valueOf(c.get(Calendar.MONTH) + 1);
        String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        String week = String.valueOf(c.get(Calendar.DAY_OF_WEEK));

        // Calendar.DAY_OF_WEEK counts from 1 for Sunday to 7 for Saturday, so "1" maps to the
        // Sunday label and "2" to Monday.
        if ("1".equals(week)) {
            week = "天";
        } else if ("2".equals(week)) {
            week = "一";
        } else if ("3".equals(week)) {
            week = "二";
        } else if ("4".equals(week)) {
            week = "三";
        } else if ("5".equals(week)) {
            week = "四";
        } else if ("6".equals(week)) {
            week = "五";
        } else if ("7".equals(week)) {
            week = "六";
        }
        time1.append(month).append("月").append(day).append("日  ").append("星期").append(week);
        return time1.toString();
    }

    /**
     * An empty value returns "0" but an unparseable one returns "0.00", so the two failure cases
     * differ. For example, "3" becomes "3.00".
     */
    public static String formatMoney(String value) {

        try {
            if (TextUtils.isEmpty(value)) {
                return "0";
            } else {
                Double aDouble = Double.valueOf(value);
                DecimalFormat df = new DecimalFormat("0.00");
                String format = df.format(aDouble);
                return format;
            }
        } catch (Exception e) {
            return "0.00";
        }
    }

    public static String   formatMoneyNo(String value) {

        try {
            if (TextUtils.isEmpty(value)) {
                return "0";
            } else {
                Double aDouble = Double.valueOf(value);
                DecimalFormat df = new DecimalFormat("0.00");
                String format = df.format(aDouble);
                // Only a whole ".00" suffix is stripped: "3" becomes "3", while "3.50" stays
                // "3.50".
                if(format.endsWith(".00")){
                    format =format.replace(".00","");
                }

                return format;
            }
        } catch (Exception e) {
            return "0.00";
        }
    }

    /**
     * There is no try block, so non-numeric input throws NumberFormatException. Otherwise the
     * value is rounded to an integer, so "2.6" becomes "3".
     */
    public static String formataNotFloat(String value) {

        if (TextUtils.isEmpty(value)) {
            return "0";
        } else {
            Double aDouble = Double.valueOf(value);
            DecimalFormat df = new DecimalFormat("0");
            String format = df.format(aDouble);
            return format;
        }
    }


    /**
     * Same as formataNotFloat but with one decimal place: "7" becomes "7.0".
     */
    public static String formataNum(String value) {

        if (TextUtils.isEmpty(value)) {
            return "0.0";
        } else {
            Double aDouble = Double.valueOf(value);
            DecimalFormat df = new DecimalFormat("0.0");
            String format = df.format(aDouble);
            return format;
        }
    }
    public static String getMDTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        return format.format(time);
    }

    /**
     * Shifts both instants by the zone's raw offset, then counts whole days since the epoch and
     * subtracts. A timestamp one local day after today gives 1. Daylight saving is not included in
     * the raw offset.
     */
    private static long getDayString(Date date) {
        Calendar mCalendar = Calendar.getInstance();
        int zoneOffset = mCalendar.getTimeZone().getRawOffset();
        long currentDay = (System.currentTimeMillis() + zoneOffset) / (1000 * 60 * 60 * 24);
        long passDay = (date.getTime() + zoneOffset) / (1000 * 60 * 60 * 24);
        return passDay - currentDay;

    }

    public static String getDateType(String time) {
        if(TextUtils.isEmpty(time)){
            return "今天";
        }
        // A non-numeric string throws NumberFormatException here. Only empty input is handled
        // above.
        long date = Long.parseLong(time);
        long dayString = getDayString(new Date(date));
        if (dayString == 0) {
            return "今天";
        } else if (dayString == 1) {
            return "明天";
        } else if (dayString == 2) {
            return "后天";
        } else if (dayString == -1) {
            return "昨天";
        } else if (dayString == -2) {
            return "前天";
        } else {
            // Differences beyond two days either way fall back to the yyyy.MM.dd date.
            return FormatUtil.getYMDTime(date);
        }
    }



}

/*
 * Static date helpers that convert between strings, Date objects and epoch times, count ages,
 * format durations and relative "ago" texts, and make five-digit random codes. Each method builds
 * its own SimpleDateFormat, so calls share nothing and the JVM default time zone applies.
 * Timestamps come in two units: formatTimestamp and formatTimestampWithPattern take seconds as
 * text, while formatChatTime, formatFullDateTime, formatMillis and formatTimeAgo take
 * milliseconds.
 */
package com.brasarix.wangshang.util;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class DateUtils {

    /**
     * Age is counted as whole calendar years, so leap days are taken into account. Empty input, a
     * future date, or a parse failure gives "0".
     */
    public static String getAge(String birthday) throws ParseException {
        try {
            if (TextUtils.isEmpty(birthday)) {
                return "0";
            }
            SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd");
            Date birthDay = dateFormater.parse(birthday);
            // Formatting now and parsing it back drops the time of day, so a birthday that falls
            // today is not counted as a future date.
            Date nowDay = dateFormater.parse(dateFormater.format(new Date()));
            if (birthDay.getTime() > nowDay.getTime()) {
                return "0";
            }
            Calendar birthCal = Calendar.getInstance();
            birthCal.setTime(birthDay);
            Calendar nowCal = Calendar.getInstance();
            nowCal.setTime(nowDay);
            int years = nowCal.get(Calendar.YEAR) - birthCal.get(Calendar.YEAR);
            // Moving the birthday forward by the year difference shows whether this year's
            // birthday has passed. For someone born in June, when today is in March 24 calendar
            // years later, the shifted date is still ahead, so the age becomes 23.
            birthCal.add(Calendar.YEAR, years);
            if (birthCal.after(nowCal)) {
                years--;
            }
            float yearsFloat = years;
            // yearsFloat already holds whole years, so rounding to two decimals does not change it.
            DecimalFormat df = new DecimalFormat("0.00");
            String format = df.format(yearsFloat);
            if (TextUtils.isEmpty(format)) {
                return "0";
            }
            // "23.00" parses to 23.0 and intValue yields 23, so the returned text has no decimals.
            Double d = Double.valueOf(format);
            int i = d.intValue();
            return String.valueOf(i);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * 分割时间
     *
     * @param birthday
     * @return 长度为3的时间数组 0 年 1 月 2 日
     */
    public static String[] splitDate(String birthday) {
        // Only text in yyyy-MM-dd form yields the three parts year, month and day. Text without
        // "-" comes back as a one-element array, and null throws NullPointerException.
        String[] split = birthday.split("-");
        return split;
    }


    public static int getCurrentYear() {

        Calendar cal = Calendar.getInstance();

        return cal.get(Calendar.YEAR);
    }

    /**
     * 将时间戳转换为时间
     */
    public static String formatTimestamp(String s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Long.valueOf(s.trim()).longValue();
        // s is a count of seconds. Text outside the int range throws NumberFormatException, and
        // multiplying by 1000L in long arithmetic keeps the millisecond value from overflowing.
        int i = Integer.parseInt(s.trim());
        Date date = new Date(i * 1000L);
        res = simpleDateFormat.format(date);
        return res;
    }

    public static String formatDuration(long duration) {
        // Example: 3725000 ms is 3725 s, which gives hour 1 and leaves 125 s, which gives minute 2
        // and second 5, so the result is "01:02:05".
        int second = (int) (duration / 1000);
        int hour;
        if (3600 <= second) {
            hour = second / 3600;
            second -= hour * 3600;
        } else {
            hour = 0;
        }
        int minute;
        if (60 <= second) {
            minute = second / 60;
            second -= minute * 60;
        } else {
            minute = 0;
        }
        // A negative duration skips both branches, which leaves hour and minute at 0, and is
        // clamped here, so it prints as "00:00:00".
        if (second < 0) {
            second = 0;
        }
        StringBuilder builder = new StringBuilder();
        // Only values below 10 are padded, so 100 hours prints as "100:00:00".
        if (hour < 10) {
            builder.append("0").append(hour).append(":");
        } else {
            builder.append(hour).append(":");
        }
        if (minute < 10) {
            builder.append("0").append(minute).append(":");
        } else {
            builder.append(minute).append(":");
        }
        if (second < 10) {
            builder.append("0").append(second);
        } else {
            builder.append(second);
        }
        return builder.toString();
    }


    /**
     * 获得五位数随机数
     *
     * @return 5位随机数
     */
    public static int randomCode() {
        // nextInt(90000) yields 0 to 89999, so the result always lies between 10000 and 99999.
        int p = (new Random().nextInt(90000) + 10000);
        return p;
    }

    public static String getCurrentDateTime() {
        long systemTime = System.currentTimeMillis();
        Date date = new Date(systemTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String timeString = sdf.format(date);
        return timeString;
    }

    public static String formatTimestampWithPattern(String millis, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        Long.valueOf(millis).longValue();
        // millis is read as seconds and multiplied by 1000L, as in formatTimestamp, but it is not
        // trimmed, so surrounding spaces throw NumberFormatException.
        int i = Integer.parseInt(millis);
        Date date = new Date(i * 1000L);
        String res = simpleDateFormat.format(date);
        return res;
    }

    public static String formatNow(String pattern) {
        // An invalid pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        Date date = new Date();
        String res = simpleDateFormat.format(date);
        return res;
    }

    public static String formatChatTime(long time) {
        String res = null;
        Date today = null;
        Date transferTime = null;
        SimpleDateFormat simpleDateFormat = null;
        SimpleDateFormat simpleDateFormat1 = null;
        SimpleDateFormat simpleDateFormat2 = null;

        try {

            simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd");
            today = new Date();
            // The pattern drops the time of day, so todayTime is midnight today. The short form
            // covers 24 hours on either side of midnight, and any earlier time in that window gets
            // the "昨天" prefix.
            today = simpleDateFormat.parse(simpleDateFormat.format(today));
            long todayTime = today.getTime();
            transferTime = new Date();
            transferTime.setTime(time);
            // Example: a time 30 minutes before today's midnight lies in the window and before
            // todayTime, so it gives "昨天 23:30:00"; a time later today shows the clock time only.
            if (time >= todayTime - 24 * 60 * 60 * 1000
                    && time < todayTime + 24 * 60 * 60 * 1000) {
                simpleDateFormat2 = new SimpleDateFormat("HH:mm:ss");
                res = simpleDateFormat2.format(transferTime);
                if (time < todayTime) {
                    res = "昨天 " + res;
                }
            } else {
                simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                res = simpleDateFormat1.format(transferTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure gives null instead of a string.
            return null;
        }
        return res;
    }

    public static String formatFullDateTime(long time) {
        String res = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date transferTime = new Date();
            transferTime.setTime(time);
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // time is milliseconds since the epoch, formatted as full date and time.
            res = simpleDateFormat.format(transferTime);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return res;
    }

    public static String formatMillis(String millis, String format) {
        String result = "";
        // Null, empty or the literal text "null" all give the empty string. Any other non-numeric
        // text throws NumberFormatException from Long.valueOf.
        if (millis == null || millis.isEmpty() || millis.equals("null")) {
            return result;
        }
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date date = new Date(Long.valueOf(millis));
        result = formatter.format(date);
        return result;
    }

    public static String formatTimeAgo(String millis) {
        String result;
        Date now = new Date();
        // difference is counted in whole seconds; a time that is now or in the future gives zero
        // or less, and so "刚刚".
        long difference = (now.getTime() - Long.valueOf(millis)) / 1000;
        if (difference <= 0) {
            result = "刚刚";
        } else {
            // Thresholds are checked from the largest. 259200 s (three days) or more shows the
            // date as yyyy-MM-dd. Otherwise 90000 s gives "1天前", 7200 s gives "2小时前", 150 s gives
            // "2分钟前", and anything under 60 s gives "刚刚".
            if ((difference / (3 * 24 * 60 * 60)) > 0) {
                Date date = new Date(Long.valueOf(millis));
                String format = null;
                if (format == null || format.isEmpty()) {
                    format = "yyyy-MM-dd";
                }
                SimpleDateFormat formatter = new SimpleDateFormat(format);
                result = formatter.format(date);
            } else if ((difference / (24 * 60 * 60)) > 0) {
                result = (difference / (24 * 60 * 60)) + "天前";
            } else if ((difference / (60 * 60)) > 0) {
                result = (difference / (60 * 60)) + "小时前";
            } else if ((difference / (60)) > 0) {
                result = (difference / (60)) + "分钟前";
            } else {
                result = "刚刚";
            }
        }
        return result;
    }

    public static Date parseDateTime(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // With a ParsePosition, SimpleDateFormat returns null on failure instead of throwing, and
        // any text after a valid date-time is ignored.
        Date date = sdf.parse(time, new ParsePosition(0));
        return date;
    }

    public static String formatDate(Date date) {
        // Null input gives null rather than an exception.
        if (date == null) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

}

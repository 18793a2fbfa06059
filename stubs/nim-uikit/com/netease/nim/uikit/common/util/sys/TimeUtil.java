// Stand-in for the NIM UI kit: TimeUtil, dates and message times formatted for display.
package com.netease.nim.uikit.common.util.sys;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * The month is 0-based, as DatePicker reports it: (1990, 9, 10) gives "1990-10-10".
     */
    public static String getFormatDatetime(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());
    }

    /**
     * A time today shows as "HH:mm", yesterday as "昨天 HH:mm", earlier this year as "M月d日" and
     * before that as "yyyy/M/d"; with abbreviate false the hour and minute are appended to the
     * older dates.
     */
    public static String getTimeShowString(long milliseconds, boolean abbreviate) {
        Date date = new Date(milliseconds);
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);

        Calendar todayStart = (Calendar) now.clone();
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        Calendar yesterdayStart = (Calendar) todayStart.clone();
        yesterdayStart.add(Calendar.DAY_OF_MONTH, -1);

        if (!then.before(todayStart)) {
            return time;
        }
        if (!then.before(yesterdayStart)) {
            return abbreviate ? "昨天" : "昨天 " + time;
        }
        String day;
        if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            day = new SimpleDateFormat("M月d日", Locale.getDefault()).format(date);
        } else {
            day = new SimpleDateFormat("yyyy/M/d", Locale.getDefault()).format(date);
        }
        return abbreviate ? day : day + " " + time;
    }
}

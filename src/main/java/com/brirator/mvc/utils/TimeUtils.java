/*
 * Counts calendar days between two dates in the default time zone, ignoring the time of day.
 */
package com.brirator.mvc.utils;

import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    //两个日期之间相隔的天数（只看日期，不看时分秒）
    public static int getGapCount(Date from, Date to) {
        // Both dates are moved to local midnight first. Rounding absorbs daylight-saving days: a
        // 23-hour gap gives 0.96 and counts as 1. The result is negative when to comes before
        // from.
        return (int) Math.round((dayStart(to) - dayStart(from)) / 86400000.0);
    }

    private static long dayStart(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}

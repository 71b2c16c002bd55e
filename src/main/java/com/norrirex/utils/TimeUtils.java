package com.norrirex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers for schedule times. Times are parsed as "yyyy-MM-dd HH:mm" in the device time
 * zone; any trailing seconds are ignored.
 */
public class TimeUtils {
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm";
    /** Times before this hour count as the previous festival day. */
    private static final int END_OF_NIGHT_HOUR = 6;

    public static String dtFormat(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * True for early-morning times (before 6:00) that belong to the previous day's programme.
     */
    public static boolean isAfterMidnight(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.HOUR_OF_DAY) < END_OF_NIGHT_HOUR;
    }

    /**
     * True when start <= now <= end. False when either time is missing or unreadable.
     */
    public static boolean isOnNow(Date now, String start, String end) {
        Date startDate = parse(start);
        Date endDate = parse(end);
        if (now == null || startDate == null || endDate == null) {
            return false;
        }
        return !now.before(startDate) && !now.after(endDate);
    }

    /**
     * True when start lies between now and now + seconds, both ends included. False when start is
     * missing or unreadable.
     */
    public static boolean isStartingSoon(String start, int seconds) {
        Date startDate = parse(start);
        if (startDate == null) {
            return false;
        }
        long diff = startDate.getTime() - System.currentTimeMillis();
        return diff >= 0 && diff <= seconds * 1000L;
    }

    private static Date parse(String value) {
        if (value == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_TIME_PATTERN).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }
}

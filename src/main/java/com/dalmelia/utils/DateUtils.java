/*
 * Checks whether a Time falls on today or yesterday, comparing only year and day-of-year.
 */
package com.dalmelia.utils;

import android.text.format.Time;

/**
 * Day comparisons against the current local date.
 */
public class DateUtils {

    public static boolean isToday(Time time) {
        Time now = new Time();
        now.setToNow();
        return time.year == now.year && time.yearDay == now.yearDay;
    }

    public static boolean isYesterday(Time time) {
        Time yesterday = new Time();
        yesterday.setToNow();
        // normalize rolls day 0 back into the previous month, and into the previous year if
        // needed.
        yesterday.monthDay -= 1;
        yesterday.normalize(true);
        return time.year == yesterday.year && time.yearDay == yesterday.yearDay;
    }
}

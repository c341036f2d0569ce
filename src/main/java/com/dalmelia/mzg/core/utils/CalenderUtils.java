/*
 * Wraps SimpleDateFormat for millisecond times, in the device's default locale and time zone.
 */
package com.dalmelia.mzg.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats millisecond times for display.
 */
public class CalenderUtils {

    private static CalenderUtils instance;

    /**
     * Synchronized so that concurrent first calls create one instance.
     */
    public static synchronized CalenderUtils getInstance() {
        if (instance == null) {
            instance = new CalenderUtils();
        }
        return instance;
    }

    /**
     * e.g. "2015-06-30".
     */
    public String getFormat_yyy_MM_dd(long time) {
        // A new SimpleDateFormat each call, since one shared instance is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }

    /**
     * e.g. "06-30 14:05".
     */
    public String getFormat_MM_dd_hh_mm(long time) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }
}

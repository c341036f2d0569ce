/*
 * Formats an MzgTime as HH:mm, adding a leading zero to the hour or minute when it is below 10;
 * for example, hour 8 and minute 5 become "08:05".
 */
package com.dalmelia.md.base.widget.date;

public class MzgTimeUtils {

    public static String getTimeStr(MzgTime time) {
        String timeStr = "";

        if (time.getHour() < 10) {
            timeStr += "0" + time.getHour();
        } else {
            timeStr += time.getHour();
        }

        timeStr += ":";

        if (time.getMin() < 10) {
            timeStr += "0" + time.getMin();
        } else {
            timeStr += "" + time.getMin();
        }

        return timeStr;
    }
}

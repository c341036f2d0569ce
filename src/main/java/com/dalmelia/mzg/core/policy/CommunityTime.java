/*
 * Formats a post's send time, given in epoch milliseconds, as a relative label: "just now",
 * minutes ago, hours ago while still today, yesterday with hour and minute, and otherwise
 * month-day.
 */
package com.dalmelia.mzg.core.policy;

import android.text.format.Time;

import com.dalmelia.mzg.core.utils.StringUtils;
import com.dalmelia.utils.DateUtils;

public class CommunityTime {
    public static String getFeedSendTime(long sendTime) {
        String result;
        long current = System.currentTimeMillis();

        // Despite its name, this holds whole seconds elapsed, because the long division truncates
        // before the float conversion. For example, 300000 ms gives 300 s, which is 5 minutes, so
        // the label is "5分钟前".
        float min = (current - sendTime) / 1000;
        if (min <= 120) { // 120 sec
            result = "刚刚";
        } else {
            min = min / 60;
            if (min < 60) { // one hour
                result = StringUtils.join((int) min, "分钟前");
            } else {
                Time time = new Time();
                time.set(sendTime);

                min = min / 60;
                if (DateUtils.isToday(time)) {
                    result = StringUtils.join((int) min, "小时前");
                } else {
                    time.set(sendTime);
                    if (DateUtils.isYesterday(time)) {
                        time.set(sendTime);
                        result = StringUtils.join("昨天 ", time.hour, ":", time.minute);
                    } else {
                        time.set(sendTime);
                        // Time.month is zero-based, hence the +1.
                        result = StringUtils.join(time.month + 1, "-", time.monthDay);
                    }
                }
            }
        }
        return result;
    }


}

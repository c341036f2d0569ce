/*
 * Converts month and day numbers into the Chinese numeral labels used for lunar-calendar dates.
 */
package com.dalmelia.md.base.widget.date;

public class MzgDateUtils {
    /**
     * The ones digit picks a numeral, and a tens digit of 1 adds a 十 prefix: 3 gives 三, 11 gives
     * 十一, and 10 gives 十 alone, since 0 maps to nothing. Other tens digits get no prefix.
     */
    public static String getLunarMonth(int month) {
        String lunarMonth = "";
        if (1 == month % 10) {
            lunarMonth = "一";
        } else if (2 == month % 10) {
            lunarMonth = "二";
        } else if (3 == month % 10) {
            lunarMonth = "三";
        } else if (4 == month % 10) {
            lunarMonth = "四";
        } else if (5 == month % 10) {
            lunarMonth = "五";
        } else if (6 == month % 10) {
            lunarMonth = "六";
        } else if (7 == month % 10) {
            lunarMonth = "七";
        } else if (8 == month % 10) {
            lunarMonth = "八";
        } else if (9 == month % 10) {
            lunarMonth = "九";
        }
        if (month / 10 == 1) {
            lunarMonth = "十" + lunarMonth;
        }
        return lunarMonth;
    }

    /**
     * Days 1–9 get 初 (初五), 10 is 初十, 11–19 get 十 (十五), 20 is 二十, 21–29 get 廿 (廿三), and any day
     * from 30 to 39 becomes 三十.
     */
    public static String getLunarDay(int day) {
        String lunarDay = "";
        if (1 == day % 10) {
            lunarDay = "一";
        } else if (2 == day % 10) {
            lunarDay = "二";
        } else if (3 == day % 10) {
            lunarDay = "三";
        } else if (4 == day % 10) {
            lunarDay = "四";
        } else if (5 == day % 10) {
            lunarDay = "五";
        } else if (6 == day % 10) {
            lunarDay = "六";
        } else if (7 == day % 10) {
            lunarDay = "七";
        } else if (8 == day % 10) {
            lunarDay = "八";
        } else if (9 == day % 10) {
            lunarDay = "九";
        }
        if (day / 10 == 1) {
            if (day % 10 == 0) {
                lunarDay = "初十";
            } else {
                lunarDay = "十" + lunarDay;
            }
        } else if (day / 10 == 2) {
            if (day % 10 == 0) {
                lunarDay = "二十";
            } else {
                lunarDay = "廿" + lunarDay;
            }
        } else if (day / 10 == 3) {
            lunarDay = "三十";
        } else if (day / 10 == 0) {
            lunarDay = "初" + lunarDay;
        }
        return lunarDay;
    }
}

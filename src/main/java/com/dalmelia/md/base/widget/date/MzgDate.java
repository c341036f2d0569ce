package com.dalmelia.md.base.widget.date;

/**
 * A month and day, in the solar (Gregorian) or the lunar calendar.
 */
public class MzgDate {
    /**
     * Month and day are kept as set; nothing checks their range.
     */
    private int month;
    private int day;
    /**
     * false, the default, means lunar.
     */
    private boolean solar;

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean isSolar() {
        return solar;
    }

    public void setSolar(boolean solar) {
        this.solar = solar;
    }
}

/*
 * Mutable hour-and-minute holder; the no-argument constructor leaves both values at zero, and
 * neither value is range-checked.
 */
package com.dalmelia.md.base.widget.date;

/**
 * A time of day: hour and minute.
 */
public class MzgTime {
    private int hour;
    private int min;

    public MzgTime() {
    }

    public MzgTime(int hour, int min) {
        this.hour = hour;
        this.min = min;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }
}

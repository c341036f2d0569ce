/*
 * Holds a start and end Date pair; the constructor stores both references and leaves the hour and
 * minute fields at zero.
 */
package com.dalmelia.md.base.widget.date;

import java.util.Date;

public class MzgDurationTime {
    private Date startTime;
    private Date endTime;
    private int dHour;
    private int dMin;

    public MzgDurationTime(Date startTime, Date endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }
}

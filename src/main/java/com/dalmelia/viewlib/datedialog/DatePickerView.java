/*
 * Shows three wheels of equal width for year, month and day, set at construction to today's date.
 * The year wheel covers five years back and ten years ahead. Turning the year or month wheel
 * rebuilds the day wheel for that month's length and keeps the chosen day within it. getDate reads
 * the three current indices back into a Date at midnight.
 */
package com.dalmelia.viewlib.datedialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dalmelia.viewlib.valuepicker.OnWheelChangedListener;
import com.dalmelia.viewlib.valuepicker.ValuePicker;
import com.dalmelia.viewlib.valuepicker.WheelAdapter;
import com.dalmelia.viewlib.valuepicker.WheelView;

import java.util.Calendar;
import java.util.Date;

/**
 * Year, month and day wheels side by side, starting at today; getDate gives the chosen day at
 * 00:00.
 */
public class DatePickerView extends LinearLayout implements OnWheelChangedListener {

    private static final int YEARS_BEFORE = 5;
    private static final int YEARS_AFTER = 10;

    private ValuePicker yearPicker, monthPicker, dayPicker;
    private int firstYear;

    public DatePickerView(Context context) {
        super(context);
        init();
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        Calendar today = Calendar.getInstance();
        // Year index 0 is five years ago, so index YEARS_BEFORE is the current year. The year
        // wheel holds 16 entries.
        firstYear = today.get(Calendar.YEAR) - YEARS_BEFORE;
        yearPicker = addPicker(new NumberAdapter(firstYear, YEARS_BEFORE + YEARS_AFTER + 1, "年"));
        monthPicker = addPicker(new NumberAdapter(1, 12, "月"));
        dayPicker = addPicker(new NumberAdapter(1, today.getActualMaximum(Calendar.DAY_OF_MONTH), "日"));
        yearPicker.setCurrentItem(YEARS_BEFORE);
        // Month labels run from 1 to 12, so the wheel index matches Calendar's 0-based MONTH.
        monthPicker.setCurrentItem(today.get(Calendar.MONTH));
        dayPicker.setCurrentItem(today.get(Calendar.DAY_OF_MONTH) - 1);
        // The day wheel gets no listener because a change of day never alters the month's length.
        yearPicker.addChangingListener(this);
        monthPicker.addChangingListener(this);
    }

    private ValuePicker addPicker(WheelAdapter adapter) {
        ValuePicker picker = new ValuePicker(getContext());
        picker.setAdapter(adapter);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * Keeps the day wheel to the days of the chosen month.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear() drops the current time fields. Setting day 1 keeps a lenient Calendar from
        // rolling into the next month before getActualMaximum is read.
        calendar.set(firstYear + yearPicker.getCurrentItem(), monthPicker.getCurrentItem(), 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Day indices are clamped to the new month. For example, index 30 (the 31st) with February
        // in a 28-day year gives min(30, 27) = 27, which is the 28th.
        int day = Math.min(dayPicker.getCurrentItem(), days - 1);
        dayPicker.setAdapter(new NumberAdapter(1, days, "日"));
        dayPicker.setCurrentItem(day);
    }

    public Date getDate() {
        Calendar calendar = Calendar.getInstance();
        // Clearing first leaves hour, minute, second and millisecond at zero in the local time
        // zone.
        calendar.clear();
        calendar.set(firstYear + yearPicker.getCurrentItem(), monthPicker.getCurrentItem(), dayPicker.getCurrentItem() + 1);
        return calendar.getTime();
    }

    /**
     * count numbers from first, each followed by a unit.
     */
    static class NumberAdapter implements WheelAdapter {
        private final int first;
        private final int count;
        private final String unit;

        NumberAdapter(int first, int count, String unit) {
            this.first = first;
            this.count = count;
            this.unit = unit;
        }

        @Override
        public int getItemsCount() {
            return count;
        }

        @Override
        public String getItem(int index) {
            // For example, first 1 with unit "月" gives "1月" at index 0.
            return (first + index) + unit;
        }

        @Override
        public int getMaximumLength() {
            return -1;
        }
    }
}

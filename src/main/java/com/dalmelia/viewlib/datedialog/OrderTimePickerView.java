/*
 * Builds an order time from three wheels. The day wheel, at double width, offers today and the
 * next 89 days. The hour wheel runs 0 to 23 and the minute wheel runs in 5-minute steps. Every
 * change on any wheel rebuilds the time from the three indices and pushes it to the listener.
 * Nothing is reported until a wheel actually moves.
 */
package com.dalmelia.viewlib.datedialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dalmelia.viewlib.valuepicker.OnWheelChangedListener;
import com.dalmelia.viewlib.valuepicker.ValuePicker;
import com.dalmelia.viewlib.valuepicker.WheelAdapter;
import com.dalmelia.viewlib.valuepicker.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Inline order-time picker: a day wheel (today and the days after), an hour wheel and a minute
 * wheel in 5-minute steps. Each turn reports the chosen time to the listener.
 */
public class OrderTimePickerView extends LinearLayout implements OnWheelChangedListener {

    public interface OnDateSelectListener {
        void onDateSelect(Date date);
    }

    private static final int DAYS = 90;
    private static final int MINUTE_STEP = 5;

    private ValuePicker dayPicker, hourPicker, minutePicker;
    private Calendar firstDay;
    private OnDateSelectListener listener;

    public OrderTimePickerView(Context context) {
        super(context);
        init();
    }

    public OrderTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        Calendar now = Calendar.getInstance();
        firstDay = Calendar.getInstance();
        firstDay.clear();
        // firstDay is today at 00:00:00.000, the base from which both labels and results count.
        firstDay.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

        // Weight 2 against 1 and 1 gives the day wheel half the row's width.
        dayPicker = addPicker(new DayAdapter(), 2);
        hourPicker = addPicker(new DatePickerView.NumberAdapter(0, 24, "时"), 1);
        minutePicker = addPicker(new WheelAdapter() {
            @Override
            public int getItemsCount() {
                // 60 / 5 gives 12 items, labelled 00 to 55.
                return 60 / MINUTE_STEP;
            }

            @Override
            public String getItem(int index) {
                return String.format(Locale.getDefault(), "%02d分", index * MINUTE_STEP);
            }

            @Override
            public int getMaximumLength() {
                return -1;
            }
        }, 1);
        hourPicker.setCurrentItem(now.get(Calendar.HOUR_OF_DAY));
        // The current minute is rounded down to a step. For example, 37 gives index 7, which is
        // 35.
        minutePicker.setCurrentItem(now.get(Calendar.MINUTE) / MINUTE_STEP);
        // Listeners are added after the initial positions are set, so setting up fires no change.
        dayPicker.addChangingListener(this);
        hourPicker.addChangingListener(this);
        minutePicker.addChangingListener(this);
    }

    private ValuePicker addPicker(WheelAdapter adapter, int weight) {
        ValuePicker picker = new ValuePicker(getContext());
        picker.setAdapter(adapter);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return picker;
    }

    public void setListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // The callback fires for each item the wheels pass, including during a fling, not only
        // when they stop.
        if (listener != null) listener.onDateSelect(getDate());
    }

    private Date getDate() {
        // The clone leaves firstDay unchanged. Adding days rolls over months and years. For
        // example, day index 3, hour 14 and minute index 6 give three days after today at
        // 14:30:00.
        Calendar calendar = (Calendar) firstDay.clone();
        calendar.add(Calendar.DAY_OF_MONTH, dayPicker.getCurrentItem());
        calendar.set(Calendar.HOUR_OF_DAY, hourPicker.getCurrentItem());
        calendar.set(Calendar.MINUTE, minutePicker.getCurrentItem() * MINUTE_STEP);
        return calendar.getTime();
    }

    private class DayAdapter implements WheelAdapter {
        /**
         * Locale.CHINA fixes the weekday names under EEE whatever the device language.
         */
        private final SimpleDateFormat format = new SimpleDateFormat("M月d日 EEE", Locale.CHINA);

        @Override
        public int getItemsCount() {
            return DAYS;
        }

        @Override
        public String getItem(int index) {
            Calendar calendar = (Calendar) firstDay.clone();
            calendar.add(Calendar.DAY_OF_MONTH, index);
            return format.format(calendar.getTime());
        }

        @Override
        public int getMaximumLength() {
            return -1;
        }
    }
}

/*
 * Date-time picker dialog with three scrolling lists: day, hour and 15-minute slot. It shows the
 * chosen moment in a label and passes it to a listener when the complete view is tapped. All three
 * lists share currentCalender as the selected time. Each list's idle-scroll handler snaps to the
 * nearest row, writes its own field into currentCalender, and then refreshes and clamps the lists
 * to its right, whose ranges depend on that value. Each adapter pads three invisible rows at both
 * ends, and when today is selected the ranges start from nowCalender, so past hours and quarters
 * are not listed.
 */
package com.dalmelia.md.base.widget.date;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalmelia.utils.ContextUtils;
import com.dalmelia.utils.ResourcesUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MzgDateTimeDialog extends Dialog implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private View vOutside;
    /**
     * Moment the dialog was built; day 0 of the day list, and the base from which the other days
     * are counted.
     */
    private Calendar rawCalender = Calendar.getInstance();
    /**
     * The selected date and time. Lists write to it and getHourStartTime and getMinStartTime read
     * it, so the order of writes matters.
     */
    private Calendar currentCalender = Calendar.getInstance();
    /**
     * Used to cut off hours and minutes already past on today's date.
     */
    private Calendar nowCalender = Calendar.getInstance();
    /**
     * Number of selectable days, today included.
     */
    private int maxDate = 7;
    /**
     * First hour listed on days other than today; rawEndTime is the last hour listed on any day.
     */
    private int rawStartTime = 8;
    private int rawEndTime = 21;
    private ListView lvDate;
    private ListView lvHour;
    private ListView lvMin;
    private DateAdapter dateAdapter;
    private HourAdapter hourAdapter;
    private MinAdapter minAdapter;
    private SimpleDateFormat otherDateFormat = new SimpleDateFormat("M月 dd日 E");
    private SimpleDateFormat todayDateFormat = new SimpleDateFormat("今天 E");
    private SimpleDateFormat dateLabelDateFormat = new SimpleDateFormat("yyyy.M.dd   HH:mm");
    private TextView tvTimeLabel;
    private OnSelectTimeCompleteListener onSelectTimeCompleteListener;

    public MzgDateTimeDialog(Context context) {
        // Style, layout and ids are looked up by resource name through ResourcesUtils.
        super(context, ResourcesUtils.style("FreedomDialog"));
        View dialogView = View.inflate(context, ResourcesUtils.layout("dialog_date_time"), null);
        vOutside = dialogView.findViewById(ResourcesUtils.id("vOutside"));
        dialogView.findViewById(ResourcesUtils.id("tvComplete")).setOnClickListener(this);

        tvTimeLabel = (TextView) dialogView.findViewById(ResourcesUtils.id("tvTimeLabel"));
        lvDate = (ListView) dialogView.findViewById(ResourcesUtils.id("lvDate"));
        lvHour = (ListView) dialogView.findViewById(ResourcesUtils.id("lvHour"));
        lvMin = (ListView) dialogView.findViewById(ResourcesUtils.id("lvMin"));
        getWindow().setContentView(dialogView);
        //init listview
        dateAdapter = new DateAdapter();
        lvDate.setAdapter(dateAdapter);
        hourAdapter = new HourAdapter();
        minAdapter = new MinAdapter();
        lvHour.setAdapter(hourAdapter);
        lvMin.setAdapter(minAdapter);
        lvDate.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //判断滚动停止,选择条目
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && view.getChildCount() > 0) {

                    // If the top row is scrolled more than half of its 48dp height out of view,
                    // the next row is nearer and is chosen; for example, a top of -30dp picks
                    // first+1 and -20dp keeps first. Because three padding rows lead, row p+3
                    // shows item p, so the top position p is used directly as the item index.
                    int tmpPosition;
                    //item高度-48dp
                    if (Math.abs(view.getChildAt(0).getTop()) > ContextUtils
                            .dip2px(48) / 2) {
                        tmpPosition = lvDate.getFirstVisiblePosition() + 1;
                    } else {
                        tmpPosition = lvDate.getFirstVisiblePosition();
                    }
                    lvDate.setSelection(tmpPosition);
                    // The hour and minute positions are read before the day changes, because the
                    // day changes their ranges.
                    int tmpHourPosition = lvHour.getFirstVisiblePosition();
                    int tmpMinPosition = lvMin.getFirstVisiblePosition();

                    // Days are added to the base date, so passing month end moves into the next
                    // month, e.g. day 30 + 3 in a 31-day month becomes day 2.
                    currentCalender.set(rawCalender.get(Calendar.YEAR), rawCalender.get(Calendar.MONTH), rawCalender.get(Calendar.DAY_OF_MONTH));
                    currentCalender.add(Calendar.DAY_OF_MONTH, tmpPosition);
                    // Must run after the day is set, because getHourStartTime reads
                    // currentCalender's day. For example, going from tomorrow at position 12 (20时)
                    // to today at 18:10 lists 18 to 21, so the position is clamped to 3.
                    tmpHourPosition = Math.max(0, Math.min(tmpHourPosition, hourAdapter.getDurationCount() - 1));
                    // The hour is set before the minute, because getMinStartTime and getMinCount
                    // compare the selected hour with the current hour.
                    currentCalender.set(Calendar.HOUR_OF_DAY, getHourStartTime() + tmpHourPosition);
                    tmpMinPosition = Math.max(0, Math.min(tmpMinPosition, minAdapter.getMinCount() - 1));
                    currentCalender.set(Calendar.MINUTE, getMinStartTime() + tmpMinPosition * 15);

                    // Refreshing first lets row counts and labels follow the new ranges before the
                    // positions are applied.
                    hourAdapter.notifyDataSetChanged();
                    minAdapter.notifyDataSetChanged();
                    lvHour.setSelection(tmpHourPosition);
                    lvMin.setSelection(tmpMinPosition);
                    changeDate();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        lvHour.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && view.getChildCount() > 0) {


                    int tmpPosition;
                    //item高度-48dp
                    if (Math.abs(view.getChildAt(0).getTop()) > ContextUtils
                            .dip2px(48) / 2) {
                        tmpPosition = lvHour.getFirstVisiblePosition() + 1;
                    } else {
                        tmpPosition = lvHour.getFirstVisiblePosition();
                    }
                    int tmpMinPosition = lvMin.getFirstVisiblePosition();

                    // On today at 10:20, choosing hour 10 starts the minutes at 30 with 2 slots,
                    // while a later hour starts at 0 with 4 slots.
                    currentCalender.set(Calendar.HOUR_OF_DAY, getHourStartTime() + tmpPosition);
                    tmpMinPosition = Math.max(0, Math.min(tmpMinPosition, minAdapter.getMinCount() - 1));
                    currentCalender.set(Calendar.MINUTE, getMinStartTime() + tmpMinPosition * 15);
                    // Only the minute list depends on the hour, so it is the only one refreshed.
                    minAdapter.notifyDataSetChanged();
                    lvHour.setSelection(tmpPosition);
                    lvMin.setSelection(tmpMinPosition);
                    changeDate();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        lvMin.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && view.getChildCount() > 0) {
                    int tmpPosition;
                    //item高度-48dp
                    if (Math.abs(view.getChildAt(0).getTop()) > ContextUtils
                            .dip2px(48) / 2) {
                        tmpPosition = lvMin.getFirstVisiblePosition() + 1;
                    } else {
                        tmpPosition = lvMin.getFirstVisiblePosition();
                    }

                    // The minute has no list to its right, so nothing else needs refreshing.
                    currentCalender.set(Calendar.MINUTE, getMinStartTime() + tmpPosition * 15);
                    lvMin.setSelection(tmpPosition);
                    changeDate();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        // Goes through the override below, so taps on vOutside also dismiss the dialog.
        setCanceledOnTouchOutside(true);
        // The initial selection is the time the dialog was created, rounded by setCurrentDateTime.
        setCurrentDateTime(rawCalender.getTime());
    }

    private void changeDate() {
        tvTimeLabel.setText(dateLabelDateFormat.format(currentCalender.getTime()));
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // Passing false leaves any listener already on vOutside in place.
        if (cancel) {
            vOutside.setOnClickListener(this);
        }
        super.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (ResourcesUtils.id("vOutside") == id) {
            if (isShowing()) {
                dismiss();
            }
        } else if (ResourcesUtils.id("tvComplete") == id) {
            if (getOnSelectTimeCompleteListener() != null) {
                // The listener gets a Date built from the calendar, not the calendar itself. The
                // dialog closes whether or not a listener is set.
                getOnSelectTimeCompleteListener().onSelectTimeComplete(currentCalender.getTime());
            }
            dismiss();
        }
    }

    public interface OnSelectTimeCompleteListener {
        public void onSelectTimeComplete(Date time);
    }

    public OnSelectTimeCompleteListener getOnSelectTimeCompleteListener() {
        return onSelectTimeCompleteListener;
    }

    public void setOnSelectTimeCompleteListener(
            OnSelectTimeCompleteListener onSelectTimeCompleteListener) {
        this.onSelectTimeCompleteListener = onSelectTimeCompleteListener;
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    /**
     * On today's date, the list starts at the current hour, or at the next hour once past minute
     * 45, when no quarter slot remains; other days start at rawStartTime. For example, 14:50 gives
     * 15 and 14:45 gives 14. Today means currentCalender's day of month equals nowCalender's.
     */
    private int getHourStartTime() {
        return currentCalender.get(Calendar.DAY_OF_MONTH) == nowCalender
                .get(Calendar.DAY_OF_MONTH) ? (nowCalender.get(Calendar.MINUTE) > 45 ? (nowCalender.get(Calendar.HOUR_OF_DAY) + 1) : nowCalender
                .get(Calendar.HOUR_OF_DAY)) : rawStartTime;
    }

    /**
     * For today's current hour, returns the first quarter not yet begun: minutes 1–15 give 15,
     * 16–30 give 30, 31–45 give 45. Minute 0, and any other hour or day, gives 0. For example, now
     * 9:07 with 9 selected gives 15.
     */
    private int getMinStartTime() {
        int tmpMinPosition = 0;
        if (currentCalender.get(Calendar.DAY_OF_MONTH) == nowCalender
                .get(Calendar.DAY_OF_MONTH)
                && currentCalender.get(Calendar.HOUR_OF_DAY) == nowCalender
                .get(Calendar.HOUR_OF_DAY)) {
            int minute = nowCalender.get(Calendar.MINUTE);
            if (minute > 0 && minute <= 15) {
                tmpMinPosition = 15;
            } else if (minute > 15 && minute <= 30) {
                tmpMinPosition = 30;
            } else if (minute > 30 && minute <= 45) {
                tmpMinPosition = 45;
            }
        } else {
            tmpMinPosition = 0;
        }
        return tmpMinPosition;
    }

    class DateAdapter extends BaseAdapter {
        public int getMinCount() {
            return maxDate;
        }

        @Override
        public int getCount() {
            // Six extra rows: three invisible ones at each end, so the first and last real rows
            // can reach the middle.
            return getMinCount() + 6;
        }

        @Override
        public Integer getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getContext(), ResourcesUtils.layout("item_list_date"), null);
            }
            TextView tvContent = (TextView) convertView.findViewById(ResourcesUtils.id("tvContent"));
            if (position < 3) {
                tvContent.setVisibility(View.INVISIBLE);
            } else if (position < getCount() - 3) {
                tvContent.setText(getDateStr(position - 3));
                tvContent.setVisibility(View.VISIBLE);
            } else {
                tvContent.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        /**
         * Item 0 is labeled as today. The others add days to a clone, so rawCalender, the base for
         * every row, stays unchanged.
         */
        String getDateStr(int position) {
            String str;
            if (position == 0) {
                str = todayDateFormat.format(rawCalender.getTime());
            } else {
                Calendar tmp = (Calendar) rawCalender.clone();
                tmp.add(Calendar.DAY_OF_MONTH, position);
                str = otherDateFormat.format(tmp.getTime());
            }
            return str;
        }
    }

    class HourAdapter extends BaseAdapter {
        public int getDurationCount() {
            // Inclusive range, so start 8 with end 21 gives 14 hours. It depends on
            // currentCalender, so the count changes with the selected day.
            return rawEndTime - getHourStartTime() + 1;
        }

        @Override
        public int getCount() {
            return getDurationCount() + 6;
        }

        @Override
        public Integer getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getContext(), ResourcesUtils.layout("item_list_date"), null);
            }
            TextView tvContent = (TextView) convertView.findViewById(ResourcesUtils.id("tvContent"));
            if (position < 3) {
                tvContent.setVisibility(View.INVISIBLE);
            } else if (position < getCount() - 3) {
                tvContent.setText(getHourStr(position - 3));
                tvContent.setVisibility(View.VISIBLE);
            } else {
                tvContent.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        String getHourStr(int position) {
            return (getHourStartTime() + position) + "时";
        }
    }

    class MinAdapter extends BaseAdapter {
        public int getMinCount() {
            // Slots left in the hour from the start minute: 0 gives 4 (0, 15, 30, 45), 15 gives 3,
            // 30 gives 2, and 45 gives 1.
            int tmpMinPosition = getMinStartTime();
            int tmpMinCount = 1;
            if (tmpMinPosition == 0) {
                tmpMinCount = 4;
            } else if (tmpMinPosition == 15) {
                tmpMinCount = 3;
            } else if (tmpMinPosition == 30) {
                tmpMinCount = 2;
            }
            return tmpMinCount;
        }

        @Override
        public int getCount() {
            return getMinCount() + 6;
        }

        @Override
        public Integer getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getContext(), ResourcesUtils.layout("item_list_date"), null);
            }
            TextView tvContent = (TextView) convertView.findViewById(ResourcesUtils.id("tvContent"));
            if (position < 3) {
                tvContent.setVisibility(View.INVISIBLE);
            } else if (position < getCount() - 3) {
                tvContent.setText(getMinStr(position - 3));
                tvContent.setVisibility(View.VISIBLE);
            } else {
                tvContent.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        String getMinStr(int position) {
            // Labels count up from the start minute in 15-minute steps, so start 30 gives 30分 and
            // 45分.
            return (getMinStartTime() + position * 15) + "分";
        }

    }

    /**
     * Rounds the given time up to a half hour. A minute below 30 moves to :30 of that hour, and
     * any other minute moves to :00 of the next hour; for example, 14:10 becomes 14:30 and 14:40
     * becomes 15:00. toCheckMinPosition holds that minute value. Hour 24 rolls into the next day,
     * since Calendar is lenient by default.
     */
    public void setCurrentDateTime(Date date) {
        currentCalender.setTime(date);
        int currentHour = currentCalender.get(Calendar.HOUR_OF_DAY);
        int toCheckHourPosition = currentHour;
        int currentMin = currentCalender.get(Calendar.MINUTE);
        int toCheckMinPosition = 0;
        if (currentMin < 30) {
            toCheckMinPosition = 30;
        } else {
            toCheckHourPosition += 1;
        }
        currentCalender.set(Calendar.HOUR_OF_DAY, toCheckHourPosition);
        currentCalender.set(Calendar.MINUTE, toCheckMinPosition);
        // The day wheel moves to the day the time lands on, and the hour is kept within the hours
        // listed for that day, as the scroll handlers keep it.
        Calendar day = (Calendar) rawCalender.clone();
        int dayPosition = 0;
        // Walks forward from the base day until the day of month matches, for at most maxDate-1
        // steps, so a date past the listed days stops at the last one.
        while (day.get(Calendar.DAY_OF_MONTH) != currentCalender.get(Calendar.DAY_OF_MONTH) && dayPosition < maxDate - 1) {
            day.add(Calendar.DAY_OF_MONTH, 1);
            dayPosition++;
        }
        // getHourStartTime already sees the new day here. For example, 6:30 tomorrow starts the
        // hours at 8, so the position clamps to 0 and the hour becomes 8.
        int hourPosition = Math.max(0, Math.min(currentCalender.get(Calendar.HOUR_OF_DAY) - getHourStartTime(), hourAdapter.getDurationCount() - 1));
        currentCalender.set(Calendar.HOUR_OF_DAY, getHourStartTime() + hourPosition);
        hourAdapter.notifyDataSetChanged();
        minAdapter.notifyDataSetChanged();
        lvDate.setSelection(dayPosition);

        lvHour.setSelection(hourPosition);
        // Turns the rounded minute into a slot index from that day's start minute; for example, 30
        // with start 0 gives row 2.
        lvMin.setSelection((toCheckMinPosition - getMinStartTime()) / 15);
        changeDate();
    }
}

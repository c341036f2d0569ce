/*
 * Lets the user pick a start and an end time from two snapping lists of half-hour slots running
 * from rawStartTime to rawEndTime. Both lists use the same adapter class, which pads three blank
 * rows at each end, so a list's first visible position is the zero-based slot index. getTime turns
 * a slot index into an MzgTime, and getPosition turns a time back into an index. When a list stops
 * scrolling, its listener snaps to a slot, replaces startTime or endTime with a new MzgTime and
 * redraws the "HH:mm - HH:mm" label. The complete button passes both times to the registered
 * listener.
 */
package com.dalmelia.md.base.widget.date;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmelia.utils.ContextUtils;
import com.dalmelia.utils.ResourcesUtils;

public class MzgTimeDurationDialog extends Dialog implements View.OnClickListener {

    private View vOutside;
    private TextView tvTimeLabel;
    private ListView lvStartTime;
    private ListView lvEndTime;
    private HourMinAdapter startAdapter;
    private HourMinAdapter endAdapter;
    private MzgTime startTime = new MzgTime();
    private MzgTime endTime = new MzgTime();
    private OnSelectTimeCompleteListener onSelectTimeCompleteListener;

    /**
     * Hour range of the slot lists. duration is the slot length in minutes and is used only as the
     * divisor in getPosition.
     */
    private int rawStartTime = 8;
    private int rawEndTime = 22;
    private int duration = 30;

    public MzgTimeDurationDialog(Context context) {
        super(context, ResourcesUtils.style("FreedomDialog"));

        //加载dialog多余部分
        final View contentView = View.inflate(context, ResourcesUtils.layout("dialog_time_duration"), null);

        vOutside = contentView.findViewById(ResourcesUtils.id("vOutside"));
        contentView.findViewById(ResourcesUtils.id("tvComplete")).setOnClickListener(this);
        tvTimeLabel = (TextView) contentView.findViewById(ResourcesUtils.id("tvTimeLabel"));
        lvStartTime = (ListView) contentView.findViewById(ResourcesUtils.id("lvStartTime"));
        lvEndTime = (ListView) contentView.findViewById(ResourcesUtils.id("lvEndTime"));

        getWindow().setContentView(contentView);

        startAdapter = new HourMinAdapter();
        lvStartTime.setAdapter(startAdapter);
        endAdapter = new HourMinAdapter();
        lvEndTime.setAdapter(endAdapter);

        lvStartTime.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && view.getChildCount() > 0) {
                    final View child = view.getChildAt(0);
                    int index;
                    // Snaps forward when the top row is more than half of 48dp out of view, and
                    // otherwise stays on the current first row.
                    if (Math.abs(child.getTop()) > ContextUtils.dip2px(48) / 2) {
                        index = lvStartTime.getFirstVisiblePosition() + 1;
                    } else {
                        index = lvStartTime.getFirstVisiblePosition();
                    }
                    // Because of the three padding rows, the first visible index is exactly the
                    // slot shown three rows below, so it maps straight to a time.
                    startTime = getTime(index);
                    lvStartTime.setSelection(index);
                    changeDurationTime();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


            }
        });

        lvEndTime.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && view.getChildCount() > 0) {
                    final View child = view.getChildAt(0);
                    int index;
                    if (Math.abs(child.getTop()) > ContextUtils.dip2px(48) / 2) {
                        index = lvEndTime.getFirstVisiblePosition() + 1;
                    } else {
                        index = lvEndTime.getFirstVisiblePosition();
                    }

                    endTime = getTime(index);
                    lvEndTime.setSelection(index);
                    changeDurationTime();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        setCanceledOnTouchOutside(true);
    }

    /**
     * New MzgTime objects are built from the given values, so the caller's instances are not
     * stored.
     */
    public void setDurationTime(MzgTime startTime, MzgTime endTime) {
        setDurationTime(startTime.getHour(), startTime.getMin(), endTime.getHour(), endTime.getMin());
    }

    public void setDurationTime(int hourFrom, int minFrom, int hourTo, int minTo) {
        startTime = new MzgTime(hourFrom, minFrom);
        endTime = new MzgTime(hourTo, minTo);

        //使 时：分 选中
        lvStartTime.setSelection(getPosition(startTime));
        // Each list is scrolled so the chosen slot's index is its first visible position, which
        // puts the slot three rows down, after the padding.
        lvEndTime.setSelection(getPosition(endTime));

        changeDurationTime();
    }

    private void changeDurationTime() {
        // Label format example: 08:00 - 22:00.
        String timeStr = MzgTimeUtils.getTimeStr(startTime) + " - " + MzgTimeUtils.getTimeStr(endTime);

        tvTimeLabel.setText(timeStr);
    }


    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        if (cancel) {
            vOutside.setOnClickListener(this);
        }
        super.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (ResourcesUtils.id("vOutside") == i) {
            if (isShowing()) {
                dismiss();
            }
        } else if (ResourcesUtils.id("tvComplete") == i) {
            // The listener is optional; the dialog is dismissed in either case.
            if (getOnSelectTimeCompleteListener() != null)
                getOnSelectTimeCompleteListener().onSelectTimeComplete(startTime, endTime);
            dismiss();
        }
    }

    public OnSelectTimeCompleteListener getOnSelectTimeCompleteListener() {
        return onSelectTimeCompleteListener;
    }

    public void setOnSelectTimeCompleteListener(OnSelectTimeCompleteListener onSelectTimeCompleteListener) {
        this.onSelectTimeCompleteListener = onSelectTimeCompleteListener;
    }

    public interface OnSelectTimeCompleteListener {
        public void onSelectTimeComplete(MzgTime timeStart, MzgTime timeEnd);
    }

    class HourMinAdapter extends BaseAdapter {
        public int getDurationCount() {
            // With the bounds 8 and 22, (22 - 8) / 0.5 = 28, plus 1 gives 29 slots from 08:00 to
            // 22:00 inclusive.
            return (int) ((rawEndTime - rawStartTime) / 0.5f) + 1;
        }

        @Override
        public int getCount() {
            // Adds three blank padding rows at each end, giving 35 rows for the default range.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = View.inflate(getContext(), ResourcesUtils.layout("item_list_date"), null);
            TextView textView = (TextView) convertView.findViewById(ResourcesUtils.id("tvContent"));
            if (position < 3) {
                textView.setVisibility(View.INVISIBLE);
            } else if (position < getCount() - 3) {
                // position - 3 is the zero-based slot index, so position 3 shows 08:00.
                textView.setText(getTimeStr(position - 3));
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }


    public String getTimeStr(int index) {
        MzgTime time = getTime(index);
        return MzgTimeUtils.getTimeStr(time);
    }


    /**
     * Each pair of indexes covers one hour: index 5 gives 8 + 5 / 2 = 10 hours, and since 5 is odd
     * the minute is 30, so 10:30. The index is not bounded here.
     */
    public MzgTime getTime(int index) {
        int hour = rawStartTime + index / 2;
        int min = index % 2 == 1 ? 30 : 0;
        return new MzgTime(hour, min);
    }


    /**
     * This is the inverse of getTime for whole and half hours. 10:30 gives (10 - 8) / 0.5 = 4,
     * plus 30 / 30 = 1, so index 5. Minutes are integer-divided by duration, so 10:15 maps to 4
     * and 10:45 maps to 5.
     */
    public int getPosition(MzgTime time) {
        int dHour = time.getHour() - rawStartTime;
        int hour = (int) (dHour / 0.5f);
        int min = time.getMin() / duration;
        return hour + min;
    }


}

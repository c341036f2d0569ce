/*
 * Lets the user pick a month and day, shown either as solar numbers or as lunar names, through two
 * snapping ListViews and a solar/lunar RadioGroup. Each list is padded with three blank rows above
 * and below, so the first visible position equals the zero-based index of the value shown three
 * rows further down. When a list stops scrolling, its listener snaps to the nearest row and writes
 * the month or day into the shared currentDate. The day adapter reads currentMonthIndex and the
 * solar flag from that same state, so the month listener updates them before it refreshes the
 * days. changeCurrentDate redraws the label after every change, and the complete button hands
 * currentDate to the registered listener.
 */
package com.dalmelia.md.base.widget.date;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalmelia.utils.ContextUtils;
import com.dalmelia.utils.ResourcesUtils;

import java.util.ArrayList;

public class MzgLunarAndSolarDateDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RadioGroup rgDateBtn;
    private View vOutside;
    private TextView tvDateLabel;
    private ListView lvMonth;
    private ListView lvDay;
    private MonthAdapter monthAdapter;
    private SolarDayAdapter dayAdapter;
    /**
     * Single mutable date that the scroll listeners, the radio group and setCurrentDate all write
     * into; getCurrentDate and the complete callback hand out this same instance, so a holder sees
     * later changes.
     */
    private MzgDate currentDate = new MzgDate();
    /**
     * Zero-based month index that SolarDayAdapter uses to pick a day count; only the month list's
     * scroll listener writes it.
     */
    private int currentMonthIndex = 0; //默认第一个月
    /**
     * Solar month lengths indexed from 0 for January; shared by every dialog instance because the
     * field is static.
     */
    static ArrayList<Integer> solarDateArr = new ArrayList<Integer>();

    private OnSelectDateCompleteListener onSelectDateCompleteListener;


    static {
        //阳历日期
        solarDateArr.add(31);//1月
        // February is given 29 days, so day 29 can be picked whatever the year.
        solarDateArr.add(29);//2月
        solarDateArr.add(31);//3月
        solarDateArr.add(30);//4月
        solarDateArr.add(31);//5月
        solarDateArr.add(30);//6月
        solarDateArr.add(31);//7月
        solarDateArr.add(31);//8月
        solarDateArr.add(30);//9月
        solarDateArr.add(31);//10月
        solarDateArr.add(30);//11月
        solarDateArr.add(31);//12月
    }

    public MzgLunarAndSolarDateDialog(Context context) {
        // The style, layout and view ids are all looked up by name through ResourcesUtils rather
        // than through generated R constants.
        super(context, ResourcesUtils.style("FreedomDialog"));

        //加载dialog多余部分
        final View contentView = View.inflate(context, ResourcesUtils.layout("dialog_lunar_n_solar_date"), null);

        rgDateBtn = ((RadioGroup) contentView.findViewById(ResourcesUtils.id("rgDateBtn")));
        rgDateBtn.setOnCheckedChangeListener(this);
        vOutside = contentView.findViewById(ResourcesUtils.id("vOutside"));
        contentView.findViewById(ResourcesUtils.id("tvComplete")).setOnClickListener(this);
        tvDateLabel = (TextView) contentView.findViewById(ResourcesUtils.id("tvDateLabel"));
        lvMonth = (ListView) contentView.findViewById(ResourcesUtils.id("lvMonth"));
        lvDay = (ListView) contentView.findViewById(ResourcesUtils.id("lvDay"));

        getWindow().setContentView(contentView);

        monthAdapter = new MonthAdapter();
        lvMonth.setAdapter(monthAdapter);
        dayAdapter = new SolarDayAdapter();
        lvDay.setAdapter(dayAdapter);

        lvMonth.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Snapping waits until scrolling is idle, and it needs at least one child so that
                // getChildAt(0) is not null.
                if (scrollState == SCROLL_STATE_IDLE && view.getChildCount() > 0) {
                    final View child = view.getChildAt(0);

                    // If the top row has scrolled more than half of 48dp out of view, the next row
                    // wins. At a density where dip2px(48) gives 144, the threshold is 72, so a top
                    // of -80 snaps forward and a top of -60 snaps back.
                    if (Math.abs(child.getTop()) > ContextUtils.dip2px(48) / 2) {
                        // Example: first visible position 2 with the top row mostly hidden gives
                        // index 3, which is month 4; the row three below shows that month.
                        currentMonthIndex = lvMonth.getFirstVisiblePosition() + 1;
                        currentDate.setMonth(currentMonthIndex + 1);
                        lvMonth.setSelection(lvMonth.getFirstVisiblePosition() + 1);
                    } else {
                        currentMonthIndex = lvMonth.getFirstVisiblePosition();
                        currentDate.setMonth(currentMonthIndex + 1);
                        lvMonth.setSelection(lvMonth.getFirstVisiblePosition());
                    }
                    // The day count depends on currentMonthIndex, so the day list is refreshed
                    // only after the index has been updated.
                    dayAdapter.notifyDataSetChanged();
                    // getCount() - 6 is the number of days in the month. If day 31 was picked and
                    // April is now chosen, the count is 36, so the day is clamped to 30 and the
                    // list is scrolled to position 29.
                    if (currentDate.getDay() > dayAdapter.getCount() - 6) {
                        currentDate.setDay(dayAdapter.getCount() - 6);
                        lvDay.setSelection(currentDate.getDay() - 1);
                    }
                    changeCurrentDate();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


            }
        });

        lvDay.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && view.getChildCount() > 0) {
                    final View child = view.getChildAt(0);
                    if (Math.abs(child.getTop()) > ContextUtils.dip2px(48) / 2) {
                        // One +1 moves to the next row and the other turns the zero-based position
                        // into a day number.
                        currentDate.setDay(lvDay.getFirstVisiblePosition() + 1 + 1);
                        lvDay.setSelection(lvDay.getFirstVisiblePosition() + 1);
                    } else {
                        currentDate.setDay(lvDay.getFirstVisiblePosition() + 1);
                        lvDay.setSelection(lvDay.getFirstVisiblePosition());
                    }

                    changeCurrentDate();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        setCanceledOnTouchOutside(true);
        // Starts on 1 January in solar mode.
        setCurrentDate(1, 1);
    }

    public void setCurrentDate(int month, int day) {
        setCurrentDate(month, day, true);
    }

    /**
     * @param month
     * @param day
     * @param isSolar true 阳历   false 阴历
     */
    public void setCurrentDate(int month, int day, boolean isSolar) {
        // Updates the shared currentDate in place instead of replacing it.
        currentDate.setMonth(month);
        currentDate.setDay(day);
        currentDate.setSolar(isSolar);
        setCurrentDate(currentDate);
    }

    public void setCurrentDate(MzgDate date) {
        // RadioGroup.check runs onCheckedChanged when the checked id changes, which copies the
        // solar flag into currentDate and refreshes both adapters.
        rgDateBtn.check(date.isSolar() ? ResourcesUtils.id("tvSolar") : ResourcesUtils.id("tvLunar"));
        //使 月/日 选中
        lvMonth.setSelection(date.getMonth() - 1);
        lvDay.setSelection(date.getDay() - 1);
        changeCurrentDate();
    }

    private void changeCurrentDate() {
        String dateStr = "";
        // The solar label puts a space between month and day; the lunar label joins them directly.
        if (currentDate.isSolar()) {//阳历
            dateStr = getMonth(currentDate.getMonth()) + " " + getDay(currentDate.getDay());
        } else {
            dateStr = getMonth(currentDate.getMonth()) + getDay(currentDate.getDay());
        }
        tvDateLabel.setText(dateStr);
    }

    public MzgDate getCurrentDate() {
        return currentDate;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // vOutside is a view inside the inflated layout, so taps on it reach onClick, which
        // dismisses the dialog.
        if (cancel) {
            vOutside.setOnClickListener(this);
        }
        super.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void onClick(View v) {
        // View ids are compared with ids looked up by name, so each comparison calls
        // ResourcesUtils again.
        int i = v.getId();
        if (ResourcesUtils.id("vOutside") == i) {
            if (isShowing()) {
                dismiss();
            }
        } else if (ResourcesUtils.id("tvComplete") == i) {
            // The listener is optional; the dialog is dismissed after a completed pick whether or
            // not one is set.
            if (getOnSelectDateCompleteListener() != null)
                getOnSelectDateCompleteListener().onSelectDateComplete(currentDate);
            dismiss();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than tvSolar is treated as lunar.
        currentDate.setSolar(checkedId == ResourcesUtils.id("tvSolar"));

        // Both lists are redrawn because month labels switch between numbers and lunar names, and
        // the day count switches between the month length and 30.
        monthAdapter.notifyDataSetChanged();
        dayAdapter.notifyDataSetChanged();
        changeCurrentDate();
    }

    /**
     * Eighteen rows: twelve months plus three blank rows at each end. A position p from 3 to 14
     * shows month p - 2, so position 3 shows month 1 and position 14 shows month 12.
     */
    class MonthAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return solarDateArr.size() + 6;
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

            // Padding rows are made INVISIBLE, which keeps their height, and their old text stays
            // in the recycled view.
            if (position < 3) {
                textView.setVisibility(View.INVISIBLE);
            } else if (position < getCount() - 3) {
                textView.setText(getMonth(position - 3 + 1));
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Serves both modes: the solar month length when solar is set, and 30 rows for any lunar
     * month.
     */
    class SolarDayAdapter extends BaseAdapter {

        private int getDayCount() {
            // Reads the solar length for currentMonthIndex; lunar months always get 30 days here.
            return currentDate.isSolar() ? solarDateArr.get(currentMonthIndex) : 30;
        }

        @Override
        public int getCount() {
            return getDayCount() + 6;
        }

        @Override
        public Object getItem(int position) {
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

            // Padding rows are blanked by clearing their text, unlike MonthAdapter, which hides
            // them.
            if (position < 3) {
                textView.setText("");
            } else if (position < getCount() - 3) {
                textView.setText(getDay(position - 3 + 1));
            } else {
                textView.setText("");
            }

            return convertView;
        }
    }

    /**
     * A solar month is its number plus 月; a lunar month takes its name from
     * MzgDateUtils.getLunarMonth and then adds 月.
     */
    private String getMonth(int monthInt) {
        return currentDate.isSolar() ? monthInt + "月" : MzgDateUtils.getLunarMonth(monthInt) + "月";
    }

    private String getDay(int dayInt) {
        // A solar day gets 日 appended, while the lunar string from MzgDateUtils is used as it is.
        return currentDate.isSolar() ? dayInt + "日" : MzgDateUtils.getLunarDay(dayInt);
    }

    public OnSelectDateCompleteListener getOnSelectDateCompleteListener() {
        return onSelectDateCompleteListener;
    }

    public void setOnSelectDateCompleteListener(OnSelectDateCompleteListener onSelectDateCompleteListener) {
        this.onSelectDateCompleteListener = onSelectDateCompleteListener;
    }


    /**
     * Receives the shared currentDate when the complete button is tapped.
     */
    public interface OnSelectDateCompleteListener {
        public void onSelectDateComplete(MzgDate date);
    }


}

/*
 * Base list adapter that owns a lazily created data list and exposes it through BaseAdapter's
 * count and item methods. The updateData overloads add one item or a list at the front or at the
 * back. None of them calls notifyDataSetChanged, so callers must refresh the view themselves.
 */
package com.dalmelia.md.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class WmBaseAdapter<DATA_TYPE> extends BaseAdapter {

    private static boolean DEBUG = false;

    protected Context context;
    protected List<DATA_TYPE> dataList;

    public WmBaseAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        if (DEBUG) return 100;
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public DATA_TYPE getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * @param dataItem 要添加的数据
     * @param isFirst  是否放在最前头
     */
    public void updateData(DATA_TYPE dataItem, boolean isFirst) {
        if (dataList == null) dataList = new ArrayList<>();
        if (isFirst) {
            dataList.add(0, dataItem);
        } else {
            dataList.add(dataItem);
        }
    }

    public void updateData(List<DATA_TYPE> data) {
        updateData(data, true, true);
    }

    /**
     * With isClear, the given list replaces the old one as is, even when it is null, and isFirst
     * is ignored. Without it, a null list leaves the data unchanged.
     */
    public void updateData(List<DATA_TYPE> data, boolean isFirst, boolean isClear) {
        if (isClear) {
            dataList = data;
        } else if (data != null) {
            if (dataList == null) dataList = new ArrayList<>();
            if (isFirst) {
                dataList.addAll(0, data);
            } else {
                dataList.addAll(data);
            }
        }
    }

}

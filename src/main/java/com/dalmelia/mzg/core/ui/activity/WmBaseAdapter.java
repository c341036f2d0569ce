/*
 * Keeps the item list behind a ListView adapter, treating a null list as empty in getCount and
 * getItem, and creating an ArrayList on demand in the add methods. swipe, and updateData with
 * isClear, store the caller's list itself, so later changes to that list show through. No method
 * here calls notifyDataSetChanged; callers do so after changing the data.
 */
package com.dalmelia.mzg.core.ui.activity;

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
        // With DEBUG false the count is the list's size, or 0 when there is no list.
        return DEBUG ? 100 : (dataList == null ? 0 : dataList.size());
    }

    @Override
    public DATA_TYPE getItem(int i) {
        return dataList == null ? null : dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Deprecated
    public void updateData(DATA_TYPE data, boolean isFirst/*是否插入到头部*/) {
        if (dataList == null) {
            dataList = new ArrayList<DATA_TYPE>();
        }
        if (isFirst) {
            dataList.add(0, data);
        } else {
            dataList.add(data);
        }
    }

    @Deprecated
    public void updateData(List<DATA_TYPE> dataList) {
        updateData(dataList, true, true);
    }

    /**
     * @param dataList
     * @param isFirst 是否插入到头部
     * @param isClear 是否替换现有数据
     */
    @Deprecated
    public void updateData(List<DATA_TYPE> dataList, boolean isFirst, boolean isClear) {
        // Replacing stores the reference as given, even null, and ignores isFirst.
        if (isClear) {
            this.dataList = dataList;
        } else {
            if (dataList != null) {
                if (this.dataList == null) {
                    this.dataList = new ArrayList<DATA_TYPE>();
                }
                // isFirst inserts the whole batch at index 0 and keeps its order: [c] plus [a, b]
                // becomes [a, b, c].
                if (isFirst) {
                    // A missing backing list is created above before appending.
                    this.dataList.addAll(0, dataList);
                } else {
                    this.dataList.addAll(dataList);
                }
            }
        }
    }

    public void add(DATA_TYPE data) {
        if (dataList == null) {
            dataList = new ArrayList<DATA_TYPE>();
        }
        dataList.add(data);
    }

    public void addAtFirst(DATA_TYPE data) {
        if (dataList == null) {
            dataList = new ArrayList<DATA_TYPE>();
        }
        dataList.add(0, data);
    }

    public void addAll(List<DATA_TYPE> dataList) {
        if (dataList != null) {
            if (this.dataList == null) {
                this.dataList = new ArrayList<DATA_TYPE>();
            }
            this.dataList.addAll(dataList);
        }
    }

    public void addAllAtFirst(List<DATA_TYPE> dataList) {
        if (this.dataList == null) {
            this.dataList = new ArrayList<DATA_TYPE>();
        }
        this.dataList.addAll(0, dataList);

    }

    public void swipe(List<DATA_TYPE> dataList) {
        this.dataList = dataList;
    }

    public void clearAll() {
        // Clearing before dropping the reference also empties a list that came in through swipe.
        if (dataList != null) {
            dataList.clear();
            dataList = null;
        }
    }

    public void removeAt(int index) {
        if (dataList != null) {
            dataList.remove(index);
        }
    }

    /**
     * Replaces in place: [a, b, c] with index 1 and x becomes [a, x, c]; the index must lie within
     * the list.
     */
    public void swipeAt(int indext, DATA_TYPE newData) {
        if (dataList != null) {
            dataList.remove(indext);
            dataList.add(indext, newData);
        }
    }
}

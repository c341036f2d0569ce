/*
 * Maps each list item to a view holder class and builds or reuses row views from it. With one
 * holder class every row has view type 0. With parallel lists of data classes and holder classes,
 * an item's exact runtime class picks an index that is both its view type and the position of its
 * holder class. getView asks getItemViewType for that index, creates the holder by reflection when
 * no recycled row fits, and lets the holder bind the item.
 */
package com.dalmelia.mzg.core.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class BaseSimpleAdapter<DATA_TYPE> extends WmBaseAdapter<DATA_TYPE> {
    private static boolean DEBUG = false;
    private ArrayList<Class<? extends BaseViewHolder>> holdTypeList;
    private ArrayList dataTypeList;

    public BaseSimpleAdapter(Context ctx, Class<? extends BaseViewHolder> holdType) {
        super(ctx);
        ArrayList<Class<? extends BaseViewHolder>> holdTypeList = new ArrayList<>();
        holdTypeList.add(holdType);
        this.holdTypeList = holdTypeList;
        if (dataTypeList != null && (this.holdTypeList == null || this.holdTypeList.size() != dataTypeList.size())) {
            throw new RuntimeException("dataTypeList 和 holdTypeList 长度不一致");
        }
    }

    /**
     * The two lists are parallel: entry i of dataTypeList is drawn by entry i of holdTypeList, so
     * their sizes must match when data types are given.
     */
    public BaseSimpleAdapter(Context ctx, ArrayList<Class> dataTypeList, ArrayList<Class<? extends BaseViewHolder>> holdTypeList) {
        super(ctx);
        this.dataTypeList = dataTypeList;
        this.holdTypeList = holdTypeList;
        if (dataTypeList != null && (holdTypeList == null || holdTypeList.size() != dataTypeList.size())) {
            throw new RuntimeException("dataTypeList 和 holdTypeList 长度不一致");
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (DEBUG && dataList == null) {
            return 0;
        }
        if (dataTypeList != null) {
            // indexOf compares Class objects by equality, so only the exact class matches, not a
            // subclass; for example, with [A, B] an item of class B yields type 1.
            Class<?> clazz = dataList.get(position).getClass();
            int index = dataTypeList.indexOf(clazz);
            if (index == -1) {
                throw new RuntimeException("dataList中存在不是dataTypeList中得class类型");
            }
            return index;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType can return, which is an index below the size of
        // dataTypeList.
        return dataTypeList == null ? 1 : dataTypeList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Class<? extends BaseViewHolder> holderClazz = holdTypeList.get(getItemViewType(position));
        // A recycled row is reused only if the holder in its tag is exactly the holder class
        // needed; otherwise a new holder and view are made.
        if (convertView == null || holderClazz != convertView.getTag().getClass()) {
            try {
                // Holder classes need an accessible no-argument constructor for newInstance.
                BaseViewHolder baseViewHolder = holderClazz.newInstance();
                convertView = baseViewHolder.createView(context);
                convertView.setTag(baseViewHolder);
            } catch (InstantiationException e) {
                e.printStackTrace();
                return null;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return null;
            }
        }
        // At this point the tag holds either the reused holder or the one just stored, so binding
        // reuses the same view for the current item.
        BaseViewHolder baseViewHolder = (BaseViewHolder) convertView.getTag();
        baseViewHolder.setupData(position, getItem(position), this);
        return convertView;
    }
}

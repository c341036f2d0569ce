/*
 * List adapter that maps each item's class to a view holder class and builds rows from them. With
 * the single-holder constructor every row uses view type 0 and that one holder. With the list
 * constructor, the item's runtime class is looked up in dataTypeList, and its index picks both the
 * view type and the holder class at the same index in holdTypeList. getView creates a holder by
 * reflection only when there is no view to reuse, stores it as the view's tag, and then binds the
 * item to it on every call.
 */
package com.dalmelia.md.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class BaseSimpleAdapter<DATA_TYPE> extends WmBaseAdapter<DATA_TYPE> {

    private static boolean DEBUG = false;

    private ArrayList<Class> dataTypeList;
    private ArrayList<Class<? extends BaseViewHolder>> holdTypeList;


    public BaseSimpleAdapter(Context context, Class<? extends BaseViewHolder> holdType) {
        super(context);
        holdTypeList = new ArrayList<>();
        holdTypeList.add(holdType);
        if (dataTypeList != null && (holdTypeList == null || holdTypeList.size() != dataTypeList.size())) {
            throw new RuntimeException("dataTypeList 和 holdTypeList 长度不一致");
        }
    }

    /**
     * The two lists are paired by index, so they must have the same length. A null dataTypeList
     * means a single view type that uses the first holder.
     */
    public BaseSimpleAdapter(Context context, ArrayList<Class> dataType, ArrayList<Class<? extends BaseViewHolder>> holdTypes) {
        super(context);
        this.dataTypeList = dataType;
        this.holdTypeList = holdTypes;
        if (dataTypeList != null && (holdTypeList == null || holdTypeList.size() != dataTypeList.size())) {
            throw new RuntimeException("dataTypeList 和 holdTypeList 长度不一致");
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (DEBUG && dataList == null) return 0;
        if (dataTypeList == null) return 0;
        Class clazz = dataList.get(position).getClass();
        // indexOf matches the exact class, so an instance of a subclass of a listed type is not
        // found and throws.
        int index = dataTypeList.indexOf(clazz);
        if (index == -1) {
            throw new RuntimeException("dataList中存在不是dataTypeList中得class类型");
        }
        return index;
    }

    @Override
    public int getViewTypeCount() {
        return dataTypeList == null ? 1 : dataTypeList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        Class<? extends BaseViewHolder> holderClazz = holdTypeList.get(viewType);
        if (convertView == null) {
            try {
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
        BaseViewHolder holder = (BaseViewHolder) convertView.getTag();
        holder.setupData(position, getItem(position));

        return convertView;
    }
}

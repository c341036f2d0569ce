/*
 * Holds one row view and binds it to items: createView must run first, storing the context and
 * building rootView through onCreateView and the handleView hook, and each later setupData stores
 * the position, item and adapter before calling the onSetupData hook.
 */
package com.dalmelia.mzg.core.ui.activity;

import android.content.Context;
import android.view.View;

public abstract class BaseViewHolder<DATA_TYPE> {
    protected int position;
    protected Context context;
    protected WmBaseAdapter adapter;
    protected View rootView;

    protected DATA_TYPE data;

    public final void setupData(int position, DATA_TYPE itemData, WmBaseAdapter adapter) {
        this.data = itemData;
        this.position = position;
        this.adapter = adapter;
        onSetupData(position, itemData);
    }

    public void onSetupData(int position, DATA_TYPE itemData) {

    }

    public final View createView(Context context) {
        this.context = context;
        this.rootView = onCreateView(context);
        return handleView(this.rootView);
    }

    public abstract View onCreateView(Context context);

    public View handleView(View rootView) {
        return rootView;
    }
}

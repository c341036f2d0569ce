/*
 * Callback a view model uses to tell its adapter that the data changed.
 */
package com.dalmelia.mzg.core.old.base.model;

public interface ModelAdapterDelegate {

    /**
     * 通知adapter数据改变
     */
    public void notifyDataSetChanged();
}

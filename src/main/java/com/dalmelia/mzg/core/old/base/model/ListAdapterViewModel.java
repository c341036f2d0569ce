package com.dalmelia.mzg.core.old.base.model;

import java.lang.ref.WeakReference;

/**
 * 简单级联ListAdapter Model
 */
public abstract class ListAdapterViewModel extends StatusViewModel {

    /**
     * Held weakly so the model does not keep the adapter alive. The getter returns null once it is
     * collected.
     */
    private WeakReference<ModelAdapterDelegate> mModelAdapterDelegate;

    /**
     * Defaults to a single view type, 0. Subclasses with several types should override both this
     * and getItemTypeCount.
     */
    public int getItemType(int position){
        return 0;
    }

    public int getItemTypeCount() {return 1;}

    /**
     * get view model adapter delegate
     * @return
     */
    public ModelAdapterDelegate getModelAdapterDelegate() {
        return mModelAdapterDelegate == null ? null : mModelAdapterDelegate.get();
    }

    /**
     * set view model adapter delegate
     * @param mModelAdapterDelegate
     */
    public void setModelAdapterDelegate(ModelAdapterDelegate mModelAdapterDelegate) {
        this.mModelAdapterDelegate = new WeakReference<>(mModelAdapterDelegate);
    }

    /**
     * get adapter count
     * @return
     */
    public abstract int getCount();

    /**
     * get adapter item object
     * @param position
     * @return
     */
    public abstract Object getItemModelWithPosition (int position);

}

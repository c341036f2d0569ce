package com.dalmelia.mzg.core.old.base.model;

import java.lang.ref.WeakReference;

/**
 * 简单级联SectionAdapter Model
 */
public abstract class SectionAdapterViewModel extends StatusViewModel {

    /**
     * Weak reference to one adapter. The getter returns null after it is collected.
     */
    private WeakReference<ModelAdapterDelegate> mModelAdapterDelegate;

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
     * get section count
     * @return
     */
    public abstract int numberOfSectionsInTableView();

    /**
     * get one section row
     * @param section
     * @return
     */
    public abstract int numberOfRowsInSection(int section);

    /**
     * get one section of cell data
     * @param section,row
     * @return
     */
    public abstract Object cellDataForRowAtIndexPath(int section,int row);

    /**
     * get header or footer data
     * @param position section
     * @return
     */
    public abstract  Object getItem(int position);
}

/*
 * List view model that can notify several adapters: each registered ModelAdapterDelegate is held
 * weakly, and notifyDataSetChanged tells every one still alive. Subclasses supply the count and
 * items; by default every position has type 0 and there is one type.
 */
package com.dalmelia.mzg.core.old.base.model;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 复杂级联ListAdapter Model
 */
public abstract class ListAdaptersViewModel extends StatusViewModel {

    /**
     * Collected entries are skipped during notification but stay in the list.
     */
    private List<WeakReference<ModelAdapterDelegate>> mModelAdapterDelegates = new ArrayList<>();

    public int getItemType(int position){
        return 0;
    }

    public int getItemTypeCount() {return 1;}

    public void notifyDataSetChanged() {
        if (mModelAdapterDelegates.size() == 0) {
            return;
        }
        for (WeakReference<ModelAdapterDelegate> delegateWeakReference: mModelAdapterDelegates) {
            if (delegateWeakReference.get() != null) {
                delegateWeakReference.get().notifyDataSetChanged();
            }
        }

    }

    public void addModelAdapterDelegate(ModelAdapterDelegate modelAdapterDelegate) {
        mModelAdapterDelegates.add(new WeakReference<>(modelAdapterDelegate));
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

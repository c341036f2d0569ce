package com.dalmelia.viewlib.valuepicker.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface.
 */
public interface WheelViewAdapter {
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object that gets notified when the data set changes
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this adapter via
     *  registerDataSetObserver(android.database.DataSetObserver).
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * Get a View that displays the data at the specified position in the data set.
     * You can either create a View manually or inflate it from an XML layout file.
     * @param index the zero-based position of the view data in the wheel adapter.
     * @param convertView the old view to reuse if possible.
     * @param parent the wheel that this view will eventually be attached to
     * @return a View corresponding to the data at the specified position.
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Get a View that displays an empty wheel view where no items are present
     * @param convertView the old view to reuse if possible.
     * @param parent the wheel that this view will eventually be attached to
     * @return a View that displays an empty wheel
     */
    View getEmptyItem(View convertView, ViewGroup parent);
}

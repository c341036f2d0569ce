// Stand-in for AndroidSwipeLayout's CursorSwipeAdapter (com.daimajia.swipe, not served by any registry): called members only.
package com.daimajia.swipe.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;

/**
 * Cursor adapter whose rows hold a SwipeLayout. Rows are made and bound by the subclass
 * (newView, bindView), which also names the row's SwipeLayout and closes open rows.
 */
public abstract class CursorSwipeAdapter extends CursorAdapter {

    protected CursorSwipeAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
    }

    public abstract int getSwipeLayoutResourceId(int position);

    /**
     * Abstract here; the library's adapter implements it itself.
     */
    public abstract void closeAllItems();
}

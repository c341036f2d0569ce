package com.dalmelia.md.base.widget;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.CloseableIterator;

import java.sql.SQLException;

/**
 * Provides a {@link android.widget.ListAdapter} convenience wrapper for a {@link
 * CloseableIterator} result set from a query.
 */
public abstract class OrmIteratorAdapter<Data> extends CursorAdapter {


	private Context context;
	private CloseableIterator<Data> iterator;
	private boolean dataValid;


	protected abstract void bindView(View view, Context context, CloseableIterator<Data> data, int position);

    protected abstract View newView(Context context, CloseableIterator<Data> data, ViewGroup parent);

	/**
	 * The iterator's raw results must be AndroidDatabaseResults, or the cast throws; the adapter
	 * shares that result's cursor.
	 */
	public OrmIteratorAdapter(Context context, CloseableIterator<Data> iterator) {
        super(context, ((AndroidDatabaseResults) iterator.getRawResults()).getRawCursor());
		this.context = context;
        this.iterator = iterator;
    }

    /**
     * Leaves iterator null, so swapCursorIterator must be called before any view is requested.
     */
    public OrmIteratorAdapter(Context context){
        super(context, null);
        this.context = context;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super.getView is called for its side effect of moving the cursor to the position; the
		// view it returns is discarded.
		super.getView(position, convertView, parent);
		View v;
		if(convertView == null)
			v = newView(context, iterator, parent);
		else
			v = convertView;
		bindView(v, context, iterator, position);
		return v;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		try {
			// Moves the iterator by the offset from the shared cursor's current row to position.
			// A SQLException is only printed, and binding still goes ahead.
			iterator.moveRelative(position - getCursor().getPosition());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		View v;
		if(convertView == null)
			v = newDropDownView(getContext(), iterator, parent);
		else
			v = convertView;
		bindView(v, getContext(), iterator, position);
		return v;
	}

	public View newDropDownView(Context context, CloseableIterator<Data> data, ViewGroup parent) {
		return newView(context, data, parent);
	}

	/**
	 * Re-points the adapter to a new iterator result set and swaps in its underlying cursor.
	 *
	 * @param newIterator The new iterator result set.
	 * @return The previous cursor, which is not closed here.
	 */
	public Cursor swapCursorIterator(CloseableIterator<Data> newIterator) {
        // The iterator is replaced before the cursor swap so that views bound afterwards read from
        // the new result set.
        iterator = newIterator;
        return super.swapCursor(((AndroidDatabaseResults)newIterator.getRawResults()).getRawCursor());
	}

	/*
	 * Note:
	 * Since getView and getDropDownView are overridden, these two cursor-based methods
	 * are not used to build the views.
	 */
	@Deprecated
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return null;
	}

	@Deprecated
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
	}

	public Context getContext() {
		return context;
	}
}

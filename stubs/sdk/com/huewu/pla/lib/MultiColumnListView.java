// Stand-in for PinterestLikeAdapterView's MultiColumnListView (com.huewu.pla, not served by any registry): called members only.
package com.huewu.pla.lib;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.huewu.pla.lib.internal.PLA_ListView;

/**
 * PLA list that shows its items in two columns, left to right then down. The stand-in lays the
 * items out row by row: each list row holds one item per column, each item keeps its own height
 * and sits at the top of its cell. Clicking an item reports the item's own view and its position
 * (counting header views) to the item click listener.
 */
public class MultiColumnListView extends PLA_ListView {

    private static final int COLUMN_COUNT = 2;

    public MultiColumnListView(Context context) {
        super(context);
    }

    public MultiColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiColumnListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The list counts rows, not items. For example, 5 items give (5 + 1) / 2 = 3 rows, so getCount
     * and the scroll listener see rows, while item clicks report item positions. The library hands
     * the adapter to the list as is, so both count items.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new ColumnAdapter(adapter));
    }

    /**
     * One cell of a row: holds the item view shown at that column.
     */
    private static class Cell extends FrameLayout {
        int position = -1;
        int viewType = -1;

        Cell(Context context) {
            super(context);
        }
    }

    /**
     * Presents the items of the given adapter as rows of COLUMN_COUNT cells. Observers are
     * registered on the given adapter itself, so its changes reach the list directly.
     */
    private class ColumnAdapter extends BaseAdapter {

        private final ListAdapter adapter;

        ColumnAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return (adapter.getCount() + COLUMN_COUNT - 1) / COLUMN_COUNT;
        }

        @Override
        public Object getItem(int row) {
            return adapter.getItem(row * COLUMN_COUNT);
        }

        @Override
        public long getItemId(int row) {
            return row;
        }

        /**
         * Rows themselves take no clicks; their cells do.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int row) {
            return false;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int row, View convertView, ViewGroup parent) {
            LinearLayout rowView;
            if (convertView instanceof LinearLayout) {
                rowView = (LinearLayout) convertView;
            } else {
                rowView = new LinearLayout(getContext());
                rowView.setOrientation(LinearLayout.HORIZONTAL);
                for (int c = 0; c < COLUMN_COUNT; c++) {
                    final Cell cell = new Cell(getContext());
                    cell.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (cell.position >= 0 && cell.getChildCount() > 0) {
                                performItemClick(cell.getChildAt(0), getHeaderViewsCount() + cell.position,
                                        ColumnAdapter.this.adapter.getItemId(cell.position));
                            }
                        }
                    });
                    rowView.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                }
            }
            int count = adapter.getCount();
            for (int c = 0; c < COLUMN_COUNT; c++) {
                Cell cell = (Cell) rowView.getChildAt(c);
                int position = row * COLUMN_COUNT + c;
                if (position >= count) {
                    cell.position = -1;
                    cell.setVisibility(INVISIBLE);
                    continue;
                }
                cell.setVisibility(VISIBLE);
                cell.position = position;
                int viewType = adapter.getItemViewType(position);
                View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
                View item = adapter.getView(position, viewType == cell.viewType ? old : null, cell);
                if (item != old) {
                    cell.removeAllViews();
                    if (item.getParent() instanceof ViewGroup) {
                        ((ViewGroup) item.getParent()).removeView(item);
                    }
                    if (item.getLayoutParams() == null) {
                        cell.addView(item, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    } else {
                        cell.addView(item);
                    }
                }
                cell.viewType = viewType;
            }
            return rowView;
        }
    }
}

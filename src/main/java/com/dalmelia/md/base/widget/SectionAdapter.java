/*
 * Flattens a sectioned table into list positions. Subclasses report the number of sections and
 * rows and build the views, and the adapter maps each flat position back to a section and row.
 * When showTitleViewForHeaderInSection returns true, each section is preceded by a header position
 * with its own view type. Subclasses must also supply getItem, which stays abstract here.
 */
package com.dalmelia.md.base.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SectionAdapter extends BaseAdapter {

    public abstract int numberOfSectionsInTableView();
    public abstract int numberOfRowsInSection(int section);
    public abstract View cellForRowAtIndexPath(int section, int row, View convertView);
    public abstract View titleViewForHeaderInSection(int section, View convertView);
    public abstract int[] sectionIndexTitlesForTableView();

    public boolean showTitleViewForHeaderInSection(){
        return false;
    }

    public SectionAdapter(){}
    private final int Title_Type = 1;

    @Override
    public int getCount() {
        // With headers on, sections of 2 and 3 rows give 2 + 3 + 2 = 7 positions; without headers
        // they give 5.
        int counts = 0;
        int sections = numberOfSectionsInTableView();
        if(showTitleViewForHeaderInSection()) {
            counts = sections;
        }
        for (int i = 0; i < sections; i++) {
            counts += numberOfRowsInSection(i);
        }
        return counts;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if(showTitleViewForHeaderInSection()) {
            // Header positions get type 1 and rows get type 0, which stays below the
            // getViewTypeCount of 2, as ListView requires.
            return isTitleType(position)? Title_Type : 0;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return showTitleViewForHeaderInSection()?2 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        boolean isTitle = false;
        switch (type) {
            case Title_Type:
                isTitle = true;
                break;
        }
        // For a header, the row from indexPathOfView is ignored and only the section is passed on.
        IndexPath indexPath = indexPathOfView(position);
        View v = isTitle?titleViewForHeaderInSection(indexPath.section, convertView)
                : cellForRowAtIndexPath(indexPath.section, indexPath.row, convertView);
        return v;
    }

    /**
     * Keeps count as the number of positions through the end of section i; the first section whose
     * last position reaches position holds it. Traced with headers on and rows 2 and 3, position 4
     * gives count 3, then 7, so section 1 and row 3 - (6 - 4) - 1 = 0. A header position yields
     * row -1. A position past the end leaves section 0, row 0.
     */
    public IndexPath indexPathOfView(int position) {
        int section = 0;
        int row = 0;
        int sections = numberOfSectionsInTableView();
        int count = 0;
        for(int i = 0; i < sections;i++) {
            int rows = numberOfRowsInSection(i);
            count += rows;
            if(showTitleViewForHeaderInSection()) {
                count ++;
            }

            if(count - 1 < position) {
                continue;
            }

            section = i;
            if(!showTitleViewForHeaderInSection()) {
                row = rows - ((count - 1) - position) -1;
            } else {
                row = rows - ((count - 1) - position) - 1;
            }
            break;
        }

        IndexPath indexPath = new IndexPath();
        indexPath.section = section;
        indexPath.row = row;

        return indexPath;

    }

    /**
     * Header positions are where each section starts; with rows 2 and 3 they are 0 and 3. A header
     * slot is always counted, so getItemViewType calls this only when headers are on.
     */
    public boolean isTitleType(int position) {
        int count = 0;
        int sections = numberOfSectionsInTableView();
        for(int i = 0; i < sections;i++) {
            if (position == count) {
                return true;
            }
            int rows = numberOfRowsInSection(i);
            count += rows;
            count ++;
        }

        return false;
    }

    public class IndexPath {
        public int section;
        public int row;
        public boolean isTitle;
    }

}

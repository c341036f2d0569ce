// Stand-in for PinterestLikeAdapterView's PLA_ListView (com.huewu.pla, not served by any registry): called members only.
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Single-column PLA list with header and footer views (those of the platform ListView it is
 * built on: addHeaderView, addFooterView, setSelectionFromTop, ...).
 */
public class PLA_ListView extends PLA_AbsListView {

    public PLA_ListView(Context context) {
        super(context);
    }

    public PLA_ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLA_ListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

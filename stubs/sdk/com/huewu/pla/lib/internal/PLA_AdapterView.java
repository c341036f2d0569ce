// Stand-in for PinterestLikeAdapterView's PLA_AdapterView (com.huewu.pla, not served by any registry): called members only.
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * Base of the PLA list views. The stand-in builds them on the platform ListView, which gives
 * scrolling, recycling, header and footer views, and the first visible position and child
 * lookups; this class adds the PLA item click listener.
 */
public abstract class PLA_AdapterView<T extends Adapter> extends ListView {

    /**
     * Told when an item is clicked; position counts header views, as in a ListView.
     */
    public interface OnItemClickListener {
        void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
    }

    private OnItemClickListener onItemClickListener;

    public PLA_AdapterView(Context context) {
        super(context);
    }

    public PLA_AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLA_AdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        boolean handled = super.performItemClick(view, position, id);
        if (onItemClickListener != null) {
            if (!handled) {
                playSoundEffect(android.view.SoundEffectConstants.CLICK);
            }
            onItemClickListener.onItemClick(this, view, position, id);
            handled = true;
        }
        return handled;
    }
}

package com.dalmelia.mzg.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout that tells when the soft keyboard shows or hides, judged from its own height:
 * shrinking by more than a quarter of the screen means the keyboard came up.
 */
public class KeyboardListenerLayout extends RelativeLayout {

    public interface OnSizeChangedListener {
        void onKeyboardShowChange(boolean isShow);
    }

    private OnSizeChangedListener mListener;
    private boolean mKeyboardShown;

    public KeyboardListenerLayout(Context context) {
        super(context);
    }

    public KeyboardListenerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardListenerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh 0 is the first layout, not a keyboard change.
        if (oldh == 0 || h == oldh) return;
        // On a 1920-pixel-high screen this is 480. A shrink of more than 480 means shown, a
        // smaller change keeps the last state.
        int threshold = getResources().getDisplayMetrics().heightPixels / 4;
        boolean shown = mKeyboardShown;
        if (oldh - h > threshold) shown = true;
        else if (h - oldh > threshold) shown = false;
        // Only real changes are reported, so repeated resizes do not notify twice.
        if (shown != mKeyboardShown) {
            mKeyboardShown = shown;
            if (mListener != null) mListener.onKeyboardShowChange(shown);
        }
    }
}

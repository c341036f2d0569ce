package com.dalmelia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Text field that switches between editable and read-only; read-only it takes no focus, so a tap
 * reaches its click listener.
 */
public class WmEditText extends EditText {

    public WmEditText(Context context) {
        super(context);
    }

    public WmEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WmEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEditable(boolean editable) {
        // Read-only means not focusable at all, so a tap reaches the click listener instead of
        // starting editing.
        setFocusable(editable);
        setFocusableInTouchMode(editable);
        setCursorVisible(editable);
        if (!editable) {
            // Drops any focus the field held while it was editable.
            clearFocus();
        }
    }
}

package com.dalmelia.md.base.widget;

import android.graphics.drawable.ColorDrawable;

/**
 * A solid colour with a fixed intrinsic size, used as a placeholder that keeps an image's size.
 */
public class ColorDrawableWithDimensions extends ColorDrawable {

    private final int width;
    private final int height;

    public ColorDrawableWithDimensions(int color, int width, int height) {
        super(color);
        this.width = width;
        this.height = height;
    }

    /**
     * Without these overrides, a ColorDrawable reports -1 (no intrinsic size). These values give
     * the placeholder a size.
     */
    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }
}

/*
 * Picasso transformation that rounds a bitmap's corners, taking the radius in dp and converting it
 * to pixels once when the object is built.
 */
package com.dalmelia.md.utils;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;
import com.dalmelia.mzg.core.utils.BitmapUtils;
import com.dalmelia.utils.ContextUtils;

public class CircleTranslation implements com.squareup.picasso.Transformation {

  private int pixels;

  public CircleTranslation(int pixels) {
    // Only the converted pixel value is stored, so transform never converts again.
    this.pixels = ContextUtils.dip2px(pixels);
  }

    @Override
    public Bitmap transform(Bitmap source) {
        return BitmapUtils.toRoundCorner(source, pixels);
    }

    @Override
    public String key() {
        return "circle";
    }
}

/*
 * Contract for image processors: loadToSave maps a source path to a path, loadToBitmap returns a
 * Bitmap.
 */
package com.dalmelia.mzg.core.image;

import android.graphics.Bitmap;

public interface IImageProcessor {

    String loadToSave(String path);

    Bitmap loadToBitmap(String path);

}

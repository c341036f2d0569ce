package com.dalmelia.viewlib.photoview;

import android.widget.ImageView;

/**
 * Pinch zoom, double-tap zoom, pan and fling for an ImageView; the library attacher does the work.
 */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

    public PhotoViewAttacher(ImageView imageView) {
        // Adds nothing; it gives this package's views a local type for the library attacher.
        super(imageView);
    }
}

package com.dalmelia.viewlib.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView zoomed by its attacher; a subclass may swap in another attacher.
 */
public class PhotoView extends ImageView {

    private PhotoViewAttacher mAttacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        // The attacher draws through the image matrix, so the scale type must be MATRIX.
        super.setScaleType(ScaleType.MATRIX);
        mAttacher = new PhotoViewAttacher(this);
    }

    public void setmAttacher(PhotoViewAttacher attacher) {
        // Passing the current attacher again skips cleanup, so it stays working.
        if (mAttacher != null && mAttacher != attacher) {
            mAttacher.cleanup();
        }
        mAttacher = attacher;
        // cleanup() cleared the touch listener the new attacher had set.
        setOnTouchListener(attacher);
    }

    /**
     * What the view shows now, as drawn (zoom and pan applied), at the view's size.
     */
    public Bitmap getVisibleRectangleBitmap() {
        return mAttacher.getVisibleRectangleBitmap();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // mAttacher is still null when ImageView's constructor sets a drawable from XML, before
        // this constructor assigns it.
        if (mAttacher != null) mAttacher.update();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (mAttacher != null) mAttacher.update();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (mAttacher != null) mAttacher.update();
    }
}

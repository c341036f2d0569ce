package com.dalmelia.viewlib.photoview;

import android.graphics.RectF;
import android.widget.ImageView;

/**
 * Attacher for the crop view: the image can never be zoomed out below the size at which it covers
 * the centred crop frame (view width square, or the view height if shorter), so the frame is
 * always filled with picture.
 */
public class CutImageViewAttacher extends PhotoViewAttacher {

    public CutImageViewAttacher(ImageView imageView) {
        super(imageView);
    }

    @Override
    public void update() {
        super.update();
        // Runs after super, so it reads the display rect the library has just recomputed.
        fitFrame();
    }

    @Override
    public void onGlobalLayout() {
        super.onGlobalLayout();
        fitFrame();
    }

    private void fitFrame() {
        ImageView imageView = getImageView();
        RectF rect = getDisplayRect();
        if (imageView == null || rect == null || rect.width() <= 0 || rect.height() <= 0) return;
        // The frame is the view's shorter side, taken as a square.
        int frame = Math.min(imageView.getWidth(), imageView.getHeight());
        if (frame <= 0) return;
        float scale = getScale();
        // Size of the image at scale 1 (fitted into the view).
        float baseWidth = rect.width() / scale;
        float baseHeight = rect.height() / scale;
        // At least 1, and large enough for both sides to cover the frame: a fitted 1080×540 image
        // in a 1080 frame needs 2.
        float min = Math.max(1f, Math.max(frame / baseWidth, frame / baseHeight));
        // The tolerance skips resetting the levels over float noise on each layout pass.
        if (Math.abs(min - getMinimumScale()) > 0.001f) {
            // Medium and maximum scale are 1.75× and 3× the minimum.
            setScaleLevels(min, min * 1.75f, min * 3f);
        }
        if (scale < min) {
            // false: jumps to the scale without animation.
            setScale(min, false);
        }
    }
}

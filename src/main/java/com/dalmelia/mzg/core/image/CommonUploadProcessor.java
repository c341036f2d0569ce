/*
 * Adapts ImageProcessor to IImageProcessor for uploads: saving goes through a processor that only
 * scales images to fit 1080 by 1920, with quality left unchanged.
 */
package com.dalmelia.mzg.core.image;

import android.graphics.Bitmap;

/**
 * 通用上传处理
 */
public class CommonUploadProcessor implements IImageProcessor {

    private ImageProcessor processor;

    public CommonUploadProcessor() {
        ImageProcessor.Builder builder = new ImageProcessor.Builder();
        builder.compressSize(1080, 1920);
        processor = builder.build();
    }

    @Override
    public String loadToSave(String path) {
        return processor.loadToSave(path);
    }

    @Override
    public Bitmap loadToBitmap(String path) {
        return null;
    }

}

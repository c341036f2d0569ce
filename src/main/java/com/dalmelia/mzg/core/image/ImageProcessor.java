/*
 * Scales and recompresses images read from a file path and caches the result as a file. A Builder
 * sets the limits; handle runs the size step, then the quality step on its output, then rotation
 * handling in BitmapUtils. loadToSave derives the cache path through preProcess, which encodes the
 * source path, size, modification time and active limits, and processes only when no file exists
 * there, so changing a limit or the source yields a new file. Limits left at their defaults, 0 for
 * sizes and 1 for the ratio, switch a step off.
 */
package com.dalmelia.mzg.core.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.dalmelia.mzg.core.utils.BitmapUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageProcessor {

    private static final String TAG = "ImageProcessor";

    /**
     * When true, compressSize logs its timing and handle prints stack traces.
     */
    private static final boolean DEBUG = true;

    //最大宽度,高度
    private int resizeMaxW;
    private int resizeMaxH;
    //最大图片大小KB
    private int maxQualitySize;
    //比率0 - 1
    private double qualityPercent = 1;

    /**
     * Collects limits and copies them into a new ImageProcessor on build, so one Builder can
     * produce several processors with the same settings.
     */
    public static class Builder {

        private int resizeMaxW;
        private int resizeMaxH;
        private int maxQualitySize;
        private double qualityPercent = 1;

        public ImageProcessor.Builder compressSize(int resizeMaxW, int resizeMaxH) {
            this.resizeMaxW = resizeMaxW;
            this.resizeMaxH = resizeMaxH;
            return this;
        }

        /**
         * compressQuality(int) sets the KB limit and compressQuality(double) the ratio; a literal
         * such as 1 selects the KB overload, while 1.0 selects the ratio.
         */
        public ImageProcessor.Builder compressQuality(int maxSize) {
            this.maxQualitySize = maxSize;
            return this;
        }

        public ImageProcessor.Builder compressQuality(double percent) {
            this.qualityPercent = percent;
            return this;
        }

        public ImageProcessor build() {
            ImageProcessor processor = new ImageProcessor();
            processor.resizeMaxH = resizeMaxH;
            processor.resizeMaxW = resizeMaxW;
            processor.maxQualitySize = maxQualitySize;
            processor.qualityPercent = qualityPercent;
            return processor;
        }

    }

    /**
     * Returns null when reading a file throws IOException. If only the quality step is enabled,
     * compressQuality receives null and decodes the full-size file itself.
     */
    public Bitmap handle(String srcPath) {
        Bitmap bitmap = null;
        try {
            if (resizeMaxW > 0 && resizeMaxH > 0) {
                bitmap = compressSize(srcPath, resizeMaxW, resizeMaxH);
            }
            if (maxQualitySize > 0 || qualityPercent < 1) {
                bitmap = compressQuality(srcPath, bitmap, maxQualitySize, qualityPercent);
            }
            bitmap = BitmapUtils.disposeRotationPicture(bitmap, srcPath);
        } catch (IOException e) {
            if (DEBUG) e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    public String loadToSave(String srcPath) {
        // The cache path depends only on the source file and the limits, so an existing file is
        // reused without checking its contents.
        final String savePath = getSavePath(preProcess(srcPath));
        final File file = new File(savePath);
        if (!file.exists()) {
            Bitmap bmp = handle(srcPath);
            String path = BitmapUtils.saveBitmap2file(bmp, savePath);
            return path;
        }
        return savePath;
    }


    protected String getSavePath(String srcPath) {
        return BitmapUtils.getSavePath(srcPath);
    }

    /**
     * Builds a cache file name from the base name, a hash of the full path with the file's size
     * and modification time, and the active limits, for example "/a/b/img.jpg" with 1080x1920
     * gives "/img_&lt;hash&gt;_1080X1920.png". The leading slash is kept from the path split.
     */
    protected String preProcess(String srcPath) {
        File srcFile = new File(srcPath);
        // For a missing source file, length and lastModified both return 0, so the key is still
        // built.
        String key = srcPath + "_" + srcFile.length() + "_" + srcFile.lastModified();
        //去掉路径
        int index = srcPath.lastIndexOf("/");
        if (index != -1) {
            srcPath = srcPath.substring(index);
        }
        //去掉扩展名
        index = srcPath.lastIndexOf(".");
        if (index != -1) {
            srcPath = srcPath.substring(0, index);
        }
        srcPath += "_" + Integer.toHexString(key.hashCode());

        if (resizeMaxW > 0 && resizeMaxH > 0) {
            srcPath += "_" + resizeMaxW + "X" + resizeMaxH;

        }
        if (maxQualitySize > 0) {
            srcPath += "_" + maxQualitySize;

        }
        if (qualityPercent < 1) {
            // A ratio of 0.8 appends "_0.8"; with a 200 KB limit as well, the name ends
            // "_1080X1920_200_0.8.png".
            srcPath += "_" + qualityPercent;
        }
        return srcPath + ".png";
    }

    /**
     * 压缩大小
     *
     * @param filePath 要解析的图片path
     * @param maxW     最宽
     * @param maxH     最高
     */
    public Bitmap compressSize(final String filePath, float maxW, float maxH) throws IOException {
        if (DEBUG) Log.i(TAG, "compressSize start " + System.currentTimeMillis());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;//只读图片尺寸大小
        InputStream inputStream = new FileInputStream(filePath);
        BitmapFactory.decodeStream(inputStream, null, newOpts);
        inputStream.close();
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;

        // 假象图片超过指定高度为同比例缩放，则缩放比例=指定高度/图片高度
        // 假象图片超过指定宽度为同比例缩放，则缩放比例=指定宽度/图片宽度

        int widthBe, heightBe;
        // Whichever limit is larger is paired with the image's longer side, and the smaller limit
        // with the shorter side, so portrait and landscape photos are treated alike; the float
        // limits keep the divisions fractional before ceil.
        if (maxW > maxH) {
            if (w > h) {
                widthBe = (int) Math.ceil(w / maxW);
                heightBe = (int) Math.ceil(h / maxH);
            } else {
                widthBe = (int) Math.ceil(h / maxW);
                heightBe = (int) Math.ceil(w / maxH);
            }
        } else {
            if (w > h) {
                widthBe = (int) Math.ceil(w / maxH);
                heightBe = (int) Math.ceil(h / maxW);
            } else {
                widthBe = (int) Math.ceil(h / maxH);
                heightBe = (int) Math.ceil(w / maxW);
            }
        }
        // The larger ratio wins, so both sides fit. With limits 1080x1920, a 4000x3000 photo gives
        // ceil(4000/1920) = 3 and ceil(3000/1080) = 3, so be is 3, raised to 4, and the photo
        // decodes at 1000x750. Raising 3 to 4, and 6 or 7 to 8, keeps the sample a power of two at
        // or above the ratio; 5 and values over 8 pass unchanged, and 0 or less becomes 1.
        int be = Math.max(widthBe, heightBe);
        if (be <= 0) be = 1;
        else if (be == 3) be = 4;
        else if (be == 6 || be == 7) be = 8;

        newOpts.inSampleSize = be;

        // RGB_565 每像素16位，无透明通道
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;

        inputStream = new FileInputStream(filePath);
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, newOpts);
        inputStream.close();
        if (DEBUG) Log.i(TAG, "compressSize end " + System.currentTimeMillis());
        return bitmap;
    }

    /**
     * 压缩质量
     *
     * @param srcPath 要解析的图片path
     */
    public Bitmap compressQuality(final String srcPath, Bitmap image, int size, double percent) throws FileNotFoundException {
        // With no bitmap from the size step, the whole file is decoded with default options.
        if (image == null) {
            InputStream inputStream = new FileInputStream(srcPath);
            image = BitmapFactory.decodeStream(inputStream, null, null);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        int options = (int) (100 * percent);

        image.compress(Bitmap.CompressFormat.JPEG, options, baos);

        // Each pass recompresses at the current level and then lowers it by 10, stopping once the
        // output fits or the level drops below 0. The check uses whole KB, so 205,000 bytes counts
        // as 200 and passes a 200 KB limit. The last attempt can still be over the limit.
        if (size > 0) {
            while (options >= 0 && baos.toByteArray().length / 1024 > size) {
                baos.reset();
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);
                options -= 10;
            }
        }
        //把压缩后的数据baos存放到ByteArrayInputStream中
        ByteArrayInputStream inputStream = new ByteArrayInputStream(baos.toByteArray());
        // The JPEG bytes are decoded back into a Bitmap, so the caller gets the lossy pixels
        // rather than the compressed bytes.
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, null);
        return bitmap;
    }

}

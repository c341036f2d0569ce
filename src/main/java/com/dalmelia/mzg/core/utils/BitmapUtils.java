package com.dalmelia.mzg.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers: sizes, EXIF rotation, saving and rounded corners. Paths may carry a "file://"
 * prefix.
 */
public class BitmapUtils {

    private static String toFilePath(String path) {
        return path.replace("file://", "");
    }

    /**
     * Degrees the image at path must be turned clockwise to stand upright, from its EXIF
     * orientation.
     */
    private static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(toFilePath(path));
            // A missing tag reads as normal. Mirrored orientations also give 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file counts as upright, so callers keep the picture as it is.
            e.printStackTrace();
            return 0;
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Filtering smooths the turned pixels. At 90 or 270 the sides swap, so 4000x3000 becomes
        // 3000x4000.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the input itself. Only a new bitmap frees the input, so callers
        // must use the returned one.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Turns the bitmap decoded from srcPath upright according to that file's EXIF orientation.
     */
    public static Bitmap disposeRotationPicture(Bitmap bitmap, String srcPath) {
        if (bitmap == null) {
            return null;
        }
        int degree = readPictureDegree(srcPath);
        if (degree == 0) {
            return bitmap;
        }
        // The passed bitmap is recycled whenever a turned copy is made.
        return rotate(bitmap, degree);
    }

    /**
     * Returns path itself when the picture is upright; otherwise the path of an upright copy saved
     * in the cache directory.
     */
    public static String disposeRotationPicture(String path) {
        int degree = readPictureDegree(path);
        if (degree == 0) {
            return path;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(toFilePath(path));
        if (bitmap == null) {
            // An undecodable file keeps the original path rather than failing.
            return path;
        }
        bitmap = rotate(bitmap, degree);
        // The source name plus the degrees: IMG.jpg turned 90 becomes IMG.jpg_90.jpg in the cache
        // directory.
        String savePath = getSavePath("/" + new File(toFilePath(path)).getName() + "_" + degree + ".jpg");
        String saved = saveBitmap2file(bitmap, savePath);
        bitmap.recycle();
        // If saving fails, the original, unturned path is returned.
        return saved == null ? path : saved;
    }

    /**
     * [0] width, [1] height of the picture at path, read without decoding it.
     */
    public static int[] getBitmapSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(toFilePath(path), options);
        // A missing or undecodable file leaves both values at -1.
        return new int[]{options.outWidth, options.outHeight};
    }

    public static Bitmap getBitmapFromPath(String path) throws FileNotFoundException {
        File file = new File(toFilePath(path));
        if (!file.exists()) {
            throw new FileNotFoundException(path);
        }
        // Null when the file exists but cannot be decoded.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * Writes the bitmap to savePath (PNG for a ".png" name, JPEG otherwise) and returns savePath,
     * or null if it could not be written.
     */
    public static String saveBitmap2file(Bitmap bitmap, String savePath) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(savePath);
        if (file.getParentFile() != null) {
            // Creates missing parent folders. If that fails, opening the stream reports it.
            file.getParentFile().mkdirs();
        }
        // The ".png" check ignores case, so "a.PNG" is PNG and "a.webp" is written as JPEG.
        Bitmap.CompressFormat format = savePath.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100. PNG ignores this value.
            if (!bitmap.compress(format, 100, out)) {
                return null;
            }
            out.flush();
            return savePath;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The full path of a file named name (e.g. "/img_1080X1920.png") in the cache directory.
     */
    public static String getSavePath(String name) {
        return new File(FileUtils.getCacheDir(), name).getAbsolutePath();
    }

    /**
     * A copy of source with corners rounded by pixels; source is recycled, as Picasso
     * transformations require.
     */
    public static Bitmap toRoundCorner(Bitmap source, int pixels) {
        // ARGB_8888 so the cut corners can be transparent.
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        RectF rectF = new RectF(rect);
        // Clears to transparent so the area outside the rounded rect stays see-through.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);
        // SRC_IN keeps source pixels only where the rounded rect was drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);
        source.recycle();
        return output;
    }
}

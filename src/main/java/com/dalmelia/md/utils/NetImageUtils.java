/*
 * Wraps a single Picasso instance behind a lazily created singleton and offers a small builder for
 * image requests. load(url) or load(resId) returns an ImageRequestCreator that gathers options
 * through chained setters. into() is the last call: it turns those options into a Picasso
 * RequestCreator and sends the image to an ImageView. Options left at zero or null are skipped, so
 * Picasso's own defaults apply to them.
 */
package com.dalmelia.md.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;
import com.dalmelia.mzg.core.utils.BitmapUtils;
import com.dalmelia.utils.ContextUtils;

public class NetImageUtils {

    public static final String NET_IMAGE_PATH = "http://images.example/";

    private Picasso picasso;

    private static NetImageUtils instance;

    private NetImageUtils(Context context) {
        // Picasso.with returns Picasso's shared instance for the context, so this wrapper adds no
        // separate cache.
        picasso = Picasso.with(context);
    }

    /**
     * The first call builds the instance from ContextUtils.getContext(), and every later call
     * returns that same object.
     */
    public static NetImageUtils getInstance() {
        if (instance == null) {
            instance = new NetImageUtils(ContextUtils.getContext());
        }
        return instance;
    }

    public ImageRequestCreator load(String url) {
        return new ImageRequestCreator(picasso, url);
    }

    public ImageRequestCreator load(int resId) {
        return new ImageRequestCreator(picasso, resId);
    }

    /**
     * Inner, non-static class that holds one request's options until into() runs. Each setter
     * returns this, so calls can be chained in any order before into.
     */
    public class ImageRequestCreator {
        //宽度
        private int targetWidth;
        //高度
        private int targetHeight;
        //是否设置宽高
        private boolean isSetSize;
        //占位图片资源id
        private int placeholderResId;
        //错误图片资源id
        private int errorDefaultResId;
        //url
        private String url;
        //圆角半径
        private int pixels = 0;
        //加载资源
        private int toLoadResId = 0;
        //网络请求
        private Picasso picasso;
        //下载完成后执行
        private Runnable runnable;

        /**
         * Resource form. A toLoadResId above 0 makes into() load this resource, and url stays
         * null.
         */
        public ImageRequestCreator(Picasso picasso, int toLoadResId) {
            this.picasso = picasso;
            this.toLoadResId = toLoadResId;
        }

        public ImageRequestCreator(Picasso picasso, String url) {
            this.picasso = picasso;
            this.url = url;
        }

        /**
         * 显示前处理圆角
         *
         * @param pixels 像素
         */
        public ImageRequestCreator roundCorner(int pixels) {
            // The radius is applied as given, in pixels, with no dp conversion. A value of 0 or
            // less turns rounding off in into().
            this.pixels = pixels;
            return this;
        }

        /**
         * 设置默认加载图片(本地资源)
         */
        public ImageRequestCreator placeholder(int resourceId) {
            // Only ids above 0 are passed to Picasso, so the default 0 means no placeholder.
            this.placeholderResId = resourceId;
            return this;
        }

        /**
         * 设置默认失败图片
         */
        public ImageRequestCreator error(int resourceId) {
            this.errorDefaultResId = resourceId;
            return this;
        }

        public ImageRequestCreator onFinish(Runnable runnable) {
            // The runnable runs only after a successful load. On failure nothing is called,
            // because onError below is empty.
            this.runnable = runnable;
            return this;
        }

        public String getUrl() {
            return url;
        }

        /**
         * 显示到目标
         */
        public void into(ImageView target) {
            RequestCreator requestCreator;
            // The resource id takes priority. For example, load(R.drawable.x) sets toLoadResId
            // above 0 and uses this branch, while load(url) leaves it at 0 and falls through to
            // picasso.load(url).
            if (toLoadResId > 0) {
                requestCreator = picasso.load(toLoadResId);
            } else {
                requestCreator = picasso.load(url);
            }
            // isSetSize and the target sizes have no setter here, so resize runs only if something
            // else sets them.
            if (isSetSize) {
                requestCreator.resize(targetWidth, targetHeight);
            }
            if (placeholderResId > 0) {
                requestCreator.placeholder(placeholderResId);
            }
            if (errorDefaultResId > 0) {
                requestCreator.error(errorDefaultResId);
            }
            if (pixels > 0) {
                // The radius is read from this creator's field when Picasso runs the
                // transformation, and the key "large" names it.
                requestCreator.transform(new Transformation() {
                    @Override
                    public Bitmap transform(Bitmap source) {
                        return BitmapUtils.toRoundCorner(source, pixels);
                    }

                    @Override
                    public String key() {
                        return "large";
                    }
                });
            }
            if (runnable != null) {
                // The callback form is used only when onFinish was given, so the plain into()
                // below stays the usual path.
                requestCreator.into(target, new Callback() {
                    @Override
                    public void onSuccess() {
                        runnable.run();
                    }

                    @Override
                    public void onError() {

                    }
                });
            } else {
                requestCreator.into(target);
            }
        }

    }
}

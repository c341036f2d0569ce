/*
 * Builds image URLs by appending imageView2 resize parameters to a raw image URL, so the image
 * server returns a resized JPEG. It also reads an image's aspect ratio from its URL to size a
 * view.
 */
package com.dalmelia.mzg.core.policy;

import android.util.Log;

import com.dalmelia.mzg.core.utils.StringUtils;
import com.dalmelia.utils.ContextUtils;

public class ImageUrlUtils {
    private static boolean DEBUG = false;
    private static final String TAG = "ImageUrlUtils";

    /**
     * 通过原始图片的url + 适当的 参数进入 七牛的服务器，可以取得适当的图片
     */

    public static String avatar(String raw, int width) {
        // The width is converted from dp to pixels first, then reduced to two thirds like the
        // other helpers.
        String url = StringUtils.join(raw, "?imageView2/1/w/", (int) (ContextUtils.dip2px(width) / 3 * 2.0f), "/format/jpg/interlace/1");
        if (DEBUG) Log.i(TAG, url);
        return url;
    }

    public static String centerCrop(String raw, int width) {
        // width / 3 is integer division done before the float multiply, so 100 gives 33 * 2.0 =
        // 66.
        String url = StringUtils.join(raw, "?imageView2/1/w/", (int) (width / 3 * 2.0f), "/format/jpg/interlace/1");
        if (DEBUG) Log.i(TAG, url);
        return url;
    }


    /**
     * 按宽度进行等比的缩放
     */
    public static String centerByWidth(String raw, int width) {
        String url = StringUtils.join(raw, "?imageView2/2/w/", (int) (width / 3 * 2.0f), "/format/jpg/interlace/1");
        if (DEBUG) Log.i(TAG, url);
        return url;
    }

    public static String scaleByMaxLength(String raw, int maxLength) {
        String url = StringUtils.join(raw, "?imageView2/0/w/", (int) (maxLength / 3 * 2.0f), "/format/jpg/interlace/1");
        if (DEBUG) Log.i(TAG, url);
        return url;
    }

    /**
     * 返回缩放的图片
     *
     * @param widthSpan 预计显示的宽度
     */
    public static String url(String raw, int widthSpan) {
        // Unlike the other helpers, the width is used as given, without the two-thirds reduction,
        // and quality is set to 50.
        String url = StringUtils.join(raw, "?imageView2/2/w/", widthSpan, "/q/50", "/format/jpg/interlace/1");
        return url;
    }

    /**
     * 返回给图片分配的高度
     * 宽高取自url中 "_" 之后形如 宽X高 的部分
     */
    public static int height(String url, int widthSpan) {
        // The URL must contain "_" followed by a numeric widthXheight piece, or parsing throws;
        // only the piece after the first "_" is read. For example, "a_300X600" with widthSpan 150
        // gives 600 / 300 * 150 = 300.
        String[] params = url.split("_");
        String[] wh = params[1].split("X");
        final float w = Float.parseFloat(wh[0]);
        final float h = Float.parseFloat(wh[1]);
        return (int) (h / w * widthSpan);
    }
}

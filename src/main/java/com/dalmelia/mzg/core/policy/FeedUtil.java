/*
 * Formats like and comment counts for display, shortening large values to thousands with a "k"
 * suffix.
 */
package com.dalmelia.mzg.core.policy;

import com.dalmelia.mzg.core.utils.StringUtils;

public class FeedUtil {
    /**
     * 处理点赞数量。
     * 10000 - 10k
     */
    public static String processLike(int like) {
        return processCount(like);
    }

    public static String processComment(int comment) {
        return processCount(comment);
    }


    private static String processCount(int count) {
        if (count < 9999) {
            return String.valueOf(count);
        } else {
            // Integer division truncates, so 12345 becomes "12k".
            return StringUtils.join(count / 1000, "k");
        }
    }

}

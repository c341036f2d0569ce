package com.dalmelia.mzg.core.utils;

/**
 * String building helpers.
 */
public class StringUtils {

    /**
     * Concatenates the values with no separator, e.g. join("tips_", "message") gives
     * "tips_message".
     */
    public static String join(Object... objs) {
        StringBuilder sb = new StringBuilder();
        for (Object obj : objs) {
            // A null value appends "null"; no values give "".
            sb.append(obj);
        }
        return sb.toString();
    }

    /**
     * Concatenates the values with sep between each two.
     */
    public static String joinSep(String sep, Object... objs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < objs.length; i++) {
            if (i > 0) {
                // The separator goes only between values, so a single value comes back without it.
                sb.append(sep);
            }
            sb.append(objs[i]);
        }
        return sb.toString();
    }
}

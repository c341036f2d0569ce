/*
 * Writes info-level messages to Android's log under one shared tag.
 */
package com.dalmelia.mzg.core.utils;

import android.util.Log;

/**
 * App logger.
 */
public class LogUtils {

    private static final String TAG = "mzg";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}

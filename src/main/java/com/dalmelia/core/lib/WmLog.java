/*
 * Sends error messages to the Android log under one shared tag.
 */
package com.dalmelia.core.lib;

import android.util.Log;

/**
 * Framework logger.
 */
public class WmLog {

    private static final String TAG = "Wm";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}

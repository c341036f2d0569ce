// Stand-in for the Umeng analytics SDK (not served by any registry): called members only, no network.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

/**
 * Page statistics and online configuration. Nothing is counted or sent, and no configuration is
 * fetched, so every parameter reads as empty (as the SDK answers for a key it has not received)
 * and the listener is never called.
 */
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener) {
    }

    public static String getConfigParams(Context context, String key) {
        return "";
    }
}

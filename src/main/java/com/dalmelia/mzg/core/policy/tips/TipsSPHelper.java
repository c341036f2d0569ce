/*
 * Keeps each tip tag's state in its own private SharedPreferences file, named "tips_" plus the
 * tag. The show flag defaults to false and the latest create time defaults to 0.
 */
package com.dalmelia.mzg.core.policy.tips;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalmelia.mzg.core.utils.StringUtils;
import com.dalmelia.utils.ContextUtils;

public class TipsSPHelper {
    public static SharedPreferences create(String tag) {
        SharedPreferences sp = ContextUtils.getContext().getSharedPreferences(StringUtils.join("tips_", tag), Context.MODE_PRIVATE);
        return sp;
    }

    public static void changeShowStatus(SharedPreferences sp, boolean showStatus) {
        // commit() writes synchronously on the calling thread.
        sp.edit().putBoolean("isShow", showStatus).commit();
    }

    public static boolean getShowStatus(SharedPreferences sp) {
        return sp.getBoolean("isShow", false);
    }

    public static void saveLatestCreateTime(SharedPreferences sp, long latestCreateTime) {
        sp.edit().putLong("latestCreateTime", latestCreateTime).commit();
    }

    public static long getLatestCreateTime(SharedPreferences sp) {
        return sp.getLong("latestCreateTime", 0);
    }
}

package com.dalmelia.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * App and device information sent with every request.
 */
public class SysInfoUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Gives an empty string, never null, when the package lookup fails.
            return "";
        }
    }

    /**
     * The phone's maker and model, e.g. "Xiaomi MI 4".
     */
    public static String getPhoneType(Context context) {
        // The Context is unused; both values come from the system build.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}

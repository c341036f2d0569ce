/*
 * Gives static access to the application Context for resources, display metrics and the clipboard,
 * and runs work on the main thread through one shared Handler. Every resource helper goes through
 * getContext, so it depends on that application instance being available.
 */
package com.dalmelia.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.dalmelia.core.base.WmBaseApplication;

/**
 * Application-wide context helpers: the application Context, a main-thread Handler, dp
 * conversion, resource values and the clipboard.
 */
public class ContextUtils {

    /**
     * Bound to the main looper when the class loads, so post queues work on the UI thread whatever
     * thread calls it.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The running application, set in WmBaseApplication.onCreate.
     */
    public static Context getContext() {
        return WmBaseApplication.getInstance();
    }

    public static int dip2px(int dp) {
        return dip2px(getContext(), dp);
    }

    public static int dip2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5f before the cast rounds to the nearest pixel. For example, 3dp at density 1.5
        // gives 4.5 + 0.5 = 5.0, so 5px; without it the result would be 4.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Screen size in pixels: [0] width, [1] height.
     */
    public static int[] getScreenSize() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getColor(int colorResId) {
        return getContext().getResources().getColor(colorResId);
    }

    public static Drawable getDrawable(int drawableResId) {
        return getContext().getResources().getDrawable(drawableResId);
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    public static void copyTheStringToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever clip is current with an unlabelled plain-text one.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    public static boolean isRunInMainThread() {
        // A thread that has no looper gets null from myLooper, so it counts as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Runs at once on the main thread, otherwise posts to it.
     */
    public static void runInMainThread(Runnable runnable) {
        // Running inline keeps the call synchronous on the UI thread; from another thread it runs
        // later, in queue order.
        if (isRunInMainThread()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }
}

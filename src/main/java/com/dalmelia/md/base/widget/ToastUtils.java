/*
 * Shows short messages to the user, either as plain Toasts or as Crouton banners tied to an
 * Activity in alert, confirm or info style. Each int overload resolves a string resource through
 * ContextUtils and hands the text to its String overload. The display work is handed to
 * ContextUtils.runInMainThread or ContextUtils.post, so callers need not be on the UI thread.
 * Before showing a banner, the Activity-based methods cancel every Crouton, so a new banner
 * replaces the old one. The alert variant tries to put its banner inside the action bar's
 * container, which getActionBarContainer finds by reflection, and otherwise uses the library's
 * default placement.
 */
package com.dalmelia.md.base.widget;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dalmelia.utils.ContextUtils;
import com.dalmelia.utils.ReflectUtils;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.lang.reflect.Field;

/**
 * 提示工具类
 */
public class ToastUtils {

    /**
     * The text is resolved here on the caller's thread, and only showing it is moved to the main
     * thread.
     */
    public static void showCommonSafe(final Context activity, int resId) {
        showCommonSafe(activity, ContextUtils.getString(resId));
    }

    /**
     * 无报警效果的文字提示
     *
     * @param str      需要展现的字符串
     */
    public static void showLongCommonSafe(final Context activity, final String str) {
        // The Toast is created inside the Runnable as well as shown there, because Toast creation
        // needs a Looper thread.
        ContextUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                // Shows for LENGTH_LONG; the otherwise identical showCommonSafe uses LENGTH_SHORT.
                Toast.makeText(activity, str, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 无报警效果的文字提示
     *
     * @param str      需要展现的字符串
     */
    public static void showCommonSafe(final Context activity, final String str) {
        ContextUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showAlarmSafe(Activity activity, int resId) {
        showAlarmSafe(activity, ContextUtils.getString(resId));
    }

    /**
     * 报警效果
     *
     * @param str      需要展现的字符串
     */
    public static void showAlarmSafe(final Activity activity, final String str) {
        ContextUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                // Dropping any banner that is still shown or queued keeps repeated alerts from
                // piling up one after another.
                Crouton.cancelAllCroutons();
                // A reflection failure is only logged, and topView stays null, which sends the
                // call to the Style.ALERT fallback.
                ViewGroup topView = null;
                try {
                    topView = getActionBarContainer(activity);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                if (topView != null) {
                    Style.Builder builder = new Style.Builder();
                    // MATCH_PARENT makes the banner fill the height of the container it is added
                    // to, for example the whole toolbar.
                    builder.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                    // ARGB value with a full alpha byte, so the background is opaque.
                    builder.setBackgroundColorValue(0xffFF4444);
                    builder.build();
                    //在指定的topView展现报错信息
                    Crouton.makeText(activity, str, builder.build(), topView).show();
                } else {
                    //在frameLayout上层弹出报错信息
                    Crouton.makeText(activity, str, Style.ALERT).show();
                }
            }
        });

    }

    public static void showConfirmSafe(Activity activity, int resId) {
        showConfirmSafe(activity, ContextUtils.getString(resId));
    }

    /**
     * 确认效果
     *
     * @param str      需要展现的字符串
     */
    public static void showConfirmSafe(final Activity activity, final String str) {
        ContextUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                Crouton.cancelAllCroutons();
                // Uses the same cancel-then-show order as showAlarmSafe, but with the library's
                // CONFIRM style.
                Crouton.makeText(activity, str, Style.CONFIRM).show();
            }
        });


    }

    public static void showInfoSafe(Activity activity, int resId) {
        showInfoSafe(activity, ContextUtils.getString(resId));
    }

    /**
     * 信息提示效果
     *
     * @param str      需要展现的字符串
     */
    public static void showInfoSafe(final Activity activity, final String str) {
        ContextUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                Crouton.cancelAllCroutons();
                // Uses the same cancel-then-show order, with the library's INFO style.
                Crouton.makeText(activity, str, Style.INFO).show();
            }
        });


    }

    public static void showToastSafe(int resId) {
        showToastSafe(ContextUtils.getString(resId));
    }

    /**
     * Uses the context from ContextUtils.getContext instead of an Activity. On the main thread the
     * Toast is shown at once; from any other thread it is posted.
     */
    public static void showToastSafe(final String str) {
        if (ContextUtils.isRunInMainThread()) {
            showToast(str);
        } else {
            ContextUtils.post(new Runnable() {
                @Override
                public void run() {
                    showToast(str);
                }
            });
        }
    }

    private static void showToast(String str) {
        Toast.makeText(ContextUtils.getContext(), str, Toast.LENGTH_SHORT).show();
    }

    /**
     * 通过反射获得ActionBar的容器布局
     */
    public static ViewGroup getActionBarContainer(Activity activity) throws NoSuchFieldException, IllegalAccessException {
        // Returns null when the Activity has no framework ActionBar. The ActionBar's concrete
        // class is matched by simple name: ToolbarActionBar yields its mToolbar field,
        // WindowDecorActionBar and ActionBarImpl yield mContainerView, and any other class yields
        // null. A field lookup failure reaches the caller as NoSuchFieldException.
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            Class aClass = actionBar.getClass();
            ViewGroup view = null;
            if (aClass.getSimpleName().equals("ToolbarActionBar")) {
                Field mToolbar = aClass.getField("mToolbar");
                view = (ViewGroup) mToolbar.get(actionBar);
            } else if (aClass.getSimpleName().equals("WindowDecorActionBar")) {
                Field mContainerView = aClass.getField("mContainerView");
                view = (ViewGroup) mContainerView.get(actionBar);
            } else if (aClass.getSimpleName().equals("ActionBarImpl")) {
                // This branch reads the field through the shared ReflectUtils helper instead of a
                // Field object.
                view = (ViewGroup) ReflectUtils.getFieldValue(actionBar, "mContainerView");
            }
            return view;
        } else return null;

    }

}

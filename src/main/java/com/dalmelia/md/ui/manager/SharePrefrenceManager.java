/*
 * Keeps small UI state in two private SharedPreferences files through one eagerly created shared
 * instance. CURRENT_DYNAMIC_LAST_TIME holds the latest community dynamic's time, count and read
 * flag. IS_FIRST_TIME holds the first-entry flag plus click markers under caller-chosen keys.
 * Every method looks its file up again from ContextUtils' context, so nothing is cached here.
 * Writes go through apply(), which changes the in-memory values at once and saves to disk in the
 * background.
 */
package com.dalmelia.md.ui.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalmelia.md.ui.community.message.models.DynamicInfo;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.utils.ContextUtils;

public class SharePrefrenceManager {

    /**
     * Created when the class loads; the private constructor keeps this the only instance.
     */
    private static SharePrefrenceManager instance = new SharePrefrenceManager();

    public static SharePrefrenceManager getInstance() {
        return instance;
    }

    private SharePrefrenceManager() {
    }

    /**
     * 设置当前最新动态信息
     * @param lastTime 最后更新时间
     * @param count    更新数量
     */
    public void setCurrentDynamicInfo(long lastTime, int count) {
        SharedPreferences sp = ContextUtils.getContext().getSharedPreferences(Filename.CURRENT_DYNAMIC_LAST_TIME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("lastTime", lastTime);
        editor.putInt("count", count);
        // Recording new dynamic info always marks it unread, so
        // setCurrentDynamicInfoHaveRead(true) only sticks if it is called after this.
        editor.putBoolean("haveRead", false);
        editor.apply();
    }

    /**
     * 设置当前最新动态是否已读
     * @param haveRead true:以阅读  false:未阅读
     */
    public void setCurrentDynamicInfoHaveRead(boolean haveRead) {
        SharedPreferences sp = ContextUtils.getContext().getSharedPreferences(Filename.CURRENT_DYNAMIC_LAST_TIME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("haveRead", haveRead);
        editor.apply();
    }

    /**
     * 获取当前最新动态信息
     * @return 最新动态
     */
    public DynamicInfo getCurrentDynamicInfo() {
        SharedPreferences sp = ContextUtils.getContext().getSharedPreferences(Filename.CURRENT_DYNAMIC_LAST_TIME, Context.MODE_PRIVATE);
        // With nothing stored yet, the result is haveRead false, lastTime 0 and count 0.
        long lastTime = sp.getLong("lastTime", 0);
        int count = sp.getInt("count", 0);
        boolean haveRead = sp.getBoolean("haveRead", false);

        DynamicInfo dynamicInfo = new DynamicInfo(haveRead, lastTime, count);
        return dynamicInfo;
    }

    /**
     * 设置是否是第一次打开
     * @param isFirstTime
     */
    public void resetIsFirstTime(boolean isFirstTime) {
        SharedPreferences sp = ContextUtils.getContext().getSharedPreferences(Filename.IS_FIRST_TIME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isFirstTime", isFirstTime);
        editor.apply();
    }

    /**
     * 是否是第一次打开
     * @return true：是 false: 否
     */
    public boolean getIsFirstTime() {
        // Defaults to true, so a fresh install reports a first visit until resetIsFirstTime(false)
        // is called.
        boolean isFirstTime = ContextUtils.getContext().getSharedPreferences(Filename.IS_FIRST_TIME, Context.MODE_PRIVATE).getBoolean("isFirstTime", true);
        return isFirstTime;
    }

    /**
     * 获取记录
     * @param key 指定字段
     * @return true: 点击过 false: 未点击过
     */
    public boolean getClickedView(final String key) {
        SharedPreferences sp = ContextUtils.getContext().getSharedPreferences(Filename.IS_FIRST_TIME, Context.MODE_PRIVATE);

        // Click keys share the IS_FIRST_TIME file with the "isFirstTime" entry, so passing that
        // exact key reads or sets the first-time flag itself.
        boolean clicked = sp.getBoolean(key, false);
        return clicked;
    }

    /**
     * 添加点击记录
     * @param key string指定字段
     */
    public void addClickedView(final String key) {
        SharedPreferences sp = ContextUtils.getContext().getSharedPreferences(Filename.IS_FIRST_TIME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, true);
        editor.apply();
    }

    public SharedPreferences getSharedPreference() {
        // One file per logged-in account, named from the account id plus "_sp"; for example, id 42
        // gives "42_sp". A user with an account must be present.
        return ContextUtils.getContext().getSharedPreferences(AppRuntime.getUser().getAccount().getId() + "_sp", Context.MODE_PRIVATE);
    }

    /**
     * File names for the two fixed preference files; the key names inside them are written inline
     * in the methods above.
     */
    private interface Filename {
        //社群界面 最新动态
        String CURRENT_DYNAMIC_LAST_TIME = "CURRENT_DYNAMIC_LAST_TIME";
        //记录社群界面是否是第一次进入 用于控制界面tip是否显示
        String IS_FIRST_TIME = "IS_FIRST_TIME";
    }
}

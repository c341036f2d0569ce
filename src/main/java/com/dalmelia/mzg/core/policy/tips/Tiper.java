/*
 * Tracks whether one kind of tip badge should show, persists that flag per tag, and reports it to
 * a single registered listener. refreshTip chooses among reporting the stored flag, fetching fresh
 * data through the subclass's performRefresh, or both. The subclass must call
 * completeRefresh(boolean) when its fetch returns. A forced refresh, armed with refreshNow(),
 * holds back the immediate report and answers only after the fetch.
 */
package com.dalmelia.mzg.core.policy.tips;

import android.content.SharedPreferences;
import android.util.Log;

abstract public class Tiper {
    private static boolean DEBUG = false;
    private final String tag;
    private final SharedPreferences sp;
    private boolean isShow;
    private TipsManager.OnTipsListener listener;
    /**
     * Starts at 0, so the first refreshTip always fetches; intervalTime then limits later fetches
     * to one per second.
     */
    private long latestRefreshTime = 0;
    private long intervalTime = 1000;
    boolean refreshNow = false;
    private boolean forcedPending = false;


    public Tiper(String tag) {
        this.tag = tag;
        this.sp = TipsSPHelper.create(tag);
        isShow = TipsSPHelper.getShowStatus(sp);
    }

    public void register(TipsManager.OnTipsListener listener) {
        this.listener = listener;
    }

    /**
     * 根据实情决定是否要进行内容的刷新
     */
    public void refreshTip() {
        final long current = System.currentTimeMillis();
        if (DEBUG) Log.i(this.tag, "refreshTip");

        // forcedPending makes completeRefresh(boolean) report even when nothing new arrived,
        // because no report was made on this path.
        if (refreshNow) {
            refreshNow = false;
            forcedPending = true;
            performRefresh();
        } else if (current - latestRefreshTime > intervalTime) {
            // 使用原始数据先进行返回
            completeRefresh();
            performRefresh();
        } else {
            completeRefresh();
        }
    }

    /**
     * 主要用于进入页面的时候，比如消息的读取，用户进入指定窗口之后，可以要求消息的
     * 列表进行刷新
     */
    public void refreshNow() {
        refreshNow = true;
    }

    /**
     * 以当前保存的状态通知监听者
     */
    void completeRefresh() {
        if (listener != null) {
            listener.onTipsResult(isShow());
        }
    }

    /**
     * 发起请求的结果
     *
     * @param hasNew 是否有新的内容
     */
    void completeRefresh(boolean hasNew) {
        if (DEBUG) Log.i(this.tag, "completeRefresh：" + hasNew);
        latestRefreshTime = System.currentTimeMillis();
        boolean forced = forcedPending;
        forcedPending = false;
        // A new result only ever raises the flag and never clears it, so a shown tip stays until
        // clearTips. When nothing is new, a non-forced refresh stays silent, because the stored
        // state was already reported.
        if (hasNew && !isShow()) {
            setIsShow(true);
            if (listener != null) {
                listener.onTipsResult(true);
            }
        } else if (forced) {
            completeRefresh();
        }
    }

    /**
     * 有来自其他的动作或者接口调用这个方法用于清除tips
     * 比如：当验单之后，需要清除这个
     */
    public void clearTips() {
        if (DEBUG) Log.i(this.tag, "clearTips");
        setIsShow(false);
        if (listener != null) {
            listener.onTipsResult(isShow());
        }
    }

    /**
     * 有来自其他的接口调用这个方法用于注销
     */
    public void unregister() {
        if (DEBUG) Log.i(this.tag, "unregister");
        listener = null;
    }


    public boolean isShow() {
        return isShow;
    }

    public void setIsShow(boolean isShow) {
        // Writes to SharedPreferences only when the value actually changes.
        if (this.isShow != isShow) {
            this.isShow = isShow;
            TipsSPHelper.changeShowStatus(sp, isShow);
        }
    }

    abstract protected void performRefresh();
}

/*
 * Base for tab controllers that tracks which tab view is selected and reports page changes to one
 * optional listener. It also holds the host activity and a per-class fragment cache that
 * subclasses use through protected accessors. Subclasses supply setCurrentTab and tabChange, so
 * each decides how selecting a tab changes the content.
 */
package com.dalmelia.md.base.controller;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.util.HashMap;

public abstract class AbsTabHostController {
    private FragmentActivity activity;
    protected View currentTab;
    /**
     * Keyed by fragment class, so each class maps to at most one instance that is reused on later
     * switches.
     */
    private HashMap<Class<? extends Fragment>, Fragment> fragmentCache = new HashMap<Class<? extends Fragment>, Fragment>();
    private OnTabPageChangeListener mOnTabPageChangeListener;

    public AbsTabHostController(FragmentActivity activity) {
        setActivity(activity);
    }

    protected FragmentActivity getActivity() {
        return activity;
    }

    protected void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    protected HashMap<Class<? extends Fragment>, Fragment> getFragmentCache() {
        return fragmentCache;
    }

    protected void setFragmentCache(HashMap<Class<? extends Fragment>, Fragment> fragmentCache) {
        this.fragmentCache = fragmentCache;
    }

    public OnTabPageChangeListener getOnTabPageChangeListener() {
        return mOnTabPageChangeListener;
    }

    public void setOnTabPageChangeListener(OnTabPageChangeListener l) {
        this.mOnTabPageChangeListener = l;
    }

    public abstract void setCurrentTab(View curTab);

    public abstract void tabChange(int index, View currentTab, Class<? extends Fragment> cls);

    /**
     * Receives the index of the tab that became current after a subclass changes page.
     */
    public interface OnTabPageChangeListener {
        void onTabPageChange(int index);
    }
}

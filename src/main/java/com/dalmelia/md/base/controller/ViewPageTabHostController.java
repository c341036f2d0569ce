/*
 * Keeps tab views in step with a ViewPager: tapping a tab moves the pager, and the pager's page
 * events flow back through the abstract setCurrentTab(int, boolean). The constructor selects index
 * 0 with changeVpState true and then registers this object as the pager's listener. After that,
 * every swipe arrives in onPageSelected as setCurrentTab(position, false). The isTabChanged flag
 * is shared between tabChange and pagerChange.
 */
package com.dalmelia.md.base.controller;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

public abstract class ViewPageTabHostController extends AbsTabHostController implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    /**
     * Set when tabChange has already marked a new tab view, so the next pagerChange does not
     * select it a second time.
     */
    boolean isTabChanged = false;

    public ViewPageTabHostController(FragmentActivity activity, ViewPager viewPager) {
        super(activity);
        this.viewPager = viewPager;
        setCurrentTab(0, true);
        viewPager.setOnPageChangeListener(this);
    }

    /**
     * viewPage 不需要显示的方法
     *
     * @param currentTab
     */
    @Deprecated
    public void setCurrentTab(View currentTab) {

    }

    public void tabChange(int index, View currentTab) {
        tabChange(index, currentTab, null);
    }


    public void pagerChange(int index, View currentTab) {
        tabChange(index, currentTab, null);
    }


    /**
     * The fragment class is not used, because the pager supplies the pages.
     */
    public void tabChange(final int index, View currentTab, Class<? extends Fragment> cls) {

        if (!currentTab.equals(this.currentTab)) {
            if(this.currentTab!=null)
                this.currentTab.setSelected(false);
            this.currentTab = currentTab;
            this.currentTab.setSelected(true);
            isTabChanged = true;
        }

        // The listener fires only when the pager really moves. For example, tapping tab 1 while
        // the pager is on item 1 updates the view selection but sends no callback.
        if (index != viewPager.getCurrentItem()) {
            viewPager.setCurrentItem(index);
            if(getOnTabPageChangeListener()!=null){
                getOnTabPageChangeListener().onTabPageChange(index);
            }
        }
    }

    /**
     * If isTabChanged is set and the view differs, the call only clears the flag. If the view
     * matches the current one, the flag is also cleared. Otherwise selection moves to the given
     * view.
     */
    public void pagerChange(int index,View currentTab,Class<? extends Fragment> cls){
        if(!currentTab.equals(this.currentTab)){
            if(!isTabChanged){
                if(this.currentTab!=null)
                    this.currentTab.setSelected(false);
                this.currentTab = currentTab;
                this.currentTab.setSelected(true);
            }else {
                isTabChanged = false;
            }
        } else {
            isTabChanged = false;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentTab(position, false);
    }

    public abstract void setCurrentTab(int index, boolean changeVpState);

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

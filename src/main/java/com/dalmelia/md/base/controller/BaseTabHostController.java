/*
 * Switches tabs by replacing the fragment in the layout's "fragment_container" view with one
 * cached instance per fragment class. Each call toggles the selected state of the old and new tab
 * views, commits a replace transaction, then notifies the page-change listener.
 */
package com.dalmelia.md.base.controller;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dalmelia.utils.ResourcesUtils;

public abstract class BaseTabHostController extends AbsTabHostController {

    public BaseTabHostController(FragmentActivity activity) {
        super(activity);
    }


    public void tabChange(int index, View currentTab, Class<? extends Fragment> cls) {
        try {
            // A repeat tap on the already selected view does nothing, so no transaction is
            // committed and the listener is not called.
            if (this.currentTab == null || !this.currentTab.equals(currentTab)) {
                Fragment fragment = getFragmentCache().get(cls);
                if (fragment == null) {
                    // Reflective creation needs an accessible no-argument constructor; if it
                    // fails, the catch blocks below run before any selection state has changed.
                    fragment = cls.newInstance();
                    getFragmentCache().put(cls, fragment);
                }

                if (this.currentTab != null)
                    this.currentTab.setSelected(false);

                this.currentTab = currentTab;
                this.currentTab.setSelected(true);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();


                // Replace removes the fragment shown before, but the cache still holds it, so
                // returning to that tab reuses the same instance.
                fragmentTransaction.replace(ResourcesUtils.id("fragment_container"), fragment);
                fragmentTransaction.commit();
                if(getOnTabPageChangeListener()!=null){
                    getOnTabPageChangeListener().onTabPageChange(index);
                }
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}

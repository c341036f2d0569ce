/*
 * Hosts a feed fragment under a custom action bar. onCreate sets the custom layout before
 * super.onCreate, titles the bar, and shows the fragment at index 0 of fragmentClazz.
 * changeFragment creates each fragment class by reflection once, caches the instance, and replaces
 * the container's content with it.
 */
package com.dalmelia.md.ui.community;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.widget.ActionBarHelper;
import com.dalmelia.mzg.core.old.common.utils.ResourcesUtils;

import java.util.HashMap;

public class ListFeedActivity extends BaseActivity {


    /**
     * Only one class is listed, so 0 is the only valid index for changeFragment; any larger index
     * throws ArrayIndexOutOfBoundsException.
     */
    private Class<Fragment>[] fragmentClazz = new Class[]{ListRecommendFeedFragment.class};

    private HashMap<Class<Fragment>, Fragment> fragmentsCache = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useCustomActionBar(ResourcesUtils.layout("activity_list_feed"));
        super.onCreate(savedInstanceState);
        getActionBarHelper().getActionBar().setTitle("图库", ResourcesUtils.color("text_important_color"));

        try {
            changeFragment(0);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }


    void changeFragment(int position) throws IllegalAccessException, InstantiationException {

        Class<Fragment> clazz = fragmentClazz[position];
        Fragment fragment = fragmentsCache.get(clazz);
        if (fragment == null) {
            fragment = clazz.newInstance();
            fragmentsCache.put(clazz, fragment);
        }
        getSupportFragmentManager().beginTransaction().replace(ResourcesUtils.id("fragmentContainer"), fragment).commit();
    }

    @Override
    public void handleActionBar(ActionBarHelper.ActionBar actionBar) {
        // Styles the bar with a dark back icon and the community background color.
        actionBar.needBack(ResourcesUtils.drawable("nav_back_dark"));
        actionBar.setBackgroundResid(ResourcesUtils.color("community_color"));
    }


}

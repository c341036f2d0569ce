/*
 * Screen that shows the activity_circle_message layout under a custom action bar. The bar has a
 * back icon, the community background colour and a fixed title. Apart from this setup the screen
 * has no behaviour of its own.
 */
package com.dalmelia.md.ui.community.message;

import android.os.Bundle;

import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.widget.ActionBarHelper;
import com.dalmelia.utils.ResourcesUtils;

public class CircleMessageActivity extends BaseActivity {
    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        // The layout is found by name at run time through ResourcesUtils, not through a generated
        // resource id.
        useCustomActionBar(ResourcesUtils.layout("activity_circle_message"));
    }

    @Override
    public void handleActionBar(ActionBarHelper.ActionBar actionBar) {
        actionBar.needBack(ResourcesUtils.drawable("nav_back_dark"));
        actionBar.setBackgroundResid(ResourcesUtils.color("community_color"));
        actionBar.setTitle("动态消息", ResourcesUtils.color("text_important_color"));
    }
}

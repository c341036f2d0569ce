/*
 * Screen that inflates activity_conversation through useCustomActionBar. It styles its action bar
 * with the main_color background, a back button and a fixed Chinese title.
 */
package com.dalmelia.md.ui.chat;

import android.os.Bundle;

import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.widget.ActionBarHelper;
import com.dalmelia.utils.ResourcesUtils;

public class ConversationActivity extends BaseActivity {

    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        useCustomActionBar(ResourcesUtils.layout("activity_conversation"));
    }

    @Override
    public void handleActionBar(ActionBarHelper.ActionBar actionBar) {
        super.handleActionBar(actionBar);
        actionBar.setBackgroundResid(ResourcesUtils.color("main_color"));
        actionBar.needBack();
        setTitle("客服服务中");
    }
}

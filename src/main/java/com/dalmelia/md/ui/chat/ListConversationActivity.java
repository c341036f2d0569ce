/*
 * Screen that only sets activity_list_conversation as its content view when BaseActivity calls
 * onWmCreate.
 */
package com.dalmelia.md.ui.chat;

import android.os.Bundle;

import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.utils.ResourcesUtils;

public class ListConversationActivity extends BaseActivity {

    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        setContentView(ResourcesUtils.layout("activity_list_conversation"));
    }
}

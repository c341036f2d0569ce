/*
 * Hosts UserSettingFragment and reports RESULT_OK to its caller once any screen started from here
 * returns RESULT_OK.
 */
package com.dalmelia.md.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.utils.ResourcesUtils;

/**
 * The user's profile (UserSettingFragment). Returns RESULT_OK once a field has been changed.
 */
public class UserSettingActivity extends BaseActivity {

    /**
     * @param type kept as extra "type"
     */
    public static void startActivityForResult(Activity activity, int type, int requestCode) {
        // type is only put into the intent; nothing shown here reads it.
        Intent i = new Intent(activity, UserSettingActivity.class);
        i.putExtra("type", type);
        activity.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        setContentView(ResourcesUtils.layout("activity_user_setting"));
        getSupportFragmentManager().beginTransaction()
                .replace(ResourcesUtils.id("fragmentContainer"), new UserSettingFragment()).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result sets the result, so a later cancel never undoes an earlier change;
        // super still passes the result on, toward the fragment that asked for it.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

/*
 * A settings screen whose only action is logout: the button ends the session through
 * AppRuntime.logout(), then finishes with RESULT_OK.
 */
package com.dalmelia.md.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.utils.ResourcesUtils;

/**
 * System settings: logout. RESULT_OK tells the caller the login is gone, so it goes back to the
 * launch screen.
 */
public class SystemSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Opens this screen from activity so the caller gets the result under requestCode.
     */
    public static void startActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SystemSettingActivity.class), requestCode);
    }

    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        setContentView(ResourcesUtils.layout("activity_system_setting"));
        findViewById(ResourcesUtils.id("btn_logout")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtils.id("btn_logout")) {
            // Logout runs before the result is set, so the caller finds the session already gone
            // when it handles RESULT_OK.
            AppRuntime.logout();
            setResult(RESULT_OK);
            finish();
        }
    }
}

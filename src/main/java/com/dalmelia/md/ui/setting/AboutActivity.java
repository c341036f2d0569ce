/*
 * Shows the app's version name on a static about screen by filling it into the label's own text;
 * the click handler is registered as an interface but does nothing.
 */
package com.dalmelia.md.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.utils.ResourcesUtils;
import com.dalmelia.utils.SysInfoUtils;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    long currentTime = 0;
    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        setContentView(ResourcesUtils.layout("activity_about"));
        initView();
    }

    protected void initView() {
        TextView versionCode=(TextView)this.findViewById(ResourcesUtils.id("aboutVersionCodeLabel"));
        // The label's layout text is used as a format pattern and the version name fills its
        // specifier, so that text must hold exactly one matching placeholder such as %s.
        versionCode.setText(String.format( (String)versionCode.getText(), SysInfoUtils.getVersionName(this)));
    }

    @Override
    public void onClick(View v) {

    }
}

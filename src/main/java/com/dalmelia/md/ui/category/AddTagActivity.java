/*
 * Screen for entering one custom tag. The action bar's complete button calls onClick; an empty or
 * whitespace-only entry shakes the field, focuses it and forces the keyboard open instead of
 * returning. Otherwise the trimmed text goes back to the caller and the screen closes.
 */
package com.dalmelia.md.ui.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.widget.ActionBarHelper;
import com.dalmelia.utils.ResourcesUtils;

/**
 * 添加标签: the user types one custom tag; it is returned as the String "tag" with RESULT_OK.
 */
public class AddTagActivity extends BaseActivity implements View.OnClickListener {

    private EditText etTag;

    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        useCustomActionBar(ResourcesUtils.layout("activity_add_tag"));
        etTag = (EditText) findViewById(ResourcesUtils.id("etTag"));
    }

    @Override
    public void handleActionBar(ActionBarHelper.ActionBar actionBar) {
        actionBar.needBack();
        actionBar.setBackgroundResid(ResourcesUtils.color("micro_color"));
        setTitle("添加标签");
        actionBar.needCompleteButton(this);
    }

    @Override
    public void onClick(View v) {
        // Only the complete button is handled; needCompleteButton registered this activity as its
        // listener.
        if (v.getId() == ResourcesUtils.id("actionBarTvFinish")) {
            // The text is trimmed, so "  shoes " returns "shoes" and "   " counts as empty.
            String tag = etTag.getText().toString().trim();
            if (TextUtils.isEmpty(tag)) {
                YoYo.with(Techniques.Shake).playOn(etTag);
                etTag.requestFocus();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(etTag, InputMethodManager.SHOW_FORCED);
                return;
            }
            Intent result = new Intent();
            result.putExtra("tag", tag);
            setResult(RESULT_OK, result);
            finish();
        }
    }
}

/*
 * Base for the main activity that shows either the platform action bar with a centered title view
 * or a custom bar from ActionBarHelper, and routes title changes to whichever is active. Because
 * initActionBar checks isCustomActionBar during onPostWmCreate, useCustomActionBar has to be
 * called before that point for the custom title to be applied. A single lazily built progress
 * dialog serves showProgressBar, dismissProgressBar and the LCEManager loading, error and content
 * callbacks. The activity registers with LCEManager in onResume and releases it in onPause.
 */
package com.dalmelia.md.base;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmelia.activity.WmMainActivity;
import com.dalmelia.md.base.widget.ActionBarHelper;
import com.dalmelia.mzg.core.old.base.model.ModelProgressDelegate;
import com.dalmelia.mzg.core.ui.widget.LCEManager;
import com.dalmelia.mzg.core.ui.widget.LCMDelegate;
import com.dalmelia.mzg.core.utils.UIUtils;
import com.dalmelia.utils.ResourcesUtils;

/**
 * 基础activity
 */
public abstract class BaseMainActivity extends WmMainActivity implements
        DialogInterface.OnCancelListener, ModelProgressDelegate, ActionBarHelper.IActionBarOwner, LCMDelegate {

    protected Context context;

    /**
     * Built on the first showProgressBar call and reused after that.
     */
    private ProgressDialog progressDialog;
    private ActionBarHelper actionBarHelper;
    /**
     * Turned on only by useCustomActionBar; nothing turns it off.
     */
    private boolean isCustomActionBar;

    /**
     * Stays null unless the platform action bar path ran.
     */
    private TextView titleView;

    @Override
    protected void onPostWmCreate(Bundle savedInstanceState) {
        super.onPostWmCreate(savedInstanceState);
        initActionBar();
    }

    private void initActionBar() {
        if (isCustomActionBar) {
            // Goes through the overridden setTitle, which pushes the text to the custom bar.
            setTitle(getTitle());
        } else {
            // With no platform bar, such as under a theme without one, titleView stays null and
            // the title setters update only the window title.
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                View actionbarTitle = View.inflate(this, ResourcesUtils.layout("actionbar_title"),
                        null);
                // A missing view for this id makes the setText call below throw
                // NullPointerException.
                titleView = (TextView) actionbarTitle.findViewById(ResourcesUtils.id("title"));
                titleView.setText(getTitle());

                // Wrap-content size with center gravity places the title in the middle of the
                // custom view area.
                android.app.ActionBar.LayoutParams params = new android.app.ActionBar.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                actionBar.setCustomView(actionbarTitle, params);
            }
        }
    }

    /**
     * With a null parent the inflated root has no layout params, so the view falls into the
     * MATCH_PARENT branch below.
     */
    public void useCustomActionBar(int layoutId) {
        View actionBarView = View.inflate(this, layoutId, null);
        useCustomActionBar(actionBarView);
    }

    public void useCustomActionBar(View actionBarView) {
        isCustomActionBar = true;
        // The window feature has to be requested before content is set, which the order here
        // keeps.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A repeat call discards the earlier helper and creates a new one.
        actionBarHelper = new ActionBarHelper();
        getActionBarHelper().register(this);
        ViewGroup actionBar = getActionBarHelper().getView(this);
        ViewGroup.LayoutParams layoutParams = actionBarView.getLayoutParams();
        // Null or LinearLayout params are replaced with fill-parent params; other params types are
        // added as they are.
        if (layoutParams == null || layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            actionBar.addView(actionBarView, params);
        } else {
            actionBar.addView(actionBarView);
        }
        // Subclasses see the bar before setContentView puts the container on screen.
        handleActionBar(getActionBarHelper().getActionBar());
        setContentView(actionBar);
    }

    public void handleActionBar(ActionBarHelper.ActionBar actionBar) {

    }

    @Override
    public void backClick(View v) {
        finish();
    }

    @Override
    public void setTitle(CharSequence title) {
        // Calling super first makes getTitle return the new value on the lines below.
        super.setTitle(title);
        if (isCustomActionBar) {
            getActionBarHelper().getActionBar().setTitle(title);
        } else if (titleView != null) {
            titleView.setText(getTitle());
        }
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        // The id goes to the custom bar as is; the platform title view instead reads the resolved
        // text.
        if (isCustomActionBar) {
            getActionBarHelper().getActionBar().setTitle(titleId);
        } else if (titleView != null) {
            titleView.setText(getTitle());
        }
    }

    @Override
    public void showProgressBar(String tips) {
        if (progressDialog == null) {
            progressDialog = UIUtils.createProgressDialog(this);
            progressDialog.setOnCancelListener(this);
        }
        try {
            // A second call while showing keeps the first message and ignores the new tips.
            if (!progressDialog.isShowing()) {
                progressDialog.setMessage(tips);
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismissProgressBar() {
        // Has no effect when the dialog was never created or is not showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration lasts only until the matching release in onPause.
        LCEManager.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        LCEManager.getInstance().release();
    }

    public ActionBarHelper getActionBarHelper() {
        return actionBarHelper;
    }

    @Override
    public void showLoading() {
        showProgressBar("");
    }

    @Override
    public void showError() {
        dismissProgressBar();
    }

    @Override
    public void showContent() {
        dismissProgressBar();
    }
}

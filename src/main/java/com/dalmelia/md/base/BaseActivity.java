/*
 * Base activity that shows either the platform action bar with a centered title view or a custom
 * bar built by ActionBarHelper, and keeps the title in sync with whichever one is in use.
 * initActionBar branches on isCustomActionBar, so useCustomActionBar must have been called before
 * onPostWmCreate runs for the custom path to be taken. One progress dialog is created lazily and
 * reused. The LCEManager loading, error and content callbacks map onto showing or hiding that
 * dialog, and the activity is registered with LCEManager only between onResume and onPause.
 */
package com.dalmelia.md.base;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmelia.activity.WmBaseActivity;
import com.dalmelia.md.base.widget.ActionBarHelper;
import com.dalmelia.mzg.core.old.base.model.ModelProgressDelegate;
import com.dalmelia.mzg.core.ui.widget.LCEManager;
import com.dalmelia.mzg.core.ui.widget.LCMDelegate;
import com.dalmelia.mzg.core.utils.UIUtils;
import com.dalmelia.utils.ResourcesUtils;

/**
 * 基础activity
 */
public abstract class BaseActivity extends WmBaseActivity implements
        DialogInterface.OnCancelListener, ModelProgressDelegate, ActionBarHelper.IActionBarOwner, LCMDelegate {

    /**
     * Created on the first showProgressBar call and kept for the activity's lifetime.
     */
    private ProgressDialog progressDialog;
    private ActionBarHelper actionBarHelper;
    /**
     * Set to true only by useCustomActionBar and never reset.
     */
    private boolean isCustomActionBar;

    /**
     * Non-null only on the platform action bar path; the title setters check it before use.
     */
    private TextView titleView;

    @Override
    protected void onPostWmCreate(Bundle savedInstanceState) {
        super.onPostWmCreate(savedInstanceState);
        initActionBar();
    }

    private void initActionBar() {
        if (isCustomActionBar) {
            // Sends the current title through the setTitle override so that it reaches the
            // helper's bar.
            setTitle(getTitle());
        } else {
            // If the platform bar is null, nothing is set up and titleView stays null, so later
            // title changes update only the window title.
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                View actionbarTitle = View.inflate(this, ResourcesUtils.layout("actionbar_title"),
                        null);
                // setText on the next line throws NullPointerException if the inflated layout has
                // no view with this id.
                titleView = (TextView) actionbarTitle.findViewById(ResourcesUtils.id("title"));
                titleView.setText(getTitle());

                // WRAP_CONTENT with Gravity.CENTER centers the title view in the bar's custom view
                // area.
                android.app.ActionBar.LayoutParams params = new android.app.ActionBar.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                actionBar.setCustomView(actionbarTitle, params);
            }
        }
    }

    /**
     * Inflating with a null parent leaves the root's layout params null, so the fill-parent branch
     * below is used.
     */
    public void useCustomActionBar(int layoutId) {
        View actionBarView = View.inflate(this, layoutId, null);
        useCustomActionBar(actionBarView);
    }

    public void useCustomActionBar(View actionBarView) {
        isCustomActionBar = true;
        // Android requires this before any content is set, which is why it comes ahead of
        // setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Each call replaces any earlier helper with a new one.
        actionBarHelper = new ActionBarHelper();
        getActionBarHelper().register(this);
        ViewGroup actionBar = getActionBarHelper().getView(this);
        ViewGroup.LayoutParams layoutParams = actionBarView.getLayoutParams();
        if (layoutParams == null || layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            actionBar.addView(actionBarView, params);
        } else {
            actionBar.addView(actionBarView);
        }
        // The hook runs before setContentView, so subclasses can change the bar before it is
        // shown.
        handleActionBar(getActionBarHelper().getActionBar());
        // The helper's container, not the passed view, becomes the activity content.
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
        // The super call goes first, so getTitle below already returns the new text.
        super.setTitle(title);
        if (isCustomActionBar) {
            // The helper exists here because isCustomActionBar is set within the same call that
            // creates it.
            getActionBarHelper().getActionBar().setTitle(title);
        } else if (titleView != null) {
            titleView.setText(getTitle());
        }
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        if (isCustomActionBar) {
            // The resource id is passed to the custom bar unresolved; the platform title view
            // below gets the resolved text via getTitle.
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
            // If the dialog is already showing, the new tips are ignored and the old message
            // stays.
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
        // Does nothing if no dialog has been created yet or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Cancelling the dialog does nothing by default; subclasses can override this.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the release in onPause, so this activity is registered only while it is in
        // the foreground.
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
        // Shows the dialog with an empty message.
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

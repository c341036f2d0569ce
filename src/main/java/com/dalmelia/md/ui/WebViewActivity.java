/*
 * Shows a URL in a WebView under an action bar styled from the launching intent. Callers go
 * through the static startActivity helpers, which put every extra. onWmCreate reads the extras
 * first through getIntentParams, because handleActionBar and initView depend on the colours, the
 * theme and the share params. The share button's view id is the drawable id of its icon, so
 * onClick matches clicks against that same value.
 */
package com.dalmelia.md.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.widget.ActionBarHelper;
import com.dalmelia.utils.ContextUtils;
import com.dalmelia.utils.ResourcesUtils;

/**
 * In-app web page. Extras: "title", "url", "color" (colour resource id of the action bar),
 * "share_params" (adds a share button), "theme" ("dark" tints the bar's icons and title for a light
 * bar) and "bg_color" (colour resource id of the page background).
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    protected ActionBarHelper.ActionBar actionBar;
    protected String theme;
    protected ShareActivity.ShareParams params;
    private String title;
    private String url;
    private int color;
    private int bgColor;

    public static void startActivity(Context context, String title, String url, ShareActivity.ShareParams params, String theme, int color) {
        // Passing bgColor 0 leaves the page background unset.
        startActivity(context, title, url, params, theme, color, 0);
    }

    public static void startActivity(Context context, String title, String url, ShareActivity.ShareParams params, String theme, int color, int bgColor) {
        Intent it = new Intent(context, WebViewActivity.class);
        it.putExtra("title", title);
        it.putExtra("url", url);
        it.putExtra("share_params", params);
        it.putExtra("theme", theme);
        it.putExtra("color", color);
        it.putExtra("bg_color", bgColor);
        context.startActivity(it);
    }

    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        getIntentParams();
        useCustomActionBar(ResourcesUtils.layout("activity_web_view"));
        setTitle(title);
        initView();
    }

    protected void getIntentParams() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        // Zero is the value for a colour that was not given, and both colours are checked against
        // it before use.
        color = intent.getIntExtra("color", 0);
        bgColor = intent.getIntExtra("bg_color", 0);
        theme = intent.getStringExtra("theme");
        // Null when no share params were passed, which leaves the action bar without a share
        // button.
        params = (ShareActivity.ShareParams) intent.getSerializableExtra("share_params");
    }

    @Override
    public void handleActionBar(ActionBarHelper.ActionBar actionBar) {
        this.actionBar = actionBar;
        // A colour resource id, applied only when it is non-zero.
        if (color != 0) {
            actionBar.setBackgroundResid(color);
        }
        // Comparing from the constant's side keeps a null theme from throwing.
        if (ActionBarHelper.DARK.equals(theme)) {
            actionBar.setTitleColor(ActionBarHelper.DARK_VALUE);
        }
        // Shows the back button, tinted dark for the "dark" theme.
        actionBar.setBackBtnColor(theme);
        drawActionBarRightBtn();
    }

    /**
     * A share button only when share params were given.
     */
    protected void drawActionBarRightBtn() {
        if (params != null) {
            ActionBarHelper.RightBtnInfo shareInfo = new ActionBarHelper.RightBtnInfo();
            // Uses the icon's drawable id as the button id; onClick compares clicks against that
            // same value.
            shareInfo.id = ResourcesUtils.drawable("icon_gray_share1");
            shareInfo.imageResId = ResourcesUtils.drawable("icon_gray_share1");
            shareInfo.theme = theme;
            actionBar.setRightBtn(new ActionBarHelper.RightBtnInfo[]{shareInfo});
            actionBar.setOnRightBtnClick(this);
        }
    }

    /**
     * (Re)loads the url; subclasses call it again to reload after an edit.
     */
    protected void initView() {
        WebView webView = (WebView) findViewById(ResourcesUtils.id("webView"));
        if (bgColor != 0) {
            webView.setBackgroundColor(ContextUtils.getColor(bgColor));
        }
        // JavaScript is on for every page loaded here, and a plain WebViewClient keeps link
        // navigation inside this WebView instead of handing it to another app.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    /**
     * Opens ShareActivity with the given params under "share_params", independently of the params
     * held by this screen.
     */
    public void share(ShareActivity.ShareParams params) {
        Intent i = new Intent(this, ShareActivity.class);
        i.putExtra("share_params", params);
        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtils.drawable("icon_gray_share1")) {
            share(params);
        }
    }
}

/*
 * Shows a panel of share targets for a ShareParams object passed in the intent under share_params,
 * and hands the chosen target to ShareUtils. shareToWeixin, shareToCircle, shareToQQ and
 * shareToQZone receive a callback that closes the screen on success, while shareToSms and
 * shareToSina receive none. A copy-link row, shown only when a target URL exists, copies the URL
 * to the clipboard, shows a toast and closes the screen. onActivityResult passes results to the
 * matching SSO handler of ShareUtils.mController so authorization can finish.
 */
package com.dalmelia.md.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.umeng.socialize.sso.UMSsoHandler;
import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.widget.ToastUtils;
import com.dalmelia.md.utils.ShareUtils;
import com.dalmelia.utils.ContextUtils;
import com.dalmelia.utils.ResourcesUtils;

import java.io.Serializable;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_copy;
    private ShareParams params;
    private ShareUtils.ShareCallBack callBack;

    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        setContentView(ResourcesUtils.layout("activity_pup_share"));
        initData();
        initView();
    }

    private void initData() {
        params = (ShareParams) getIntent().getSerializableExtra("share_params");
        // Success finishes the activity; failure leaves it open.
        callBack = new ShareUtils.ShareCallBack() {
            @Override
            public void onSuccess() {
                ShareActivity.this.finish();
            }

            @Override
            public void onFailed() {

            }
        };
        // ShareUtils is initialised with this activity before any target can be clicked.
        ShareUtils.init(this);
    }

    /**
     * Both cancel and quit close the activity without sharing.
     */
    public void cancel(View view) {
        finish();
    }

    public void quit(View view) {
        finish();
    }

    private void initView() {
        findViewById(ResourcesUtils.id("ll_wx")).setOnClickListener(this);
        findViewById(ResourcesUtils.id("ll_pyq")).setOnClickListener(this);
        findViewById(ResourcesUtils.id("ll_qq")).setOnClickListener(this);
        findViewById(ResourcesUtils.id("ll_qz")).setOnClickListener(this);
        findViewById(ResourcesUtils.id("ll_sms")).setOnClickListener(this);
        findViewById(ResourcesUtils.id("ll_weibo")).setOnClickListener(this);
        ll_copy = (LinearLayout) findViewById(ResourcesUtils.id("ll_copy"));
        // 地址为空时不显示复制url
        if (params != null && !TextUtils.isEmpty(params.getTargetUrl())) {
            findViewById(ResourcesUtils.id("ll_3")).setVisibility(View.VISIBLE);
            // The listener is registered only here, so the ll_copy branch in onClick runs only
            // when params and its target URL are present.
            ll_copy.setOnClickListener(this);
        } else {
            findViewById(ResourcesUtils.id("ll_3")).setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(View v) {
        // Ids are resolved by name at runtime through ResourcesUtils and are not compile-time
        // constants, so an if-else chain is used instead of a switch.
        int id = v.getId();
        if (ResourcesUtils.id("ll_wx") == id) {
            ShareUtils.shareToWeixin(params, callBack);
        } else if (ResourcesUtils.id("ll_pyq") == id) {
            ShareUtils.shareToCircle(params, callBack);
        } else if (ResourcesUtils.id("ll_qq") == id) {
            ShareUtils.shareToQQ(params, callBack);
        } else if (ResourcesUtils.id("ll_qz") == id) {
            ShareUtils.shareToQZone(params, callBack);
        } else if (ResourcesUtils.id("ll_sms") == id) {
            ShareUtils.shareToSms(params);
        } else if (ResourcesUtils.id("ll_weibo") == id) {
            ShareUtils.shareToSina(params);
        } else if (ResourcesUtils.id("ll_copy") == id) {
            copyUrlToClipboard(params.getTargetUrl());

        }

    }


    /**
     * 复制链接到粘贴板
     */
    private void copyUrlToClipboard(String text) {
        // Closes right after copying, unlike the share branches, which close only through the
        // success callback.
        ContextUtils.copyTheStringToClipboard(text);
        ToastUtils.showCommonSafe(this, ResourcesUtils.string("copy_text_toast"));
        finish();
    }


    /**
     * Serializable so it can travel as an intent extra. imageUrl starts as null, and imageDefault
     * starts as the icon_logo drawable id resolved when the object is created.
     */
    public static class ShareParams implements Serializable {

        private String title;
        private String imageUrl = null;
        private String targetUrl;
        private String content;
        private int imageDefault = ResourcesUtils.drawable("icon_logo");

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getTargetUrl() {
            return targetUrl;
        }

        public void setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setImageDefault(int imageDefault) {
            this.imageDefault = imageDefault;
        }

        public int getImageDefault() {
            return imageDefault;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode selects the handler; codes with no registered handler are ignored.
        UMSsoHandler ssoHandler = ShareUtils.mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}

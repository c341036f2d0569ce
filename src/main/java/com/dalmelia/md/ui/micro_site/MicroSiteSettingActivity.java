/*
 * Serves as the micro-site settings hub. It shows the avatar, the home-service status, the WeChat
 * number status and a switch for visibility in the social circle. onWmCreate takes the shared user
 * view model and store and wires the row clicks. onResume redraws every status each time the
 * screen returns, so changes made on the home-service screen appear on return. The WeChat row
 * opens an input dialog only while no number is set; a successful update closes the dialog and
 * refreshes the row. Changes made here or relayed from user settings are reported to the caller
 * through setResult(RESULT_OK).
 */
package com.dalmelia.md.ui.micro_site;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.squareup.picasso.Picasso;
import com.dalmelia.http.AbsRequest;
import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.widget.ActionBarHelper;
import com.dalmelia.md.base.widget.ToastUtils;
import com.dalmelia.md.ui.qrcode.MyQrCodeActivity;
import com.dalmelia.md.ui.setting.UserSettingActivity;
import com.dalmelia.md.utils.CircleTranslation;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.http.UpdateUserRequest;
import com.dalmelia.mzg.core.model.Store;
import com.dalmelia.mzg.core.model.User;
import com.dalmelia.mzg.core.model.UserViewModel;
import com.dalmelia.mzg.core.ui.widget.LCEManager;
import com.dalmelia.mzg.core.utils.StringUtils;
import com.dalmelia.utils.ResourcesUtils;

public class MicroSiteSettingActivity extends BaseActivity
        implements View.OnClickListener, UserViewModel.UpdateUserInfoResponseListener {
    private TextView tvShareCircleLabel;
    private TextView tvShangMenStatus;
    private TextView tvWeixinStatus;
    private CheckBox cbShopOpen;
    private ImageView ivAvatar;
    private View ivWxArrow;
    private View btnConfirm;
    private EditText etInput;
    /**
     * Built on the first show and reused afterwards, so etInput keeps whatever was typed last
     * time.
     */
    private AlertDialog wxDialog;

    private Store store;
    private UserViewModel userViewModel;
    private Picasso picasso;

    @Override
    protected void onWmCreate(Bundle bundle) {
        useCustomActionBar(View.inflate(this, ResourcesUtils.layout("activity_micro_site_setting"), null));

        userViewModel = AppRuntime.getUser();
        userViewModel.setProgressDelegate(this);
        store = AppRuntime.getShop();

        picasso = Picasso.with(this);

        initView();
    }

    private void setupDataToView() {
        // With no avatar URL, the image view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(userViewModel.getAccount().getAvatar())) {
            picasso.load(userViewModel.getAccount().getAvatar())
                    .transform(new CircleTranslation(38))
                    .placeholder(ResourcesUtils.drawable("ic_micro_site_avatar_default"))
                    .into(ivAvatar);
        }
        changeViewStatus(store.isServiceToHome(), tvShangMenStatus);
        // The WeChat number itself becomes the status text when it is set.
        changeWxViewStatus(userViewModel.getAccount().getWxNum(), tvWeixinStatus);

        tvShareCircleLabel.setText(StringUtils.join("是否在", AppRuntime.circleName, "中公开"));
        // The account stores this flag as an int. Only 1 counts as checked, and any other value
        // leaves the box unchecked.
        cbShopOpen.setChecked(userViewModel.getAccount().getShowDetailsInSocial() == 1);
    }

    @Override
    protected void onResume() {
        // The listener is removed during the refresh so that the programmatic setChecked does not
        // send an update request; it is re-attached afterwards so that only user toggles reach the
        // server.
        cbShopOpen.setOnCheckedChangeListener(null);
        setupDataToView();
        cbShopOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                LCEManager.getInstance().register(MicroSiteSettingActivity.this);
                new UpdateUserRequest(context).setShowInSocial(isChecked).execute(new AbsRequest.Callback<User>() {
                    @Override
                    public void onSuccess(int code, User user) {
                        // The cached account changes only on success. After a failure the box
                        // stays toggled until the next onResume resets it from the account.
                        userViewModel.getAccount().setShowDetailsInSocial(isChecked ? 1 : 0);
                        ToastUtils.showCommonSafe(context, isChecked ? "已打开" : "已关闭");
                    }

                    @Override
                    public void onFailure(int code, JSONObject msg, String result) {
                        ToastUtils.showCommonSafe(context, isChecked ? "打开失败，请重试" : "关闭失败，请重试");
                    }
                });
            }
        });
        super.onResume();
    }

    private void initView() {

        findViewById(ResourcesUtils.id("rlQrCode")).setOnClickListener(this);
        findViewById(ResourcesUtils.id("rlSetting")).setOnClickListener(this);
        findViewById(ResourcesUtils.id("rlShangMen")).setOnClickListener(this);
        findViewById(ResourcesUtils.id("rlWeiXin")).setOnClickListener(this);

        ivWxArrow = findViewById(ResourcesUtils.id("ivWxArrow"));
        tvShareCircleLabel = (TextView) findViewById(ResourcesUtils.id("tvShareCircleLabel"));
        cbShopOpen = (CheckBox) findViewById(ResourcesUtils.id("cbShopOpen"));

        tvShangMenStatus = (TextView) findViewById(ResourcesUtils.id("tvShangMenStatus"));
        tvWeixinStatus = (TextView) findViewById(ResourcesUtils.id("tvWeixinStatus"));
        ivAvatar = (ImageView) findViewById(ResourcesUtils.id("ivAvatar"));
    }

    /**
     * true shows "已开启" in the common body color; false shows "未开启" in red.
     */
    void changeViewStatus(boolean status, TextView tv) {
        String text = "已开启";
        int color = getResources().getColor(ResourcesUtils.color("text_body_common_color"));
        if (!status) {
            text = "未开启";
            color = Color.RED;
        }
        tv.setText(text);
        tv.setTextColor(color);
    }

    /**
     * An empty number shows "未开启" in red and leaves the arrow alone. A set number is shown as the
     * status text and hides the arrow, because the row no longer opens the dialog.
     */
    void changeWxViewStatus(String text, TextView tv) {
        int color = getResources().getColor(ResourcesUtils.color("text_body_common_color"));
        if (TextUtils.isEmpty(text)) {
            text = "未开启";
            color = Color.RED;
        } else {
            ivWxArrow.setVisibility(View.INVISIBLE);
        }
        tv.setText(text);
        tv.setTextColor(color);
    }

    @Override
    public void handleActionBar(ActionBarHelper.ActionBar actionBar) {
        actionBar.needBack();
        actionBar.setBackgroundResid(ResourcesUtils.color("micro_color"));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == ResourcesUtils.id("rlQrCode"))
            enterQRCodeActivity();

        else if (id == ResourcesUtils.id("rlSetting"))
            enterSetting();
        else if (id == ResourcesUtils.id("rlShangMen"))
            enterServiceToHomeActivity();
        else if (id == ResourcesUtils.id("rlWeiXin")) {
            // Once a number is set, clicks on this row do nothing.
            if (TextUtils.isEmpty(userViewModel.getAccount().getWxNum()))
                showWeiXinDialog();
        }
    }

    private void showWeiXinDialog() {
        if (wxDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dView = View.inflate(this, ResourcesUtils.layout("dialog_input"), null);
            etInput = (EditText) dView.findViewById(ResourcesUtils.id("etInput"));
            btnConfirm = dView.findViewById(ResourcesUtils.id("btnConfirm"));
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is set on each confirm so the update result comes back to this
                    // activity; the input is sent as typed.
                    userViewModel.setUpdateUserInfoResponseListener(MicroSiteSettingActivity.this);
                    userViewModel.updateWx(etInput.getText().toString());
                }
            });
            builder.setView(dView);
            wxDialog = builder.create();
        }
        wxDialog.show();
    }

    private void dismissWeiXinDialog() {
        if (wxDialog.isShowing()) {
            wxDialog.dismiss();
        }
    }

    private void enterServiceToShopActivity() {
        Intent i = new Intent(this, MicroSiteServiceInStoreActivity.class);
        startActivity(i);
    }

    private void enterSetting() {
        // 52 is the request code that onActivityResult checks for.
        UserSettingActivity.startActivityForResult(this, 2, 52);
    }

    private void enterServiceToHomeActivity() {
        Intent i = new Intent(this, MicroSiteServiceToHomeActivity.class);
        startActivity(i);
    }

    void enterQRCodeActivity() {
        Intent i = new Intent(this, MyQrCodeActivity.class);
        startActivity(i);
    }


    @Override
    public void onUpdateUserInfoSucc(String toast) {
        ToastUtils.showCommonSafe(this, "提交成功");
        dismissWeiXinDialog();
        // Tells this screen's caller that account data changed.
        setResult(Activity.RESULT_OK);

        // The new number is read back from the account rather than from the dialog's input.
        changeWxViewStatus(userViewModel.getAccount().getWxNum(), tvWeixinStatus);
    }

    @Override
    public void onUpdateUserInfoFailed(String toast) {
        ToastUtils.showCommonSafe(this, toast);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the user settings screen's success on to this screen's own caller.
        if (resultCode == Activity.RESULT_OK && requestCode == 52) {
            setResult(Activity.RESULT_OK);
        }
    }
}

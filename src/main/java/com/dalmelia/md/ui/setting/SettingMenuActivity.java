/*
 * Settings hub that shows the current user's nickname, phone, WeChat number and avatar, and opens
 * the related settings screens. The user and store models come from AppRuntime at creation. The
 * labels are re-read on every resume, so edits made in screens opened from here show up on return.
 * An OK result from the screen opened with request code 38 is passed up by finishing this screen
 * with OK as well.
 */
package com.dalmelia.md.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.widget.ToastUtils;
import com.dalmelia.md.ui.qrcode.MyQrCodeActivity;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.model.Store;
import com.dalmelia.mzg.core.model.UserViewModel;
import com.dalmelia.utils.ContextUtils;
import com.dalmelia.utils.ResourcesUtils;

public class SettingMenuActivity extends BaseActivity implements View.OnClickListener {
    private TextView shopNameLabel;
    private TextView tvPhone;
    private TextView tvWeixin;
    private ImageView ivIcon;
    private Picasso picasso;
    private Store store;
    private UserViewModel userViewModel;

    /**
     * Both models must be fetched before refreshDataToView runs, because it reads the user account
     * directly.
     */
    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        setContentView(ResourcesUtils.layout("activity_setting_menu"));
        picasso = Picasso.with(this);
        store=AppRuntime.getShop();
        userViewModel = AppRuntime.getUser();
        initView();
        refreshDataToView();
    }

    private void refreshDataToView() {

        // The label named for the shop name is filled with the user's nickname.
        shopNameLabel.setText(userViewModel.getAccount().getNickname());
        tvPhone.setText(userViewModel.getAccount().getPhonenum());
        tvWeixin.setText(userViewModel.getAccount().getWxNum());
        // The avatar is loaded only when a URL is present; otherwise the image view keeps whatever
        // the layout gives it.
        if (!TextUtils.isEmpty(userViewModel.getAccount().getAvatar())) {
            picasso.load(userViewModel.getAccount().getAvatar()).into(ivIcon);
        }
    }


    /**
     * Re-reading on resume picks up changes saved by EditActivity or other screens opened from
     * here.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshDataToView();
    }

    private void initView() {
        // The rows are only needed to attach click listeners, so they are not kept as fields.
        RelativeLayout userWeixinBtn, shopSettingBtn, qrcodeBtn;
        userWeixinBtn = (RelativeLayout) findViewById(ResourcesUtils.id("user_weixin_rl"));
        shopSettingBtn = (RelativeLayout) findViewById(ResourcesUtils.id("shop_setting_rl"));
        qrcodeBtn = (RelativeLayout) findViewById(ResourcesUtils.id("shop_qrcode_rl"));
        ivIcon = (ImageView) findViewById(ResourcesUtils.id("user_icon_tv"));
        shopNameLabel = (TextView) findViewById(ResourcesUtils.id("shop_name_tv"));
        tvPhone = (TextView) findViewById(ResourcesUtils.id("tv_phone"));
        tvWeixin = (TextView) findViewById(ResourcesUtils.id("tv_weixin"));
        View rlShowMyQrCode = findViewById(ResourcesUtils.id("shop_qrcode_rl"));
        rlShowMyQrCode.setOnClickListener(this);
        shopSettingBtn.setOnClickListener(this);
        userWeixinBtn.setOnClickListener(this);
        qrcodeBtn.setOnClickListener(this);
    }

    /**
     * Rows are told apart by their resource ids; only the WeChat row waits for a result, under
     * request code 38, which onActivityResult checks.
     */
    @Override
    public void onClick(View v) {
        Intent i;
        if (v.getId() == ResourcesUtils.id("user_weixin_rl")) {
            i = new Intent(this, SystemSettingActivity.class);
            startActivityForResult(i, 38);
        } else if (v.getId() == ResourcesUtils.id("user_setting_rl")) {
            i = new Intent(this, UserSettingActivity.class);
            startActivity(i);
        } else if (v.getId() == ResourcesUtils.id("shop_setting_rl")) {
            i = new Intent(this, StoreSettingActivity.class);
            startActivity(i);
        }
        else if (v.getId() == ResourcesUtils.id("shop_2qrcode_rl ")) {
            // Copies the store's URL to the clipboard and confirms with a toast.
            ContextUtils.copyTheStringToClipboard(store.getUrl());
            ToastUtils.showCommonSafe(this, ResourcesUtils.string("copy_text_toast"));
        }
        else if (v.getId() == ResourcesUtils.id("shop_qrcode_rl")) {
            i = new Intent(this, MyQrCodeActivity.class);
            startActivity(i);
        }

    }

    /**
     * An OK result for request 38 closes this screen with OK too, so its own caller is told; every
     * other result only goes on to the base class.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 38) {
                setResult(RESULT_OK);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

/*
 * Single-field editor for one user or store property, chosen by the "edittype" extra. That type
 * decides two things: whether the user model or the store model is bound as listener and progress
 * delegate, and which value is prefilled and which validator runs. When the save menu item is
 * picked, the matching check runs first; on failure it shakes the field, shows a toast and forces
 * the keyboard open. Only if the check passes is the model update sent. The model answers through
 * the listener callbacks: success returns RESULT_OK to the caller and closes, while failure only
 * toasts so the user can retry.
 */
package com.dalmelia.md.ui.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.widget.ToastUtils;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.model.Store;
import com.dalmelia.mzg.core.model.UserViewModel;
import com.dalmelia.utils.ResourcesUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditActivity extends BaseActivity implements UserViewModel.UpdateUserInfoResponseListener, Store.StoreListener {
    private TextView             tvTitle;
    private EditText             edContent;
    private TextView             tvDesc;
    private String               title, desc, type;
    /**
     * 0 routes everything through the user model, 1 through the store model; set once in initView
     * before refreshDataToView reads it.
     */
    private int                  editType = 0;
    private UserViewModel        userViewModel;
    private InputMethodManager   imm;
    private Store                store;

    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        setContentView(ResourcesUtils.layout("activity_edit"));
        initData();
        initView();
        refreshDataToView();
        imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
    }

    /**
     * The type extra is required: every later branch calls equals on it, so a missing "edittype"
     * throws a NullPointerException in initView.
     */
    private void initData() {
        title = this.getIntent().getStringExtra("edittitle");
        desc = this.getIntent().getStringExtra("editdesc");
        type = this.getIntent().getStringExtra("edittype");
    }

    private void initView() {
        edContent = (EditText) this.findViewById(ResourcesUtils.id("ed_content"));
        tvTitle = (TextView) this.findViewById(ResourcesUtils.id("tv_title"));
        tvDesc = (TextView) this.findViewById(ResourcesUtils.id("tv_description"));
        tvDesc.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);
        // Only the three store fields switch to the store model; every other type, known or not,
        // stays on the user model.
        if (type.equals("storeName") || type.equals("description") || type.equals("serviceArea")) {
            editType = 1;
        }
    }

    /**
     * Binding this activity as delegate and listener must happen before any update is sent, or the
     * result callbacks below would never arrive here.
     */
    private void refreshDataToView() {
        if (editType == 0) {
            userViewModel = AppRuntime.getUser();
            userViewModel.setProgressDelegate(this);
            userViewModel.setUpdateUserInfoResponseListener(this);
        } else if (editType == 1) {
            store = AppRuntime.getShop();
            store.setProgressDelegate(this);
            store.setListener(this);
        }
        // Stays null for "account" and any unlisted type, so the field starts empty; the isEmpty
        // check below also skips empty strings.
        String content = null;
        if (type.equals("nickname")) {
            setTitle(ResourcesUtils.string("nickname"));
            content = userViewModel.getAccount().getNickname();
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(ResourcesUtils.string("edit_register_nickname_tips"));
        } else if (type.equals("phone")) {
            setTitle(ResourcesUtils.string("phone"));
            content = userViewModel.getAccount().getPhonenum();
        } else if (type.equals("account")) {
            setTitle(ResourcesUtils.string("account"));
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(ResourcesUtils.string("edit_register_account_tips"));
        } else if (type.equals("storeName")) {
            setTitle(ResourcesUtils.string("shop_name"));
            content = store.getName();
        } else if (type.equals("description")) {
            setTitle(ResourcesUtils.string("shop_description"));
            content = store.getDescription();
        } else if (type.equals("serviceArea")) {
            setTitle(ResourcesUtils.string("shop_service_area"));
            content = store.getServiceArea();
        } else if (type.equals("weixin")) {
            setTitle("修改微信号");
            content = userViewModel.getAccount().getWxNum();
        } else if (type.equals("faith")) {
            setTitle("修改个人介绍");
            content = userViewModel.getAccount().getFaith();
        }
        if (!TextUtils.isEmpty(content)) {
            edContent.setText(content);
            // Puts the cursor after the prefilled text so typing appends rather than inserts at
            // the start.
            edContent.setSelection(content.length());
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ResourcesUtils.menu("menu_edit"), menu);
        return true;
    }

    /**
     * Returns true for the save item whether or not validation passed, so a failed check never
     * falls through to the default menu handling.
     */
    @Override
    public boolean onMenuItemSelected(final int featureId, final MenuItem item) {
        final int id = item.getItemId();
        if (id == ResourcesUtils.id("action_edit_button")) {
            if (editType == 0) {
                if (checkUserValue()) {
                    updateUser();
                }
            } else if (editType == 1) {
                if (checkStoreValue()) {
                    updateStore();
                }
            }
            return true;
        }
        return super.onMenuItemSelected(featureId, item);
    }


    /**
     * The type string is passed as the field key; success or failure comes back later through
     * onUpdateStoreSuccess or onUpdateStoreFailure.
     */
    private void updateStore() {
        store.updateStoreInfo(type, edContent.getText().toString());
    }

    /**
     * An unlisted type returns false, so no store update is sent.
     */
    private boolean checkStoreValue() {
        if (type.equals("storeName"))
            return checkShopName(edContent.getText().toString());
        if (type.equals("description"))
            return checkShopDescription(edContent.getText().toString());
        if (type.equals("serviceArea"))
            return checkShopServiceArea(edContent.getText().toString());
        return false;
    }


    /**
     * Empty input or more than 30 characters fails; for example 31 characters is rejected and
     * exactly 30 is accepted.
     */
    private boolean checkShopServiceArea(String newServiceArea) {
        boolean flag = false;
        if (TextUtils.isEmpty(newServiceArea)) {
            YoYo.with(Techniques.Shake).playOn(edContent);
            ToastUtils.showCommonSafe(this, ResourcesUtils.string("err_empty_shop_service_area"));
            imm.showSoftInput(edContent, InputMethodManager.SHOW_FORCED);
        } else if (newServiceArea.length() > 30) {
            YoYo.with(Techniques.Shake).playOn(edContent);
            ToastUtils.showCommonSafe(this, ResourcesUtils.string("err_wrong_shop_service_area_length"));
            imm.showSoftInput(edContent, InputMethodManager.SHOW_FORCED);
        } else {
            flag = true;
        }
        return flag;
    }

    private boolean checkShopDescription(String shopDescription) {
        boolean flag = false;
        if (TextUtils.isEmpty(shopDescription)) {
            YoYo.with(Techniques.Shake).playOn(edContent);
            ToastUtils.showCommonSafe(this, ResourcesUtils.string("err_empty_shop_description"));
            imm.showSoftInput(edContent, InputMethodManager.SHOW_FORCED);
        } else if (TextUtils.isEmpty(shopDescription)) {
            YoYo.with(Techniques.Shake).playOn(edContent);
            ToastUtils.showCommonSafe(this, ResourcesUtils.string("err_wrong_shop_description_length"));
            imm.showSoftInput(edContent, InputMethodManager.SHOW_FORCED);
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Empty or longer than 16 characters fails: a 17-character name is rejected, 16 is accepted.
     */
    private boolean checkShopName(String shopName) {
        boolean flag = false;
        if (TextUtils.isEmpty(shopName)) {
            YoYo.with(Techniques.Shake).playOn(edContent);
            ToastUtils.showCommonSafe(this, ResourcesUtils.string("err_empty_shop_name"));
            imm.showSoftInput(edContent, InputMethodManager.SHOW_FORCED);
        } else if (shopName.length() > 16) {
            YoYo.with(Techniques.Shake).playOn(edContent);
            ToastUtils.showCommonSafe(this, ResourcesUtils.string("err_wrong_shop_name_length"));
            imm.showSoftInput(edContent, InputMethodManager.SHOW_FORCED);
        } else {
            flag = true;
        }
        return flag;
    }


    /**
     * An unlisted type returns false, so updateUser is never reached for it.
     */
    private boolean checkUserValue() {
        if (type.equals("nickname"))
            return checkName(edContent.getText().toString());
        else if (type.equals("phone"))
            return checkPhoneNumber(edContent.getText().toString());
        else if ("account".equals(type))
            return checkAccount(edContent.getText().toString());
        else if ("weixin".equals(type))
        {
            return checkWX(edContent.getText().toString());

        }
        else if ("faith".equals(type))
        {
            return true;
        }
        return false;
    }

    private boolean checkWX(String wx){
        return true;
    }


    private boolean checkAccount(String s) {
        return true;
    }

    /**
     * The number must be exactly 11 characters and begin with "1": a 10-character string fails the
     * length test, and an 11-character one starting with "2" fails the prefix test.
     */
    private boolean checkPhoneNumber(String phoneNumber) {
        boolean flag = false;
        if (TextUtils.isEmpty(phoneNumber)) {
            YoYo.with(Techniques.Shake).playOn(edContent);
            ToastUtils.showCommonSafe(this, ResourcesUtils.string("err_empty_phone"));
            imm.showSoftInput(edContent, InputMethodManager.SHOW_FORCED);
        } else if (phoneNumber.length() != 11) {
            YoYo.with(Techniques.Shake).playOn(edContent);
            ToastUtils.showCommonSafe(this, ResourcesUtils.string("err_wrong_phone_length"));
            imm.showSoftInput(edContent, InputMethodManager.SHOW_FORCED);
        } else if (!phoneNumber.startsWith("1")) {
            YoYo.with(Techniques.Shake).playOn(edContent);
            ToastUtils.showCommonSafe(this, ResourcesUtils.string("err_wrong_phone"));
            imm.showSoftInput(edContent, InputMethodManager.SHOW_FORCED);
        } else {
            flag = true;
        }
        return flag;
    }


    /**
     * A valid name has 1 to 8 characters, each an ASCII letter, digit, space or a character in
     * U+4E00 to U+9FA5. "Ann Lee" (7 characters) passes. "a_b" fails the pattern, and nine letters
     * fail the length check.
     */
    private boolean checkName(String name) {
        boolean flag = false;
        if (TextUtils.isEmpty(name)) {
            YoYo.with(Techniques.Shake).playOn(edContent);
            ToastUtils.showCommonSafe(this, ResourcesUtils.string("err_empty_name"));
            imm.showSoftInput(edContent, InputMethodManager.SHOW_FORCED);
        } else {

            Pattern p = Pattern.compile("^[a-zA-Z0-9\\u4e00-\\u9fa5 ]+$");
            Matcher m = p.matcher(name);
            boolean b = m.matches();
            if (!b) {
                YoYo.with(Techniques.Shake).playOn(edContent);
                ToastUtils.showCommonSafe(this, ResourcesUtils.string("err_wrong_name"));
                imm.showSoftInput(edContent, InputMethodManager.SHOW_FORCED);
            } else if (name.length() < 1 | name.length() > 8) {
                YoYo.with(Techniques.Shake).playOn(edContent);
                ToastUtils.showCommonSafe(this, ResourcesUtils.string("err_wrong_name_length"));
                imm.showSoftInput(edContent, InputMethodManager.SHOW_FORCED);
            } else {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Each handled type calls its own model update; the result comes back through
     * onUpdateUserInfoSucc or onUpdateUserInfoFailed.
     */
    private void updateUser() {
        if ( type.equals("nickname") ) {
            userViewModel.updateNickName(edContent.getText().toString());
        } else if ( type.equals("account") ) {
            userViewModel.updateAccount(edContent.getText().toString());
        } else if ( type.equals("weixin") ) {
            userViewModel.updateWx(edContent.getText().toString());
        } else if ( type.equals("faith") ) {
            userViewModel.updateFaith(edContent.getText().toString());
        }

    }

    /**
     * RESULT_OK tells the calling screen to reload its labels before this one closes.
     */
    @Override
    public void onUpdateUserInfoSucc(String toast) {
        ToastUtils.showCommonSafe(this, toast);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The screen stays open with the entered text so the user can correct it and save again.
     */
    @Override
    public void onUpdateUserInfoFailed(String toast) {
        ToastUtils.showCommonSafe(this, toast);
    }

    /**
     * Same contract as the user success path: the caller receives RESULT_OK and refreshes.
     */
    @Override
    public void onUpdateStoreSuccess(Store store) {
        ToastUtils.showCommonSafe(this, "更新店铺信息成功");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onUpdateStoreFailure(String msg) {
        ToastUtils.showCommonSafe(this, msg);
    }
}

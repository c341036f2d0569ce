/*
 * Edits the shop's home-service setting: a checkbox turns the service on or off, and two text
 * fields hold the service area and the order notice. On create, the activity registers itself as
 * the shared Store's listener and progress delegate, then fills the views from the store. Pressing
 * the action bar's complete button builds a parameter map and hands it to the store's update. The
 * store reports back through onUpdateStoreSuccess, which shows a toast and closes the screen, or
 * through onUpdateStoreFailure, which shows the store's message.
 */
package com.dalmelia.md.ui.micro_site;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.widget.ActionBarHelper;
import com.dalmelia.md.base.widget.ToastUtils;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.model.Store;
import com.dalmelia.utils.ResourcesUtils;

import java.util.HashMap;

public class MicroSiteServiceToHomeActivity
        extends BaseActivity
        implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener,
        Store.StoreListener {

    private CheckBox cbStatus;
    private EditText etArea;
    private EditText etOrderNotice;

    private View llRoot;
    private Store shop;
    private InputMethodManager imm;

    @Override
    protected void onWmCreate(Bundle bundle) {
        useCustomActionBar(
                View.inflate(this, ResourcesUtils.layout("activity_micro_site_service_to_home"), null));

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        shop = AppRuntime.getShop();
        // The update result reaches this screen only through these callbacks, so registration has
        // to happen before any submit.
        shop.setListener(this);
        shop.setProgressDelegate(this);

        initView();

        // initView must run first because this method uses the fields it assigns. The
        // checked-change listener is already attached, so setChecked here also updates llRoot's
        // visibility when the stored value differs from the checkbox's current state.
        setupDataToView();
    }

    private void setupDataToView() {
        cbStatus.setChecked(shop.isServiceToHome());

        // If the store has no area, the field is left as the layout defines it rather than being
        // set to an empty string.
        if (!TextUtils.isEmpty(shop.getServiceArea())) {
            etArea.setText(shop.getServiceArea());
        }

        if (!TextUtils.isEmpty(shop.getOrderNotice())) {
            etOrderNotice.setText(shop.getOrderNotice());
        }
    }

    @Override
    public void handleActionBar(ActionBarHelper.ActionBar actionBar) {
        actionBar.needBack();
        // The complete button's clicks are routed to this activity's onClick.
        actionBar.needCompleteButton(this);
        actionBar.setBackgroundResid(ResourcesUtils.color("micro_color"));
    }

    private void initView() {

        llRoot = findViewById(ResourcesUtils.id("llRoot"));

        etArea = (EditText) findViewById(ResourcesUtils.id("etArea"));
        etOrderNotice = (EditText) findViewById(ResourcesUtils.id("etOrderNotice"));

        cbStatus = (CheckBox) findViewById(ResourcesUtils.id("cbStatus"));
        cbStatus.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Hiding the section leaves the typed text in the fields, but submit ignores those fields
        // while the box is unchecked.
        llRoot.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        // Only the complete button is handled; any other view id does nothing.
        if (id == ResourcesUtils.id("actionBarTvFinish")) {
            submit();

        }
    }

    private void submit() {
        HashMap<String, Object> params = new HashMap<>();

        params.put("serviceToHome", cbStatus.isChecked());

        // When the service is off, only the boolean is sent and the area and notice keys are left
        // out of the map. When it is on, both texts are sent exactly as typed, with no trimming or
        // length check.
        if (cbStatus.isChecked()) {
            params.put("serviceArea", etArea.getText().toString());
            params.put("orderNotice", etOrderNotice.getText().toString());
        }

        shop.updateStoreInfoServiceToHomeStatus(params);
    }


    private boolean checkShopServiceArea(String newServiceArea) {
        boolean valid = false;
        if (TextUtils.isEmpty(newServiceArea)) {
            YoYo.with(Techniques.Shake).playOn(etArea);
            ToastUtils
                    .showCommonSafe(this, ResourcesUtils.string("err_empty_shop_service_area"));
            imm.showSoftInput(etArea, InputMethodManager.SHOW_FORCED);
        } else if (newServiceArea.length() > 30) {
            YoYo.with(Techniques.Shake).playOn(etArea);
            ToastUtils.showCommonSafe(this,
                    ResourcesUtils.string("err_wrong_shop_service_area_length"));
            imm.showSoftInput(etArea, InputMethodManager.SHOW_FORCED);
        } else {
            valid = true;
        }

        return valid;
    }

    @Override
    public void onUpdateStoreSuccess(Store shop) {
        ToastUtils.showCommonSafe(this, "保存成功");
        // Closing the screen returns the user to the previous screen, which can re-read the
        // updated store.
        finish();
    }

    @Override
    public void onUpdateStoreFailure(String toast) {
        // The text comes from the store, so this screen adds no wording of its own.
        ToastUtils.showCommonSafe(this, toast);
    }
}

/*
 * Lets the user turn on in-store service by entering a store name, address and opening hours. The
 * form is prefilled from the account's organization and the store's openTime. Saving is a chain
 * over the shared models: submit validates and updates the user's company, onUpdateUserInfoSucc
 * sends the hours and the in-store flag to the store, and onUpdateStoreSuccess returns RESULT_OK
 * and closes. The hours live in startTime and endTime, edited through a reused duration dialog and
 * mirrored into tvServiceTime, whose text submit reads.
 */
package com.dalmelia.md.ui.micro_site;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.widget.ActionBarHelper;
import com.dalmelia.md.base.widget.ToastUtils;
import com.dalmelia.md.base.widget.date.MzgTime;
import com.dalmelia.md.base.widget.date.MzgTimeDurationDialog;
import com.dalmelia.md.base.widget.date.MzgTimeUtils;
import com.dalmelia.md.ui.organization.SelectOrganizationActivity;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.model.Store;
import com.dalmelia.mzg.core.model.UserViewModel;
import com.dalmelia.mzg.core.old.model.dao.Organization;
import com.dalmelia.utils.ResourcesUtils;

import java.util.HashMap;

public class MicroSiteServiceInStoreActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, Store.StoreListener, UserViewModel.UpdateUserInfoResponseListener, MzgTimeDurationDialog.OnSelectTimeCompleteListener {


    private View llRoot;
    private EditText etCompanyName;
    private EditText etCompanyAddress;
    private TextView tvServiceTime;
    private Store store;
    private UserViewModel userViewModel;
    private InputMethodManager imm;
    private MzgTimeDurationDialog timeDurationDialog;
    /**
     * Defaults of 8:00 to 22:00, used by the dialog and the saved hours when the store has no
     * parseable openTime.
     */
    private MzgTime startTime = new MzgTime(8, 0);
    private MzgTime endTime = new MzgTime(22, 0);

    /**
     * The request code is the caller's; on a successful save this screen sets RESULT_OK before
     * finishing.
     */
    public static void startActivityForResult(Activity activity, int requestCode) {
        Intent i = new Intent(activity, MicroSiteServiceInStoreActivity.class);
        activity.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        useCustomActionBar(View.inflate(this, ResourcesUtils.layout("activity_micro_site_service_to_shop"), null));
        store = AppRuntime.getShop();
        userViewModel = AppRuntime.getUser();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // This activity listens to both the store and the user model, so the results of the
        // updates started in submit come back to the callbacks below.
        store.setListener(this);
        userViewModel.setUpdateUserInfoResponseListener(this);
        userViewModel.setProgressDelegate(this);
        store.setProgressDelegate(this);
        // initView must run before setupDataToView, which writes into the fields it finds.
        initView();
        setupDataToView();
    }

    private void setupDataToView(){
        setOrganization(userViewModel.getAccount().getOrganization());
        if(!TextUtils.isEmpty(store.getOpenTime())){
            try{
                tvServiceTime.setText(store.getOpenTime());
                // Expects "H:M-H:M"; for example, "09:30-21:00" gives a start of 9:30 and an end
                // of 21:00.
                String[] times = store.getOpenTime().split("-");
                String tmpStartTime = times[0];
                String tmpEndTime = times[1];
                String[] tmpStartTimes = tmpStartTime.split(":");
                String[] tmpEndTimes = tmpEndTime.split(":");
                startTime.setHour(Integer.parseInt(tmpStartTimes[0]));
                startTime.setMin(Integer.parseInt(tmpStartTimes[1]));
                endTime.setHour(Integer.parseInt(tmpEndTimes[0]));
                endTime.setMin(Integer.parseInt(tmpEndTimes[1]));
            }catch (Exception e){
                e.printStackTrace();
            }
            setDurationTime(startTime, endTime);
        }
    }

    @Override
    public void handleActionBar(ActionBarHelper.ActionBar actionBar) {

        actionBar.needBack();
        actionBar.needCompleteButton(this);
        actionBar.setBackgroundResid(ResourcesUtils.color("micro_color"));
    }

    private void initView() {

        llRoot = findViewById(ResourcesUtils.id("llRoot"));
        findViewById(ResourcesUtils.id("llLocation")).setOnClickListener(this);
        etCompanyName = (EditText) findViewById(ResourcesUtils.id("etCompanyName"));
        etCompanyAddress = (EditText) findViewById(ResourcesUtils.id("etCompanyAddress"));
        tvServiceTime = (TextView) findViewById(ResourcesUtils.id("tvServiceTime"));
        tvServiceTime.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourcesUtils.id("llLocation")) {
            goToSelectOrganization();
        } else if(id == ResourcesUtils.id("tvServiceTime")){
            // The dialog is created once and kept; each opening loads it with the current start
            // and end times.
            if(timeDurationDialog == null){
                timeDurationDialog = new MzgTimeDurationDialog(this);
                timeDurationDialog.setOnSelectTimeCompleteListener(this);
            }
            timeDurationDialog.setDurationTime(startTime, endTime);
            timeDurationDialog.show();
        } else if (id == ResourcesUtils.id("actionBarTvFinish")) {
            submit();
        }
    }

    private void submit() {
        String name = String.valueOf(etCompanyName.getText());
        String address = String.valueOf(etCompanyAddress.getText());
        String time = String.valueOf(tvServiceTime.getText());

        // Checked in this order, and only the first empty field is reported. The hours are read
        // from the label, which is empty only if the store had no openTime and no time was picked.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showCommonSafe(this, "门店名称不能为空");
        } else if (TextUtils.isEmpty(address)) {
            ToastUtils.showCommonSafe(this, "门店地址不能为空");
        } else if (TextUtils.isEmpty(time)){
            ToastUtils.showCommonSafe(this, "营业时间不能为空");
        } else {
            // Only name and address go with the company update; the hours go to the store in
            // onUpdateUserInfoSucc.
            Organization organization = new Organization();
            organization.setName(name);
            organization.setAddress(etCompanyAddress.getText().toString());
            // The company update goes out first; the openTime update follows once it succeeds, and
            // onUpdateStoreSuccess closes the screen on the first store success.
            userViewModel.updateUserCompany(organization);
        }
    }

    private void goToSelectOrganization() {
        Intent i = new Intent(this, SelectOrganizationActivity.class);
        // Request code 40 brings the chosen organization back to onActivityResult.
        startActivityForResult(i, 40);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        llRoot.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled result returns here without reaching the superclass.
        if (resultCode != Activity.RESULT_CANCELED) {

            if (requestCode == 40 && resultCode == Activity.RESULT_OK) {

                // A null extra leaves both fields unchanged, through the null check in
                // setOrganization.
                Organization organization = (Organization) data.getSerializableExtra("organization");
                setOrganization(organization);
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void setOrganization(Organization organization) {
        if (organization != null) {
            etCompanyName.setText(organization.getName());
            etCompanyAddress.setText(organization.getAddress());
        }
    }

    @Override
    public void onUpdateStoreSuccess(Store store) {
        ToastUtils.showCommonSafe(this, "保存成功");
        // RESULT_OK tells the screen that started this one through startActivityForResult that the
        // save went through.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onUpdateStoreFailure(String msg) {
        // The store model's message is shown, and the screen stays open for another try.
        ToastUtils.showCommonSafe(this, msg);
    }

    @Override
    public void onUpdateUserInfoSucc(String toast) {
        // Built the same way as the label, start then "-" then end, so a later visit can parse it
        // back in setupDataToView.
        store.updateStoreInfo("openTime", MzgTimeUtils.getTimeStr(startTime) + "-" + MzgTimeUtils.getTimeStr(endTime));
        HashMap<String, Object> params = new HashMap<>();
        // Runs only after the company update succeeds, turning in-store service on; a failed
        // company update is reported and the screen stays open.
        params.put("serviceInStore", true);
        store.updateStoreInfoServiceInStoreStatus(params);
    }

    @Override
    public void onUpdateUserInfoFailed(String toast) {
        // On a failed company update only the message is shown, and no store update is sent.
        ToastUtils.showCommonSafe(this, toast);
    }

    @Override
    public void onSelectTimeComplete(MzgTime startTime, MzgTime endTime) {
        // Keeps the dialog's times, so the next opening and the saved openTime both use them.
        this.startTime = startTime;
        this.endTime = endTime;
        setDurationTime(startTime, endTime);
    }

    void setDurationTime(MzgTime startTime, MzgTime endTime){
        // Built from the arguments, not the fields; submit later checks this text for emptiness.
        tvServiceTime.setText(MzgTimeUtils.getTimeStr(startTime) + "-" + MzgTimeUtils.getTimeStr(endTime));
    }
}

/*
 * Decides at launch between skipping straight to the home screen and showing one form that serves
 * both login and register. Without a kept login the views are bound and this activity listens on
 * MessageManager under key 0. The isRegister flag shows or hides the extra fields and swaps
 * labels, and the same button sends either a LoginMessage or a RegisterMessage. Replies arrive in
 * onMessageComing: a refused field becomes a toast through getRuleText, while a good reply is
 * parsed into Account and Store, stored with AppRuntime.login, and the user moves on through
 * goToMain.
 */
package com.dalmelia.md.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalmelia.activity.WmFirstActivity;
import com.dalmelia.core.manager.MessageManager;
import com.dalmelia.core.message.NoPassRuleResponseMessage;
import com.dalmelia.core.message.ResponseMessage;
import com.dalmelia.core.rule.RuleResponse;
import com.dalmelia.core.setting.ResponseConstant;
import com.dalmelia.md.base.widget.ToastUtils;
import com.dalmelia.md.ui.MainActivity;
import com.dalmelia.md.ui.community.feed.ListFeedActivity;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.message.LoginMessage;
import com.dalmelia.mzg.core.message.RegisterMessage;
import com.dalmelia.mzg.core.model.Store;
import com.dalmelia.mzg.core.old.model.dao.Account;
import com.dalmelia.mzg.core.response.LoginResponse;
import com.dalmelia.utils.ResourcesUtils;

/**
 * Launch screen. With a login kept from before it goes straight on to the main screen; otherwise
 * it shows the login form, which action_register turns into the register form. Both are sent
 * through MessageManager, whose verifiers refuse a bad field before any request is made.
 */
public class SplashActivity extends WmFirstActivity implements View.OnClickListener,
        MessageManager.MessageManagerListener {

    private EditText etPhone;
    private EditText etPassword;
    private EditText etNickname;
    private EditText etCaptcha;
    private RadioButton rbFemale;
    private View llRegister;
    private Button btnLogin;
    private TextView tvRegister;
    /**
     * False shows the login form; each tap on action_register flips it.
     */
    private boolean isRegister;

    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        // The early return skips view binding and listener registration, so none of the view
        // fields are set on this path.
        if (AppRuntime.isLogin()) {
            goToMain();
            return;
        }
        setContentView(ResourcesUtils.layout("activity_splash"));
        etPhone = (EditText) findViewById(ResourcesUtils.id("et_phone"));
        etPassword = (EditText) findViewById(ResourcesUtils.id("et_password"));
        etNickname = (EditText) findViewById(ResourcesUtils.id("et_nickname"));
        etCaptcha = (EditText) findViewById(ResourcesUtils.id("et_captcha"));
        rbFemale = (RadioButton) findViewById(ResourcesUtils.id("rb_female"));
        llRegister = findViewById(ResourcesUtils.id("ll_register"));
        btnLogin = (Button) findViewById(ResourcesUtils.id("btn_login"));
        tvRegister = (TextView) findViewById(ResourcesUtils.id("action_register"));
        btnLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        // Messages go out with the default key 0, which is also the key refused fields come back on.
        MessageManager.getInstance().registerListener(0, this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops replies from reaching this activity once it is destroyed.
        MessageManager.getInstance().unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtils.id("action_register")) {
            // Only visibility and labels change; text typed into the shared fields stays across
            // the switch.
            isRegister = !isRegister;
            llRegister.setVisibility(isRegister ? View.VISIBLE : View.GONE);
            btnLogin.setText(ResourcesUtils.string(isRegister ? "register" : "login"));
            tvRegister.setText(ResourcesUtils.string(isRegister ? "back_to_login" : "action_register"));
        } else if (v.getId() == ResourcesUtils.id("btn_login")) {
            if (isRegister) {
                register();
            } else {
                login();
            }
        }
    }

    private void login() {
        LoginMessage message = new LoginMessage();
        message.appendParam("phonenum", etPhone.getText().toString());
        message.appendParam("password", etPassword.getText().toString());
        MessageManager.getInstance().sendMessage(message);
    }

    private void register() {
        RegisterMessage message = new RegisterMessage();
        message.appendParam("nickname", etNickname.getText().toString());
        message.appendParam("password", etPassword.getText().toString());
        message.appendParam("phonenum", etPhone.getText().toString());
        // The verifier reads every field as a String.
        message.appendParam("gender", rbFemale.isChecked() ? "2" : "1");
        message.appendParam("captcha", etCaptcha.getText().toString());
        MessageManager.getInstance().sendMessage(message);
    }

    @Override
    public void onMessageComing(ResponseMessage message) {
        // A rule failure carries its RuleResponse as the data; it is shown and the reply goes no
        // further.
        if (message instanceof NoPassRuleResponseMessage) {
            ToastUtils.showCommonSafe(this, getRuleText((RuleResponse) message.getData()));
            return;
        }
        // Any other reply is cast to LoginResponse, so a register reply must have this type as
        // well.
        LoginResponse response = (LoginResponse) message;
        // Failure or missing data shows the server's msg, or the login_failed string when msg is
        // empty.
        if (!response.isSuccess() || response.getData() == null) {
            ToastUtils.showCommonSafe(this, TextUtils.isEmpty(response.getMsg())
                    ? getString(ResourcesUtils.string("login_failed")) : response.getMsg());
            return;
        }
        // Login and register both answer the account (userInfo) and its store (storeInfo).
        JSONObject data = response.getData();
        Account account = JSON.toJavaObject(data.getJSONObject("userInfo"), Account.class);
        Store store = Store.createWithParseJSON(data.getJSONObject("storeInfo"));
        // The login is stored before goToMain, which reads AppRuntime.getUser() to choose the home
        // screen.
        AppRuntime.login(account, store);
        goToMain();
    }

    /**
     * The refused field's name and the verifier's code, e.g. "手机号格式错误".
     */
    private String getRuleText(RuleResponse rule) {
        // The field label comes from a string resource named "field_" plus the rule's field name,
        // e.g. field_phonenum for the phonenum parameter.
        String field = getString(ResourcesUtils.string("field_" + rule.getFieldName()));
        String format;
        // Two codes have their own wording; every other code falls back to the format message.
        switch (rule.getCheckedResponseCode()) {
            case ResponseConstant.RULE_REQUIRE_PARAMS:
                format = "rule_require_params";
                break;
            case ResponseConstant.RULE_INVALID_PARAMS_LEN:
                format = "rule_invalid_params_len";
                break;
            default:
                format = "rule_invalid_params_format";
                break;
        }
        // The chosen resource is a format string taking the field label as its one argument.
        return getString(ResourcesUtils.string(format), field);
    }

    private void goToMain() {
        // Fan accounts have the community as their home screen (its back button opens the sector
        // menu, its settings button logs out).
        if (AppRuntime.getUser().getAccount().isFan()) {
            ListFeedActivity.startActivity(this);
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        // finish takes the splash off the back stack on both paths.
        finish();
    }
}

/*
 * Shows the logged-in account's nickname, phone, account, WeChat id and introduction. It reads
 * them again from AppRuntime on every resume, so values changed in EditActivity appear on return.
 * Four rows open EditActivity with an edit type string; the phone has no row listener. canMove
 * reports whether the scroll view is at its top.
 */
package com.dalmelia.md.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalmelia.base.BaseFragment;
import com.dalmelia.md.ui.community.user.ICanMove;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.model.dao.Account;
import com.dalmelia.utils.ResourcesUtils;

/**
 * The user's profile: nickname, phone, account, WeChat id and introduction. A row opens
 * EditActivity with its user edit type; the values are shown again on every resume.
 */
public class UserSettingFragment extends BaseFragment implements View.OnClickListener, ICanMove {

    private ScrollView scrollView;
    private TextView tvNickname;
    private TextView tvPhone;
    private TextView tvAccount;
    private TextView tvWeixin;
    private TextView tvFaith;

    /**
     * Takes no arguments because the fragment manager recreates fragments through the no-argument
     * constructor.
     */
    public UserSettingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtils.layout("fragment_user_setting"), null);
        scrollView = (ScrollView) view.findViewById(ResourcesUtils.id("scrollView"));
        tvNickname = (TextView) view.findViewById(ResourcesUtils.id("tv_nickname"));
        tvPhone = (TextView) view.findViewById(ResourcesUtils.id("tv_phone"));
        tvAccount = (TextView) view.findViewById(ResourcesUtils.id("tv_account"));
        tvWeixin = (TextView) view.findViewById(ResourcesUtils.id("tv_weixin"));
        tvFaith = (TextView) view.findViewById(ResourcesUtils.id("tv_faith"));
        view.findViewById(ResourcesUtils.id("rl_nickname")).setOnClickListener(this);
        view.findViewById(ResourcesUtils.id("rl_account")).setOnClickListener(this);
        view.findViewById(ResourcesUtils.id("rl_weixin")).setOnClickListener(this);
        view.findViewById(ResourcesUtils.id("rl_faith")).setOnClickListener(this);
        return view;
    }

    /**
     * setupDataToView runs here, not in onCreateView, so returning from an edit shows the new
     * values.
     */
    @Override
    public void onResume() {
        super.onResume();
        setupDataToView();
    }

    private void setupDataToView() {
        // Reads the current session's account each time, so it needs a logged-in user.
        Account account = AppRuntime.getUser().getAccount();
        tvNickname.setText(account.getNickname());
        tvPhone.setText(account.getPhonenum());
        tvAccount.setText(account.getAccount());
        tvWeixin.setText(account.getWxNum());
        tvFaith.setText(account.getFaith());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourcesUtils.id("rl_nickname")) {
            edit("nickname");
        } else if (id == ResourcesUtils.id("rl_account")) {
            edit("account");
        } else if (id == ResourcesUtils.id("rl_weixin")) {
            edit("weixin");
        } else if (id == ResourcesUtils.id("rl_faith")) {
            edit("faith");
        }
    }

    private void edit(String editType) {
        Intent i = new Intent(getActivity(), EditActivity.class);
        i.putExtra("edittype", editType);
        // Request code 20; an OK result also reaches UserSettingActivity, which reports RESULT_OK
        // to its caller.
        startActivityForResult(i, 20);
    }

    @Override
    public boolean canMove() {
        // True before onCreateView has made the scroll view, or while it is at the top: scrollY 0
        // gives true, 40 gives false.
        return scrollView == null || scrollView.getScrollY() == 0;
    }
}

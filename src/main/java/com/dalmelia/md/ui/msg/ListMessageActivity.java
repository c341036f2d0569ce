/*
 * Hosts two tabs, notices and messages, by swapping ListNoticeFragment and ListMessageFragment in
 * one container, plus an action bar button that opens a private chat through RongIM. Tab clicks go
 * through onClick, which sets the tab selection and calls changeFragment with an index into
 * fragmentClazz. While the screen is resumed, TipsManager listeners toggle the unread badge on
 * each tab, and onPause removes them again.
 */
package com.dalmelia.md.ui.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.widget.ActionBarHelper;
import com.dalmelia.mzg.core.policy.tips.TipsManager;
import com.dalmelia.utils.ResourcesUtils;

import io.rong.imkit.RongIM;

import java.util.HashMap;

/**
 * 消息列表
 */
public class ListMessageActivity extends BaseActivity implements View.OnClickListener {

    private View tvTab1,tvTab2,ivMessageTips,ivNoticeTips;

    /**
     * Index order is the tab order: changeFragment(0) shows notices and changeFragment(1) shows
     * messages.
     */
    private Class<? extends Fragment>[] fragmentClazz = new Class[]{
            ListNoticeFragment.class,
            ListMessageFragment.class
    };

    private Fragment current;
    /**
     * Keeps one instance per fragment class, so switching back reattaches the same fragment
     * instead of creating a new one.
     */
    private HashMap<Class<? extends Fragment>, Fragment> fragmentsCache = new HashMap<>();

    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        useCustomActionBar(ResourcesUtils.layout("activity_list_message"));
        initView();
        // Selects the first tab at start; this call must follow initView, because tvTab1 is
        // assigned there.
        onClick(tvTab1);
    }

    public static void startActivity(Context context){
        Intent intent = new Intent(context, ListMessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void handleActionBar(ActionBarHelper.ActionBar bar) {
        bar.needBack();
        bar.setBackgroundResid(ResourcesUtils.color("main_color"));
        ActionBarHelper.RightBtnInfo btnInfo = new ActionBarHelper.RightBtnInfo();
        btnInfo.text = "客服";
        // onClick checks for id 1 to recognise this right button.
        btnInfo.id = 1;
        bar.setRightBtn(new ActionBarHelper.RightBtnInfo[]{btnInfo});
        bar.setOnRightBtnClick(this);
        setTitle("消息");
    }

    private void initView(){
        tvTab1 = findViewById(ResourcesUtils.id("tvTab1"));
        tvTab1.setOnClickListener(this);
        tvTab2 = findViewById(ResourcesUtils.id("tvTab2"));
        ivMessageTips = findViewById(ResourcesUtils.id("ivMessageTips"));
        ivNoticeTips = findViewById(ResourcesUtils.id("ivNoticeTips"));
        tvTab2.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TipsManager.getInstance().register("notice", new TipsManager.OnTipsListener() {
            @Override
            public void onTipsResult(boolean isNewThreadResult) {
                // INVISIBLE hides the badge but keeps its space in the layout.
                ivNoticeTips.setVisibility(isNewThreadResult ? View.VISIBLE : View.INVISIBLE);
            }
        });
        TipsManager.getInstance().register("message", new TipsManager.OnTipsListener() {
            @Override
            public void onTipsResult(boolean isNewThreadResult) {
                ivMessageTips.setVisibility(isNewThreadResult ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering both keys here pairs with the register calls in onResume, so the badges
        // are not updated while the screen is in the background.
        TipsManager.getInstance().unregister("notice");
        TipsManager.getInstance().unregister("message");
    }

    void changeFragment(int position){
        try {
            FragmentTransaction ft =  getSupportFragmentManager().beginTransaction();
            if (current!=null){
                // Detaching removes the current fragment's view but keeps the instance, so it can
                // be attached again later.
                ft.detach(current);
            }
            Class<? extends Fragment> fragmentClass = fragmentClazz[position];
            Fragment fragment  = fragmentsCache.get(fragmentClass);
            if (fragment==null){
                fragment = fragmentClass.newInstance();
                fragmentsCache.put(fragmentClass, fragment);
                current = fragment;
                // The first visit to a tab adds the new fragment to the container; later visits
                // take the attach branch, which rebuilds the fragment's view.
                ft.add(ResourcesUtils.id("fragmentContainer"), fragment).commit();
            }else {
                current = fragment;
                ft.attach(fragment).commit();
            }

        } catch (IllegalAccessException e) {
            // If newInstance fails, the transaction is never committed, so the fragment that was
            // shown stays attached and current is unchanged.
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourcesUtils.id("tvTab1")){//通知
            tvTab1.setSelected(true);
            tvTab2.setSelected(false);
            changeFragment(0);
        }else if(id == ResourcesUtils.id("tvTab2")){//消息
            tvTab1.setSelected(false);
            tvTab2.setSelected(true);
            changeFragment(1);
        }else if (id == 1){//客服
            RongIM.getInstance().startPrivateChat(this, "100087", "与客服聊天中");
        }
    }
}

/*
 * Dashboard screen that links to the shop's management pages and shows the account's nickname and
 * avatar, the shop URL and an unviewed-order alarm. onCreateView inflates the layout, looks up
 * views by resource name through ResourcesUtils and registers the fragment as their click
 * listener. onResume refreshes the labels and rereads the unviewed-order count from the hosting
 * MainActivity. onClick compares the clicked view's id against ids resolved by name and starts the
 * matching activity or action. The host must be MainActivity, since onResume, countOrders and the
 * share click cast getActivity() to it.
 */
package com.dalmelia.md.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dalmelia.md.base.ProgressFragment;
import com.dalmelia.md.base.widget.ToastUtils;
import com.dalmelia.md.ui.commodity.ListCommodityActivity;
import com.dalmelia.md.ui.coupon.template.ListCouponTemplateActivity;
import com.dalmelia.md.ui.customr.ListCustomerActivity;
import com.dalmelia.md.ui.micro_site.MicroSiteActivity;
import com.dalmelia.md.ui.msg.ListMessageActivity;
import com.dalmelia.md.ui.order.ListOrderActivity;
import com.dalmelia.md.ui.product.ListProductActivity;
import com.dalmelia.md.ui.record.ListRecordActivity;
import com.dalmelia.md.ui.setting.StoreSettingActivity;
import com.dalmelia.md.ui.setting.SystemSettingActivity;
import com.dalmelia.md.utils.CircleTranslation;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.model.Store;
import com.dalmelia.mzg.core.model.UserViewModel;
import com.dalmelia.utils.ContextUtils;
import com.dalmelia.utils.ResourcesUtils;

public class DashBoardFragment extends ProgressFragment implements View.OnClickListener {

    private RelativeLayout commodityBtn;

    private RelativeLayout settingBtn;
    private RelativeLayout bookkeepingBtn;
    private LinearLayout shopSettingBtn;
    private RelativeLayout ordermanageBtn;
    private RelativeLayout productBtn;
    private RelativeLayout customermanageBtn;
    private RelativeLayout promotionBtn;
    private RelativeLayout messageBtn;

    private LinearLayout copyShopUrlBtn;
    private TextView shopNameLabel;
    private TextView shopUrlLabel;
    private ImageView ivShopIcon;

    /**
     * Shop and user are read once in onCreateView; onResume redraws from these references, not
     * from fresh AppRuntime reads.
     */
    private Store shop;
    private UserViewModel userViewModel;
    private View ivShare;
    private View ivOrderAlarm;
    /**
     * Unviewed-order count from MainActivity; above zero it makes ivOrderAlarm visible.
     */
    private long orderNotifyCount;


    private Picasso picasso;

    public DashBoardFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        picasso = Picasso.with(getActivity());
        userViewModel = AppRuntime.getUser();
        shop = AppRuntime.getShop();
        View view = inflater.inflate(ResourcesUtils.layout("fragment_dashboard"), null);
        commodityBtn = (RelativeLayout) view.findViewById(ResourcesUtils.id("commodity_btn_rl"));
        settingBtn = (RelativeLayout) view.findViewById(ResourcesUtils.id("setting_btn_rl"));
        bookkeepingBtn = (RelativeLayout) view.findViewById(ResourcesUtils.id("bookkeeping_btn_rl"));
        ordermanageBtn = (RelativeLayout) view.findViewById(ResourcesUtils.id("ordermanage_btn_rl"));
        productBtn = (RelativeLayout) view.findViewById(ResourcesUtils.id("product_btn_rl"));
        customermanageBtn = (RelativeLayout) view.findViewById(ResourcesUtils.id("customermanage_btn_rl"));
        promotionBtn = (RelativeLayout) view.findViewById(ResourcesUtils.id("promotion_btn_rl"));
        messageBtn = (RelativeLayout) view.findViewById(ResourcesUtils.id("message_btn_rl"));
        copyShopUrlBtn = (LinearLayout) view.findViewById(ResourcesUtils.id("btn_copy_shop_url_ll"));
        shopSettingBtn = (LinearLayout) view.findViewById(ResourcesUtils.id("btn_shop_setting_ll"));
        shopNameLabel = (TextView) view.findViewById(ResourcesUtils.id("shop_name_label"));
        shopUrlLabel = (TextView) view.findViewById(ResourcesUtils.id("shop_url_label"));

        ivShare = view.findViewById(ResourcesUtils.id("iv_share"));
        ivShopIcon = (ImageView) view.findViewById(ResourcesUtils.id("shop_icon_iv"));
        ivOrderAlarm = view.findViewById(ResourcesUtils.id("iv_order_alarm"));


        // Every view registered here routes to onClick below, so a new button needs a line here
        // and a branch there.
        settingBtn.setOnClickListener(this);
        productBtn.setOnClickListener(this);
        shopSettingBtn.setOnClickListener(this);
        copyShopUrlBtn.setOnClickListener(this);
        commodityBtn.setOnClickListener(this);
        bookkeepingBtn.setOnClickListener(this);
        ordermanageBtn.setOnClickListener(this);
        customermanageBtn.setOnClickListener(this);
        promotionBtn.setOnClickListener(this);
        messageBtn.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivShopIcon.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onResume() {
        // Redraws the labels and avatar from the captured shop and user objects on every resume.
        setupDataToView();
        orderNotifyCount = ((MainActivity)getActivity()).getOrderNotViewNotifyCount();
        super.onResume();
        // Uses the count just read, so the alarm reflects the orders the host knew of at resume
        // time.
        checkOrderAlarm();
    }

    /** Counts again once MainActivity's sync has written the new orders. */
    void countOrders() {
        // Needs an attached fragment: after detach getActivity() returns null and this call throws
        // NullPointerException.
        orderNotifyCount = ((MainActivity) getActivity()).getOrderNotViewNotifyCount();
        checkOrderAlarm();
    }

    private void checkOrderAlarm() {
        // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift; a count
        // of 0 hides it and a count of 3 shows it. The null check covers calls made before
        // onCreateView has found the view.
        if(ivOrderAlarm!=null)
        ivOrderAlarm.setVisibility(orderNotifyCount>0 ? View.VISIBLE : View.INVISIBLE);
    }

    private void setupDataToView() {

        // The name label shows the account nickname, not shop.getName(), which only goToViewShop
        // uses.
        shopNameLabel.setText(userViewModel.getAccount().getNickname());
        shopUrlLabel.setText(shop.getUrl());
        // With an empty avatar URL no load starts and ivShopIcon keeps its current image.
        if (!TextUtils.isEmpty(userViewModel.getAccount().getAvatar())) {
            picasso.load(userViewModel.getAccount().getAvatar()).transform(new CircleTranslation(64)).into(ivShopIcon);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on each click and tested in order; the first equal branch wins,
        // and an unmatched id does nothing.
        if (v.getId() == ResourcesUtils.id("shop_icon_iv")) {
            // The shop icon, which shows the account avatar, opens the micro-site screen.
            Intent i = new Intent(getActivity(), MicroSiteActivity.class);
            startActivity(i);
        } else if (v.getId() == ResourcesUtils.id("product_btn_rl")) {
            Intent intent = new Intent(getActivity(), ListProductActivity.class);
            startActivity(intent);
        } else if (v.getId() == ResourcesUtils.id("commodity_btn_rl")) {
            Intent intent = new Intent(getActivity(), ListCommodityActivity.class);
            startActivity(intent);
        } else if (v.getId() == ResourcesUtils.id("bookkeeping_btn_rl")) {
            Intent intent = new Intent(getActivity(), ListRecordActivity.class);
            startActivity(intent);
        } else if (v.getId() == ResourcesUtils.id("ordermanage_btn_rl")) {
            Intent intent = new Intent(getActivity(), ListOrderActivity.class);
            startActivity(intent);
        } else if (v.getId() == ResourcesUtils.id("customermanage_btn_rl")) {
            Intent intent = new Intent(getActivity(), ListCustomerActivity.class);
            startActivity(intent);
        } else if (v.getId() == ResourcesUtils.id("promotion_btn_rl")) {
            Intent intent = new Intent(getActivity(), ListCouponTemplateActivity.class);
            startActivity(intent);
        } else if (v.getId() == ResourcesUtils.id("message_btn_rl")) {
            Intent intent = new Intent(getActivity(), ListMessageActivity.class);
            startActivity(intent);
        } else if (v.getId() == ResourcesUtils.id("btn_shop_setting_ll")) {
            // The shop setting button opens the shop's web page, not StoreSettingActivity;
            // setting_btn_rl goes there.
            goToViewShop();
        } else if (v.getId() == ResourcesUtils.id("btn_copy_shop_url_ll")) {
            copyShopUrlToClipboard();
        } else if (v.getId() == ResourcesUtils.id("setting_btn_rl")) {
            goToStoreSetting();
        } else if (v.getId() == ResourcesUtils.id("actionbar_setting")) {
            goToSystemSetting();
        }else if (v.getId() == ResourcesUtils.id("iv_share")) {
            ((MainActivity)getActivity()).shareShop();
        } else if (v.getId() == ResourcesUtils.id("clerk_btn_rl")) {
        }
    }

    /**
     * 查看微店
     */
    private void goToViewShop() {
        // Passes the shop name and URL under the extras keys title and url.
        Intent i = new Intent(getActivity(), WebViewActivity.class);
        i.putExtra("title", shop.getName());
        i.putExtra("url", shop.getUrl());
        startActivity(i);
    }

    /**
     * 转入到系统设置
     */
    private void goToSystemSetting() {
        // The host hears of a logout through request code 38.
        SystemSettingActivity.startActivityForResult(getActivity(), 38);
    }

    /**
     * 进入到店铺设置页面
     */
    private void goToStoreSetting() {
        Intent intent = new Intent(getActivity(), StoreSettingActivity.class);
        startActivity(intent);
    }

    /**
     * 复制url到剪贴板
     */
    private void copyShopUrlToClipboard() {
        // Reads the shop from AppRuntime at click time, unlike the labels, which use the reference
        // captured in onCreateView.
        ContextUtils.copyTheStringToClipboard(AppRuntime.getShop().getUrl());
        // Confirms the copy with the copy_text_toast string resolved by name.
        ToastUtils.showCommonSafe(getActivity(), ResourcesUtils.string("copy_text_toast"));

    }


}

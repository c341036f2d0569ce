/*
 * Shows one coupon template passed in the launching intent: its discount line, validity text,
 * title, send/take/use counts, and a two-page pager of the template's collections and coupons. A
 * single CouponCollection is built from the template and wrapped by CouponCollectionViewModel,
 * which supplies the counts and creates collections; this activity is that view model's progress
 * delegate and result listener. Tapping the send button asks for a count, stamps a fresh id and
 * totals on that shared collection, and asks the view model to create it. On success the counts
 * are redrawn, the share panel opens and the first pager page reloads its list.
 */
package com.dalmelia.md.ui.coupon.template;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.ProgressFragment;
import com.dalmelia.md.base.controller.ViewPageTabHostController;
import com.dalmelia.md.base.widget.ToastUtils;
import com.dalmelia.md.ui.coupon.template.model.CouponCollectionViewModel;
import com.dalmelia.md.utils.OnLineParams;
import com.dalmelia.mzg.core.old.model.dao.CouponCollection;
import com.dalmelia.mzg.core.old.model.dao.CouponTemplate;
import com.dalmelia.mzg.core.utils.IDCreater;
import com.dalmelia.utils.ResourcesUtils;

import java.util.HashMap;

/**
 * 优惠券模板详情
 */
public class CouponTemplateDetailActivity extends BaseActivity implements View.OnClickListener,
		CouponCollectionViewModel.OnCreateCouponCollectionListener {

	private ViewPager viewpager;
	/**
	 * Read from the "coupon_template" intent extra in initData; the header text, the collection
	 * and both pager pages are all built from it.
	 */
	private CouponTemplate couponTemplate;

	private TextView tvPaymentAndValue;
	private TextView tvTime;
	private TextView tvTitle;

	private TextView tvTookCount;
	private TextView tvSendCount;
	private TextView tvUserdCount;

	private TextView tvSendCollections;
	private TextView tvHadCustomers;

	private ViewPageTabHostController viewPageTabHostController;

	private CouponCollectionFragmentAdapter couponCollectionFragmentAdapter;

	private CouponCollectionViewModel couponCollectionViewModel;
	
	/**
	 * One collection object is reused for every send; each confirmed dialog overwrites its id,
	 * total and remaining counts before asking the view model to create it.
	 */
	private CouponCollection couponCollection;

	@Override
	protected void onWmCreate(Bundle savedInstanceState) {
		setContentView(ResourcesUtils.layout("activity_coupon_template_detail"));
		// Order matters: the template is read first because the collection is derived from it, the
		// view model must exist before setupDataToView reads its counts, and initView must find
		// the views before they are filled.
		initData();
		couponCollection = CouponCollection.createCollectionWithCouponTemplate(couponTemplate);
		couponCollectionViewModel = new CouponCollectionViewModel(couponCollection);
		couponCollectionViewModel.setProgressDelegate(this);
		couponCollectionViewModel.setOnCreateCouponCollectionListener(this);
		initView();
		setupDataToView();
	}

	private void initData() {
		couponTemplate = (CouponTemplate) getIntent().getSerializableExtra("coupon_template");
	}

	private void initView() {
		viewpager = (ViewPager) findViewById(ResourcesUtils.id("viewpager"));

		tvPaymentAndValue = (TextView) findViewById(ResourcesUtils.id("tv_payment_and_value"));
		tvTime = (TextView) findViewById(ResourcesUtils.id("tv_time"));
		tvTitle = (TextView) findViewById(ResourcesUtils.id("tv_title"));

		tvTookCount = (TextView) findViewById(ResourcesUtils.id("tv_took_count"));
		tvSendCount = (TextView) findViewById(ResourcesUtils.id("tv_send_count"));
		tvUserdCount = (TextView) findViewById(ResourcesUtils.id("tv_used_count"));

		tvSendCollections = (TextView) findViewById(ResourcesUtils.id("tv_send_collections"));
		tvSendCollections.setOnClickListener(this);

		tvHadCustomers = (TextView) findViewById(ResourcesUtils.id("tv_had_customers"));
		tvHadCustomers.setOnClickListener(this);

		this.findViewById(ResourcesUtils.id("tv_stop_coupon")).setOnClickListener(this);
		this.findViewById(ResourcesUtils.id("tv_send_coupon")).setOnClickListener(this);
		this.findViewById(ResourcesUtils.id("ib_back")).setOnClickListener(this);
		// viewpager
		couponCollectionFragmentAdapter = new CouponCollectionFragmentAdapter(this.getSupportFragmentManager());
		viewpager.setAdapter(couponCollectionFragmentAdapter);
		// Only positions 0 and 1 are mapped, to the sent-collections tab and the customers tab
		// respectively; any other position leaves the tabs unchanged.
		viewPageTabHostController = new ViewPageTabHostController(this, viewpager) {
			@Override
			public void setCurrentTab(int position, boolean isTabChanged) {
				if (0 == position) {
					tabChange(position, tvSendCollections);
				} else if (1 == position) {
					tabChange(1, tvHadCustomers);
				}
			}
		};

	}

	/**
	 * Builds the header texts from the template and the stat counts from the view model; it runs
	 * again after each successful send so the counts reflect the new collection.
	 */
	private void setupDataToView() {
		// 1.优惠券头部区域
		// a.优惠券优惠列表
		String paymentAndVlaue = "";
		// With a positive threshold the line reads "满" + payment + "抵" + value, so payment 100 and
		// value 20 give "满100抵20"; with payment 0 or less it is "￥" followed by the value, e.g.
		// "￥20".
		if (couponTemplate.getPayment() > 0) {
			paymentAndVlaue = "满" + couponTemplate.getPayment() + "抵";
		} else {
			paymentAndVlaue = "￥";
		}
		paymentAndVlaue = paymentAndVlaue + couponTemplate.getValue();
		tvPaymentAndValue.setText(paymentAndVlaue);

		// b.优惠券有效提示
		String time = "";
		// A positive duration means validity is counted in days from sending, so 7 gives
		// "发送日起，7日有效"; otherwise the fixed start and end times are joined with "~".
		if (couponTemplate.getDuration() > 0) {
			time = "发送日起，" + couponTemplate.getDuration() + "日有效";
		} else {
			time = couponTemplate.getStartTime() + "~" + couponTemplate.getEndTime() + "有效";
		}
		tvTime.setText(time);

		// c.优惠券标题
		if (!TextUtils.isEmpty(couponTemplate.getTitle())) {
			tvTitle.setText(couponTemplate.getTitle());
		} else {
			// 标题为空则隐藏
			tvTitle.setVisibility(View.GONE);
		}

		// 2.优惠券统计
		tvSendCount.setText(String.valueOf(couponCollectionViewModel.getSendCount()));
		tvTookCount.setText(String.valueOf(couponCollectionViewModel.getTookCount()));
		tvUserdCount.setText(String.valueOf(couponCollectionViewModel.getUsedCount()));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Ids are looked up by name through ResourcesUtils at run time, so they cannot be switch
		// cases and are compared in an if/else chain.
		if (id == ResourcesUtils.id("tv_send_collections")) {
			viewPageTabHostController.setCurrentTab(0, true);
		} else if (id == ResourcesUtils.id("tv_had_customers")) {
			viewPageTabHostController.setCurrentTab(1, false);
		} else if (id == ResourcesUtils.id("tv_stop_coupon")) {

		} else if (id == ResourcesUtils.id("ib_back")) {
			finish();
		} else if (id == ResourcesUtils.id("tv_send_coupon")) {
			// The dialog and its number field are created on first use and kept, so later taps
			// reuse the same field along with its earlier text.
			if (alertDialog == null) {
				checkEdit = new EditText(this);
				checkEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
				alertDialog = new AlertDialog.Builder(this).setTitle("输入发送张数：").setView(checkEdit)
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Each confirm asks IDCreater for a new "ct" id before the count
								// is read, so the id is replaced even when the input is then
								// rejected.
								couponCollection.setId(IDCreater.create("ct"));
								// The field accepts digits only, and empty or unparsable input
								// sends nothing. Total and remaining both start at the entered
								// count.
								int count;
								try {
									count = Integer.parseInt(checkEdit.getText().toString());
								} catch (NumberFormatException e) {
									return;
								}
								couponCollection.setTotalNum(count);
								couponCollection.setRemainNum(count);
								// The result comes back through onCreateCouponCollectionSucc or
								// onCreateCouponCollectionFail, because this activity registered
								// itself as the listener in onWmCreate.
								couponCollectionViewModel.createCouponCollection();
							}
						}).create();
			}
			alertDialog.show();
		}
	}

	private AlertDialog alertDialog;
	private EditText checkEdit;

	@Override
	public void onCreateCouponCollectionSucc() {
		ToastUtils.showCommonSafe(this, "发送成功");
		setupDataToView();
		sendCouponCollection(couponCollection);
		// Returns the cached list fragment when one exists; because instantiateItem recaches
		// whatever instance the pager actually attached, this reaches the page on screen rather
		// than a fresh unattached copy.
		ListCouponCollectionFragment listCouponCollectionFragment = (ListCouponCollectionFragment) couponCollectionFragmentAdapter
				.getItem(0);
		listCouponCollectionFragment.reSetupDataToView();
	}

	@Override
	public void onCreateCouponCollectionFail(String toast) {
		ToastUtils.showCommonSafe(this, toast);
	}

	/**
	 * Fills four share payloads (moments, WeChat, QQ, QZone) with the same title and text from
	 * OnLineParams and the launcher icon, registers each on the shared service, then opens the
	 * share panel.
	 */
	public void sendCouponCollection(CouponCollection couponCollection) {

		OnLineParams params = OnLineParams.getInstance();
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// 设置朋友圈分享的内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setTitle(params.getShare_product_title());
		circleMedia.setShareContent(params.getShare_product_content());
		circleMedia.setTargetUrl("http://www.baidu.com");
		circleMedia.setShareImage(new UMImage(CouponTemplateDetailActivity.this, ResourcesUtils
				.drawable("ic_launcher")));

		// 设置微信分享内容
		WeiXinShareContent weixinCircleMedia = new WeiXinShareContent();
		weixinCircleMedia.setTitle(params.getShare_product_title());
		weixinCircleMedia.setShareContent(params.getShare_product_content());
		weixinCircleMedia.setTargetUrl("http://www.baidu.com");
		weixinCircleMedia.setShareImage(new UMImage(CouponTemplateDetailActivity.this, ResourcesUtils
				.drawable("ic_launcher")));

		// 设置qq和qq空间
		QQShareContent qqShareMedia = new QQShareContent();
		qqShareMedia.setTitle(params.getShare_product_title());
		qqShareMedia.setShareContent(params.getShare_product_content());
		qqShareMedia.setTargetUrl("http://www.baidu.com");
		qqShareMedia.setShareImage(new UMImage(CouponTemplateDetailActivity.this, ResourcesUtils
				.drawable("ic_launcher")));
		QZoneShareContent qzoneirleMedia = new QZoneShareContent();
		qzoneirleMedia.setTitle(params.getShare_product_title());
		qzoneirleMedia.setShareContent(params.getShare_product_content());
		qzoneirleMedia.setTargetUrl("http://www.baidu.com");
		qzoneirleMedia.setShareImage(new UMImage(CouponTemplateDetailActivity.this, ResourcesUtils
				.drawable("ic_launcher")));
		// 设置分享内容
		mController.setShareMedia(circleMedia);
		mController.setShareMedia(weixinCircleMedia);
		mController.setShareMedia(qqShareMedia);
		mController.setShareMedia(qzoneirleMedia);
		// 打开分享面板
		mController.openShare(this, false);
	}

	/**
	 * Pager adapter with two fixed pages: the template's collection list at 0 and its coupon list
	 * at 1. fragmentCache maps each fragment class to its current instance so the activity can
	 * reach a page by position.
	 */
	class CouponCollectionFragmentAdapter extends FragmentPagerAdapter {
		private FragmentManager mFragmentManager;
		private HashMap<Class, Object> fragmentCache = new HashMap<Class, Object>();

		public CouponCollectionFragmentAdapter(FragmentManager fm) {
			super(fm);
			this.mFragmentManager = fm;

		}

		@Override
		public Fragment getItem(int position) {
			ProgressFragment fragment;
			if (position == 0) {
				fragment = (ListCouponCollectionFragment) fragmentCache.get(ListCouponCollectionFragment.class);
				if (fragment == null) {
					fragment = ListCouponCollectionFragment.newInstance(couponTemplate);
					fragmentCache.put(ListCouponCollectionFragment.class, fragment);
				}
			} else {
				fragment = (ListCouponFragment) fragmentCache.get(ListCouponFragment.class);
				if (fragment == null) {
					fragment = ListCouponFragment.newInstance(couponTemplate);
					fragmentCache.put(ListCouponFragment.class, fragment);
				}
				fragment = ListCouponFragment.newInstance(couponTemplate);
			}
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// FragmentPagerAdapter may hand back a fragment the FragmentManager already holds
			// instead of calling getItem, so caching the returned item by its class keeps
			// fragmentCache pointing at the attached instance.
			Object item = super.instantiateItem(container, position);
			fragmentCache.put(item.getClass(), item);
			return item;
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

}

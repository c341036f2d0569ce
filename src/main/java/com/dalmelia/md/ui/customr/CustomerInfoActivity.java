/*
 * Shows one customer in a two-page pager, with a profile page and a consumption page below the
 * customer's record count and total amount. The customer arrives as a serialized intent extra, is
 * reloaded from the database by id, and is handed to both fragments when the pager adapter creates
 * them. Clicks open the record editor (request 9) or the customer editor (request 8), or share an
 * order invite. onActivityResult then re-queries and pushes the fresh data into the pager's
 * fragments. A stored preference flag decides whether a tips dialog appears before the invite is
 * shared.
 */
package com.dalmelia.md.ui.customr;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.controller.ViewPageTabHostController;
import com.dalmelia.md.base.widget.ActionBarHelper;
import com.dalmelia.md.base.widget.date.WxInviteTipsDialog;
import com.dalmelia.md.ui.ShareActivity;
import com.dalmelia.md.ui.record.EditRecordActivity;
import com.dalmelia.md.utils.OnLineParams;
import com.dalmelia.mzg.R;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.UrlConfig;
import com.dalmelia.mzg.core.old.model.dao.Customer;
import com.dalmelia.mzg.core.old.model.dao.Record;
import com.dalmelia.mzg.core.old.model.dao.RecordDao;
import com.dalmelia.utils.ResourcesUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * 顾客信息
 */
public class CustomerInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Both DAOs are fetched from AppRuntime in onWmCreate and must be set before setupDataToView
	 * runs, since both queries go through them.
	 */
	private Dao<Customer, String> customerDao;
	private RecordDao recordDao;
	/** 顾客对象 */
	private Customer customer;

	/**
	 * Filled by queryRecordsInfo with the number of records and the summed amount for this
	 * customer.
	 */
	private TextView tvCount;
	private TextView tvAmount;
	/**
	 * Tab buttons; the tab controller also passes them to tabChange or pagerChange to mark the
	 * selected one.
	 */
	private View rbUserInfo;
	private View rbConsumeInfo;
	private TextView btn_create_record;
	private TextView tv_invite;

	private ViewPageTabHostController viewPageTabHostController;

	private CustomerInfoFragmentAdapter customerInfoFragmentAdapter;
	ViewPager viewPager;

	/**
	 * Created on first use by showInviteTipsDialog and reused afterwards.
	 */
	WxInviteTipsDialog dialogOrderInvite;

	@Override
	protected void onWmCreate(Bundle savedInstanceState) {
		// Order matters: the customer extra is read before the views are bound, the DAOs are
		// fetched before setupDataToView queries by the customer's id, and the adapter is built
		// last so its fragments get the customer reloaded from the database.
		useCustomActionBar(ResourcesUtils.layout("activity_customer_info"));
		initData();
		initView();
		recordDao = (RecordDao) AppRuntime.getDao(Record.class);
		customerDao = AppRuntime.getDao(Customer.class);
		setupDataToView();
		customerInfoFragmentAdapter = new CustomerInfoFragmentAdapter(getSupportFragmentManager());
		viewPager.setAdapter(customerInfoFragmentAdapter);
		// The caller receives RESULT_OK even if the user leaves without editing anything.
		setResult(RESULT_OK);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Expects a serialized Customer under the key "Customer"; every later query uses its id,
		// so the activity needs this extra to be present.
		customer = (Customer) getIntent().getSerializableExtra("Customer");
	}

	@Override
	public void handleActionBar(ActionBarHelper.ActionBar actionBar) {
		actionBar.needBack();
		actionBar.setBackgroundResid(ResourcesUtils.color("customer_color"));
		ActionBarHelper.RightBtnInfo btnInfo = new ActionBarHelper.RightBtnInfo();
		// Id 1 is the value onClick matches for this edit button.
		btnInfo.id = 1;
		btnInfo.text = "编辑";
		actionBar.setRightBtn(new ActionBarHelper.RightBtnInfo[]{btnInfo});
		actionBar.setOnRightBtnClick(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		viewPager = (ViewPager) findViewById(ResourcesUtils.id("viewpager"));
		tvCount = (TextView) findViewById(ResourcesUtils.id("tvCount"));
		tvAmount = (TextView) findViewById(ResourcesUtils.id("tvAmount"));
		rbUserInfo = (View) findViewById(ResourcesUtils.id("rbUserInfo"));
		rbUserInfo.setOnClickListener(this);
		rbConsumeInfo = (View) findViewById(ResourcesUtils.id("rbConsumeInfo"));
		rbConsumeInfo.setOnClickListener(this);
		btn_create_record = (TextView) findViewById(R.id.btn_create_record);
		btn_create_record.setOnClickListener(this);
		tv_invite = (TextView) findViewById(R.id.tv_invite);
		tv_invite.setOnClickListener(this);

		// tabChanged is true when a tab button was clicked and false when the page was swiped;
		// indexes other than 0 and 1 do nothing.
		viewPageTabHostController = new ViewPageTabHostController(this, viewPager) {
			@Override
			public void setCurrentTab(int index, boolean tabChanged) {
				if (tabChanged) {
					//标签选择改变 切换页卡
					if (index == 0) {
						super.tabChange(index, rbUserInfo);
					} else if (index == 1) {
						super.tabChange(index, rbConsumeInfo);
					}
				} else {
					//标签没有改变 只是切换了页卡
					if (index == 0) {
						super.pagerChange(index, rbUserInfo);
					} else if (index == 1) {
						super.pagerChange(index, rbConsumeInfo);
					}
				}

			}
		};
	}

	/**
	 * 绑定数据到控件上
	 */
	public void setupDataToView() {
		// Record totals are queried with the current customer's id before the customer row itself
		// is reloaded.
		queryRecordsInfo();
		queryCustomerInfo();
	}

	private void queryCustomerInfo() {
		try {
			// Replaces the intent's copy with the stored row; on SQLException the previous object
			// is kept.
			customer = customerDao.queryForId(customer.getId());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点击控件
	 *
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Request codes 9 and 8 are matched in onActivityResult to refresh the record totals or
		// the customer data.
		if (ResourcesUtils.id("btn_create_record") == viewId) {
			Intent i = new Intent(this, EditRecordActivity.class);
			i.putExtra("Customer", customer);
			startActivityForResult(i, 9);
		} else if (viewId == R.id.tv_invite) {
			// The tips dialog appears until the user ticks its ignore option; after that the
			// invite is shared straight away.
			if(showTips()) {
				showInviteTipsDialog();
			} else {
				inviteOrder();
			}
		} else if (ResourcesUtils.id("rbUserInfo") == viewId) {
			viewPageTabHostController.setCurrentTab(0, true);
		} else if (ResourcesUtils.id("rbConsumeInfo") == viewId) {
			viewPageTabHostController.setCurrentTab(1, true);
		} else if (1 == viewId) {
			// 标题栏右侧的编辑按钮
			Intent i = new Intent(this, EditCustomerActivity.class);
			i.putExtra("Customer", customer);
			startActivityForResult(i, 8);
		}
	}

	private void inviteOrder() {
		// Content and the title template come from OnLineParams; String.format puts the user's
		// nickname into the title and the current shop's id into the target URL.
		ShareActivity.ShareParams shareParams = new ShareActivity.ShareParams();
		OnLineParams params = OnLineParams.getInstance();
		shareParams.setContent(params.getInvite_order_content());
		shareParams.setTargetUrl(String.format(UrlConfig.H5_Url.Order, AppRuntime.getShop().getId()));
		shareParams.setTitle(String.format(params.getInvite_order_title(), AppRuntime.getUser().getAccount().getNickname()));
		shareParams.setImageDefault(ResourcesUtils.drawable("ic_share_default_avatar"));
		shareParams.setImageUrl(AppRuntime.getUser().getAccount().getAvatar());
		Intent i = new Intent(this, ShareActivity.class);
		i.putExtra("share_params", shareParams);
		startActivity(i);
	}

	private void showInviteTipsDialog() {
		// Built once per activity; the listener saves the ignore choice first, and both paths end
		// in inviteOrder.
		if (dialogOrderInvite == null) {
			dialogOrderInvite = new WxInviteTipsDialog(this);
			dialogOrderInvite.setOnInviteClickListener(new WxInviteTipsDialog.OnInviteClickListener() {
				@Override
				public void onInviteClick(boolean isCheckIgnore) {
					if (isCheckIgnore) {
						ignoreTips();
					}
					inviteOrder();
				}
			});
		}
		dialogOrderInvite.show();
	}

	private boolean showTips() {
		final SharedPreferences sharedPreferences = getSharedPreferences("invite_tips", MODE_PRIVATE);
		// A missing key reads as false, so the tips show on first use.
		boolean ignore = sharedPreferences.getBoolean("ignore", false);
		return !ignore;
	}

	private void ignoreTips() {
		final SharedPreferences sharedPreferences = getSharedPreferences("invite_tips", MODE_PRIVATE);
		// commit writes synchronously, so the next showTips call already sees the flag.
		sharedPreferences.edit().putBoolean("ignore", true).commit();
	}

	/**
	 * 处理跳转页面返回的数据
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, such as the child being left with back, changes nothing here.
		if (resultCode == RESULT_OK) {
			if (requestCode == 8) {
				//修改顾客的信息
				customer = (Customer) data.getSerializableExtra("Customer");
				// The edit screen returns the customer with a deleted flag; a deleted customer
				// leaves this page nothing to show.
				if (customer.isDeleted()) {
					//删除了顾客 就结束当前页面
					finish();
				} else {
					//修改数据 更新view
					setupDataToView();
					// setupDataToView re-queries the row, and the reloaded customer is then pushed
					// to the profile fragment.
					reSetupCustomerToFragments();
				}
			} else if (requestCode == 9 || requestCode == 22) {
				//订单有变化 刷新消费信息
				queryRecordsInfo();
				// Request 22 is handled the same way as a new record from request 9.
				reSetupRecordToFragments();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void reSetupRecordToFragments() {
		// Position 1 is the consumption page and position 0 the profile page.
		CustomerConsumeFragment customerConsumeFragment = customerInfoFragmentAdapter.getFragmentFromCache(1);
		customerConsumeFragment.reSetupDataToView();
	}

	private void reSetupCustomerToFragments() {
		CustomerInfoFragment customerInfoFragment = customerInfoFragmentAdapter.getFragmentFromCache(0);
		customerInfoFragment.updateData(customer);
		customerInfoFragment.setupDataToView();
	}

	/** 查询顾客的总数量和总消费 并更新 */
	public void queryRecordsInfo() {
		try {
			// On SQLException the stack trace is printed and both counters keep their previous
			// text.
			long count = recordDao.queryRecordsCountWithCustomerId(customer
					.getId());
			float amount = recordDao.queryAmountWithCustomerId(customer
					.getId());
			tvCount.setText(String.valueOf(count));
			// String.valueOf on a float prints 100f as "100.0" and 12.5f as "12.5".
			tvAmount.setText(String.valueOf(amount));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Fragments are built on first request with the activity's current customer and kept in
	 * fragmentCache by position, so later getItem calls return the same instance.
	 */
	class CustomerInfoFragmentAdapter extends FragmentPagerAdapter {
		private FragmentManager mFragmentManager;

		public CustomerInfoFragmentAdapter(FragmentManager fm) {
			super(fm);
			mFragmentManager = fm;
			fragmentCache = new HashMap<Integer, Fragment>();
		}

		//缓存fragment 避免每次getItem的时候都重新创建一次
		private Map<Integer, Fragment> fragmentCache;

		@Override
		public Fragment getItem(int position) {
			if (0 == position) {
				Fragment customerInfoFragment = fragmentCache.get(0);
				if (customerInfoFragment != null)
					return customerInfoFragment;

				customerInfoFragment = CustomerInfoFragment.newInstance(customer);
				fragmentCache.put(0, customerInfoFragment);
				return customerInfoFragment;
			} else if (1 == position) {
				Fragment customerConsumeFragment = fragmentCache.get(1);
				if (customerConsumeFragment != null) {
					return customerConsumeFragment;
				}
				customerConsumeFragment = CustomerConsumeFragment.newInstance(customer);
				fragmentCache.put(1, customerConsumeFragment);
				return customerConsumeFragment;
			} else {
				Fragment customerCallBack = fragmentCache.get(2);
				if (customerCallBack != null)
					return customerCallBack;

				customerCallBack = CustomerCallBackFragment.newInstance(customer);
				fragmentCache.put(2, customerCallBack);
				return customerCallBack;
			}
		}

		@Override
		public int getCount() {
			// Only positions 0 and 1 are paged.
			return 2;
		}

		private <T> T getFragmentFromCache(int pos) {
			// Reads the FragmentManager's fragment list by index and casts it unchecked to
			// whatever type the caller assigns it to; a mismatched type throws ClassCastException
			// at that call.
			return (T) mFragmentManager.getFragments().get(pos);
		}
	}

}

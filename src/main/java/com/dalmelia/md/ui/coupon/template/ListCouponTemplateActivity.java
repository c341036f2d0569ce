/*
 * Hosts three swipeable pages (coupon templates, all coupons, coupon collections), each with a
 * header text view that selects it. On create it starts three view-model syncs. Each sync result,
 * success or failure, reaches the matching page through the pager adapter's fragment cache. A
 * lazily built dialog collects a coupon code in three parts for the view model to check, and the
 * check result comes back as a toast, a dismissed dialog or a shaken input field. Returning from
 * the add-template screen with an OK result reloads the template page.
 */
package com.dalmelia.md.ui.coupon.template;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.ProgressFragment;
import com.dalmelia.md.base.controller.ViewPageTabHostController;
import com.dalmelia.md.base.widget.ToastUtils;
import com.dalmelia.md.ui.coupon.template.model.ListCouponTemplateViewModel;
import com.dalmelia.mzg.core.old.model.dao.Coupon;
import com.dalmelia.utils.ResourcesUtils;

import java.util.HashMap;
import java.util.Map;

public class ListCouponTemplateActivity extends BaseActivity implements View.OnClickListener,
		ListCouponTemplateViewModel.OnSyncListener, ListCouponTemplateViewModel.OnCheckCouponListener
{

	private ViewPageTabHostController viewPageTabHostController;
	private CouponTemplateFragmentAdapter couponTemplateFragmentAdapter;

	private TextView tvCouponTemplate;
	private TextView tvHadCustomers;
	private TextView tvSend;

	private ViewPager viewPager;

	private ListCouponTemplateViewModel listCouponTemplateViewModel;

	private View dialogCheckCoupon;
	private EditText checkEdit;
	private View btnCheckInput;
	private EditText etCoupon1;
	private EditText etCoupon2;
	private EditText etCoupon3;
	private AlertDialog checkCouponDialog;
	@Override
	protected void onWmCreate(Bundle savedInstanceState)
	{
		setContentView(ResourcesUtils.layout("activity_list_coupon_template"));

		listCouponTemplateViewModel = new ListCouponTemplateViewModel();
		// initView builds the pager adapter before the syncs start, because every sync callback
		// finds its fragment through that adapter.
		initView();

		listCouponTemplateViewModel.setProgressDelegate(this);
		listCouponTemplateViewModel.setOnSyncListener(this);
		listCouponTemplateViewModel.setOnCheckCouponListener(this);
		
		listCouponTemplateViewModel.syncCouponTemplate();
		listCouponTemplateViewModel.syncCoupon();
		listCouponTemplateViewModel.syncCouponCollection();
	}

	private void initView()
	{
		viewPager = (ViewPager) findViewById(ResourcesUtils.id("viewpager"));
		tvCouponTemplate = (TextView) findViewById(ResourcesUtils.id("tv_coupon_template"));
		tvHadCustomers = (TextView) findViewById(ResourcesUtils.id("tv_had_customers"));
		tvSend = (TextView) findViewById(ResourcesUtils.id("tv_send"));
		tvCouponTemplate.setOnClickListener(this);
		tvHadCustomers.setOnClickListener(this);
		tvSend.setOnClickListener(this);
		// Positions 0, 1 and 2 map to the three header views, and any other position is ignored.
		// isTabChanged is true when a header click drives the change (see onClick) and goes to
		// tabChange; otherwise the change goes to pagerChange.
		viewPageTabHostController = new ViewPageTabHostController(ListCouponTemplateActivity.this, viewPager)
		{
			@Override
			public void setCurrentTab(int position, boolean isTabChanged)
			{
				if (isTabChanged)
				{
					if (position == 0)
					{
						tabChange(position, tvCouponTemplate);
					}
					else if (position == 1)
					{
						tabChange(1, tvHadCustomers);
					}
					else if (position == 2)
					{
						tabChange(2, tvSend);
					}
				}
				else
				{
					if (position == 0)
					{
						pagerChange(position, tvCouponTemplate);
					}
					else if (position == 1)
					{
						pagerChange(1, tvHadCustomers);
					}
					else if (position == 2)
					{
						pagerChange(2, tvSend);
					}
				}
			}
		};
		couponTemplateFragmentAdapter = new CouponTemplateFragmentAdapter(this.getSupportFragmentManager());
		viewPager.setAdapter(couponTemplateFragmentAdapter);

	}

	/**
	 * Keeps one fragment per page class, so the activity's callbacks can reach the live page
	 * fragments.
	 */
	class CouponTemplateFragmentAdapter extends FragmentPagerAdapter
	{

		private FragmentManager mFragmentManager;
		/**
		 * Keyed by fragment class, so each class holds one entry and a later put replaces the
		 * earlier one.
		 */
		private Map<Class, Fragment> fragmentCache;

		public CouponTemplateFragmentAdapter(FragmentManager fm)
		{
			super(fm);
			mFragmentManager = fm;
			fragmentCache = new HashMap<Class, Fragment>();
		}

		/**
		 * Returns the cached fragment for the position or creates and caches a new one. Every
		 * position other than 0 and 1 yields the collection page.
		 */
		@Override
		public Fragment getItem(int position)
		{
			ProgressFragment fragment = null;
			if (position == 0)
			{
				fragment = (CouponTemplateFragment) fragmentCache.get(CouponTemplateFragment.class);
				if (fragment == null)
				{
					fragment = CouponTemplateFragment.newInstance();
					fragmentCache.put(CouponTemplateFragment.class, fragment);
				}
			}
			else if (position == 1)
			{
				ListAllCouponFragment listAllCouponFragment = (ListAllCouponFragment) fragmentCache.get(ListAllCouponFragment.class);
				if (listAllCouponFragment == null)
				{
					listAllCouponFragment = ListAllCouponFragment.newInstance();
					
					fragmentCache.put(ListAllCouponFragment.class, listAllCouponFragment);
				}
				fragment = listAllCouponFragment;
			}
			else
			{
				ListAllCouponCollectionFragment listAllCouponCollectionFragment = (ListAllCouponCollectionFragment) fragmentCache
						.get(ListAllCouponCollectionFragment.class);
				if (listAllCouponCollectionFragment == null)
				{
					listAllCouponCollectionFragment = ListAllCouponCollectionFragment.newInstance();
					fragmentCache.put(ListAllCouponCollectionFragment.class, listAllCouponCollectionFragment);
				}
				fragment = listAllCouponCollectionFragment;
			}
			return fragment;
		}

		@Override
		public int getCount()
		{
			return 3;
		}

		/**
		 * FragmentPagerAdapter may reattach a fragment already held by the FragmentManager without
		 * calling getItem, for example after the activity is recreated. Storing the returned
		 * instance keeps the cache pointing at the attached fragment rather than a detached copy.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			fragmentCache.put(fragment.getClass(), fragment);
			return fragment;
		}

		/**
		 * The cast is unchecked, so the caller's variable type must match the page: 0 is
		 * CouponTemplateFragment, 1 is ListAllCouponFragment, 2 is
		 * ListAllCouponCollectionFragment. A mismatch fails with ClassCastException at the
		 * assignment. Because it goes through getItem, an uncached page is created here.
		 */
		public <T> T getFragmentFromCache(int position)
		{
			return (T) getItem(position);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(ResourcesUtils.menu("menu_list_coupon_template"), menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;
		int id = item.getItemId();
		if (id == ResourcesUtils.id("action_create_coupon_template"))
		{
			Intent intent = new Intent(this, AddCouponTemplateActivity.class);
			// Request code 36 is the value onActivityResult checks before reloading the template
			// page.
			startActivityForResult(intent, 36);
			handled = true;
		}
		else
		{
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (ResourcesUtils.id("tv_coupon_template") == id)
		{
			viewPageTabHostController.setCurrentTab(0, true);
		}
		else if (ResourcesUtils.id("tv_had_customers") == id)
		{
			viewPageTabHostController.setCurrentTab(1, true);
		}
		else if (ResourcesUtils.id("btn_check_input") == id)
		{
			if(checkCouponDialog != null && checkCouponDialog.isShowing())
			{
				checkCouponInput();
			}
			// The three parts are passed in field order; onCheckCouponFailed(int) maps index 0, 1
			// and 2 back to these same fields.
			listCouponTemplateViewModel.checkCoupon(etCoupon1.getText().toString(),etCoupon2.getText().toString(),etCoupon3.getText().toString());
		}
		else if (ResourcesUtils.id("tv_send") == id)
		{
			viewPageTabHostController.setCurrentTab(2, true);
		}
	}

	private boolean checkCouponInput(){
		return true;
	}
	
	/**
	 * The dialog and its input fields are built once, kept in fields for onClick and the check
	 * callbacks, and reused on later calls. show is skipped while the dialog is already visible.
	 */
	public void checkCoupon(View v)
	{
		// 校验优惠码
		if(checkCouponDialog == null)
		{
			dialogCheckCoupon = (View) View.inflate(this, ResourcesUtils.layout("dialog_check_coupon"), null);
			btnCheckInput = dialogCheckCoupon.findViewById(ResourcesUtils.id("btn_check_input"));
			etCoupon1 = (EditText) dialogCheckCoupon.findViewById(ResourcesUtils.id("et_coupon1"));
			etCoupon2 = (EditText) dialogCheckCoupon.findViewById(ResourcesUtils.id("et_coupon2"));
			etCoupon3 = (EditText) dialogCheckCoupon.findViewById(ResourcesUtils.id("et_coupon3"));
			// The check button reports to this activity's onClick, which tells it apart by its id,
			// btn_check_input.
			btnCheckInput.setOnClickListener(this);
			checkCouponDialog = new AlertDialog.Builder(this).setTitle("输入优惠券码:").setView(dialogCheckCoupon).create();
		}
		if(!checkCouponDialog.isShowing())
		{
			checkCouponDialog.show();
		}
	}
	
	
	/**
	 * Success and failure of each sync both call hadSync on the matching page, so that page is
	 * told the sync has ended either way.
	 */
	@Override
	public void onSyncCouponTemplateSucc()
	{
		CouponTemplateFragment couponTemplateFragment = couponTemplateFragmentAdapter.getFragmentFromCache(0);
		couponTemplateFragment.hadSync();
	}

	@Override
	public void onSyncCouponTemplateFailed()
	{
		CouponTemplateFragment couponTemplateFragment = couponTemplateFragmentAdapter.getFragmentFromCache(0);
		couponTemplateFragment.hadSync();
	}

	/**
	 * Same pattern for the all-coupons page at position 1.
	 */
	@Override
	public void onSyncCouponSucc()
	{
		ListAllCouponFragment listAllCouponFragment = couponTemplateFragmentAdapter.getFragmentFromCache(1);
		listAllCouponFragment.hadSync();
	}

	@Override
	public void onSyncCouponFailed()
	{
		ListAllCouponFragment listAllCouponFragment = couponTemplateFragmentAdapter.getFragmentFromCache(1);
		listAllCouponFragment.hadSync();
	}

	/**
	 * Same pattern for the coupon collection page at position 2.
	 */
	@Override
	public void onSyncCouponCollectionSucc()
	{
		ListAllCouponCollectionFragment listAllCouponCollectionFragment = couponTemplateFragmentAdapter.getFragmentFromCache(2);
		listAllCouponCollectionFragment.hadSync();
	}

	@Override
	public void onSyncCouponCollectionFailed()
	{
		ListAllCouponCollectionFragment listAllCouponCollectionFragment = couponTemplateFragmentAdapter.getFragmentFromCache(2);
		listAllCouponCollectionFragment.hadSync();
	}
	
	@Override
	public void onCheckCouponSucc(String toast,Coupon coupon)
	{
		ToastUtils.showCommonSafe(this, toast);
		// Only a successful check closes the dialog; the failure callbacks leave it open so the
		// code can be corrected.
		if(checkCouponDialog != null && checkCouponDialog.isShowing())
		{
			checkCouponDialog.dismiss();
		}
	}

	@Override
	public void onCheckCouponFailed(String toast)
	{
		ToastUtils.showCommonSafe(this, toast);
	}
	
	@Override
	public void onCheckCouponFailed(int index)
	{
		// An index outside 0 to 2 matches no case and does nothing. Each case shakes the field and
		// moves the focus there.
		switch (index)
		{
		case 0:
			YoYo.with(Techniques.Shake).playOn(etCoupon1);
			etCoupon1.requestFocus();
			break;
		case 1:
			YoYo.with(Techniques.Shake).playOn(etCoupon2);
			etCoupon2.requestFocus();
			break;
		case 2:
			YoYo.with(Techniques.Shake).playOn(etCoupon3);
			etCoupon3.requestFocus();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Both conditions must hold: the add-template screen was started with request code 36 and
		// finished with RESULT_OK. Only then is the template page's list queried again.
		if (resultCode == RESULT_OK && requestCode == 36)
		{
			CouponTemplateFragment couponTemplateFragment = couponTemplateFragmentAdapter.getFragmentFromCache(0);
			couponTemplateFragment.queryData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}

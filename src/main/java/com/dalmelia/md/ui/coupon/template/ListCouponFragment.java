/*
 * Shows, in a list, the coupons that belong to the coupon template passed to newInstance.
 * onCreateView reads the template from the arguments, queries its coupons through the coupon DAO
 * and binds them to a new adapter. Later calls to queryData re-run the query and push the result
 * into that same adapter.
 */
package com.dalmelia.md.ui.coupon.template;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.dalmelia.md.base.ProgressFragment;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.model.dao.Coupon;
import com.dalmelia.mzg.core.old.model.dao.CouponDao;
import com.dalmelia.mzg.core.old.model.dao.CouponTemplate;
import com.dalmelia.utils.ResourcesUtils;

import java.util.List;

public class ListCouponFragment extends ProgressFragment
{

	private ListView listview;

	private CouponTemplate couponTemplate;
	/**
	 * The DAO is fetched when the fragment object is built, so it is ready before onCreateView
	 * runs any query.
	 */
	private CouponDao couponDao = (CouponDao) AppRuntime.getDao(Coupon.class);
	/**
	 * Stays null when the fragment was created without a template, because then no query runs.
	 */
	private List<Coupon> coupons;
	private CouponAdatper couponAdatper;

	public static ListCouponFragment newInstance(CouponTemplate couponTemplate)
	{
		ListCouponFragment couponTemplateFragment = new ListCouponFragment();
		// With a null template no arguments bundle is set, so initData later skips the query.
		if (couponTemplate != null)
		{
			Bundle bundle = new Bundle();
			bundle.putSerializable("coupon_template", couponTemplate);
			couponTemplateFragment.setArguments(bundle);
		}
		return couponTemplateFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, Bundle savedInstanceState)
	{
		View view = View.inflate(getActivity(), ResourcesUtils.layout("fragment_listview"), null);

		listview = (ListView) view.findViewById(ResourcesUtils.id("listview"));
		// initData must run before setupDataToView so the adapter is built with the queried list;
		// at that point couponAdatper is still null and queryData only stores the result.
		initData();
		setupDataToView();
		return view;
	}

	private void initData()
	{
		if (getArguments() != null)
		{
			couponTemplate = (CouponTemplate) getArguments().getSerializable("coupon_template");
			queryData();
		}
	}

	private void setupDataToView()
	{
		couponAdatper = new CouponAdatper(getActivity(), coupons);
		listview.setAdapter(couponAdatper);
	}

	/**
	 * Re-reads the coupons for the stored template and, once the adapter exists, swaps the new
	 * list in and redraws the rows.
	 */
	public void queryData()
	{
		coupons = couponDao.queryWithCouponTemplateId(couponTemplate.getId());
		if (couponAdatper != null)
		{
			couponAdatper.swapData(coupons);
			couponAdatper.notifyDataSetChanged();
		}
	}
}

/*
 * Shows all coupons from the local DAO in a list. The coupons field stays null until queryData
 * runs through hadSync. If that happens before the view exists, the stored list feeds the adapter
 * built in onCreateView; otherwise the live adapter's data is swapped and redrawn.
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
import com.dalmelia.utils.ResourcesUtils;

import java.util.List;

public class ListAllCouponFragment extends ProgressFragment {

	private CouponDao couponDao = (CouponDao) AppRuntime.getDao(Coupon.class);
	private List<Coupon> coupons;
	private CouponAdatper couponAdatper;
	private ListView listview;

	public static ListAllCouponFragment newInstance() {
		ListAllCouponFragment couponTemplateFragment = new ListAllCouponFragment();
		return couponTemplateFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), ResourcesUtils.layout("fragment_listview"), null);
		listview = (ListView) view.findViewById(ResourcesUtils.id("listview"));
		initData();
		setupDataToView();
		return view;
	}

	private void initData() {
	}

	/**
	 * The adapter is built over whatever list is held at view creation, which is null if no sync
	 * has run yet.
	 */
	private void setupDataToView() {
		couponAdatper = new CouponAdatper(getActivity(), coupons);
		listview.setAdapter(couponAdatper);
	}

	public void hadSync() {
		queryData();
	}

	public void queryData() {
		coupons = couponDao.queryAllCouponOrderByCreatedTime();
		if (couponAdatper != null) {
			couponAdatper.swapData(coupons);
			couponAdatper.notifyDataSetChanged();
		}
	}
}

/*
 * Lists coupon templates from the local DAO using its created-time query. Tapping a row opens
 * CouponTemplateDetailActivity with that template in the "coupon_template" extra, the key the
 * detail screen reads. The list is loaded only by queryData, reached through hadSync. A view
 * created before that builds its adapter over whatever list is held, which is null before the
 * first query.
 */
package com.dalmelia.md.ui.coupon.template;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalmelia.md.base.ProgressFragment;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.model.dao.CouponTemplate;
import com.dalmelia.mzg.core.old.model.dao.CouponTemplateDao;
import com.dalmelia.utils.ResourcesUtils;

import java.util.List;

public class CouponTemplateFragment extends ProgressFragment implements AdapterView.OnItemClickListener {

	private CouponTemplateDao couponTemplateDao = (CouponTemplateDao) AppRuntime.getDao(CouponTemplate.class);
	private List<CouponTemplate> couponTemplates;
	private CouponTemplateAdatper couponTemplateAdatper;
	private ListView listview;

	private boolean hadSync;

	private View dialogView;

	private AlertDialog couponMenuDialog;

	public static CouponTemplateFragment newInstance() {
		CouponTemplateFragment CouponTemplateFragment = new CouponTemplateFragment();
		return CouponTemplateFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), ResourcesUtils.layout("fragment_listview"), null);
		listview = (ListView) view.findViewById(ResourcesUtils.id("listview"));
		listview.setOnItemClickListener(this);
		initData();
		setupDataToView(couponTemplates);
		return view;
	}

	private void setupDataToView(List<CouponTemplate> couponTemplates) {
		couponTemplateAdatper = new CouponTemplateAdatper(getActivity(), couponTemplates);
		listview.setAdapter(couponTemplateAdatper);
	}

	private void initData() {

	}

	public void hadSync() {
		queryData();
	}

	/**
	 * Stores the fresh list even when no view exists yet, so the next onCreateView builds its
	 * adapter from it; with a live adapter the data is swapped in place and the list redrawn.
	 */
	public void queryData() {
		couponTemplates = couponTemplateDao.queryCouponTomelatesOrderByCreatedTime();
		if (couponTemplateAdatper != null) {
			couponTemplateAdatper.swapData(couponTemplates);
			couponTemplateAdatper.notifyDataSetChanged();
		}
	}

	private void dissmissDialog() {
		// Dismisses only a dialog that exists and is showing, so it may be called whether or not
		// the menu is open.
		if (couponMenuDialog != null && couponMenuDialog.isShowing()) {
			couponMenuDialog.dismiss();
		}

	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(getActivity(), CouponTemplateDetailActivity.class);
		i.putExtra("coupon_template", couponTemplateAdatper.getItem(position));
		getActivity().startActivity(i);
	}
}

/*
 * Shows every coupon collection from the local DAO in a list, queried in created-time order. The
 * query runs each time the view is created, and hadSync leaves the shown list as it is, so new
 * data appears only when the view is rebuilt.
 */
package com.dalmelia.md.ui.coupon.template;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.dalmelia.md.base.ProgressFragment;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.model.dao.CouponCollection;
import com.dalmelia.mzg.core.old.model.dao.CouponCollectionDao;
import com.dalmelia.utils.ResourcesUtils;

import java.util.List;

public class ListAllCouponCollectionFragment extends ProgressFragment {

	private CouponCollectionDao couponCollectionDao = (CouponCollectionDao) AppRuntime.getDao(CouponCollection.class);
	private List<CouponCollection> couponCollections;
	private AllCouponCollectionAdatper couponCollectionAdatper;
	private ListView listview;

	public static ListAllCouponCollectionFragment newInstance() {
		ListAllCouponCollectionFragment couponTemplateFragment = new ListAllCouponCollectionFragment();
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
	 * Creates a new adapter on every call, replacing any earlier one on the ListView.
	 */
	private void setupDataToView() {
		couponCollections = couponCollectionDao.queryAllCollectionOrderByCreatedTime();
		couponCollectionAdatper = new AllCouponCollectionAdatper(getActivity(), couponCollections);
		listview.setAdapter(couponCollectionAdatper);
	}

	public void hadSync() {
	}
}

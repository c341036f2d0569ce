/*
 * Shows a filtered set of the locally stored orders as a clickable list, newest first, and opens
 * an order's detail screen on tap. onCreateView builds the list and adapter, then calls initData,
 * which loads rows only once the hosting ListOrderActivity reports a successful sync. findData
 * runs the ORMLite query, and refindData reloads the list whenever the detail screen returns
 * RESULT_OK.
 */
package com.dalmelia.md.ui.order.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;
import com.dalmelia.md.base.ProgressFragment;
import com.dalmelia.md.ui.order.ListOrderActivity;
import com.dalmelia.md.ui.order.OrderHolder;
import com.dalmelia.md.ui.order.OrderInfoActivity;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.model.dao.Order;
import com.dalmelia.mzg.core.ui.activity.BaseSimpleAdapter;
import com.dalmelia.utils.ResourcesUtils;

import java.sql.SQLException;
import java.util.List;

public class OrderAllFragment extends ProgressFragment implements
		AdapterView.OnItemClickListener {

	private BaseSimpleAdapter<Order> adapter;

	private ListView listView;
	
	/**
	 * Set by the first initData call that gets past the sync check; after that, initData takes the
	 * reuse-or-requery branch.
	 */
	private boolean initData = false;
	/**
	 * Rows loaded by the first initData call, kept so that a call made before the adapter exists
	 * can still show them later.
	 */
	private List<Order> initOrders;
	private final Dao<Order, String> orderDao = AppRuntime
			.getDao(Order.class);

	public OrderAllFragment() {
	}

	public static OrderAllFragment newInstance() {
		OrderAllFragment fragment = new OrderAllFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		View rootView = View.inflate(getActivity(),
				ResourcesUtils.layout("fragment_order"), null);
		listView = (ListView) rootView.findViewById(ResourcesUtils
				.id("listView"));
		adapter = new BaseSimpleAdapter<Order>(context,
				OrderHolder.class);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		initData();
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
		Intent i = new Intent(getActivity(), OrderInfoActivity.class);
		i.putExtra("order", adapter.getItem(position));
		startActivityForResult(i, 0x23);
	}

	public void refindData() {
		adapter.updateData(findData());
		adapter.notifyDataSetChanged();
	}

	public void initData(){
		// The cast needs the host to be a ListOrderActivity; while detached or before a successful
		// sync, nothing is loaded.
		if(getActivity()!=null&&((ListOrderActivity)getActivity()).isSyncSucc()){
			if (!initData) {
				initData = true;
				initOrders = findData();
				if(adapter!=null){
					adapter.updateData(initOrders);
					adapter.notifyDataSetChanged();
				}
			}else{
				if(adapter!=null){
					adapter.updateData(initOrders != null ? initOrders : findData());
					adapter.notifyDataSetChanged();
					initOrders = null;
				}
			}
		}
	}
	
	List<Order> findData() {
		List<Order> ordrs;
		try {
			// orderBy with false sorts createdTime in descending order, so the newest order comes
			// first.
			Where<Order, String> orderWhere = orderDao.queryBuilder()
					.orderBy("createdTime", false).where();
			// orders in one of the listed statuses, or status 7 orders whose order time has passed
			orderWhere.or(
					orderWhere.in("orderStatus", 1, 2, 4, 10, 11, 14, 20),
					orderWhere.eq("orderStatus", 7).and().lt("orderTime", System.currentTimeMillis()));
			ordrs = orderWhere.query();
			return ordrs;
		} catch (SQLException e) {
			e.printStackTrace();
			// On SQLException the caller gets null, which refindData and initData pass to the
			// adapter unchanged.
			return null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK triggers a reload; 0x23 is the code onItemClick uses, and 24 gets the
		// same reload.
		if (resultCode == android.app.Activity.RESULT_OK) {
			if (requestCode == 0x23) {
				refindData();
			} else if(requestCode == 24){
				refindData();
			}
		}
	}
}

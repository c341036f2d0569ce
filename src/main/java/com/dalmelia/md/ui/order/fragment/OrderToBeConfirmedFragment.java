/*
 * Lists stored orders with status 7 whose orderTime is still in the future, newest created first,
 * and opens the detail screen on tap. Loading follows a gated path: onCreateView sets up the
 * adapter and calls initData, which waits for a successful sync in ListOrderActivity, and
 * refindData queries again after the detail screen returns RESULT_OK. Creating the view also
 * clears the tips stored under "order".
 */
package com.dalmelia.md.ui.order.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.j256.ormlite.dao.Dao;
import com.dalmelia.md.base.ProgressFragment;
import com.dalmelia.md.ui.order.ListOrderActivity;
import com.dalmelia.md.ui.order.OrderHolder;
import com.dalmelia.md.ui.order.OrderInfoActivity;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.model.dao.Order;
import com.dalmelia.mzg.core.policy.tips.TipsManager;
import com.dalmelia.mzg.core.ui.activity.BaseSimpleAdapter;
import com.dalmelia.utils.ResourcesUtils;

import java.sql.SQLException;
import java.util.List;

public class OrderToBeConfirmedFragment extends ProgressFragment implements
		AdapterView.OnItemClickListener {

	private BaseSimpleAdapter<Order> adapter;

	private ListView listView;

	private boolean initData = false;
	private List<Order> initOrders;
	private final Dao<Order, String> orderDao = AppRuntime
			.getDao(Order.class);

	public OrderToBeConfirmedFragment() {
	}

	public static OrderToBeConfirmedFragment newInstance() {
		OrderToBeConfirmedFragment fragment = new OrderToBeConfirmedFragment();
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
		// Runs on every view creation, after initData, whether or not the sync has succeeded.
		TipsManager.getInstance().clearTips("order");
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
		if(getActivity()!=null&&((ListOrderActivity)getActivity()).isSyncSucc()){
			// Only the first call that gets past the sync check queries and caches; a later call
			// shows the cached rows once, then queries again on each further call.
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
			// Status 7 with orderTime after now; the all-orders list takes status 7 only when
			// orderTime is before now, so such an order moves from this list to that one once its
			// time passes.
			ordrs = orderDao.queryBuilder()
					.orderBy("createdTime", false).where()
					.eq("orderStatus", 7).and().gt("orderTime", System.currentTimeMillis())
					.query();
			return ordrs;
		} catch (SQLException e) {
			e.printStackTrace();
			// A null result on SQLException goes to the adapter unchanged.
			return null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == android.app.Activity.RESULT_OK) {
			// Only request code 0x23, the one onItemClick starts with, leads to a reload.
			if(requestCode == 0x23){
				refindData();
			}
		}
	}
}

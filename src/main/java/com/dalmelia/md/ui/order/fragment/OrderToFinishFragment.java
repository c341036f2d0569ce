/*
 * Sets up a clickable order list on the shared fragment_order layout and opens OrderInfoActivity
 * for the tapped order with request code 0x23. Unlike the other order fragments, it defines no
 * query, cache or onActivityResult handler, so nothing in this class fills or reloads the adapter.
 */
package com.dalmelia.md.ui.order.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalmelia.md.base.ProgressFragment;
import com.dalmelia.md.ui.order.OrderHolder;
import com.dalmelia.md.ui.order.OrderInfoActivity;
import com.dalmelia.mzg.core.old.model.dao.Order;
import com.dalmelia.mzg.core.ui.activity.BaseSimpleAdapter;
import com.dalmelia.utils.ResourcesUtils;

public class OrderToFinishFragment extends ProgressFragment implements
		AdapterView.OnItemClickListener {

	private BaseSimpleAdapter<Order> adapter;

	private ListView listView;

	public OrderToFinishFragment() {
	}

	public static OrderToFinishFragment newInstance() {
		OrderToFinishFragment fragment = new OrderToFinishFragment();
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
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i = new Intent(getActivity(), OrderInfoActivity.class);
		// The Order object itself goes into the Intent extra, which needs Order to be Serializable
		// or Parcelable.
		i.putExtra("order", adapter.getItem(position));
		startActivityForResult(i, 0x23);
	}
}

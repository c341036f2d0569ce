/*
 * Lists one customer's records in a sticky-header list and opens a selected record for editing.
 * The customer arrives serialized under the "Customer" argument key and is read in onCreate. That
 * customer then seeds a CustomerListRecordView, which supplies the adapter and tracks the selected
 * item. reSetupDataToView and onResume act on that view only after onCreateView has built it.
 */
package com.dalmelia.md.ui.customr;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.dalmelia.md.base.ProgressFragment;
import com.dalmelia.md.ui.customr.model.CustomerListRecordView;
import com.dalmelia.md.ui.record.EditRecordActivity;
import com.dalmelia.md.ui.record.model.RecordViewModel;
import com.dalmelia.mzg.core.old.model.dao.Customer;
import com.dalmelia.utils.ResourcesUtils;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CustomerConsumeFragment extends ProgressFragment implements AdapterView.OnItemClickListener{

	private StickyListHeadersListView listView;
	private CustomerListRecordView listRecord;
	private CustomerListRecordAdapter recordAdapter;

	private Customer customer;

	public static CustomerConsumeFragment newInstance(Customer customer){
		CustomerConsumeFragment fragment = new CustomerConsumeFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("Customer",customer);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initData runs before super.onCreate, so customer is set before any view creation.
		// Without arguments, customer stays null.
		initData();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Requires onCreateView to have run first, since listRecord is only created there.
	 */
	public void reSetupDataToView(){
		listRecord.reFindRecord();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(getActivity(),ResourcesUtils.layout("fragment_customer_consume"),null);
		listView = (StickyListHeadersListView) view.findViewById(ResourcesUtils.id("listview"));
		listView.setOnItemClickListener(this);
		listRecord = new CustomerListRecordView(customer);
		recordAdapter = new CustomerListRecordAdapter(getActivity(),listRecord);
		listView.setAdapter(recordAdapter);

		// Records are queried right after the adapter is attached, so the adapter shows them once
		// they are found.
		listRecord.reFindRecord();

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RecordViewModel itemModel = listRecord.getItemModelWithPosition(position);
		listRecord.selectItemWithPosition(position);
		Intent i = new Intent(getActivity(), EditRecordActivity.class);
		i.putExtra("Record", itemModel.getRecord());
		// The request goes through the activity with code 22, so the activity's onActivityResult
		// receives the result, not this fragment's.
		getActivity().startActivityForResult(i, 22);
	}

	@Override
	public void onResume() {
		if(listRecord != null){
			// Clears the selection made when the edit screen was opened. The guard covers a resume
			// before onCreateView has created listRecord.
			listRecord.clearSelectItem();
		}
		super.onResume();
	}

	void initData(){
		if(getArguments() != null){
			customer = (Customer) getArguments().getSerializable("Customer");
		}

	}
}

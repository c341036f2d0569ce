/*
 * Shows the device's contacts as a checkable list, leaving out any whose phone number already
 * belongs to a stored Customer, and uploads the checked ones when submit is called. Loading
 * happens once and only when the fragment is visible: initData is reached either from
 * onCreateView, if the fragment is already visible, or from setUserVisibleHint once contactsModel
 * exists. ListContactsViewModel reports back through the onQueryAllContacts and onUploadContacts
 * callbacks. Upload success is passed to the hosting EditCustomerActivity. Upload failure lists
 * the rejected contacts in a dialog whose button then takes the same success path.
 */
package com.dalmelia.md.ui.customr;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmelia.md.base.ProgressFragment;
import com.dalmelia.md.base.widget.ToastUtils;
import com.dalmelia.md.ui.contacts.ContactsAdapter;
import com.dalmelia.md.ui.contacts.model.Contact;
import com.dalmelia.md.ui.contacts.model.ListContactsViewModel;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.model.dao.Customer;
import com.dalmelia.utils.ResourcesUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BulkImportCustomerFragment extends ProgressFragment implements AdapterView.OnItemClickListener,ListContactsViewModel.ListContactsListener,ICustomerSubmit{

	private ListView listView;
	private ContactsAdapter contactsAdapter;
	/**
	 * The same list instance backs contactsAdapter, so rows are appended here and the adapter is
	 * then notified. Each row's checked state is kept on its Contact, which is what submit reads.
	 */
	private List<Contact> contacts = new ArrayList<Contact>();
	private NameSelector nameSelector;

	/**
	 * Set before load is called, so a second initData call from either entry point does nothing.
	 */
	private boolean isInit;

	private ListContactsViewModel contactsModel;
	
	public BulkImportCustomerFragment() {}

	public static BulkImportCustomerFragment newInstance(Bundle bundle) {
		BulkImportCustomerFragment fragment = new BulkImportCustomerFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		final View rootView = View.inflate(getActivity(),ResourcesUtils.layout("fragment_bulkimport_customer"), null);
		listView = (ListView) rootView.findViewById(ResourcesUtils.id("listView"));
		contactsAdapter = new ContactsAdapter(1,context,contacts);
		listView.setAdapter(contactsAdapter);
		listView.setOnItemClickListener(this);

		nameSelector = (NameSelector) rootView.findViewById(ResourcesUtils.id("nameSelector"));
		nameSelector.setListView(listView);

		contactsModel = new ListContactsViewModel();
		contactsModel.setListener(this);
		contactsModel.setProgressDelegate(this);
		// setUserVisibleHint skips loading while contactsModel is still null, so a fragment that
		// is already visible has to start the load here.
		if(getUserVisibleHint()){
			initData();
		}

		return rootView;
	}

	void initData(){
		if(!isInit){
			isInit = true;
			contactsModel.load();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Flips the Contact's flag and the row's own checkbox directly, so the visible row updates
		// without redrawing the whole list.
		boolean checked = contacts.get(position).isChecked();
		contacts.get(position).setChecked(!checked);
		((CheckBox) view.findViewById(ResourcesUtils.id("checkbox"))).setChecked(!checked);
	}

	@Override
	public void onQueryAllContactsSuccess(final List<Contact> contacts) {
		// The customer filtering runs off the main thread; the rows are added and the list views
		// told about them only in onPostExecute, on the main thread.
		new AsyncTask<Void,Void,List<Contact>>(){

			@Override
			protected List<Contact> doInBackground(Void... params) {
				// Filtering works on a copy, so the list passed in by the model is not modified.
				List<Contact> merged = new ArrayList<Contact>(contacts);
				removeCustomer(merged);
				return merged;
			}

			@Override
			protected void onPostExecute(List<Contact> merged) {
				// Rows are appended to the existing list rather than replacing it, and
				// nameSelector is re-laid out to match the new data.
				BulkImportCustomerFragment.this.contacts.addAll(merged);
				contactsAdapter.notifyDataSetChanged();
				nameSelector.requestLayout();
			}
		}.execute();

	}

	/**
	 * Removes in place each contact whose phone number exactly equals some customer's number,
	 * using the iterator so removal during the walk is allowed. For example, contacts 111 and 222
	 * with one customer 222 leave only 111. If the query throws SQLException, customers stays
	 * empty and nothing is removed.
	 */
	private void removeCustomer(List<Contact> contacts){
		List<Customer> customers = new ArrayList<Customer>();
		try {
			customers = AppRuntime.getDao(Customer.class).queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		Iterator<Contact> contactIterator = contacts.iterator();
		while(contactIterator.hasNext()){
			Contact contact = contactIterator.next();
			for(Customer customer : customers){
				if (contact.getPhoneNumber().equals(customer.getPhonenum())) {
					contactIterator.remove();
					break;
				}
			}
		}

	}

	@Override
	public void onQueryAllContactsFailure() {
		ToastUtils.showCommonSafe(getActivity(),"查询失败");
	}

	@Override
	public void onUploadContactsSuccess() {
		((EditCustomerActivity)getActivity()).onUploadContactsSuccess();
	}

	@Override
	public void onUploadContactsFailure(List<Contact> errorList) {
		showUploadFailedContacts(errorList);
	}

	private void showUploadFailedContacts(List<Contact> errorList){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View rootView = View.inflate(getActivity(), ResourcesUtils.layout("dialog_listview"), null);
		ListView listView = (ListView) rootView.findViewById(ResourcesUtils.id("listView"));
		UploadContactFailedAdapter adapter = new UploadContactFailedAdapter(errorList);
		listView.setAdapter(adapter);
		// Confirming the failure dialog continues through onUploadContactsSuccess, so the activity
		// carries on even though some contacts failed.
		builder.setNegativeButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onUploadContactsSuccess();
			}
		}).setView(rootView).setTitle("上传失败").create().show();
	}

	@Override
	public void submit() {
		// Checked contacts are collected in list order. If none are checked, an empty list is
		// still passed to the model.
		List<Contact> uploadList = new ArrayList<Contact>();
		// checkItem
		for (Contact contact : contacts) {
			if (contact.isChecked()) {
				uploadList.add(contact);
			}
		}
		contactsModel.uploadAllContacts(uploadList);
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// This can be called before onCreateView has created contactsModel, hence the null check.
		if(isVisibleToUser && contactsModel != null){
			initData();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}


	class UploadContactFailedAdapter extends BaseAdapter{

		List<Contact> errorList;

		UploadContactFailedAdapter(List<Contact> errorList){
			this.errorList = errorList;
		}

		@Override
		public int getCount() {
			// A null error list shows as zero rows instead of failing.
			return errorList == null?0:errorList.size();
		}

		@Override
		public Object getItem(int position) {
			return errorList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = View.inflate(getActivity(), ResourcesUtils.layout("item_list_contact"),null);
			}
			((TextView) convertView.findViewById(ResourcesUtils.id("tvName"))).setText(errorList.get(position).getName());
			((TextView) convertView.findViewById(ResourcesUtils.id("tvPhone"))).setText(errorList.get(position).getPhoneNumber());
			return convertView;
		}
	}

}

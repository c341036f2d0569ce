/*
 * Runs a customer search screen. A text box placed in the action bar sends each non-empty edit to
 * CustomerService.queryCustomer. A successful reply is arranged into sections: the typed name
 * first, the server's matches second. onCreate sets the layout and creates the service before
 * wiring the list and the action bar, so the service exists before the text listener can fire.
 */
package com.dalmelia.md.ui.search;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.dalmelia.mzg.core.old.base.http.ProtocolCallBack;
import com.dalmelia.mzg.core.old.base.http.protocol.CustomerListProtocol;
import com.dalmelia.mzg.core.old.base.http.protocol.ResponseProtocol;
import com.dalmelia.mzg.core.old.common.utils.ResourcesUtils;
import com.dalmelia.mzg.core.old.model.ServiceFactory;
import com.dalmelia.mzg.core.old.model.dao_old.Customer;
import com.dalmelia.mzg.core.old.model.service.CustomerService;

import java.util.ArrayList;
import java.util.List;

public class SearchCustomerActivity extends Activity implements
		AdapterView.OnItemClickListener {

	private SearchCustomerAdapter searchCustomerAdapter;

	/**
	 * Created in onCreate and used by the text listener for every query.
	 */
	private CustomerService customerService;

	/**
	 * Assigned only when the activity has an action bar; otherwise it stays null.
	 */
	private EditText searchEdit;

	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourcesUtils.layout("activity_search_customer"));
		// Must come before initActionBar, because the listener attached there calls this service.
		customerService = ServiceFactory.create(CustomerService.class);
		initView();
		initActionBar();
	}

	private void initActionBar() {
		ActionBar actionBar = getActionBar();
		if (null != actionBar) {
			View actionbarTitle = View.inflate(this,
					ResourcesUtils.layout("actionbar_search_customer"), null);
			searchEdit = (EditText) actionbarTitle.findViewById(ResourcesUtils
					.id("search_edit"));
			searchEdit.addTextChangedListener(new SearchCustomerTextListener());
			// The custom search view wraps its content and sits left-aligned, centered vertically
			// in the bar.
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER_VERTICAL | Gravity.LEFT);
			actionBar.setCustomView(actionbarTitle, params);
		}
	}

	private void initView() {
		listView = (ListView) findViewById(ResourcesUtils.id("listview"));
		listView.setAdapter(searchCustomerAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true so the menu is shown, but nothing is added to it here.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The register item is consumed here; any other id falls through to the default handling.
		if (id == ResourcesUtils.id("action_register")) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	class SearchCustomerTextListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Clearing the field sends no query.
			if (!TextUtils.isEmpty(s.toString())) {
				customerService.queryCustomer(s.toString(),
						new ProtocolCallBack<CustomerListProtocol>() {

							@Override
							public void onSuccess(CustomerListProtocol response) {
								// Worked example: typing "Li" with three matches gives [[Li],
								// [three customers]]; with no matches or a null response only
								// [[Li]] is built.
								List<ArrayList<Customer>> sections = new ArrayList<ArrayList<Customer>>();
								Customer searchCustomer = Customer
										.initWithName(s.toString());
								ArrayList<Customer> searchCustomerSection = new ArrayList<Customer>();
								searchCustomerSection.add(searchCustomer);
								sections.add(searchCustomerSection);
								// Only a non-empty server list adds a second section.
								if (null != response
										&& response
												.getData().getList()
												.size() > 0) {
									sections.add((ArrayList<Customer>) response
											.getData().getList());
								}

							}

							@Override
							public void onFailture(ResponseProtocol response) {

							}

						});
			}
		}
	}
}

/*
 * Fragment that only inflates the customer callback layout. newInstance returns a plain instance
 * without storing the customer it is given, so no arguments are attached.
 */
package com.dalmelia.md.ui.customr;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.dalmelia.md.base.ProgressFragment;
import com.dalmelia.mzg.core.old.model.dao.Customer;
import com.dalmelia.utils.ResourcesUtils;

public class CustomerCallBackFragment extends ProgressFragment{
	
	public CustomerCallBackFragment(){}
	
	@Override
	public View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		return View.inflate(getActivity(),ResourcesUtils.layout("fragment_customer_callback"), null);
	}
	
	public static CustomerCallBackFragment newInstance(Customer customer){
		CustomerCallBackFragment customerCallBackFragment = new CustomerCallBackFragment();
		
		return customerCallBackFragment;
	}

}

/*
 * Lists the coupon collections of one template, passed in through fragment arguments, and lets the
 * user claim a coupon from a tapped collection for a phone number. The claim is a two-request
 * chain on ReciveCouponViewModel: a GET for a captcha, whose success triggers a PUT of the claim
 * carrying the local customer's name for that number. The detail activity calls reSetupDataToView
 * after it creates a new collection, so the list picks it up.
 */
package com.dalmelia.md.ui.coupon.template;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.dalmelia.md.base.ProgressFragment;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.base.http.HttpHelper;
import com.dalmelia.mzg.core.old.base.model.ProgressViewModel;
import com.dalmelia.mzg.core.old.base.model.RequestModel;
import com.dalmelia.mzg.core.old.model.dao.CouponCollection;
import com.dalmelia.mzg.core.old.model.dao.CouponCollectionDao;
import com.dalmelia.mzg.core.old.model.dao.CouponTemplate;
import com.dalmelia.mzg.core.old.model.dao.Customer;
import com.dalmelia.mzg.core.old.model.dao.CustomerDao;
import com.dalmelia.utils.ResourcesUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class ListCouponCollectionFragment extends ProgressFragment implements AdapterView.OnItemClickListener {

	private CouponCollectionDao couponCollectionDao = (CouponCollectionDao) AppRuntime.getDao(CouponCollection.class);
	private CustomerDao customerDao = (CustomerDao) AppRuntime.getDao(Customer.class);
	private List<CouponCollection> couponCollections;
	private AllCouponCollectionAdatper couponCollectionAdatper;
	private ListView listview;
	private CouponTemplate couponTemplate;
	private ReciveCouponViewModel reciveCouponViewModel = new ReciveCouponViewModel();
	private AlertDialog reciveCouponDialog;
	private EditText checkEdit;
	/**
	 * The collection from the most recent row tap; the shared dialog's confirm handler reads it,
	 * so a confirm always targets the last tapped row.
	 */
	private CouponCollection item;

	public static ListCouponCollectionFragment newInstance(CouponTemplate couponTemplate) {
		ListCouponCollectionFragment couponTemplateFragment = new ListCouponCollectionFragment();
		Bundle bundle = new Bundle();
		// Stored under the same "coupon_template" key that initData reads back; arguments survive
		// fragment recreation, which a constructor parameter would not.
		bundle.putSerializable("coupon_template", couponTemplate);
		couponTemplateFragment.setArguments(bundle);
		return couponTemplateFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), ResourcesUtils.layout("fragment_listview"), null);
		listview = (ListView) view.findViewById(ResourcesUtils.id("listview"));
		listview.setOnItemClickListener(this);
		initData();
		setupDataToView();
		return view;
	}

	private void initData() {
		if (getArguments() != null) {
			couponTemplate = (CouponTemplate) getArguments().getSerializable("coupon_template");
		}
	}

	private void setupDataToView() {
		// couponTemplate must be non-null here, since its id selects the collections; it is null
		// only when the fragment was created without arguments.
		couponCollections = couponCollectionDao.queryWithCouponTemplateId(couponTemplate.getId());
		couponCollectionAdatper = new AllCouponCollectionAdatper(getActivity(), couponCollections);
		listview.setAdapter(couponCollectionAdatper);
	}

	public void reSetupDataToView() {
		couponCollections = couponCollectionDao.queryWithCouponTemplateId(couponTemplate.getId());
		// Swaps data only once the view has been built; before that, the next onCreateView queries
		// afresh anyway.
		if (couponCollectionAdatper != null) {
			couponCollectionAdatper.swapData(couponCollections);
			couponCollectionAdatper.notifyDataSetChanged();
		}
	}

	/**
	 * Sends the two claim requests through ProgressViewModel.request and receives their results in
	 * onSuccess, telling them apart by method and path.
	 */
	class ReciveCouponViewModel extends ProgressViewModel {
		public void getCouponCaptchar(String phonenum, String couponCollectionId) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("phonenum", phonenum);
			params.put("collectionId", couponCollectionId);
			request(HttpHelper.Method.get, "/Coupon/captchaForGet", params);
		}

		public void getCoupon(String phonenum, String couponCollectionId, String name) {
			getCoupon(phonenum, couponCollectionId, null, name);
		}

		public void getCoupon(String phonenum, String couponCollectionId, String captcha, String name) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("phonenum", phonenum);
			params.put("couponCollectionId", couponCollectionId);
			// Without a captcha, the value sent is the phone number from index 5 on, so
			// "12345678901" sends "678901". A number shorter than five characters makes substring
			// throw StringIndexOutOfBoundsException.
			params.put("captcha", TextUtils.isEmpty(captcha) ? phonenum
					.substring(5, phonenum.length()) : captcha);
			params.put("name", name);
			request(HttpHelper.Method.put, "/Coupon/info", params);
		}

		@Override
		public void onStart(RequestModel result) {

		}

		@Override
		public void onSuccess(RequestModel result) {
			// A successful captcha request goes straight on to claiming the coupon, using the
			// phone number and collection id read back from the request params, and the name of
			// the shop's customer with that phone number.
			if (result.equalsAction(HttpHelper.Method.get, "/Coupon/captchaForGet")) {
				String phonenum = (String) result.getParams().get("phonenum");
				getCoupon(phonenum, (String) result.getParams().get("collectionId"), customerName(phonenum));
			} else if (result.equalsAction(HttpHelper.Method.put, "/Coupon/info")) {

			}
		}

		@Override
		public void onFailure(RequestModel result) {

		}

		@Override
		public void onFinish(RequestModel result) {

		}

	}

	/** The name of the shop's customer with this phone number, or null when there is none. */
	private String customerName(String phonenum) {
		try {
			List<Customer> found = customerDao.queryForEq("phonenum", phonenum);
			// Only the first match is used when several customers share the number; a query error
			// is printed and treated like no match.
			return found.isEmpty() ? null : found.get(0).getName();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		item = couponCollectionAdatper.getItem(position);
		// The dialog is built once; its confirm handler reads the item of the latest tap.
		if (reciveCouponDialog == null) {
			checkEdit = new EditText(getActivity());
			checkEdit.setInputType(InputType.TYPE_CLASS_PHONE);
			reciveCouponDialog = new AlertDialog.Builder(getActivity()).setTitle("输入手机号:").setView(checkEdit)
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The phone text is sent exactly as typed; the claim request follows
							// only if this captcha request succeeds.
							reciveCouponViewModel.getCouponCaptchar(checkEdit.getText().toString(), item.getId());
						}
					}).create();
		}
		reciveCouponDialog.show();
	}
}

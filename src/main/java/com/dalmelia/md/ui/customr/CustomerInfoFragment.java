/*
 * Shows a customer's profile fields and offers to call the customer's phone number. The customer
 * is passed through newInstance, which stores it both in a field and in the arguments.
 * onCreateView binds the views, reloads the customer from the arguments, then fills the views. The
 * host activity can push a newer customer with updateData and redraw with setupDataToView.
 */
package com.dalmelia.md.ui.customr;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalmelia.md.base.ProgressFragment;
import com.dalmelia.md.base.widget.ToastUtils;
import com.dalmelia.md.base.widget.date.MzgDateUtils;
import com.dalmelia.md.ui.record.EditRecordActivity;
import com.dalmelia.mzg.core.old.model.dao.Customer;
import com.dalmelia.utils.ResourcesUtils;

public class CustomerInfoFragment extends ProgressFragment implements
		View.OnClickListener {

	private Customer customer;
	private TextView tvBirthday;
	private TextView tvName;
	private TextView tvQQ;
	private TextView tvGender;
	private TextView tvWx;
	private TextView tvPhone;
	private TextView tvAge;
	private TextView tvDesc;
	private TextView tvGroup;

	public static CustomerInfoFragment newInstance(Customer customer) {
		CustomerInfoFragment customerInfoFragment = new CustomerInfoFragment();
		// The customer is set as a field and also kept in the arguments, so initData restores it
		// after the fragment is recreated.
		customerInfoFragment.updateData(customer);
		Bundle args = new Bundle();
		args.putSerializable("Customer", customer);
		customerInfoFragment.setArguments(args);
		return customerInfoFragment;
	}

	public void updateData(Customer customer) {
		this.customer = customer;
	}

	/**
	 * Overwrites the field with the argument copy whenever arguments exist, which they do for
	 * every instance made by newInstance.
	 */
	void initData() {
		if (getArguments() != null) {
			customer = (Customer) getArguments().getSerializable("Customer");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), ResourcesUtils.layout("fragment_customer_info"), null);
		tvBirthday = (TextView) view.findViewById(ResourcesUtils.id("tvBirthday"));
		tvName = (TextView) view.findViewById(ResourcesUtils.id("tvName"));
		tvGender = (TextView) view.findViewById(ResourcesUtils.id("tvGender"));
		tvWx = (TextView) view.findViewById(ResourcesUtils.id("tvWx"));
		tvPhone = (TextView) view.findViewById(ResourcesUtils.id("tvPhone"));
		tvAge = (TextView) view.findViewById(ResourcesUtils.id("tvAge"));
		tvDesc = (TextView) view.findViewById(ResourcesUtils.id("tvDesc"));
		tvGroup = (TextView) view.findViewById(ResourcesUtils.id("tvGroup"));
		tvQQ = (TextView) view.findViewById(ResourcesUtils.id("tvQQ"));
		tvPhone.setOnClickListener(this);

		initData();
		setupDataToView();
		return view;
	}

	/** 绑定数据到view */
	public void setupDataToView() {
		//设置顾客生日
		if (customer.getBirthMonth() > 0 && customer.getBirthDay() > 0) {
			// The birthday shows only if month and day are both positive; a solar date of month 3,
			// day 15 reads "3月 15日", while a lunar one is turned into lunar names by MzgDateUtils
			// and tagged as lunar.
			if (customer.isSolar())
				tvBirthday.setText(customer.getBirthMonth() + "月 " + customer.getBirthDay() + "日");
			else
				tvBirthday.setText(MzgDateUtils.getLunarMonth(customer.getBirthMonth()) + "月 " + MzgDateUtils.getLunarDay(customer.getBirthDay()) + "(农历)");
		}

		//顾客微信号码
		tvWx.setText(customer.getWxNum());

		//顾客电话号码
		tvPhone.setText(customer.getPhonenum());

		//QQ
		tvQQ.setText(customer.getQQ());

		//备注信息
		tvDesc.setText(customer.getRemark());

		//名字
		tvName.setText(customer.getName());

		//分组
		String group = customer.getGroup();
		// The defaults cover null, empty and any value other than A to D; each of those four
		// letters gets its own label and background drawable.
		int groupBGResId = ResourcesUtils.drawable("bg_customer_default_corner");
		String txtGroup = "未分类";
		if (!TextUtils.isEmpty(group)) {
			if (group.equals("A")) {
				txtGroup = "A类";
				groupBGResId = ResourcesUtils.drawable("bg_customer_a_corner");
			} else if (group.equals("B")) {
				txtGroup = "B类";
				groupBGResId = ResourcesUtils.drawable("bg_customer_b_corner");
			} else if (group.equals("C")) {
				txtGroup = "C类";
				groupBGResId = ResourcesUtils.drawable("bg_customer_c_corner");
			} else if (group.equals("D")) {
				txtGroup = "D类";
				groupBGResId = ResourcesUtils.drawable("bg_customer_d_corner");
			}
		}
		tvGroup.setText(txtGroup);
		tvGroup.setBackgroundResource(groupBGResId);

		//性别
		String sex = "";
		// 1 maps to male and 0 to female; any other value leaves the field blank.
		int gender = customer.getGender();
		if (gender == 1) {
			sex = "男";
		} else if (gender == 0) {
			sex = "女";
		}
		tvGender.setText(sex);

		//顾客年龄段
		int minAge = customer.getAgeStageMin();
		int maxAge = customer.getAgeStageMax();
		// The range shows only when both bounds are positive, so 20 and 30 give "20 - 30岁".
		if (minAge > 0 && maxAge > 0)
			tvAge.setText(minAge + " - " + maxAge + "岁");
	}

	@Override
	public void onClick(View v) {
		// Only tvPhone gets this listener in this fragment; a call is offered only when the number
		// is non-empty.
		int viewId = v.getId();
		if (ResourcesUtils.id("btn_create_record") == viewId) {
			Intent i = new Intent(getActivity(), EditRecordActivity.class);
			i.putExtra("Customer", customer);
			getActivity().startActivityForResult(i, 9);
		} else if (ResourcesUtils.id("tv_invite") == viewId) {
			setupDataToView();
		} else if(ResourcesUtils.id("tvPhone") == viewId){
			if(!TextUtils.isEmpty(customer.getPhonenum())) {
				showPhoneCallDialog(customer.getPhonenum());
			}
		}
	}

	private void showPhoneCallDialog(final String phone){
		new AlertDialog.Builder(getActivity())
			.setMessage("是否拨打电话？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// ACTION_CALL dials at once instead of opening the dialer and needs
							// the CALL_PHONE permission; if starting it throws, a toast reports
							// the missing permission.
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
							startActivity(intent);
						}
						catch (Exception e) {
							ToastUtils.showCommonSafe(getActivity(), "本功能没有系统权限");
							e.printStackTrace();
						}

					}
				}).show();
	}

}

/*
 * Binds Customer rows for a list and reorders them. getView inflates the item layout, registers
 * five named views with ViewHolderHelper and hands off to fillValues, which writes the name,
 * amount, phone, gender icon and group colour. Sorter is created lazily by getSorter and owned by
 * this adapter. It sorts the inherited dataList in place, notifies the list and remembers the last
 * sort condition, so recovery can reapply it.
 */
package com.dalmelia.md.ui.customr;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dalmelia.md.base.widget.ViewHolderHelper;
import com.dalmelia.mzg.core.old.base.model.ModelAdapterDelegate;
import com.dalmelia.mzg.core.old.model.dao.Customer;
import com.dalmelia.mzg.core.ui.activity.WmBaseAdapter;
import com.dalmelia.utils.ContextUtils;
import com.dalmelia.utils.ResourcesUtils;

import java.util.Collections;
import java.util.Comparator;

public class CustomerAdapter extends WmBaseAdapter<Customer> implements ModelAdapterDelegate{

	private Sorter sorter;

	public CustomerAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = View.inflate(context, ResourcesUtils.layout("item_list_customer"),null);
		}
		// fillValues reaches these views by index 0 to 4, in the same order as this array.
		ViewHolderHelper.create(convertView,
				new String[]{"tvName","tvAmount","tvPhone","ivGender","ivGroup"});
		fillValues(position, convertView);

		return convertView;
	}

	public void fillValues(int position, View view) {
		Customer customer = getItem(position);
		ViewHolderHelper viewHolderHelper = ViewHolderHelper.findViewHolder(view);
		String name = customer.getName();
		// Names longer than four characters are cut to four plus "..", so "Alexander" shows as
		// "Alex..".
		if(name.length() > 4){
			name = name.substring(0,4) + "..";
		}
		viewHolderHelper.getTextView(0).setText(name);
		viewHolderHelper.getTextView(1).setText("￥" + customer.getAmount());
		viewHolderHelper.getTextView(2).setText(customer.getPhonenum());

		// Groups "A" to "D" get their own colour. An empty group, a null group or any other value
		// keeps the default.
		int color = ResourcesUtils.color("customer_default");
		if (!TextUtils.isEmpty(customer.getGroup())) {
			if (customer.getGroup().equals("A")) {
				color = ResourcesUtils.color("customer_a");
			} else if (customer.getGroup().equals("B")) {
				color = ResourcesUtils.color("customer_b");
			} else if (customer.getGroup().equals("C")) {
				color = ResourcesUtils.color("customer_c");
			} else if (customer.getGroup().equals("D")) {
				color = ResourcesUtils.color("customer_d");
			}
		}
		int gender = customer.getGender();
		// Gender 1 shows the male icon and 0 the female icon. Any other value clears the image
		// with resource 0, so a recycled row keeps no stale icon.
		if (gender == 1) {
			viewHolderHelper.getImageView(3).setImageResource(ResourcesUtils.drawable("ic_gender_male"));
		}else if(gender == 0){
			viewHolderHelper.getImageView(3).setImageResource(ResourcesUtils.drawable("ic_gender_female"));
		}else{
			viewHolderHelper.getImageView(3).setImageResource(0);
		}
		viewHolderHelper.getImageView(4).setBackgroundColor(ContextUtils.getColor(color));

	}

	public Sorter getSorter(){
		if(sorter == null){
			sorter = new Sorter();
		}
		return sorter;
	}

	public void recovery(){
		getSorter().reSort();
	}

	public class Sorter {
		/**
		 * sortCondition is 0 or 1 for first-character order and 10 or 11 for group order. It
		 * starts at 1, so reSort before any user choice applies firstCharComparatorAsc.
		 */
		private int sortCondition = 1;
		private boolean isFirstCharDesc = false;
		private boolean isGroupDesc = false;

		private Comparator<Customer> firstCharComparatorDesc = new Comparator<Customer>(){

			@Override
			public int compare(Customer lhs, Customer rhs) {
				// Subtracting the getFirstPy values puts smaller values first.
				return lhs.getFirstPy() - rhs.getFirstPy();
			}
		};

		private Comparator<Customer> firstCharComparatorAsc = new Comparator<Customer>(){

			@Override
			public int compare(Customer lhs, Customer rhs) {
				return rhs.getFirstPy() - lhs.getFirstPy();
			}
		};

		private Comparator<Customer> categoryComparatorDesc = new Comparator<Customer>() {
			@Override
			public int compare(Customer lhs, Customer rhs) {
				// Null groups sort after all named groups, and named groups sort in natural order.
				// For example, B, null, A becomes A, B, null. The Asc variant below reverses both
				// rules.
				return lhs.getGroup() == null ? rhs.getGroup() == null ? 0 : 1
						: rhs.getGroup() == null ? -1 : lhs.getGroup().compareTo(rhs.getGroup());
			}
		};

		private Comparator<Customer> categoryComparatorAsc = new Comparator<Customer>() {
			@Override
			public int compare(Customer lhs, Customer rhs) {
				return lhs.getGroup() == null ? rhs.getGroup() == null ? 0 : -1
						: rhs.getGroup() == null ? 1 : rhs.getGroup().compareTo(lhs.getGroup());
			}
		};

		/**
		 * Each call flips the direction. The first call sets the flag to true and sorts with
		 * condition 0.
		 */
		public void sortByFirstChar(){
			isFirstCharDesc = !isFirstCharDesc;
			sortByFirstCharDesc(isFirstCharDesc);
		}

		public void sortByFirstCharDesc(boolean desc){
			sort(desc ? 0 : 1);
		}

		public void sortByGroup(){
			isGroupDesc = !isGroupDesc;
			sortByGroupDesc(isGroupDesc);
		}

		public void sortByGroupDesc(boolean desc){
			sort(desc ? 10 : 11);
		}

		private void sort(int sortCondition){
			// The condition is stored before sorting so that reSort can repeat the same choice.
			this.sortCondition = sortCondition;
			switch (sortCondition){
				case 0:
					sort(firstCharComparatorDesc);
					break;
				case 1:
					sort(firstCharComparatorAsc);
					break;
				case 10:
					sort(categoryComparatorDesc);
					break;
				case 11:
					sort(categoryComparatorAsc);
					break;
			}
		}

		private void sort(Comparator comparator){
			// Reorders the shared dataList in place and then refreshes the list.
			Collections.sort(dataList,comparator);
			notifyDataSetChanged();
		}

		public void reSort(){
			sort(sortCondition);
		}
	}

}

/*
 * Feeds a sectioned list of customer names by asking a SearchCustomer model for section counts,
 * row counts and row data. The constructor registers the adapter as the model's delegate. Header
 * and row views are plain 30dp TextViews that are reused through convertView. Section 0 has a
 * blank header and every later section shows a fixed label.
 */
package com.dalmelia.md.ui.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dalmelia.md.base.widget.SectionAdapter;
import com.dalmelia.md.ui.record.model.SearchCustomer;
import com.dalmelia.mzg.core.old.base.model.ModelAdapterDelegate;
import com.dalmelia.mzg.core.old.common.utils.ContextUtils;
import com.dalmelia.mzg.core.old.model.dao.Customer;

public class SearchCustomerAdapter extends SectionAdapter implements
		ModelAdapterDelegate {

	private final Context context;

	private SearchCustomer searchCustomer;

	public SearchCustomerAdapter(Context context, SearchCustomer searchCustomer) {
		this.context = context;
		// Registers this adapter with the model before keeping a reference to it.
		searchCustomer.setModelAdapterDelegate(this);
		this.searchCustomer = searchCustomer;
	}

	@Override
	public int numberOfSectionsInTableView() {
		return searchCustomer.numberOfSectionsInTableView();
	}

	@Override
	public int numberOfRowsInSection(int section) {
		return searchCustomer.numberOfRowsInSection(section);
	}

	@Override
	public int[] sectionIndexTitlesForTableView() {
		// An empty array means the list has no index titles.
		return new int[0];
	}

	@Override
	public View titleViewForHeaderInSection(int section, View convertView) {
		TextView textView = (TextView) convertView;

		// Only a newly made view gets its background and height; a reused view keeps them and just
		// gets new text.
		if (null == textView) {
			textView = new TextView(context);
			textView.setBackgroundColor(0xffaaaaaa);
			android.widget.AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ContextUtils.dip2px(30));
			textView.setLayoutParams(layoutParams);
		}
		// The first section gets an empty header, so only the sections after it are visibly
		// labelled.
		if (section == 0) {
			textView.setText("");
		} else {
			textView.setText("老用户");
		}
		return textView;
	}

	@Override
	public View cellForRowAtIndexPath(int section, int row, View convertView) {
		TextView textView = (TextView) convertView;

		if (null == textView) {
			textView = new TextView(context);
			textView.setBackgroundColor(0x00ffffff);
			android.widget.AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ContextUtils.dip2px(30));
			textView.setLayoutParams(layoutParams);
		}
		Customer customer = searchCustomer.cellDataForRowAtIndexPath(section,
				row);
		textView.setText(customer.getName());
		return textView;
	}

	@Override
	public boolean showTitleViewForHeaderInSection() {
		return true;
	}

	@Override
	public Customer getItem(int position) {
		Customer customer;
		// Header positions hold no customer and return null. Other positions are mapped from the
		// flat list index to a section and row before the lookup.
		if (isTitleType(position)) {
			customer = null;
		} else {
			IndexPath indexPath = indexPathOfView(position);
			customer = searchCustomer.cellDataForRowAtIndexPath(
					indexPath.section, indexPath.row);
		}
		return customer;
	}

}

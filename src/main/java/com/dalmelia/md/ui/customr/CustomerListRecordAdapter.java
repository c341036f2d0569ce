/*
 * Feeds a sticky-header list of a customer's consumption records, reading every count, item type
 * and row model from a CustomerListRecordView. Each row shows a record's date, shortened remark
 * and payment. A row animates its background when its model reports a selection change. All rows
 * share a single header that shows the total record count.
 */
package com.dalmelia.md.ui.customr;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalmelia.md.base.widget.ViewHolderHelper;
import com.dalmelia.md.ui.customr.model.CustomerListRecordView;
import com.dalmelia.md.ui.record.model.RecordViewModel;
import com.dalmelia.mzg.core.old.base.model.ModelAdapterDelegate;
import com.dalmelia.mzg.core.old.model.dao.Customer;
import com.dalmelia.mzg.core.old.model.dao.Record;
import com.dalmelia.utils.ContextUtils;
import com.dalmelia.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class CustomerListRecordAdapter extends BaseAdapter implements StickyListHeadersAdapter, ModelAdapterDelegate {
	private Context context;
	private CustomerListRecordView listRecord;

	public CustomerListRecordAdapter(Context context, CustomerListRecordView listRecord) {
		this.listRecord = listRecord;
		listRecord.setModelAdapterDelegate(this);
		this.context = context;
	}

	private List<String> getSectionTime(List<Record> list) {
		List<String> result = new ArrayList<>();
		if (list == null || list.size() == 0)
			return result;
		String previousTime = list.get(0).getListDateStr();
		result.add(previousTime);
		for (int i = 1; i < list.size(); i++) {
			if (!list.get(i).getListDateStr()
					.equals(previousTime)) {
				previousTime = list.get(i).getListDateStr();
				result.add(previousTime);
			}
		}
		return result;
	}

	@Override
	public int getCount() {
		return listRecord.getCount();
	}

	@Override
	public long getItemId(int i) {
		// Item ids are just positions, so they do not follow a record when the data changes.
		return i;
	}

	@Override
	public int getViewTypeCount() {
		return listRecord.getItemTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return listRecord.getItemType(position);
	}

	private void runTransition(View view, RecordViewModel record) {
		TransitionDrawable transitionDrawable = null;
		// A recycled row already carries the TransitionDrawable and reuses it; a fresh row gets
		// one from the transition_item_select resource.
		Drawable background = view.getBackground();
		if (background != null && background instanceof TransitionDrawable) {
			transitionDrawable = (TransitionDrawable) background;
		} else {
			transitionDrawable = (TransitionDrawable) ContextUtils.getDrawable(ResourcesUtils.drawable("transition_item_select"));
			view.setBackgroundDrawable(transitionDrawable);
		}

		// Runs only when the model flags a change, and reset then clears the flag so rebinding the
		// same row does not animate again; a selected row reverses at once (0 ms), a deselected
		// one over 500 ms.
		if (record.isChanged()) {
			if (record.isSelected()) {
				transitionDrawable.reverseTransition(0);
			} else {
				transitionDrawable.reverseTransition(500);
			}
			record.reset();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, ResourcesUtils.layout("item_list_record"), null);
			// Holder indexes 0, 1 and 2 refer to these three ids in this order.
			ViewHolderHelper.create(convertView, new String[]{"time_label", "tv_goods", "tv_number"});
		}

		ViewHolderHelper holderHelper = ViewHolderHelper.findViewHolder(convertView);
		RecordViewModel record = (RecordViewModel) listRecord.getItemModelWithPosition(position);
		Record r = record.getRecord();

		holderHelper.getTextView(0).setText(String.valueOf(r.getDateStr()));
		// Index 1 shows the remark shortened by dealRemarkStr, and index 2 the payment.
		holderHelper.getTextView(1).setText(dealRemarkStr(r.getRemark()));
		Customer customerInfo = r.getCustomerInfo();
		String customer = customerInfo != null ? customerInfo.getName() : "";
		holderHelper.getTextView(2).setText(String.valueOf(r.getPayment()));
		runTransition(convertView, record);
		return convertView;
	}

	private String dealRemarkStr(String remark) {
		// Null or empty gives a placeholder text; anything longer than four characters keeps the
		// first four plus "...", so "abcdefg" becomes "abcd...".
		if(remark == null || remark.length() == 0) {
			remark = "无备注";
		} else if(remark.length() > 4){
			remark = remark.substring(0, 4) + "...";
		}
		return remark;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, ResourcesUtils.layout("list_record_header"), null);
			ViewHolderHelper.create(convertView, new String[]{"tv_content"});
		}
		ViewHolderHelper holder = ViewHolderHelper.findViewHolder(convertView);
		String text = "共有%s次消费纪录";
		// With 5 rows the header shows 5 in the format text; a null list model gives 0.
		String count = String.valueOf(listRecord == null ? 0 : listRecord.getCount());
		holder.getTextView(0).setText(String.format(text, count));
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// A constant id puts every row under one header.
		return 1L;
	}

	public String getCreatedFormatDate(int position) {
		// Returns the list-date string of the record at that position.
		RecordViewModel itemModel = (RecordViewModel) listRecord.getItemModelWithPosition(position);
		return itemModel.getRecord().getListDateStr();
	}

	@Override
	public Object getItem(int position) {
		return listRecord.getItemModelWithPosition(position);
	}
}

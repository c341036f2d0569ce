/*
 * List adapter for coupon collections, using the row layout without template fields. Each row
 * shows total, taken and remaining counts, each followed by a count unit, plus the creation time
 * formatted by CalenderUtils. Rows are recycled through convertView and ViewHolderHelper. The list
 * passed to the constructor is the only data source, since no method replaces it.
 */
package com.dalmelia.md.ui.coupon.template;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalmelia.md.base.widget.ViewHolderHelper;
import com.dalmelia.mzg.core.old.model.dao.CouponCollection;
import com.dalmelia.mzg.core.utils.CalenderUtils;
import com.dalmelia.utils.ResourcesUtils;

import java.util.List;

public class CouponCollectionAdatper   extends BaseAdapter {
    private List<CouponCollection>couponCollections;
    private Context context;

    public CouponCollectionAdatper(Context context, List<CouponCollection> fromArray) {
        this.context = context;
        this.couponCollections = fromArray;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list.
        return couponCollections==null?0:couponCollections.size();
    }

    @Override
    public CouponCollection getItem(int position) {
        return couponCollections.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = View.inflate(context, ResourcesUtils.layout("item_list_coupon_collection_without_template"),null);
            // The getTextView indexes below follow this order, from tv_send_count at 0 to tv_time
            // at 3.
            ViewHolderHelper.create(convertView, "tv_send_count", "tv_took_count", "tv_used_count","tv_time");
        }
        CouponCollection CouponCollection = couponCollections.get(position);
        ViewHolderHelper viewHolderHelper = ViewHolderHelper.findViewHolder(convertView);
        // Appending the unit string makes the number text, so setText takes it as characters and
        // not as a resource id.
        viewHolderHelper.getTextView(0).setText(CouponCollection.getTotalNum()+"张");
        viewHolderHelper.getTextView(1).setText(CouponCollection.getTookNum()+"张");
        // The third slot, registered as tv_used_count, is filled with the remaining count.
        viewHolderHelper.getTextView(2).setText(CouponCollection.getRemainNum()+"张");
        viewHolderHelper.getTextView(3).setText(CalenderUtils.getInstance().getFormat_MM_dd_hh_mm(CouponCollection.getCreatedTime()));
        return convertView;
    }

}

/*
 * List adapter that shows one row per coupon collection, with sent, taken and used counts,
 * creation time, face value and payment threshold. A row is inflated and its views registered with
 * ViewHolderHelper only when no convertView is supplied. Every call then rewrites all six fields
 * from the item at that position.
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

public class AllCouponCollectionAdatper extends BaseAdapter {
  /**
   * Held by reference, not copied; getCount treats a null list as empty.
   */
  private List<CouponCollection>couponCollections;
    private Context context;
    public AllCouponCollectionAdatper(Context context, List<CouponCollection> CouponCollections) {
        this.context = context;
            this.couponCollections = CouponCollections;
    }

    @Override
    public int getCount() {
        return couponCollections==null?0:couponCollections.size();
    }

    @Override
    public CouponCollection getItem(int position) {
        return couponCollections.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids change when swapData replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = View.inflate(context, ResourcesUtils.layout("item_list_coupon_collection"),null);
            // The getTextView indexes below follow this order, 0 being tv_send_count and 5
            // tv_payment.
            ViewHolderHelper.create(convertView, "tv_send_count", "tv_took_count", "tv_used_count","tv_time","tv_value","tv_payment");
        }
        CouponCollection couponCollection = couponCollections.get(position);
        ViewHolderHelper viewHolderHelper = ViewHolderHelper.findViewHolder(convertView);
        // The "" + prefix turns the number into text, so the CharSequence overload of setText is
        // used instead of the one that takes an int resource id.
        viewHolderHelper.getTextView(0).setText("" + couponCollection.getTotalNum());
        viewHolderHelper.getTextView(1).setText("" + couponCollection.getTookNum());
        viewHolderHelper.getTextView(2).setText(""+couponCollection.getUseNum());
        viewHolderHelper.getTextView(3).setText(CalenderUtils.getInstance().getFormat_MM_dd_hh_mm(couponCollection.getCreatedTime()));
        viewHolderHelper.getTextView(4).setText(""+couponCollection.getValue());
        viewHolderHelper.getTextView(5).setText("满￥"+couponCollection.getPayment());
        return convertView;
    }

    public void swapData(List<CouponCollection> items) {
        // Only replaces the reference; the list redraws once the caller calls
        // notifyDataSetChanged.
        this.couponCollections = items;
    }
}

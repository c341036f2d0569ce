/*
 * List adapter for individual coupons. Each row shows the value, the payment threshold, the
 * holder's name and phone number, the title and a used or unused label. A row is inflated and
 * registered with ViewHolderHelper only when no recycled view is supplied. Every call then fills
 * all six views from the coupon at that position.
 */
package com.dalmelia.md.ui.coupon.template;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalmelia.md.base.widget.ViewHolderHelper;
import com.dalmelia.mzg.core.old.model.dao.Coupon;
import com.dalmelia.utils.ResourcesUtils;

import java.util.List;

public class CouponAdatper extends BaseAdapter {
    private List<Coupon>couponList;
    private Context context;

    public CouponAdatper(Context context, List<Coupon> couponList) {
        this.couponList = couponList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return couponList == null ? 0 : couponList.size();
    }

    @Override
    public Object getItem(int position) {
        return couponList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = View.inflate(context, ResourcesUtils.layout("item_list_coupon"),null);
            // The getTextView indexes below follow this order, 0 being tv_value and 5 tv_status.
            ViewHolderHelper.create(convertView, "tv_value", "tv_payment", "tv_name","tv_phonenum","tv_title","tv_status");
        }
        Coupon coupon = couponList.get(position);
        ViewHolderHelper viewHolderHelper = ViewHolderHelper.findViewHolder(convertView);
        // Prefixing "" makes the number text, so setText does not treat it as a resource id.
        viewHolderHelper.getTextView(0).setText("" + coupon.getValue());
        viewHolderHelper.getTextView(1).setText("满￥" + coupon.getPayment());
        viewHolderHelper.getTextView(2).setText(coupon.getName());
        viewHolderHelper.getTextView(3).setText(coupon.getPhonenum());
        viewHolderHelper.getTextView(4).setText(coupon.getTitle());
        // The status text is written on every call, so a recycled row never keeps the previous
        // coupon's label.
        viewHolderHelper.getTextView(5).setText(coupon.isUsed()?"已使用":"未使用");
        return convertView;
    }

    public void swapData(List<Coupon> coupons) {
        // Swaps the list reference only; call notifyDataSetChanged afterwards to redraw.
        this.couponList = coupons;
    }
}

/*
 * List adapter for coupon templates. Each row shows value, title and payment threshold, then one
 * of two validity layouts. A positive duration shows the duration row and hides the date row.
 * Otherwise the stored start and end numbers are parsed as yyyyMMdd and shown as yyyy-MM-dd, with
 * the duration row hidden. Rows are recycled, so both visibility flags are set on every call.
 */
package com.dalmelia.md.ui.coupon.template;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalmelia.md.base.widget.ViewHolderHelper;
import com.dalmelia.mzg.core.old.model.dao.CouponTemplate;
import com.dalmelia.utils.ResourcesUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CouponTemplateAdatper extends BaseAdapter {
    /**
     * Held by reference; getCount treats null as an empty list.
     */
    private List<CouponTemplate>couponTemplates;

    public CouponTemplateAdatper(Context context, List<CouponTemplate> from) {
        this.context = context;
        this.couponTemplates = from;
    }

    private Context context;

    @Override
    public int getCount() {
        return couponTemplates==null?0:couponTemplates.size();
    }

    @Override
    public CouponTemplate getItem(int position) {
        return couponTemplates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = View.inflate(context, ResourcesUtils.layout("item_list_coupon_template"),null);
            // The indexes below follow this order: 3 is end time, 4 start time, 5 duration, 6 the
            // duration layout and 7 the start-end layout.
            ViewHolderHelper.create(convertView, "tv_value", "tv_title", "tv_payment_and_value","tv_end_time","tv_start_time","tv_duration","rl_duration_type","rl_start_end_type");
        }
        CouponTemplate couponTemplate = couponTemplates.get(position);
        ViewHolderHelper viewHolderHelper = ViewHolderHelper.findViewHolder(convertView);
        // The "" prefix makes the value text so that setText does not read it as a resource id.
        viewHolderHelper.getTextView(0).setText(""+couponTemplate.getValue());
        viewHolderHelper.getTextView(1).setText(couponTemplate.getTitle());
        viewHolderHelper.getTextView(2).setText("满￥"+couponTemplate.getPayment());
        // A duration of zero or less selects the date-range layout.
        if(couponTemplate.getDuration()>0){
            viewHolderHelper.getTextView(5).setText(String.valueOf(couponTemplate.getDuration()));
            viewHolderHelper.getView(6).setVisibility(View.VISIBLE);
            viewHolderHelper.getView(7).setVisibility(View.GONE);
        }else{
            // start and end times are stored as yyyyMMdd numbers
            SimpleDateFormat outFormart = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat showFormart = new SimpleDateFormat("yyyy-MM-dd");
            try{
                Date endtTme = outFormart.parse(String.valueOf(couponTemplate.getEndTime()));
                Date startTime = outFormart.parse(String.valueOf(couponTemplate.getStartTime()));
                viewHolderHelper.getTextView(3).setText(showFormart.format(endtTme));
                viewHolderHelper.getTextView(4).setText(showFormart.format(startTime));
            }catch(ParseException e){
                e.printStackTrace();
                viewHolderHelper.getTextView(3).setText("异常");
                viewHolderHelper.getTextView(4).setText("异常");
            }
            // Both layouts are toggled in each branch because a recycled row may arrive with the
            // other layout visible.
            viewHolderHelper.getView(6).setVisibility(View.GONE);
            viewHolderHelper.getView(7).setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public void swapData(List<CouponTemplate> items) {
        // Replaces the list reference only; the caller must call notifyDataSetChanged for the
        // change to show.
        this.couponTemplates = items;
    }
}

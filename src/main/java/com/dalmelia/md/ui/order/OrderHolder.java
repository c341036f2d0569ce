/*
 * Binds one Order into a list row for BaseViewHolder: onCreateView inflates the row, builds a
 * ViewHolderHelper from the id array and keeps it in a field, and onSetupData fills that helper.
 * The create call must therefore come first on each holder instance. The binding matches
 * OrderAdapter's, plus a status color that turns red when needToDo reports true.
 */
package com.dalmelia.md.ui.order;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.dalmelia.md.base.widget.ViewHolderHelper;
import com.dalmelia.mzg.core.old.model.dao.Order;
import com.dalmelia.mzg.core.ui.activity.BaseViewHolder;
import com.dalmelia.utils.ContextUtils;
import com.dalmelia.utils.ResourcesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 预约.
 */
public class OrderHolder extends BaseViewHolder<Order> {

    /**
     * Created on the first onCreateView and reused afterwards.
     */
    private Picasso picasso;
    /**
     * Each position in this array is the index used with getTextView and getImageView, e.g. 5 is
     * tvStatus.
     */
    String[] ids = new String[]{"ivIcon", "tvName", "tvPhone", "tvAddress", "tvOrderTime", "tvStatus", "tvServiceType"};
    /**
     * Set by onCreateView; onSetupData uses it without a null check.
     */
    private ViewHolderHelper viewHolderHelper;
    private SimpleDateFormat format=new SimpleDateFormat("MM-dd HH:mm");

    @Override
    public View onCreateView(Context context) {
        if (picasso == null) {
            picasso = Picasso.with(context);
        }
        View convertView = View.inflate(context, ResourcesUtils.layout("item_list_order"), null);

        viewHolderHelper = ViewHolderHelper.create(convertView, ids);

        return convertView;
    }

    @Override
    public void onSetupData(int position, Order order) {

        if(order.getCustomerInfo()!=null){
            viewHolderHelper.getTextView(1).setText(order.getCustomerInfo().getName());
            viewHolderHelper.getTextView(2).setText(order.getCustomerInfo().getPhonenum());
        } else if(!TextUtils.isEmpty(order.getOrderCustomerName())) {
            viewHolderHelper.getTextView(1).setText(order.getOrderCustomerName());
            viewHolderHelper.getTextView(2).setText(order.getOrderCustomerPhone());
        }
        // A linked commodity with images uses its first image; otherwise the fallbacks below apply.
        if(order.getCommodityInfo()!=null && !order.getCommodityInfo().getImages().isEmpty()) {
            picasso.load(order.getCommodityInfo().getImages().get(0))
                    .placeholder(ResourcesUtils.drawable("bg_img_default"))
                    .into(viewHolderHelper.getImageView(0));
        }else if(!TextUtils.isEmpty(order.getOrderCommodityName())&&!TextUtils.isEmpty(order.getOrderCommodityImageUrl())){
            picasso.load(order.getOrderCommodityImageUrl())
                    .placeholder(ResourcesUtils.drawable("bg_img_default"))
                    .into(viewHolderHelper.getImageView(0));

        }else{
            picasso.load(ResourcesUtils.drawable("bg_img_default"))
                    .into(viewHolderHelper.getImageView(0));
        }

        // Place code 20 shows the address; other codes hide it with INVISIBLE, so the row keeps
        // the same height.
        if (order.getServicePlace() == 20) {
            viewHolderHelper.getTextView(6).setText("上门");
            viewHolderHelper.getTextView(6).setBackgroundResource(ResourcesUtils.drawable("bg_corner_order_service_to_customer"));

            viewHolderHelper.getTextView(3).setVisibility(View.VISIBLE);
            viewHolderHelper.getTextView(3).setText(order.getOrderAddress());
        } else {
            viewHolderHelper.getTextView(6).setBackgroundResource(ResourcesUtils.drawable("bg_corner_order_service_to_shop"));
            viewHolderHelper.getTextView(6).setText("到店");
            viewHolderHelper.getTextView(3).setVisibility(View.INVISIBLE);
        }
        // Order time is read as epoch milliseconds and shown as month-day hour:minute.
        String orderTime=format.format(new Date(order.getOrderTime()));
        viewHolderHelper.getTextView(4).setText(orderTime);

        // The color is set on both branches so that a recycled row that was red goes back to the
        // common color.
        if (order.needToDo()) {
            viewHolderHelper.getTextView(5).setTextColor(Color.RED);
        } else {
            viewHolderHelper.getTextView(5).setTextColor(ContextUtils.getColor(ResourcesUtils.color("text_body_common_color")));
        }
        viewHolderHelper.getTextView(5).setText(order.getOrderStatusStr());
    }
}

/*
 * Feeds a ListView with order rows drawn from a shared ListOrderViewModel, filtered by the type
 * code given at construction. getCount and getItem both pass that type to the view model, and
 * getView reads the same model by position, so the model must already hold its data for that type
 * when the list asks. Rows are recycled: a ViewHolderHelper is attached when a row is first
 * inflated and looked up on later calls, and each bind fills name, phone, image, service label,
 * address, time and status.
 */
package com.dalmelia.md.ui.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.squareup.picasso.Picasso;
import com.dalmelia.md.base.widget.ViewHolderHelper;
import com.dalmelia.md.ui.order.model.ListOrderViewModel;
import com.dalmelia.md.ui.order.model.OrderViewModel;
import com.dalmelia.mzg.core.old.base.model.ModelAdapterDelegate;
import com.dalmelia.mzg.core.old.model.dao.Order;
import com.dalmelia.utils.ResourcesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderAdapter extends BaseAdapter implements ModelAdapterDelegate {

    private Context context;

    /**
     * Sent with every view model query; the constructor always replaces the -1 default.
     */
    private int type = -1;

    private Picasso picasso;

    private ListOrderViewModel listOrderViewModel;
    /**
     * Shared by every row; shows month-day and hour:minute in the device's default time zone.
     */
    private SimpleDateFormat format=new SimpleDateFormat("MM-dd HH:mm");

    public OrderAdapter(Context context, ListOrderViewModel listOrderViewModel, int type) {
        this.context = context;
        this.listOrderViewModel = listOrderViewModel;
        this.type = type;
        // One Picasso handle per adapter, reused for each row's image load.
        picasso = Picasso.with(context);
    }

    @Override
    public int getCount() {
        return listOrderViewModel.getCount(type);
    }

    @Override
    public OrderViewModel getItem(int position) {
        return listOrderViewModel.getItemModelWithPosition(position, type);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a slot rather than a particular order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflation and id lookup happen only for a new row; recycled rows keep the helper made
        // here and are just rebound below.
        if (convertView == null) {
            convertView = View.inflate(context, ResourcesUtils.layout("item_list_order"), null);
            // The numbers passed to getTextView and getImageView below are positions in this
            // array, e.g. 1 is tvName and 6 is tvServiceType.
            String[] ids = new String[]{"ivIcon", "tvName", "tvPhone", "tvAddress", "tvOrderTime", "tvStatus", "tvServiceType"};
            ViewHolderHelper.create(convertView, ids);
        }

        ViewHolderHelper viewHolderHelper = ViewHolderHelper.findViewHolder(convertView);

        Order order = listOrderViewModel.getItemModelWithPosition(position, type).getOrder();

        // Linked customer info wins; the name and phone stored on the order are the fallback, used
        // only when that stored name is non-empty.
        if(order.getCustomerInfo()!=null){
            viewHolderHelper.getTextView(1).setText(order.getCustomerInfo().getName());
            viewHolderHelper.getTextView(2).setText(order.getCustomerInfo().getPhonenum());
        } else if(!TextUtils.isEmpty(order.getOrderCustomerName())) {
            viewHolderHelper.getTextView(1).setText(order.getOrderCustomerName());
            viewHolderHelper.getTextView(2).setText(order.getOrderCustomerPhone());
        }
        // A linked commodity with images uses its first image. Otherwise the stored URL is used
        // only when both the name and the URL are present.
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

        // Place code 20 gets the first label and background and shows the address; any other code
        // gets the second pair and hides the address with INVISIBLE, which keeps its space in the
        // row.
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
        // The order time is read as epoch milliseconds.
        String orderTime=format.format(new Date(order.getOrderTime()));
        viewHolderHelper.getTextView(4).setText(orderTime);

        viewHolderHelper.getTextView(5).setText(order.getOrderStatusStr());

        return convertView;
    }
}

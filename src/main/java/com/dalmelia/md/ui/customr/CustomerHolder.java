/*
 * Binds one Customer into the shared customer item layout for a BaseViewHolder-based list.
 * onCreateView inflates the view and builds viewHolderHelper, which onSetupData then needs for
 * every row, so onCreateView must come first. Rows show the full name, the amount with a yuan
 * sign, the phone number, a gender icon and a group colour.
 */
package com.dalmelia.md.ui.customr;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dalmelia.md.base.widget.ViewHolderHelper;
import com.dalmelia.mzg.core.old.model.dao.Customer;
import com.dalmelia.mzg.core.ui.activity.BaseViewHolder;
import com.dalmelia.utils.ContextUtils;
import com.dalmelia.utils.ResourcesUtils;

public class CustomerHolder extends BaseViewHolder<Customer>{

    /**
     * onSetupData reads these views by index 0 to 4, in this array's order.
     */
    String[] ids = new String[]{"tvName","tvAmount","tvPhone","ivGender","ivGroup"};
    private ViewHolderHelper viewHolderHelper;

    @Override
    public View onCreateView(Context context) {
        View convertView = View.inflate(context, ResourcesUtils.layout("item_list_customer"), null);
        viewHolderHelper = ViewHolderHelper.create(convertView,ids);
        return convertView;
    }

    @Override
    public void onSetupData(int position, Customer customer) {
        String name = customer.getName();
        // Unlike CustomerAdapter, the full name is shown without shortening.
        viewHolderHelper.getTextView(0).setText(name);
        viewHolderHelper.getTextView(1).setText("￥" +customer.getAmount());
        viewHolderHelper.getTextView(2).setText(customer.getPhonenum());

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
        if (gender == 1) {
            // Visibility is set back to VISIBLE because an earlier call for an unknown gender may
            // have hidden this same icon.
            viewHolderHelper.getImageView(3).setVisibility(View.VISIBLE);
            viewHolderHelper.getImageView(3).setImageResource(ResourcesUtils.drawable("ic_gender_male"));
        }else if(gender == 0){
            viewHolderHelper.getImageView(3).setVisibility(View.VISIBLE);
            viewHolderHelper.getImageView(3).setImageResource(ResourcesUtils.drawable("ic_gender_female"));
        }else{
            // Any gender other than 0 or 1 hides the icon but keeps its space, so the row layout
            // does not shift.
            viewHolderHelper.getImageView(3).setVisibility(View.INVISIBLE);
        }
        viewHolderHelper.getImageView(4).setBackgroundColor(ContextUtils.getColor(color));


    }
}

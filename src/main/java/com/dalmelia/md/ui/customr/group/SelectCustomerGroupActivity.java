/*
 * Lets the user pick one of four fixed customer groups. The picked group letter goes back to the
 * caller as the "group" extra with RESULT_OK, and then the activity closes. The letters go into a
 * BaseSimpleAdapter, whose GroupViewHolder turns each letter into a display label and a color
 * swatch.
 */
package com.dalmelia.md.ui.customr.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.widget.ActionBarHelper;
import com.dalmelia.md.base.widget.ViewHolderHelper;
import com.dalmelia.mzg.core.ui.activity.BaseSimpleAdapter;
import com.dalmelia.mzg.core.ui.activity.BaseViewHolder;
import com.dalmelia.utils.ContextUtils;
import com.dalmelia.utils.ResourcesUtils;

import java.util.Arrays;

public class SelectCustomerGroupActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    private ListView listView;
    /**
     * These letters are the adapter's data and the value returned on a tap. onSetupData maps each
     * one to a label and color.
     */
    private String[] groups = {"A", "B", "C", "D"};
    private BaseSimpleAdapter<String> adapter;

    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        useCustomActionBar(ResourcesUtils.layout("activity_listview"));
        listView = (ListView) findViewById(ResourcesUtils.id("listView"));

        adapter = new BaseSimpleAdapter<>(context, GroupViewHolder.class);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Arrays.asList wraps the array as a fixed-size list, so these four letters are the full
        // set shown.
        adapter.updateData(Arrays.asList(groups));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void handleActionBar(ActionBarHelper.ActionBar actionBar) {
        actionBar.needBack();
        actionBar.setBackgroundResid(ResourcesUtils.color("customer_color"));
        setTitle("顾客分类");
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        Intent i = new Intent();
        // The extra is the raw letter, for example "B", not the display label.
        i.putExtra("group", adapter.getItem(position));
        setResult(RESULT_OK, i);
        finish();

    }

    public static class GroupViewHolder extends BaseViewHolder<String> {

        private ViewHolderHelper viewHolderHelper;

        /**
         * Helper indexes follow this order: 0 is the label text and 2 is the color image.
         */
        String[] ids = {"tvName", "tvCount", "ivGroup"};

        @Override
        public View onCreateView(Context context) {
            View view = View.inflate(context, ResourcesUtils.layout("item_list_customer_group"), null);
            viewHolderHelper = ViewHolderHelper.create(view, ids);
            return view;
        }

        @Override
        public void onSetupData(int position, String itemData) {
            // These defaults apply when the item is empty or is not one of A–D. A null or empty
            // item shows the default label with the customer_default color.
            int color = ResourcesUtils.color("customer_default");
            String type = "未分类";
            if (!TextUtils.isEmpty(itemData)) {
                if (itemData.equals("A")) {
                    type =  "A 关键顾客";
                    color = ResourcesUtils.color("customer_a");
                } else if (itemData.equals("B")) {
                    type =  "B 主要顾客";
                    color = ResourcesUtils.color("customer_b");
                } else if (itemData.equals("C")) {
                    type = "C 普通顾客";
                    color = ResourcesUtils.color("customer_c");
                } else if (itemData.equals("D")) {
                    type = "D 潜在顾客";
                    color = ResourcesUtils.color("customer_d");
                }
            }
            viewHolderHelper.getTextView(0).setText(type);
            // color holds the value from ResourcesUtils.color. It goes through
            // ContextUtils.getColor before it is used as the background color.
            viewHolderHelper.getImageView(2).setBackgroundColor(ContextUtils.getColor(color));
        }
    }


}

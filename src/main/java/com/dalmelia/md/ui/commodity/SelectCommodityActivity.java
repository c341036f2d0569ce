/*
 * Lets the user pick one commodity from the local commodity table and returns it to the caller.
 * The rows are read once when the screen is created, and each shows title, price, creation date
 * and first image. A tap puts the chosen commodity in the result under "commodity" with RESULT_OK
 * and finishes the screen.
 */
package com.dalmelia.md.ui.commodity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.model.dao.Commodity;
import com.dalmelia.mzg.core.old.model.dao.CommodityDao;
import com.dalmelia.utils.ResourcesUtils;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SelectCommodityActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    private ListView listView;
    private List<Commodity> list;
    private SelectCommodityAdapter adapter;
    private Picasso picasso;
    /**
     * Formats creation times as a four-digit year, two-digit month and two-digit day joined by
     * dots.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        setContentView(ResourcesUtils.layout("activity_select_commodity"));
        initView();
        // Assigned after the adapter is attached; rows are drawn in a later layout pass, after
        // onWmCreate returns.
        picasso = Picasso.with(this);
    }


    private void initView() {
        listView = (ListView) findViewById(ResourcesUtils.id("listView"));
        CommodityDao dao = (CommodityDao) AppRuntime.getDao(Commodity.class);
        try {
            // Reads every commodity, shown or hidden, with no ordering applied here.
            list = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        adapter = new SelectCommodityAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The choice is read from list by position, since the adapter's getItem returns null.
        Intent result = new Intent();
        result.putExtra("commodity", list.get(position));
        setResult(RESULT_OK, result);
        finish();
    }


    /**
     * Renders rows straight from the activity's list, using the position as the item id.
     */
    class SelectCommodityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Row views are inflated and cached in a ViewHolder only when no view is recycled; a
            // recycled row reuses the holder in its tag.
            if (convertView == null) {
                convertView = View.inflate(SelectCommodityActivity.this, ResourcesUtils.layout("item_list_select_commodity"), null);
                viewHolder = new ViewHolder();
                viewHolder.ivTitle = (TextView) convertView.findViewById(ResourcesUtils.id("ivTitle"));
                viewHolder.ivIcon = (ImageView) convertView.findViewById(ResourcesUtils.id("ivIcon"));
                viewHolder.tvPrice = (TextView) convertView.findViewById(ResourcesUtils.id("tvPrice"));
                viewHolder.tvCreateTime = (TextView) convertView.findViewById(ResourcesUtils.id("tvCreateTime"));
                convertView.setTag(viewHolder);

            }
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.ivTitle.setText(list.get(position).getTitle());
            // The price follows the prefix ￥: as is, with no number formatting.
            viewHolder.tvPrice.setText("￥:" + list.get(position).getPrice());
            // createdTime is handed to Date as milliseconds since the epoch.
            viewHolder.tvCreateTime.setText(dateFormat.format(new Date(list.get(position).getCreatedTime())));
            // Loads only the first image; a commodity without images shows no icon.
            picasso.load(list.get(position).getImages().isEmpty() ? null : list.get(position).getImages().get(0)).into(viewHolder.ivIcon);
            return convertView;
        }

        class ViewHolder {
            public ImageView ivIcon;
            public TextView ivTitle, tvPrice, tvCreateTime;
        }
    }


}

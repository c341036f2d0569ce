/*
 * Shows product rows from a database cursor as swipeable list items. newView registers the item's
 * child views with ViewHolderHelper by name, and bindView fetches them by their index in that name
 * array, so both must keep the same order. bindView fills in the title, description, first image
 * and image count from the row's columns, and getItem turns a row back into a Product. While an
 * item is being swiped, the optional SwipeRefreshLayout is disabled, and it is enabled again when
 * the finger lifts.
 */
package com.dalmelia.md.ui.product;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.CursorSwipeAdapter;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.CloseableIterator;
import com.squareup.picasso.Picasso;
import com.dalmelia.md.base.widget.ToastUtils;
import com.dalmelia.md.base.widget.ViewHolderHelper;
import com.dalmelia.mzg.core.old.common.utils.ContextUtils;
import com.dalmelia.mzg.core.old.common.utils.ResourcesUtils;
import com.dalmelia.mzg.core.old.model.dao_old.Product;

public class ProdutCursorAdapter extends CursorSwipeAdapter implements SwipeLayout.SwipeListener {

    private Picasso picasso;
    private SwipeRefreshLayout swipeRefreshView;

    public ProdutCursorAdapter(Context context) {
        super(context, null, true);
        picasso = Picasso.with(context);
    }

    public ProdutCursorAdapter(Context context, CloseableIterator<Product> newIterator) {
        // Unwraps the ORMLite iterator to the Android Cursor behind it, and the adapter shows that
        // cursor's rows.
        super(context, ((AndroidDatabaseResults) newIterator.getRawResults()).getRawCursor(), true);
        picasso = Picasso.with(context);
    }

    /**
     * This is the only constructor that sets swipeRefreshView. With the others it stays null, and
     * the swipe callbacks do nothing.
     */
    public ProdutCursorAdapter(ListProductActivity context, SwipeRefreshLayout swipeRefreshView) {
        this(context);
        this.swipeRefreshView = swipeRefreshView;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return 0;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        ViewHolderHelper viewHolderHelper = ViewHolderHelper.findViewHolder(view);

        viewHolderHelper.getImageView(0);
        viewHolderHelper.getTextView(1).setText(cursor.getString(cursor.getColumnIndex("title")));
        viewHolderHelper.getTextView(2).setText(cursor.getString(cursor.getColumnIndex("description")));

        // imageUrls holds comma-separated URLs. For example, "a.jpg,b.jpg,c.jpg" loads a.jpg and
        // shows a count of 3, while an empty or null value shows the launcher icon and a count of
        // 0.
        String urlstr = cursor.getString(cursor.getColumnIndex("imageUrls"));
        String[] urls = null;
        if (!TextUtils.isEmpty(urlstr)) {
            urls = urlstr.split(",");
            String firstImage = urls[0];
            try {
                // The launcher icon shows while the first image loads, and a load error is only
                // logged.
                picasso.load(firstImage).placeholder(ResourcesUtils.drawable("ic_launcher")).into(viewHolderHelper.getImageView(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            picasso.load(ResourcesUtils.drawable("ic_launcher")).into(viewHolderHelper.getImageView(0));
        }

        viewHolderHelper.getTextView(3).setText(String.format(ContextUtils.getString(ResourcesUtils.string("list_product_item_image_count")), String.valueOf(urls == null ? 0 : urls.length)));

        // TODO    发布时间暂时不管 需要之后统一
        viewHolderHelper.getTextView(4).setText("09/12");

        // 浏览
        viewHolderHelper.getTextView(6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToastSafe("yulan");
            }
        });

        // 分享
        viewHolderHelper.getTextView(7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToastSafe("fenxiang");
            }
        });

        SwipeLayout swipeLayout = viewHolderHelper.getView(8, SwipeLayout.class);
        swipeLayout.addSwipeListener(this);

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        View view = View.inflate(context, ResourcesUtils.layout("item_list_product"), null);

        // Indices 0 to 8 follow this order. Index 5 is the edit button, which bindView leaves
        // untouched, and index 8 is the SwipeLayout.
        ViewHolderHelper.create(view, new String[]{"product_image_iv", "product_title_tv", "product_description_tv", "product_image_count_tv", "product_publish_date_tv", "product_edit_btn_ll", "product_view_btn_ll", "product_share_btn_ll", "swipe"});

        return view;
    }

    @Override
    public void closeAllItems() {

    }

    @Override
    public void onStartOpen(SwipeLayout swipeLayout) {
        // Pull-to-refresh is turned off while an item opens or closes, so the refresh layout does
        // not react to the sideways drag.
        if (swipeRefreshView != null) {
            swipeRefreshView.setEnabled(false);
        }
    }

    @Override
    public void onOpen(SwipeLayout swipeLayout) {

    }

    @Override
    public void onStartClose(SwipeLayout swipeLayout) {
        if (swipeRefreshView != null) {
            swipeRefreshView.setEnabled(false);
        }
    }

    @Override
    public void onClose(SwipeLayout swipeLayout) {

    }

    @Override
    public void onUpdate(SwipeLayout swipeLayout, int i, int i1) {

    }

    @Override
    public void onHandRelease(SwipeLayout swipeLayout, float v, float v1) {
        // Refresh is turned back on here for both opening and closing swipes.
        if (swipeRefreshView != null) {
            swipeRefreshView.setEnabled(true);
        }
    }

    @Override
    public Product getItem(int position) {
        // The base class moves the cursor to the position and returns it, or returns null when
        // there is no cursor, and then null is returned.
        Cursor cursor = (Cursor) super.getItem(position);

        Product product;
        if (cursor != null) {
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String description = cursor.getString(cursor.getColumnIndex("description"));
            String imageUrls = cursor.getString(cursor.getColumnIndex("imageUrls"));
            String id = cursor.getString(cursor.getColumnIndex("_id"));
            Long publishTime = cursor.getLong(cursor.getColumnIndex("publishTime"));

            String[] urls = null;
            if (!TextUtils.isEmpty(imageUrls)) {
                urls = imageUrls.split(",");
            }
            // Product gets both the split URL array, which is null when imageUrls is empty, and
            // the raw string.
            product = new Product(description, id, urls, imageUrls, publishTime, title);
        } else {
            product = null;
        }
        return product;
    }
}

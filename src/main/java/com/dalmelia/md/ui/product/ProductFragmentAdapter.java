/*
 * Adapts a list of products owned by the caller to the two-column waterfall in
 * ListProductFragment. Position 0 is always drawn as a freshly inflated add cell tagged "add".
 * Other positions reuse product views through a ViewHolder and show the first image scaled to the
 * column width, the title and an image count. The list is held by reference, so the owner changes
 * it and calls notifyDataSetChanged.
 */
package com.dalmelia.md.ui.product;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dalmelia.md.base.widget.ColorDrawableWithDimensions;
import com.dalmelia.mzg.core.old.base.model.ModelAdapterDelegate;
import com.dalmelia.mzg.core.old.model.dao.Product;
import com.dalmelia.mzg.core.policy.ImageUrlUtils;
import com.dalmelia.utils.ContextUtils;
import com.dalmelia.utils.ResourcesUtils;

import java.util.List;

public class ProductFragmentAdapter extends BaseAdapter implements ModelAdapterDelegate {
    private Context context;
    /**
     * Placeholder colors are cycled by position modulo the array length of 12; for example,
     * position 13 uses the entry at index 1.
     */
    int[] bgDefaultArr = new int[]{-7564181, -858436, -5938094, -4013374, -8162201, -1721412, -3426394, -4333875, -1, -16773371, -10257541, -8773601};
    private Picasso picasso;
    /**
     * Column width in pixels, used for sizing the image URL, for Picasso's resize and for the
     * ViewHolder's maximum bounds.
     */
    private int spanWidth;
    private List<Product> products;

    public ProductFragmentAdapter(Context context, List<Product> data) {
        this.context = context;
        this.picasso = Picasso.with(context);
        if (spanWidth == 0) {
            // Two columns with three 7 dp gaps: on a 1080 px screen where 7 dp is 21 px, (1080 -
            // 63) / 2 gives 508 by integer division.
            spanWidth = (ContextUtils.getScreenSize()[0] - ContextUtils.dip2px(7) * 3) / 2;
        }
        products = data;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The add cell is never recycled; it always gets a new view and the "add" tag that the
        // fragment checks on click.
        if (position == 0) {
            convertView = View.inflate(context, ResourcesUtils.layout("item_add"), null);
            ((TextView) convertView.findViewById(ResourcesUtils.id("tvAdd"))).setText("添加作品");
            convertView.setTag("add");
        } else {
            ViewHolder holder = null;
            // A recycled add cell carries a String tag, not a ViewHolder, so it is inflated again
            // instead of being cast.
            if (convertView == null || "add".equals(convertView.getTag())) {
                convertView = View.inflate(context, ResourcesUtils.layout("item_product_waterflow"), null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            onSetupData(position, holder);
        }
        return convertView;
    }

    private void onSetupData(int position, ViewHolder holder) {
        Product product = products.get(position);
        if (product.getImageUrlList() != null && product.getImageUrlList().size() > 0) {
            holder.ivImage.setVisibility(View.VISIBLE);
            // The URL is requested at column width, and the expected height is then derived from
            // it.
            String url = ImageUrlUtils.url((String) product.getImageUrlList().get(0), spanWidth);
            try {
                int h = ImageUrlUtils.height(url, spanWidth);
                picasso.load(url).placeholder(new ColorDrawableWithDimensions(bgDefaultArr[position % bgDefaultArr.length], spanWidth, h)).resize(spanWidth, h).into(holder.ivImage);
            } catch (Exception e) {
                // If the height cannot be computed, the placeholder takes a 2:3 portrait shape, so
                // 508 wide gives 762 high, and no resize is applied.
                int h = (int) (spanWidth / 2f * 3);
                picasso.load(url).placeholder(new ColorDrawableWithDimensions(bgDefaultArr[position % bgDefaultArr.length], spanWidth, h)).into(holder.ivImage);
            }
        } else {
            // Products without images hide the image view entirely.
            holder.ivImage.setVisibility(View.GONE);
        }
        holder.tvContent.setText(product.getTitle());
        if (product.getImageUrlList() != null) {
            // The count text is the number of URLs followed by the 张 unit; a null list shows 0张.
            holder.tvCount.setText(product.getImageUrlList().size() + "张");
        } else {
            holder.tvCount.setText("0张");
        }
    }

    /**
     * An inner class so it can read spanWidth; it caps images at the column width and at five
     * times that height, and adjustViewBounds keeps the aspect ratio within those limits.
     */
    class ViewHolder {
        public ImageView ivImage;
        public TextView tvContent;
        public TextView tvCount;
        public View rlRoot;

        ViewHolder(View contentView) {
            ivImage = (ImageView) contentView.findViewById(ResourcesUtils.id("ivImage"));
            tvContent = (TextView) contentView.findViewById(ResourcesUtils.id("tvContent"));
            tvCount = (TextView) contentView.findViewById(ResourcesUtils.id("tvCount"));
            rlRoot = contentView.findViewById(ResourcesUtils.id("rlRoot"));
            ivImage.setMaxWidth(spanWidth);
            ivImage.setMaxHeight(spanWidth * 5);
            ivImage.setAdjustViewBounds(true);
        }
    }

}

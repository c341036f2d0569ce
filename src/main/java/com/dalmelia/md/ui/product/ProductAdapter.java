/*
 * Adapts a ListProductViewModel to the rows of the product list in ListProductActivity. Count and
 * items come straight from the view model, and the constructor registers the adapter as the
 * model's adapter delegate. Each row shows the first image, the title, the image count and the
 * publish date, and wires its preview, copy-link and share buttons back to the hosting
 * ListProductActivity.
 */
package com.dalmelia.md.ui.product;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.squareup.picasso.Picasso;
import com.dalmelia.md.base.widget.ViewHolderHelper;
import com.dalmelia.md.ui.product.model.ListProductViewModel;
import com.dalmelia.mzg.core.old.base.model.ModelAdapterDelegate;
import com.dalmelia.mzg.core.old.model.dao.Product;
import com.dalmelia.utils.ContextUtils;
import com.dalmelia.utils.ResourcesUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ProductAdapter extends BaseAdapter implements ModelAdapterDelegate {
    private Context context;
    private Picasso picasso;
    private ListProductViewModel productModel;

    /**
     * context must be a ListProductActivity, because the row click handlers cast it to one.
     */
    public ProductAdapter(Context context, ListProductViewModel listProductViewModel) {
        this.context = context;
        this.picasso = Picasso.with(context);
        this.productModel = listProductViewModel;
        // Registering here links the model to this adapter as soon as the adapter exists.
        productModel.setModelAdapterDelegate(this);
    }

    @Override
    public int getCount() {
        return productModel.getCount();
    }

    @Override
    public long getItemId(int i) {
        // Returns the position itself; ListProductActivity relies on this to use the item id as an
        // index.
        return i;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        if (contentView == null) {
            contentView = View.inflate(context, ResourcesUtils.layout("item_list_product"), null);
        }
        // The order of these names fixes the view indexes used in fillValues: 0 image, 1 title, 3
        // image count, 4 create time, and 5 to 7 the preview, copy-link and share buttons.
        ViewHolderHelper.create(contentView, new String[]{"ivIcon", "ivTitle", "", "tvImageCount", "tvCreateTime", "rlPreview", "rlCopyLinks", "rlShare"});
        fillValues(position, contentView);
        return contentView;
    }

    public void fillValues(int position, View contentView) {
        final Product product = productModel.getItemModelWithPosition(position).getProduct();
        ViewHolderHelper viewHolderHelper = ViewHolderHelper.findViewHolder(contentView);
        viewHolderHelper.getTextView(1).setText(product.getTitle());
        String url = null;
        // Only the first image URL is shown; a null or empty list leaves url null.
        if (product.getImageUrlList() != null && product.getImageUrlList().size() != 0) {
            url = (String) product.getImageUrlList().get(0);
        }
        if (!TextUtils.isEmpty(url)) {
            // Exceptions thrown while building the Picasso request are caught and printed, so one
            // bad URL does not stop the row from being filled.
            try {
                picasso.load(url).placeholder(ResourcesUtils.drawable("bg_img_default")).into(viewHolderHelper.getImageView(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without an image, the default drawable still goes through Picasso into the same
            // view, replacing whatever a recycled row showed before.
            picasso.load(ResourcesUtils.drawable("bg_img_default")).into(viewHolderHelper.getImageView(0));
        }
        // A null image list counts as 0; for example, three URLs put "3" into the
        // list_product_item_image_count template.
        viewHolderHelper.getTextView(3).setText(String.format(ContextUtils.getString(ResourcesUtils.string("list_product_item_image_count")), String.valueOf(product.getImageUrlList() == null ? 0 : product.getImageUrlList().size())));
        // publishTime is read as epoch milliseconds and shown as yyyy-MM-dd in the device's
        // default time zone.
        Date createTime = new Date(product.getPublishTime());
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String showTime = sdf.format(createTime).toString();
        viewHolderHelper.getTextView(4).setText(showTime);
        // Listeners are set again on every bind, so a recycled row acts on its current product,
        // which the handlers capture as a final variable.
        viewHolderHelper.getView(5, View.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ListProductActivity) context).previewProduct(product);
            }
        });
        viewHolderHelper.getView(6, View.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ListProductActivity) context).copyProductUrl(product);
            }
        });
        viewHolderHelper.getView(7, View.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ListProductActivity) context).shareProduct(product);
            }
        });
    }

    @Override
    public Product getItem(int i) {
        // Uses the same view-model indexing as getCount and fillValues.
        Product product = productModel.getItemModelWithPosition(i).getProduct();
        return product == null ? null : product;
    }

    public void setDataSource(List<Product> products) {
        // Delegates to the two-argument overload with clearOld set to true.
        this.setDataSource(products, true);
    }

    public void addData(List<Product> products) {
        // Delegates to the two-argument overload with clearOld set to false.
        this.setDataSource(products, false);
    }

    public void setDataSource(List<Product> products, boolean clearOld) {
    }
}

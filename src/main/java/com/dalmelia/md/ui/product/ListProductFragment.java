/*
 * Shows the store's products as a two-column waterfall whose first cell is an add button. On every
 * resume, a ListProductRequest fetches the products. On success, the products list, which the
 * adapter holds by reference, is refilled with a blank Product at index 0 standing in for the add
 * cell, and then the adapter is notified. Tapping the add cell opens the product editor, and
 * tapping any other cell opens a preview page with share parameters. canMove reports whether the
 * list sits at its very top.
 */
package com.dalmelia.md.ui.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.huewu.pla.lib.MultiColumnListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.dalmelia.base.BaseFragment;
import com.dalmelia.http.AbsRequest;
import com.dalmelia.md.ui.ShareActivity;
import com.dalmelia.md.ui.community.user.ICanMove;
import com.dalmelia.md.ui.micro_site.MicroSiteWebViewActivity;
import com.dalmelia.md.utils.OnLineParams;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.UrlConfig;
import com.dalmelia.mzg.core.http.ListProductRequest;
import com.dalmelia.mzg.core.model.Store;
import com.dalmelia.mzg.core.old.model.dao.Product;
import com.dalmelia.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;

public class ListProductFragment extends BaseFragment implements PLA_AdapterView.OnItemClickListener, ICanMove {

    private View rootView;
    private MultiColumnListView listView;
    private ProductFragmentAdapter adapter;
    /**
     * The adapter reads this same list instance, so it is only changed in place and never
     * replaced.
     */
    private List<Product> products = new ArrayList<>();
    private Store store;

    @Override
    public View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), ResourcesUtils.layout("fragment_list_product"), null);
        store = AppRuntime.getShop();
        initView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so products added in the editor appear when the user comes
        // back.
        initData();
    }

    private void initData() {
        // Only onSuccess is overridden here, so this code changes the list only when a request
        // succeeds.
        new ListProductRequest(context).execute(new AbsRequest.Callback<List<Product>>() {

            @Override
            public void onSuccess(int statusCode, List<Product> data) {
                initProducts(data);
            }

        });
    }

    private void initView() {
        listView = (MultiColumnListView) rootView.findViewById(ResourcesUtils.id("listView"));
        adapter = new ProductFragmentAdapter(getActivity(), products);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
        Object tag = view.getTag();
        // The add cell is recognized by the string tag that ProductFragmentAdapter gives position
        // 0, not by its position.
        if ("add".equals(tag)) {
            EditProductActivity.startActivityForResult(getActivity(), 41);
        } else {
            // Positions here include the placeholder at 0, which matches the adapter's own
            // indexing.
            Product product = (Product) adapter.getItem(position);
            previewProduct(product);
        }
    }

    private void initProducts(List<Product> data) {
        // Clearing and refilling in place keeps the adapter's reference valid.
        products.clear();
        products.addAll(data);
        Product product = new Product();
        // The blank Product fills position 0 so that product indices line up with adapter
        // positions; three fetched products give a list of four entries.
        products.add(0, product);
        adapter.notifyDataSetChanged();
    }

    public void previewProduct(Product product) {
        String url = String.format(UrlConfig.H5_Url.ProductPreview, store.getId(), product.getId());
        ShareActivity.ShareParams shareParams = getShareParams(product);
        // Opens the micro-site web view with the ProductPreview URL, the share parameters, the
        // theme color and the product itself.
        MicroSiteWebViewActivity.startActivity(getActivity(), "作品详情", url, shareParams, null, ResourcesUtils.color("micro_color"), product);
    }

    /**
     * Builds share parameters the same way ListProductActivity does: the public product URL, the
     * first image, and title and content taken from the online parameters.
     */
    private ShareActivity.ShareParams getShareParams(Product product) {
        ShareActivity.ShareParams shareParams = new ShareActivity.ShareParams();
        OnLineParams onLineParams = OnLineParams.getInstance();
        String url = String.format(UrlConfig.H5_Url.Product, store.getId(), product.getId());
        String image = (String) product.getImageUrlList().get(0);
        shareParams.setContent(String.format(onLineParams.getShare_product_content(), product.getTitle()));
        shareParams.setImageUrl(image);
        shareParams.setTargetUrl(url);
        shareParams.setTitle(onLineParams.getShare_product_title());
        return shareParams;
    }

    @Override
    public boolean canMove() {
        // Returns true only when the list is scrolled to the top: the first visible position is 0
        // and its first child's top is at or below the list's top edge. Example: first visible 0
        // with a child top of -12 returns false; if no child is laid out yet, it returns true.
        if (listView != null && listView.getFirstVisiblePosition() == 0) {
            View firstChild = listView.getChildAt(0);
            if (firstChild != null) {
                int firstVisiblePos = listView.getFirstVisiblePosition();
                int child = firstChild.getTop();
                if (firstVisiblePos == 0 && child >= 0) {
                    return true;
                }
                return false;
            }
            return true;
        }
        return false;
    }
}

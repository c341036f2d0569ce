/*
 * Shows the store's commodities, fetched through ListCommodityRequest, in a multi-column grid that
 * is refreshed on every resume. Results are copied into commodities with a blank Commodity
 * inserted at index 0 as the add tile. Tapping a view tagged "add" opens EditCommodityActivity;
 * any other tap opens the preview in MicroSiteWebViewActivity with share data. canMove tells the
 * hosting screen whether the grid is scrolled to its top.
 */
package com.dalmelia.md.ui.commodity;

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
import com.dalmelia.mzg.core.http.ListCommodityRequest;
import com.dalmelia.mzg.core.model.Store;
import com.dalmelia.mzg.core.old.model.dao.Commodity;
import com.dalmelia.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;

public class ListCommodityFragment extends BaseFragment implements PLA_AdapterView.OnItemClickListener, ICanMove {


    private MultiColumnListView listView;
    private CommodityFragmentAdapter adapter;
    /**
     * Filled in place by initProducts and handed to the adapter once in initView.
     */
    private List<Commodity> commodities = new ArrayList<>();
    private View rootView;
    private Store shop;

    @Override
    public View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), ResourcesUtils.layout("fragment_list_product"), null);
        shop = AppRuntime.getShop();
        initView();
        return rootView;
    }

    @Override
    public void onResume() {
        // Reloads from the server on every resume, so a commodity added from the add tile shows up
        // on return.
        super.onResume();
        initData();
    }


    private void initData() {
        ListCommodityRequest cr = new ListCommodityRequest(context);
        cr.execute(new AbsRequest.Callback<List<Commodity>>() {
            @Override
            public void onSuccess(int statusCode, List<Commodity> resp) {
                initProducts(resp);
            }
        });
    }

    private void initView() {
        listView = (MultiColumnListView) rootView.findViewById(ResourcesUtils.id("listView"));
        adapter = new CommodityFragmentAdapter(getActivity(), commodities);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
        // The add tile is recognised by the view tag "add" rather than by position; the editor is
        // opened with request code 41.
        if ("add".equals(view.getTag())) {
            EditCommodityActivity.startActivityForResult(getActivity(), 41);
        } else {
            Commodity item = (Commodity) adapter.getItem(position);
            previewCommodity(item);
        }
    }

    /**
     * Clears, refills and then inserts a blank Commodity at index 0: 3 returned items become 4
     * rows, with the add tile first and the real items at positions 1 to 3.
     */
    private void initProducts(List<Commodity> resp) {
        commodities.clear();
        commodities.addAll(resp);

        commodities.add(0, new Commodity());

        adapter.notifyDataSetChanged();
    }


    /**
     * Passes the preview URL, the share data, the micro-site colour and the commodity itself to
     * the web view screen.
     */
    private void previewCommodity(Commodity item) {
        String url = String.format(UrlConfig.H5_Url.CommodityPreview, shop.getId(), item.getId());

        ShareActivity.ShareParams shareParams = getShareParams(item);

        MicroSiteWebViewActivity.startActivity(getActivity(), "服务详情", url, shareParams, null, ResourcesUtils.color("micro_color"), item);

    }

    /**
     * Same share data as in the activity list: the content template filled with title and price,
     * the commodity URL as target, and the first image or null.
     */
    private ShareActivity.ShareParams getShareParams(Commodity item) {
        OnLineParams onLineParams = OnLineParams.getInstance();
        String url = String.format(UrlConfig.H5_Url.Commodity, shop.getId(), item.getId());
        String images = item.getImages().isEmpty() ? null : item.getImages().get(0);
        ShareActivity.ShareParams shareParams = new ShareActivity.ShareParams();
        shareParams.setTargetUrl(url);
        shareParams.setContent(String.format(onLineParams.getShare_commodity_content(), item.getTitle(), item.getPrice()));
        shareParams.setTitle(onLineParams.getShare_commodity_title());
        shareParams.setImageUrl(images);
        return shareParams;
    }


    /**
     * True only when item 0 is visible and its view's top is not above the list, or when no child
     * is laid out. Example: a first child at top -12 gives false.
     */
    @Override
    public boolean canMove() {
        if (listView != null && listView.getFirstVisiblePosition() == 0) {
            View view = listView.getChildAt(0);
            if (view == null || view.getTop() >= 0) {
                return true;
            }
        }
        return false;
    }
}

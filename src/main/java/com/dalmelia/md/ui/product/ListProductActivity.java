/*
 * Shows the current store's product list screen. It builds a ListProductViewModel and hands it to
 * a ProductAdapter for the ListView, then gets updates through onModelNotify, which toggles the
 * empty view, and through the ListProductListener methods. Row buttons in the adapter call back
 * into the public preview, copy-link and share methods, which build URLs from the store id and
 * product id. Adding or editing opens EditProductActivity for a result, and any RESULT_OK reloads
 * the data. On each resume, the help-tips banner is shown or hidden by sliding the loading view,
 * depending on whether the account's getWxNum value is empty.
 */
package com.dalmelia.md.ui.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalmelia.md.base.BaseSearchActivity;
import com.dalmelia.md.base.widget.ActionBarHelper;
import com.dalmelia.md.base.widget.LoadingView;
import com.dalmelia.md.base.widget.ToastUtils;
import com.dalmelia.md.ui.ShareActivity;
import com.dalmelia.md.ui.WebViewActivity;
import com.dalmelia.md.ui.micro_site.MicroSiteSettingActivity;
import com.dalmelia.md.ui.product.model.ListProductViewModel;
import com.dalmelia.md.utils.OnLineParams;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.UrlConfig;
import com.dalmelia.mzg.core.model.Store;
import com.dalmelia.mzg.core.model.UserViewModel;
import com.dalmelia.mzg.core.old.base.model.INotifyModelDelegate;
import com.dalmelia.mzg.core.old.model.dao.Product;
import com.dalmelia.utils.ContextUtils;
import com.dalmelia.utils.ResourcesUtils;

public class ListProductActivity extends BaseSearchActivity implements AdapterView.OnItemClickListener, ListProductViewModel.ListProductListener, INotifyModelDelegate,
        View.OnClickListener {

    private LoadingView loadingView;

    private UserViewModel userViewModel;

    ListView listView;
    private ListProductViewModel listProductViewModel;

    private ProductAdapter productAdapter;

    private View svEmpty;
    private View ivHelpTips;
    private View avAdd;

    /**
     * True while the loading view is shifted down to uncover the help-tips banner; it starts false
     * and only checkHelpTips flips it.
     */
    private boolean isShowingHelpTips;

    /**
     * Shop taken from AppRuntime at creation; its id is the first argument of every product URL
     * built here, so it must be set before any row button is used.
     */
    private Store store;

    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        View contentView = View.inflate(this, ResourcesUtils.layout("activity_list_product"), null);
        this.useCustomActionBar(contentView);
        userViewModel = AppRuntime.getUser();
        store = AppRuntime.getShop();
        // initView is called last because it looks up views by id in the layout passed to
        // useCustomActionBar just above.
        initView();
    }

    @Override
    public void handleActionBar(ActionBarHelper.ActionBar actionBar) {
        actionBar.needBack();
        actionBar.setBackgroundResid(ResourcesUtils.color("micro_color"));
        actionBar.setSubTitle("微名片");
        setTitle("作品");
        ActionBarHelper.RightBtnInfo addBtnInfo = new ActionBarHelper.RightBtnInfo();
        // The button's id is the nav_add drawable id, which is why onClick compares view ids
        // against drawable resource ids.
        addBtnInfo.id = ResourcesUtils.drawable("nav_add");
        addBtnInfo.imageResId = ResourcesUtils.drawable("nav_add");
        actionBar.setRightBtn(new ActionBarHelper.RightBtnInfo[]{addBtnInfo});
        actionBar.setOnRightBtnClick(this);
        super.handleActionBar(actionBar);
    }

    void initView() {
        loadingView = (LoadingView) findViewById(ResourcesUtils.id("loading_wrap"));
        loadingView.init();
        listView = (ListView) findViewById(ResourcesUtils.id("listView"));
        svEmpty = findViewById(ResourcesUtils.id("svEmpty"));
        ivHelpTips = findViewById(ResourcesUtils.id("ivHelpTips"));
        ivHelpTips.setOnClickListener(this);
        avAdd = findViewById(ResourcesUtils.id("avAdd"));
        avAdd.setOnClickListener(this);
        // The view model reports loading state to loadingView and notifies this activity through
        // onModelNotify; both are wired before load() so the first result reaches them.
        listProductViewModel = new ListProductViewModel();
        // The adapter registers itself with this same view model in its constructor, so it must be
        // built from this instance.
        productAdapter = new ProductAdapter(this, listProductViewModel);
        listView.setAdapter(productAdapter);
        listView.setOnItemClickListener(this);
        listProductViewModel.setStatusDelegate(loadingView);
        listProductViewModel.addIntoINotifyModelDelegates(this);
        listProductViewModel.load();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so results from the add paths (6 and 41) and the edit
        // path (6) all reload the list.
        if (resultCode == RESULT_OK) {
            listProductViewModel.refreshData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The id equals the row position because ProductAdapter.getItemId returns the position, so
        // it can be used as the index.
        Product product = productAdapter.getItem((int) id);
        editProduct(product);
    }

    @Override
    public void onQueryProductListSuccess(String result) {
        // The view model holds the data, so the adapter only needs to redraw.
        productAdapter.notifyDataSetChanged();
    }

    @Override
    public void onQueryProductListFailure(String errorMsg) {
        // Falls back to a fixed connection-failure text when the message is null or empty.
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils.showToastSafe(errorMsg);
        } else {
            ToastUtils.showToastSafe("连接服务器失败");
        }
    }

    /**
     * Builds the public product URL from the H5 Product template, with the store id first and then
     * the product id, copies it and confirms with a toast.
     */
    public void copyProductUrl(Product product) {
        // 复制链接
        String productUrl = String.format(UrlConfig.H5_Url.Product, store.getId(), product.getId());
        ContextUtils.copyTheStringToClipboard(productUrl);
        ToastUtils.showCommonSafe(this, ResourcesUtils.string("copy_text_toast"));
    }

    public void previewProduct(Product product) {
        // 预览作品
        Intent i = new Intent(this, WebViewActivity.class);
        // The preview page gets a title made of a fixed prefix and the product title, the theme
        // color, and the same share parameters that shareProduct uses.
        i.putExtra("title", "作品预览-" + product.getTitle());
        i.putExtra("color", ResourcesUtils.color("micro_color"));
        ShareActivity.ShareParams shareParams = getShareParams(product);
        i.putExtra("share_params", shareParams);
        // Uses the ProductPreview template, not the Product template that copying and sharing use.
        i.putExtra("url", String.format(UrlConfig.H5_Url.ProductPreview, store.getId(), product.getId()));
        startActivity(i);
    }

    public void editProduct(Product product) {
        // 编辑作品
        Intent i = new Intent(this, EditProductActivity.class);
        i.putExtra("product", product);
        // Request code 6 with the product attached; a RESULT_OK from the editor reaches
        // onActivityResult and reloads the list.
        startActivityForResult(i, 6);
    }

    public void shareProduct(Product product) {
        // 分享作品
        ShareActivity.ShareParams shareParams = getShareParams(product);
        Intent i = new Intent(ListProductActivity.this, ShareActivity.class);
        i.putExtra("share_params", shareParams);
        startActivity(i);
    }

    /**
     * Shared by previewProduct and shareProduct. The target is the public product URL, the image
     * is the first entry of the product's image list, the title comes from the online parameters,
     * and the online content template is formatted with the product title.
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
    public void onModelNotify(String receiverIdentify, Object target) {
        // Only the product-list notification matters; the empty view is shown exactly when the
        // view model has zero items.
        if ("PRODUCT_LIST".equals(receiverIdentify)) {
            svEmpty.setVisibility(listProductViewModel.getCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every click; the branches below then match on the clicked
        // id.
        super.onClick(v);
        int id = v.getId();
        if (ResourcesUtils.id("avAdd") == id) {
            // 编辑作品
            Intent i = new Intent(this, EditProductActivity.class);
            startActivityForResult(i, 6);
        } else if (id == ResourcesUtils.id("ivHelpTips")) {
            // 设置专属微名片
            enterMicroSetting();
        } else if (id == ResourcesUtils.drawable("nav_search")) {
            // The search and add action-bar buttons are matched by the drawable ids that serve as
            // their view ids.
            startSearchViewAnimation();
        } else if (id == ResourcesUtils.drawable("nav_add")) {
            // 编辑作品
            Intent i = new Intent(this, EditProductActivity.class);
            // Opens the same editor as the on-screen add button, but with request code 41;
            // onActivityResult treats both codes the same way.
            startActivityForResult(i, 41);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, including after MicroSiteSettingActivity, so the
        // banner follows any change to the account.
        checkHelpTips();
        super.onResume();
    }

    /**
     * 进入设置专属微名片
     */
    private void enterMicroSetting() {
        Intent i = new Intent(this, MicroSiteSettingActivity.class);
        startActivity(i);
    }

    /**
     * 用户有微信号且帮助提示在显示则隐藏；用户没有微信号且帮助提示隐藏则显示
     */
    private void checkHelpTips() {
        boolean isHasNum = !TextUtils.isEmpty(userViewModel.getAccount().getWxNum());
        // The block runs only when the banner state disagrees with the account: a number is
        // present while the banner shows (hide it), or absent while it is hidden (show it).
        // Example: with no number and not showing, false != true holds and the show branch runs;
        // with a number and not showing, true != true is false and nothing happens.
        if (isHasNum != !isShowingHelpTips) {
            if (isShowingHelpTips) {
                loadingView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Hiding slides the loading view back to offset 0 over 800 ms.
                        loadingView.animate().translationY(0).setDuration(800).start();
                    }
                }, 100);
            } else {
                loadingView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Showing slides it down by the banner's height over 500 ms; the 100 ms
                        // post gives layout a chance to run first, since getHeight is 0 before the
                        // view is measured.
                        loadingView.animate().translationY(ivHelpTips.getHeight()).setDuration(500).start();
                    }
                }, 100);
            }
            // The flag flips at once, before the delayed animation starts.
            isShowingHelpTips = !isShowingHelpTips;
        }
    }

}

/*
 * Shows a share screen for one product passed in through the intent. It reads the current store
 * and the product, then wires six share targets plus close, preview and add buttons to one click
 * handler. Every target gets the same share parameters, built from the store id, the product id,
 * the first product image and online-configured text. Preview opens a web view on the preview URL
 * and carries those parameters along. Add starts the product editor for a result; an OK result
 * under request code 6 closes this screen, and other results go to the sign-on handler.
 */
package com.dalmelia.md.ui.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.socialize.sso.UMSsoHandler;
import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.ui.ShareActivity;
import com.dalmelia.md.ui.WebViewActivity;
import com.dalmelia.md.utils.OnLineParams;
import com.dalmelia.md.utils.ShareUtils;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.UrlConfig;
import com.dalmelia.mzg.core.model.Store;
import com.dalmelia.mzg.core.old.model.dao.Product;
import com.dalmelia.utils.ResourcesUtils;

public class ShareProductActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvRight, tvPreview, tvAdd;
    private Store store;
    private Product product;

    /**
     * Stores the product under the "product" key, which initData reads back with
     * getSerializableExtra.
     */
    public static void startActivity(Activity activity, Product product) {
        Intent intent = new Intent(activity, ShareProductActivity.class);
        intent.putExtra("product", product);
        activity.startActivity(intent);
    }

    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because the findViewById calls there find views
        // only in the content set here; ShareUtils is set up last with this activity.
        setContentView(ResourcesUtils.layout("activity_share_product"));
        initData();
        initView();
        ShareUtils.init(this);
    }

    private void initData() {
        store = AppRuntime.getShop();
        // If the extra is absent, product is null and every share or preview click throws when it
        // reads it.
        product = (Product) getIntent().getSerializableExtra("product");

    }

    private void initView() {
        tvRight = (TextView) findViewById(ResourcesUtils.id("tvRight"));
        tvPreview = (TextView) findViewById(ResourcesUtils.id("tvPreview"));
        tvAdd = (TextView) findViewById(ResourcesUtils.id("tvAdd"));

        tvRight.setOnClickListener(this);
        tvPreview.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        findViewById(ResourcesUtils.id("ll_wx")).setOnClickListener(this);
        findViewById(ResourcesUtils.id("ll_pyq")).setOnClickListener(this);
        findViewById(ResourcesUtils.id("ll_qq")).setOnClickListener(this);
        findViewById(ResourcesUtils.id("ll_qz")).setOnClickListener(this);
        findViewById(ResourcesUtils.id("ll_weibo")).setOnClickListener(this);
        findViewById(ResourcesUtils.id("ll_sms")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name at run time and are not compile-time constants, so they are
        // compared in an if-chain rather than a switch; each share branch rebuilds the parameters
        // on every click.
        int id = v.getId();
        if (id == ResourcesUtils.id("tvRight")) {
            finish();
        } else if (id == ResourcesUtils.id("tvPreview")) {
            previewProduct();
        } else if (id == ResourcesUtils.id("tvAdd")) {
            add();
        } else if (ResourcesUtils.id("ll_wx") == id) {
            ShareUtils.shareToWeixin(getShareParams());

        } else if (ResourcesUtils.id("ll_pyq") == id) {
            ShareUtils.shareToCircle(getShareParams());

        } else if (ResourcesUtils.id("ll_qq") == id) {
            ShareUtils.shareToQQ(getShareParams());

        } else if (ResourcesUtils.id("ll_qz") == id) {
            ShareUtils.shareToQZone(getShareParams());

        } else if (ResourcesUtils.id("ll_weibo") == id) {
            ShareUtils.shareToSina(getShareParams());

        } else if (ResourcesUtils.id("ll_sms") == id) {
            ShareUtils.shareToSms(getShareParams());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 调用授权callback
        if (resultCode == RESULT_OK && requestCode == 6) {
            finish();
        } else {
            UMSsoHandler ssoHandler = ShareUtils.mController.getConfig().getSsoHandler(requestCode);
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }

    private void add() {
        EditProductActivity.startActivityForResult(this, 6);
    }

    private void previewProduct() {
        // The title is a fixed prefix, a dash and the product title; the page loads the preview
        // URL while the share parameters still target the public product URL from getShareParams.
        String title = "作品预览" + "-" + product.getTitle();
        int color = ResourcesUtils.color("micro_color");
        String url = String.format(UrlConfig.H5_Url.ProductPreview,
                store.getId(), product.getId());

        ShareActivity.ShareParams shareParams = getShareParams();

        WebViewActivity.startActivity(this, title, url,
                shareParams, null, ResourcesUtils.color("micro_color"));
    }

    private ShareActivity.ShareParams getShareParams() {
        ShareActivity.ShareParams shareParams = new ShareActivity.ShareParams();
        OnLineParams onLineParams = OnLineParams.getInstance();
        // Fills the format template with the store id first and then the product id.
        String url = String.format(UrlConfig.H5_Url.Product,
                store.getId(), product.getId());
        // Expects at least one image URL, since get(0) throws on an empty list.
        String imgUrl = product.getImageUrlList().get(0);

        // The online content template receives the product title as its single argument; for
        // example, a template "%s is new" with the title "Vase" gives "Vase is new".
        shareParams.setContent(
                String.format(onLineParams.getShare_product_content(), product.getTitle()));
        shareParams.setImageUrl(imgUrl);
        shareParams.setTargetUrl(url);
        shareParams.setTitle(onLineParams.getShare_product_title());
        return shareParams;
    }
}

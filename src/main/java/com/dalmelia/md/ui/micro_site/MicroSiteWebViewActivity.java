/*
 * Shows a micro-site page inside WebViewActivity and adds share and edit buttons to the action
 * bar. The page carries a Serializable object, either a Product or a Commodity. startActivity
 * packs the launch extras, and getIntentParams reads the object after the superclass has read the
 * rest. Edit opens the matching editor with request code 6 or 32. When the editor returns, the
 * screen either closes or redraws and swaps in the edited object.
 */
package com.dalmelia.md.ui.micro_site;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dalmelia.md.base.widget.ActionBarHelper;
import com.dalmelia.md.ui.ShareActivity;
import com.dalmelia.md.ui.WebViewActivity;
import com.dalmelia.md.ui.commodity.EditCommodityActivity;
import com.dalmelia.md.ui.product.EditProductActivity;
import com.dalmelia.mzg.core.old.model.dao.Commodity;
import com.dalmelia.mzg.core.old.model.dao.Product;
import com.dalmelia.utils.ResourcesUtils;

import java.io.Serializable;

public class MicroSiteWebViewActivity extends WebViewActivity {
    private Serializable object;

    /**
     * object may be null or any Serializable, but the edit button only acts on Product or
     * Commodity.
     */
    public static void startActivity(Context context, String title, String url, ShareActivity.ShareParams params, String theme, int titleBgColor, Serializable object) {
        Intent it = new Intent(context, MicroSiteWebViewActivity.class);
        it.putExtra("title", title);
        it.putExtra("color", titleBgColor);
        it.putExtra("share_params", params);
        it.putExtra("url", url);
        it.putExtra("theme", theme);
        it.putExtra("object", object);
        context.startActivity(it);
    }

    @Override
    protected void getIntentParams() {
        super.getIntentParams();

        object = getIntent().getSerializableExtra("object");
    }

    @Override
    protected void drawActionBarRightBtn() {
        ActionBarHelper.RightBtnInfo shareInfo = new ActionBarHelper.RightBtnInfo();
        // The drawable's resource id doubles as the button's view id, which is why onClick
        // compares v.getId() against these same drawable ids.
        shareInfo.id = ResourcesUtils.drawable("icon_gray_share1");
        shareInfo.imageResId = ResourcesUtils.drawable("icon_gray_share1");
        shareInfo.theme = theme;

        ActionBarHelper.RightBtnInfo editInfo = new ActionBarHelper.RightBtnInfo();
        editInfo.id = ResourcesUtils.drawable("ic_edit");
        editInfo.imageResId = ResourcesUtils.drawable("ic_edit");
        editInfo.theme = theme;

        actionBar.setRightBtn(new ActionBarHelper.RightBtnInfo[]{shareInfo, editInfo});
        actionBar.setOnRightBtnClick(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourcesUtils.drawable("icon_gray_share1")) {
            // params and theme are inherited fields, filled by the superclass's intent parsing.
            share(params);

        } else if (id == ResourcesUtils.drawable("ic_edit")) {

            // For a null object or any other type, the edit click does nothing.
            if (object instanceof Product) {
                Product product = (Product) object;

                EditProductActivity.startActivityForResult(this, 6, product);
            } else if (object instanceof Commodity) {
                Commodity commodity = (Commodity) object;
                EditCommodityActivity.startActivityForResult(this, 32, commodity);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with data is handled; a cancelled editor leaves the page as it was.
        if (resultCode == Activity.RESULT_OK && data != null) {

            int resultType = data.getIntExtra("resultType", 0);

            // A resultType of 1 closes this page. A missing extra defaults to 0, so it takes the
            // refresh branch.
            if (resultType == 1) {
                finish();
            } else {
                // The view is rebuilt, and the object is then replaced from the extra that matches
                // the request code: "product" for 6, "commodity" for 32.
                initView();
                if (requestCode == 6) {
                    object = data.getSerializableExtra("product");
                } else if (requestCode == 32) {
                    object = data.getSerializableExtra("commodity");
                }
            }
        }
    }
}

/*
 * Shop settings screen that lists the store's name, description, type, sector and service area. It
 * edits them either by opening EditActivity (request code 20) for text fields or through list
 * dialogs for type and sector. refreshDataView re-fetches the store from AppRuntime, registers
 * this activity as its listener, then fills every label. It runs at creation, after an OK edit
 * result, and after each successful store update. Updates made from the dialogs go straight to the
 * store model, and their result arrives through the listener callbacks.
 */
package com.dalmelia.md.ui.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.widget.ToastUtils;
import com.dalmelia.md.ui.WebViewActivity;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.model.Store;
import com.dalmelia.utils.ResourcesUtils;

public class StoreSettingActivity extends BaseActivity implements View.OnClickListener ,Store.StoreListener {

    /**
     * Replaced on every refreshDataView call with the store AppRuntime currently returns.
     */
    private Store shop;

    private View shopSector;
    private View shopStoreType;
    private View shopLocationRoot;
    private View shopNameRoot;
    private View shopDescRoot;
    private View rlShowMyQrCode;

    private TextView shopNameLabel;
    private TextView shopDescLabel;
    private TextView storeTypeLabel;
    private TextView sectorLabel;
    private TextView serviceAreaLabel;

    private AlertDialog storeTypeDialog;
    private AlertDialog sectorDialog;

    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        setContentView(ResourcesUtils.layout("activity_shop_setting"));
        initView();
        refreshDataView();
    }

    /**
     * Registering the listener here matters because EditActivity sets itself as the store's
     * listener while it is open.
     */
    private void refreshDataView() {

        shop=AppRuntime.getShop();
        shop.setListener(this);
        shopNameLabel.setText(shop.getName());
        storeTypeLabel.setText(shop.getStoreTypeStr());
        shopDescLabel.setText(shop.getDescription());
        sectorLabel.setText(shop.getSectorStr());
        serviceAreaLabel.setText(shop.getServiceArea());
    }

    private void initView() {
        rlShowMyQrCode = findViewById(ResourcesUtils.id("shop_link_rl"));
        shopDescRoot = findViewById(ResourcesUtils.id("shop_description_rl"));
        shopNameRoot = findViewById(ResourcesUtils.id("shop_name_rl"));
        shopLocationRoot = findViewById(ResourcesUtils.id("shop_location_rl"));
        shopSector = findViewById(ResourcesUtils.id("shop_sector_rl"));
        shopStoreType = findViewById(ResourcesUtils.id("user_store_type_rl"));
        shopDescLabel = (TextView) findViewById(ResourcesUtils.id("shop_description_label"));
        shopNameLabel = (TextView) findViewById(ResourcesUtils.id("shop_name_label"));

        storeTypeLabel = (TextView) findViewById(ResourcesUtils.id("user_store_type_label"));
        sectorLabel = (TextView) findViewById(ResourcesUtils.id("user_sector_label"));
        serviceAreaLabel=(TextView)findViewById(ResourcesUtils.id("tv_store_service_area"));

        rlShowMyQrCode.setOnClickListener(this);
        shopLocationRoot.setOnClickListener(this);
        shopDescRoot.setOnClickListener(this);
        shopNameRoot.setOnClickListener(this);
        shopSector.setOnClickListener(this);
        shopStoreType.setOnClickListener(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ResourcesUtils.menu("menu_shop_setting"), menu);
        return true;
    }

    /**
     * The view-shop item opens the store's URL in WebViewActivity, titled with the shop name; any
     * other item goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean ret=true;
        // Handle item selection
        final int id = item.getItemId();
        if ( id == ResourcesUtils.id("action_view_shop") ) {
            Intent i;
            i = new Intent(this, WebViewActivity.class);
            i.putExtra("title", shop.getName());
            i.putExtra("url", shop.getUrl());
            startActivity(i);
            ret=true;
        } else {
            ret=super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * Any result takes the shop's callbacks back from the edit screen, and an OK one also reloads
     * every label. The request code is ignored.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        shop.setListener(this);
        if (resultCode == RESULT_OK) {
            refreshDataView();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * All three text rows share request code 20; onActivityResult ignores the code, so any OK
     * result simply reloads the labels.
     */
    @Override
    public void onClick(View v) {

        Intent i;
        int id = v.getId();
        i = new Intent(this, EditActivity.class);
        if (id == ResourcesUtils.id("shop_link_rl")) {
            // the link row has no action
        } else if (id == ResourcesUtils.id("shop_description_rl")) {
            i.putExtra("edittype", "description");
            startActivityForResult(i, 20);
        } else if (id == ResourcesUtils.id("shop_name_rl")) {
            i.putExtra("edittype", "storeName");
            startActivityForResult(i, 20);
        } else if (id == ResourcesUtils.id("shop_location_rl")) {
            i.putExtra("edittype", "serviceArea");
            startActivityForResult(i, 20);
        } else if (id == ResourcesUtils.id("shop_sector_rl")) {
            showSectorDialog();
        } else if (id == ResourcesUtils.id("user_store_type_rl")) {
            showStoreTypeDialog();
        }
    }

    /**
     * The dialog is built on first use and reused afterwards; isShowing guards against showing it
     * twice.
     */
    private void showStoreTypeDialog(){
        if(storeTypeDialog==null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("类型");


            // Labels and codes are paired by index: picking the second label sends type 1.
            final String[] storeTypeNames = new String[]{"个人", "机构"};
            final int[] storeType = new int[]{0, 1};

            builder.setItems(storeTypeNames, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The new type is not shown until onUpdateStoreSuccess reloads the labels.
                    shop.updateStoreStoreType(storeType[which]);
                    dialog.dismiss();
                }
            });
            storeTypeDialog=builder.create();
        }
        if(!storeTypeDialog.isShowing()){
            storeTypeDialog.show();
        }
    }

    private void dismissStoreTypeDialog(){
        if(storeTypeDialog!=null&&storeTypeDialog.isShowing()){
            storeTypeDialog.dismiss();
        }
    }

    private void showSectorDialog(){
        if(sectorDialog==null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("行业");


            // Paired by index with the codes below: the third entry sends sector 30.
            final String[] sectorNames = {"美甲", "美发", "纹身", "摄影"};
            final int[] sector = new int[]{10, 20, 30, 40};

            builder.setItems(sectorNames, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    shop.updateStoreSector(sector[which]);
                    dialog.dismiss();
                }
            });
            sectorDialog=builder.create();
        }
        if(!sectorDialog.isShowing()){
            sectorDialog.show();
        }
    }

    private void dismissSectorDialog(){
        if(sectorDialog!=null&&sectorDialog.isShowing()){
            sectorDialog.dismiss();
        }
    }

    /**
     * Reloads all labels from the store so the changed value is displayed.
     */
    @Override
    public void onUpdateStoreSuccess(Store store) {
        refreshDataView();
    }

    @Override
    public void onUpdateStoreFailure(String msg) {
        // On failure the labels keep their old values and only the message is shown.
        ToastUtils.showCommonSafe(this, msg);
    }
}

/*
 * Edits one commodity through a form backed by the shared SelectImageService singleton and by a
 * CommodityViewModel that performs create, update, show-toggle and delete. onWmCreate resets the
 * service first; initData then chooses edit or create mode from the "commodity" extra before
 * initView fills the form, so initView can rely on commodity being non-null. The complete button
 * runs finishEdit, which validates the form, copies the fields onto the commodity and calls
 * submit; submit uploads any local pictures and only then hands the commodity to the view model.
 * The view model answers through the CommodityListener methods, and each success closes the screen
 * with a result.
 */
package com.dalmelia.md.ui.commodity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.widget.ActionBarHelper;
import com.dalmelia.md.base.widget.MyGridAdapter;
import com.dalmelia.md.base.widget.MyGridView;
import com.dalmelia.md.base.widget.ToastUtils;
import com.dalmelia.md.ui.commodity.model.CommodityViewModel;
import com.dalmelia.md.ui.images.PicturesDetailActivity;
import com.dalmelia.md.ui.images.SelectImageActivity;
import com.dalmelia.mzg.core.old.model.dao.Commodity;
import com.dalmelia.mzg.core.service.SelectImageService;
import com.dalmelia.mzg.core.upload.UploadCode;
import com.dalmelia.mzg.core.upload.UploadHelper;
import com.dalmelia.mzg.core.upload.UploadProgressHelper;
import com.dalmelia.mzg.core.utils.IDCreater;
import com.dalmelia.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Creates a commodity (服务), or edits or deletes the one passed as "commodity"; pictures live in
 * the shared SelectImageService. The result carries "resultType" (0 created, 1 deleted, 2
 * updated) and "commodity".
 */
public class EditCommodityActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, CommodityViewModel.CommodityListener {

    private InputMethodManager imm;
    private MyGridView gridView;
    private EditText etName, etPrice, etDesc;
    private CheckBox cbServiceToHome, cbServiceInStore;
    private Button delBtn;
    private Button showBtn;
    private MyGridAdapter adapter;
    private SelectImageService selectImageService;
    /**
     * True only when an existing commodity was passed in; it picks update over create and keeps
     * the delete and show buttons visible.
     */
    private boolean isEdit = false;
    private Commodity commodity;
    private CommodityViewModel commodityViewModel;

    public static void startActivityForResult(Activity activity, int requestCode) {
        // Without a commodity the screen opens in create mode.
        startActivityForResult(activity, requestCode, null);
    }

    public static void startActivityForResult(Activity activity, int requestCode, Commodity commodity) {
        Intent i = new Intent(activity, EditCommodityActivity.class);
        // With a null commodity no extra is put at all, and initData reads that back as null.
        if (commodity != null) {
            i.putExtra("commodity", commodity);
        }
        activity.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        useCustomActionBar(View.inflate(this, ResourcesUtils.layout("activity_edit_commodity"), null));
        selectImageService = SelectImageService.getInstance();
        // The image service is a singleton, so leftovers from an earlier screen are cleared first.
        selectImageService.clear();
        selectImageService.clearTmp();
        // At most nine pictures can be selected.
        selectImageService.setMaxSelectNumber(9);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initData();
        initView();
    }

    @Override
    public void handleActionBar(ActionBarHelper.ActionBar actionBar) {
        actionBar.needBack();
        actionBar.setBackgroundResid(ResourcesUtils.color("micro_color"));
        actionBar.needCompleteButton(this);
    }

    private void initData() {
        commodity = (Commodity) getIntent().getSerializableExtra("commodity");
        if (commodity != null) {
            setTitle("编辑服务");
            isEdit = true;
            // A commodity without images starts with an empty picture grid.
            if (commodity.getImages() != null) {
                selectImageService.setNetImagesList(commodity.getImages());
            }
        } else {
            setTitle("添加服务");
            // The new commodity gets its id, creation time and show flag only when it is saved.
            commodity = new Commodity();
        }
        commodityViewModel = new CommodityViewModel(commodity);
        commodityViewModel.setProgressDelegate(this);
        commodityViewModel.setListener(this);
    }

    private void initView() {
        gridView = (MyGridView) findViewById(ResourcesUtils.id("gridview"));
        adapter = new MyGridAdapter(this, selectImageService);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // Three pictures per row; MyGridView measures every row at full height inside the
        // scrolling page.
        gridView.setNumRow(3);
        etName = (EditText) findViewById(ResourcesUtils.id("etName"));
        etPrice = (EditText) findViewById(ResourcesUtils.id("etPrice"));
        etDesc = (EditText) findViewById(ResourcesUtils.id("etDesc"));
        cbServiceToHome = (CheckBox) findViewById(ResourcesUtils.id("cbServiceToHome"));
        cbServiceInStore = (CheckBox) findViewById(ResourcesUtils.id("cbServiceInStore"));
        delBtn = (Button) findViewById(ResourcesUtils.id("btn_delete"));
        delBtn.setOnClickListener(this);
        showBtn = (Button) findViewById(ResourcesUtils.id("btn_show"));
        showBtn.setOnClickListener(this);
        // The label names the action the button will take, so a shown service offers hiding.
        showBtn.setText(commodity.isShow() ? "隐藏服务" : "展示服务");
        if (isEdit) {
            etName.setText(commodity.getTitle());
            etPrice.setText(String.valueOf(commodity.getPrice()));
            etDesc.setText(commodity.getDescription());
            cbServiceToHome.setChecked(commodity.isServiceToHome());
            cbServiceInStore.setChecked(commodity.isServiceInStore());
        } else {
            // New commodities default to in-store service; delete and show are hidden because
            // nothing has been saved yet for them to act on.
            cbServiceInStore.setChecked(true);
            delBtn.setVisibility(View.GONE);
            showBtn.setVisibility(View.GONE);
        }
    }

    private void finishEdit() {
        // At least one picture is required; the checks run in the order pictures, name, price, and
        // the first failure stops the save.
        if (selectImageService.getSelectedImagesPaths().size() == 0) {
            Toast.makeText(this, getResources().getString(ResourcesUtils.string("please_input_images")),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            shake(etName);
            return;
        }
        double price;
        try {
            // Any text that Double.parseDouble rejects, including an empty field, shakes the price
            // field, while "12.5" becomes 12.5.
            price = Double.parseDouble(etPrice.getText().toString().trim());
        } catch (NumberFormatException e) {
            shake(etPrice);
            return;
        }
        commodity.setTitle(name);
        commodity.setPrice(price);
        // The description is optional and is kept untrimmed.
        commodity.setDescription(etDesc.getText().toString());
        commodity.setServiceToHome(cbServiceToHome.isChecked());
        commodity.setServiceInStore(cbServiceInStore.isChecked());
        if (!isEdit) {
            // New commodities get an id and a created time on the client, and start shown.
            commodity.setId(IDCreater.create("c"));
            commodity.setCreatedTime(System.currentTimeMillis());
            commodity.setShow(1);
        }
        submit();
    }

    private void shake(EditText et) {
        YoYo.with(Techniques.Shake).playOn(et);
        et.requestFocus();
        // SHOW_FORCED opens the keyboard even though the user did not tap the field.
        imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Uploads the local pictures ("file:///" paths) first; the server keys follow the pictures
     * already on the server.
     */
    private void submit() {
        // Copied, so removing server paths below leaves the service's own list untouched.
        List<String> needUploadImages = new ArrayList<String>(selectImageService.getSelectedImagesPaths());
        final List<String> oldImages = new ArrayList<String>();
        Iterator<String> iterator = needUploadImages.iterator();
        while (iterator.hasNext()) {
            String path = iterator.next();
            if (!path.startsWith("file:///")) {
                oldImages.add(path);
                iterator.remove();
            }
        }
        // With nothing to upload, the commodity is saved at once.
        if (needUploadImages.size() == 0) {
            commodity.setImages(oldImages);
            submitCommodity();
        } else {
            UploadProgressHelper.upload(this, needUploadImages, new UploadHelper.Callback() {
                @Override
                protected void onSuccess(List<String> paths, List<String> uploadedKeys) {
                    List<String> tempList = new ArrayList<String>();
                    tempList.addAll(oldImages);
                    // Server pictures come first, then the new keys, whatever their order in the
                    // grid.
                    tempList.addAll(uploadedKeys);
                    commodity.setImages(tempList);
                    submitCommodity();
                }

                @Override
                public void onFailure(UploadCode code, List<String> paths, List<String> errKeys) {
                    // Nothing is saved on failure; the form stays open, so the user can press
                    // complete again.
                    ToastUtils.showCommonSafe(context, "上传错误");
                }
            }).start();
        }
    }

    private void submitCommodity() {
        // Shown here, so both paths out of submit show the bar, whether the save follows an upload
        // or not.
        showProgressBar("正在提交");
        if (isEdit) {
            commodityViewModel.update();
        } else {
            commodityViewModel.create();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A cell that carries a tag opens the picker with request code 2; any other cell opens the
        // picture at its position with request code 5.
        if (view.getTag() != null) {
            // Clears the service's temporary selection before the picker opens, as onWmCreate does
            // on entry.
            selectImageService.clearTmp();
            Intent i = new Intent(this, SelectImageActivity.class);
            startActivityForResult(i, 2);
        } else {
            Intent i = new Intent(this, PicturesDetailActivity.class);
            i.putExtra("index", position);
            startActivityForResult(i, 5);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both screens change the service's lists, so the grid is redrawn after either one returns
        // RESULT_OK; a cancel leaves the grid as it was.
        if ((requestCode == 2 || requestCode == 5) && resultCode == RESULT_OK) {
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourcesUtils.id("actionBarTvFinish")) {
            finishEdit();
        } else if (id == ResourcesUtils.id("btn_show")) {
            // Moves the service to the other tab; the answer comes back as an update.
            showProgressBar("正在提交");
            commodityViewModel.changeShowStatus();
        } else if (id == ResourcesUtils.id("btn_delete")) {
            // Deleting asks for confirmation first, and only the positive button calls the view
            // model.
            new AlertDialog.Builder(this)
                    .setMessage("是否删除服务？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showProgressBar("正在删除");
                            commodityViewModel.delete();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    private void finishWithResult(int resultType) {
        Intent result = new Intent();
        result.putExtra("resultType", resultType);
        // The commodity sent back is the object edited here, so the caller sees its new fields,
        // even after a delete.
        result.putExtra("commodity", commodity);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onCreateCommoditySuccess(String msg) {
        ToastUtils.showCommonSafe(this, msg);
        finishWithResult(0);
    }

    @Override
    public void onCreateCommodityFailure(String msg) {
        // Failures only show a toast, which keeps the screen and its entries for another try.
        ToastUtils.showCommonSafe(this, msg);
    }

    @Override
    public void onDeleteCommoditySuccess(String msg) {
        ToastUtils.showCommonSafe(this, msg);
        finishWithResult(1);
    }

    @Override
    public void onDeleteCommodityFailure(String msg) {
        ToastUtils.showCommonSafe(this, msg);
    }

    @Override
    public void onUpdateCommoditySuccess(String msg) {
        ToastUtils.showCommonSafe(this, msg);
        finishWithResult(2);
    }

    @Override
    public void onUpdateCommodityFailure(String msg) {
        ToastUtils.showCommonSafe(this, msg);
    }

    @Override
    protected void onDestroy() {
        // Empties the shared service, so its pictures do not outlive this screen.
        selectImageService.clear();
        super.onDestroy();
    }
}

/*
 * Creates, edits or deletes one Record through RecordViewModel, which reports back through the
 * submit listener. initData picks the mode from the intent, with a passed Record meaning edit and
 * otherwise a blank Record, optionally for a passed Customer. initView then fills the fields and
 * wires SearchCustomerController to the customer box. The customer field tracks the chosen
 * customer, and submit reconciles it against the box text before copying every input into record.
 * The record is handed to the view model once at creation and then changed in place before each
 * call.
 */
package com.dalmelia.md.ui.record;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.widget.ActionBarHelper;
import com.dalmelia.md.base.widget.ToastUtils;
import com.dalmelia.md.ui.record.model.RecordViewModel;
import com.dalmelia.mzg.core.old.model.dao.Customer;
import com.dalmelia.mzg.core.old.model.dao.Record;
import com.dalmelia.mzg.core.utils.IDCreater;
import com.dalmelia.utils.ResourcesUtils;

/**
 * 记一笔 / 消费详情: creates a record (for the "Customer" passed, or for a customer picked with the
 * search box), or edits or deletes the "Record" passed. Returns RESULT_OK with "Record" once the
 * server and the local table have the change.
 */
public class EditRecordActivity extends BaseActivity implements View.OnClickListener,
        RecordViewModel.OnRecordSubmitResponseListener,
        SearchCustomerController.OnSearchCustomerResponseListener {

    private EditText etCustomer;
    private ListView lvSearchResult;
    private EditText etPayment;
    private RadioGroup rgPayType;
    private EditText etRemark;
    private Button btnDelete;

    private SearchCustomerController searchCustomerController;
    private RecordViewModel recordViewModel;
    /**
     * The same object given to RecordViewModel; it is changed in place and returned in the result.
     */
    private Record record;
    /**
     * The customer picked or passed, or a name-only Customer built in submit; null means no
     * customer.
     */
    private Customer customer;
    /**
     * True only when a Record came in; it chooses update over create and keeps the delete button
     * visible.
     */
    private boolean isEdit;

    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        useCustomActionBar(ResourcesUtils.layout("activity_edit_record"));
        // initData must run first: initView fills the fields from the record and the customer.
        initData();
        initView();
    }

    @Override
    public void handleActionBar(ActionBarHelper.ActionBar actionBar) {
        actionBar.needBack();
        actionBar.setBackgroundResid(ResourcesUtils.color("customer_color"));
        actionBar.needCompleteButton(this);
    }

    private void initData() {
        record = (Record) getIntent().getSerializableExtra("Record");
        if (record != null) {
            isEdit = true;
            setTitle("消费详情");
            // In edit mode the customer is the one saved with the record, which may be null.
            customer = record.getCustomerInfo();
        } else {
            setTitle("记一笔");
            record = new Record();
            customer = (Customer) getIntent().getSerializableExtra("Customer");
        }
        recordViewModel = new RecordViewModel(record);
        recordViewModel.setProgressDelegate(this);
        recordViewModel.setOnRecordSubmitResponseListener(this);
    }

    private void initView() {
        etCustomer = (EditText) findViewById(ResourcesUtils.id("etCustomer"));
        lvSearchResult = (ListView) findViewById(ResourcesUtils.id("lvSearchResult"));
        etPayment = (EditText) findViewById(ResourcesUtils.id("etPayment"));
        rgPayType = (RadioGroup) findViewById(ResourcesUtils.id("rgPayType"));
        etRemark = (EditText) findViewById(ResourcesUtils.id("etRemark"));
        btnDelete = (Button) findViewById(ResourcesUtils.id("btnDelete"));
        btnDelete.setOnClickListener(this);

        searchCustomerController = SearchCustomerController.create(this, etCustomer, lvSearchResult);
        // Falls back to the record's customerName, so a name-only customer from an earlier save
        // still appears.
        String name = customer != null ? customer.getName() : record.getCustomerName();
        if (!TextUtils.isEmpty(name)) {
            searchCustomerController.setSearchInputText(name);
        }
        // Filling the box searched; the list opens only when the user types another name.
        lvSearchResult.setVisibility(View.GONE);
        searchCustomerController.setOnSearchCustomerResponseListener(this);
        etCustomer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text equal to the chosen customer's name means a pick just filled the box, so
                // the list is left alone; any other text opens the list while it is non-empty.
                if (customer == null || !s.toString().equals(customer.getName())) {
                    lvSearchResult.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
        // A record made for a given customer keeps that customer.
        if (!isEdit && customer != null) {
            etCustomer.setEnabled(false);
        }

        if (isEdit) {
            etPayment.setText(String.valueOf(record.getPayment()));
            etRemark.setText(record.getRemark());
            // The stored pay type is a PayType ordinal, so the order of PayType's constants is
            // part of the saved data; any value other than CARD shows as cash.
            rgPayType.check(record.getPayType() == RecordViewModel.PayType.CARD.ordinal()
                    ? ResourcesUtils.id("rbCard") : ResourcesUtils.id("rbCash"));
        } else {
            rgPayType.check(ResourcesUtils.id("rbCash"));
            btnDelete.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSearchCustomerResponse(Customer customer) {
        // A stored customer links the record; the first row, the typed name, is kept as a name.
        this.customer = customer;
        // Setting the text fires the TextWatcher, which sees the chosen name and leaves the list
        // alone, so it is hidden explicitly on the next line.
        searchCustomerController.setSearchInputText(customer.getName());
        lvSearchResult.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The action bar's complete button routes here through needCompleteButton(this).
        if (id == ResourcesUtils.id("actionBarTvFinish")) {
            submit();
        } else if (id == ResourcesUtils.id("btnDelete")) {
            new AlertDialog.Builder(this)
                    .setMessage("是否删除这条记录？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The deleted time is set on record before the view model call.
                            record.setDeletedTime(System.currentTimeMillis());
                            recordViewModel.deleteRecord();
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

    private void submit() {
        String paymentStr = etPayment.getText().toString().trim();
        float payment;
        try {
            // Any text Float.parseFloat accepts passes, e.g. "12.5"; an empty or non-numeric box
            // is caught, shakes the field and leaves record unchanged.
            payment = Float.parseFloat(paymentStr);
        } catch (NumberFormatException e) {
            YoYo.with(Techniques.Shake).playOn(etPayment);
            etPayment.requestFocus();
            return;
        }
        String name = etCustomer.getText().toString().trim();
        // A name typed after a pick is no longer that customer.
        if (customer != null && !name.equals(customer.getName())) {
            customer = null;
        }
        // From here on customer is null only when the box is empty, so an empty box saves a record
        // with no customer.
        if (customer == null && !TextUtils.isEmpty(name)) {
            customer = new Customer();
            customer.setName(name);
        }
        record.setPayment(payment);
        record.setRemark(etRemark.getText().toString());
        record.setPayType(rgPayType.getCheckedRadioButtonId() == ResourcesUtils.id("rbCard")
                ? RecordViewModel.PayType.CARD.ordinal() : RecordViewModel.PayType.CASH.ordinal());
        // A typed name with no stored customer goes to the server under customerInfo, and is kept
        // locally as customerName only.
        record.setCustomerInfo(customer);
        // Built from the reconciled customer, so a stale name from an earlier pick never survives
        // into the record.
        record.setCustomerName(customer != null ? customer.getName() : null);
        if (isEdit) {
            recordViewModel.updateRecord();
        } else {
            // New records get their id and times here, with the update time equal to the created
            // time; an edit leaves these values untouched.
            record.setId(IDCreater.create("r"));
            record.setCreatedTime(System.currentTimeMillis());
            record.setUpdateTime(record.getCreatedTime());
            recordViewModel.createNewRecord();
        }
    }

    @Override
    public void onRecordSubmitResponseSucc(String msg) {
        // The view model's message is shown, and RESULT_OK returns the record as changed in place.
        ToastUtils.showCommonSafe(this, msg);
        Intent result = new Intent();
        result.putExtra("Record", record);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onRecordSubmitResponseFailure(String info) {
        // On failure the screen stays open with every field kept, so the user can submit again.
        ToastUtils.showCommonSafe(this, info);
    }
}

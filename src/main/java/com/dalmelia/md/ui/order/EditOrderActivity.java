/*
 * Runs one screen that either creates a new order or edits the one passed in the "order" intent
 * extra, and the extra's presence alone picks the mode. onWmCreate runs initData, then initView,
 * then setupDataToView; the last step needs both the order and the bound views, so that order
 * matters. Customer and commodity are picked in child activities, and their results come back
 * through onActivityResult into setCustomer and setCommodity. Those two methods update both the
 * form and the order held by the view model. The save button calls submit, which copies the form
 * into the order and calls createOrder or updateOrder. On success the callbacks finish with
 * RESULT_OK; on failure they only show a toast.
 */
package com.dalmelia.md.ui.order;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.widget.ActionBarHelper;
import com.dalmelia.md.base.widget.ToastUtils;
import com.dalmelia.md.base.widget.date.MzgDateTimeDialog;
import com.dalmelia.md.ui.commodity.SelectCommodityActivity;
import com.dalmelia.md.ui.customr.SelectCustomerActivity;
import com.dalmelia.md.ui.customr.model.ListCustomerViewModel;
import com.dalmelia.md.ui.order.model.OrderViewModel;
import com.dalmelia.mzg.core.old.model.dao.Commodity;
import com.dalmelia.mzg.core.old.model.dao.Customer;
import com.dalmelia.mzg.core.old.model.dao.Order;
import com.dalmelia.utils.ContextUtils;
import com.dalmelia.utils.ResourcesUtils;
import com.dalmelia.viewlib.datedialog.OrderTimePickerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One onClick serves both the action bar's complete button and the form views. Two date listeners
 * are implemented: onSelectTimeComplete stores the time on the order, while onDateSelect only
 * changes the label.
 */
public class EditOrderActivity extends BaseActivity implements  View.OnClickListener,
        OrderViewModel.OrderCURDResponseListener, OrderTimePickerView.OnDateSelectListener,
        RadioGroup.OnCheckedChangeListener, MzgDateTimeDialog.OnSelectTimeCompleteListener {
    private EditText etPhone;
    private EditText etName;
    private EditText etContent;
    private TextView tvPhone;
    private TextView tvName;
    private EditText etAddress;
    private RadioGroup rgServicePlace;

    private ImageView ivSelectCustomer;
    private ViewGroup llCommodityRoot;

    private View rlServiceTime;
    private View ivDeleteSelected;
    private AlertDialog datePickerDialog;
    private OrderTimePickerView orderTimePicker;
    private TextView tvOrderTime;
    /**
     * Holds the original first child of llCommodityRoot while a commodity card sits in its place;
     * null means the placeholder is still attached.
     */
    private View selectCommodityRoot;
    private View dialogView;
    private OrderViewModel orderViewModel;
    private Order order;
    /**
     * True only when the intent carried an order. It decides whether the form is prefilled and
     * whether submit creates or updates.
     */
    private boolean isEdit = false;
    /**
     * Formats the commodity's created time on the card. It is used only from UI callbacks, so one
     * shared SimpleDateFormat instance is enough.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
    private Picasso picasso;
    private ListCustomerViewModel listCustomerModel;
    private ImageView ivCancelSelected;
    /**
     * Becomes true once setCustomer receives a customer with a non-empty id. While it is true,
     * submit leaves the order's customer as chosen instead of building one from the text fields.
     */
    private boolean isSelectedCustomer = false;
    private MzgDateTimeDialog dateTimeDialog;
    /**
     * Month without a leading zero, then three spaces before the 24-hour time.
     */
    private SimpleDateFormat dateLabelDateFormat = new SimpleDateFormat("yyyy.M.dd   HH:mm");
    private View pickerRoot;
    private View addressRoot;

    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        useCustomActionBar(ResourcesUtils.layout("activity_edit_order"));
        picasso = Picasso.with(this);
        // initData must come first: it creates the order, and setupDataToView reads isEdit and the
        // order after initView has bound the views.
        initData();
        initView();
        setupDataToView();

    }

    @Override
    public void handleActionBar(ActionBarHelper.ActionBar actionBar) {
        actionBar.needBack();
        actionBar.setBackgroundResid(ResourcesUtils.color("order_color"));
        // Passes this activity as the listener, so the button's click reaches onClick under the id
        // "actionBarTvFinish".
        actionBar.needCompleteButton("保存", this);
    }

    private void setupDataToView() {
        // In create mode nothing is prefilled and the default title is kept.
        if (isEdit) {
            setTitle("编辑预约");

            // Prefers the full customer object. The fallback is a Customer with no id, so
            // setCustomer only fills the editable name and phone fields and does not enter
            // selected mode.
            if (order.getCustomerInfo() != null) {
                setCustomer(order.getCustomerInfo());
            } else {
                Customer customer = new Customer();
                if (!TextUtils.isEmpty(order.getOrderCustomerName())) {
                    customer.setName(order.getOrderCustomerName());
                }
                if (!TextUtils.isEmpty(order.getOrderCustomerPhone())) {
                    customer.setPhonenum(order.getOrderCustomerPhone());
                }
                setCustomer(customer);
            }

            if (order.getCommodityInfo() != null) {
                setCommodity(order.getCommodityInfo());
            } else {
                // rebuild the commodity from the fields stored on the order
                if (!TextUtils.isEmpty(order.getOrderCommodityName()) &&
                        !TextUtils.isEmpty(order.getOrderCommodityImageUrl()) &&
                        !TextUtils.isEmpty(order.getOrderCommodityDescription())) {
                    // The card is rebuilt only when name, image URL and description are all
                    // non-empty; price and created time are copied as stored. If any of the three
                    // is empty, the placeholder stays.
                    Commodity commodity = new Commodity();
                    commodity.setTitle(order.getOrderCommodityName());
                    commodity.setPrice(order.getOrderCommodityPrice());
                    commodity.setCreatedTime(order.getOrderCommodityCreatedTime());
                    List<String> tmpList = new ArrayList<>();
                    tmpList.add(order.getOrderCommodityImageUrl());
                    commodity.setImages(tmpList);
                    commodity.setDescription(order.getOrderCommodityDescription());
                    setCommodity(commodity);
                }
            }


            // A time of 0 means "not set". Only the label changes here, because the order already
            // holds this value.
            if (0 != order.getOrderTime()) {
                setOrderTime(new Date(order.getOrderTime()));
            }

            // 10: service in shop, 20: home visit
            if (order.getServicePlace() == 10) {
                rgServicePlace.check(ResourcesUtils.id("rbServiceToShop"));
            } else if (order.getServicePlace() == 20) {
                rgServicePlace.check(ResourcesUtils.id("rbServiceVisit"));
            }

            // The address is filled whatever the service place is; onCheckedChanged decides
            // whether its row is visible.
            etAddress.setText(order.getOrderAddress());
            etContent.setText(order.getRemark());
        }
    }


    private void initView() {
        rgServicePlace = (RadioGroup) findViewById(ResourcesUtils.id("rgServicePlace"));
        // The listener is registered before setupDataToView calls check(), so prefilling the place
        // also shows or hides the address row.
        rgServicePlace.setOnCheckedChangeListener(this);
        etPhone = (EditText) findViewById(ResourcesUtils.id("etPhone"));
        etName = (EditText) findViewById(ResourcesUtils.id("etName"));
        etContent = (EditText) findViewById(ResourcesUtils.id("etContent"));
        etAddress = (EditText) findViewById(ResourcesUtils.id("etAddress"));
        tvOrderTime = (TextView) findViewById(ResourcesUtils.id("tvOrderTime"));
        tvName = (TextView) findViewById(ResourcesUtils.id("tvName"));
        rlServiceTime = findViewById(ResourcesUtils.id("rlServiceTime"));

        ivDeleteSelected = findViewById(ResourcesUtils.id("ivDeleteSelected"));
        llCommodityRoot = (ViewGroup) findViewById(ResourcesUtils.id("llCommodityRoot"));
        ivSelectCustomer = (ImageView) findViewById(ResourcesUtils.id("ivSelectCustomer"));

        tvPhone = (TextView) findViewById(ResourcesUtils.id("tvPhone"));
        addressRoot = findViewById(ResourcesUtils.id("serviceAddressRoot"));
        ivCancelSelected = (ImageView) findViewById(ResourcesUtils.id("ivCancelSelected"));

        // Tapping the commodity area opens the picker even when a card is shown, because the card
        // is inserted into this same container.
        llCommodityRoot.setOnClickListener(this);
        ivDeleteSelected.setOnClickListener(this);
        tvOrderTime.setOnClickListener(this);
        rlServiceTime.setOnClickListener(this);
        ivSelectCustomer.setOnClickListener(this);
        ivCancelSelected.setOnClickListener(this);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initData() {
        order = (Order) getIntent().getSerializableExtra("order");
        orderViewModel = new OrderViewModel();
        if (order == null) {
            order = new Order();
        } else {
            this.isEdit = true;
        }
        // The view model gets the order before the listeners are attached; this activity also acts
        // as its progress delegate.
        orderViewModel.setOrder(order);
        orderViewModel.setProgressDelegate(this);
        orderViewModel.setOrderCURDResponseListener(this);

        listCustomerModel = new ListCustomerViewModel();
    }


    @Override
    public void onClick(View v) {
        // Ids are resolved by name through ResourcesUtils on each click and compared in turn; an
        // id that matches no branch is ignored.
        int trimId = ResourcesUtils.id("actionBarTvFinish");
        int id = v.getId();
        if (trimId == id) {
            submit();
        } else if(ResourcesUtils.id("tvOrderTime") == id) {
            showDatePickerDialog();
        } else if (ResourcesUtils.id("llCommodityRoot") == id) {
            selectCommodity();
        } else if(ResourcesUtils.id("ivCancelSelected") == id) {
            removeCustomer();
        } else if(ResourcesUtils.id("ivDeleteSelected") == id) {
            // Passing null puts the placeholder back and clears the commodity on the order.
            setCommodity(null);
        } else if(ResourcesUtils.id("ivSelectCustomer") == id) {
            selectCustomer();
        }
    }

    private void selectCustomer() {
        Intent i = new Intent(this, SelectCustomerActivity.class);
        // Request code 34 marks a customer pick in onActivityResult, and 33 marks a commodity
        // pick.
        startActivityForResult(i, 34);
    }

    private void selectCommodity() {
        Intent i = new Intent(this, SelectCommodityActivity.class);
        startActivityForResult(i, 33);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, and a missing extra is ignored. The keys "commodity" and
        // "Customer" must match exactly what the picker activities put.
        if (resultCode == RESULT_OK) {
            if (requestCode == 33) {
                Commodity commodity = (Commodity) data.getSerializableExtra("commodity");
                if (commodity != null) {
                    setCommodity(commodity);
                }
            } else if(requestCode == 34) {
                Customer customer = (Customer) data.getSerializableExtra("Customer");
                if (customer != null) {
                    setCustomer(customer);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Swaps what sits at index 0 of llCommodityRoot. On the first pick the placeholder is saved
     * and removed. On a later pick the previous card is removed instead, so there is still one
     * child ahead of the rest. With null, the saved placeholder returns to index 0.
     */
    private void setCommodity(Commodity commodity) {
        if (commodity == null) {
            // restore the original "select commodity" view
            if(selectCommodityRoot != null) {
                llCommodityRoot.removeViewAt(0);
                llCommodityRoot.addView(selectCommodityRoot, 0);
                selectCommodityRoot = null;
            }
            ivDeleteSelected.setVisibility(View.GONE);
        } else {
            if (selectCommodityRoot == null) {
                selectCommodityRoot = llCommodityRoot.getChildAt(0);
                llCommodityRoot.removeView(selectCommodityRoot);
            } else {
                llCommodityRoot.removeViewAt(0);
            }
            View commodityView = View.inflate(this, ResourcesUtils.layout("item_list_select_commodity"), null);
            // The card is 96 dp tall, converted to pixels; for example, on a 2.0-density screen it
            // is 192 px.
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ContextUtils.dip2px(96));
            commodityView.setLayoutParams(layoutParams);
            llCommodityRoot.addView(commodityView, 0);

            ImageView ivIcon = (ImageView) commodityView.findViewById(ResourcesUtils.id("ivIcon"));
            TextView ivTitle = (TextView) commodityView.findViewById(ResourcesUtils.id("ivTitle"));
            TextView tvPrice = (TextView) commodityView.findViewById(ResourcesUtils.id("tvPrice"));
            TextView tvCreateTime = (TextView) commodityView.findViewById(ResourcesUtils.id("tvCreateTime"));

            // The created time is treated as epoch milliseconds.
            tvCreateTime.setText(dateFormat.format(new Date(commodity.getCreatedTime())));
            // The price is appended to the currency prefix as it is, without number formatting.
            tvPrice.setText("￥:" + commodity.getPrice());
            ivTitle.setText(commodity.getTitle());
            // The first image, or none when the commodity has an empty image list.
            picasso.load(commodity.getImages().isEmpty() ? null : commodity.getImages().get(0)).into(ivIcon);
            ivDeleteSelected.setVisibility(View.VISIBLE);
        }
        // This runs on every path, including null, so the order always matches what the card
        // shows.
        orderViewModel.getOrder().setCommodityInfo(commodity);
    }

    private void setCustomer(Customer customer) {
        // A non-empty id marks an existing customer record. The form switches to read-only labels
        // and clears the edit fields, which keeps stale typed text from resurfacing after
        // removeCustomer. A customer without an id only fills the edit fields and leaves
        // isSelectedCustomer and the order's customer unchanged.
        if (!TextUtils.isEmpty(customer.getId())) {
            isSelectedCustomer = true;
            orderViewModel.getOrder().setCustomerInfo(customer);
            tvName.setText(customer.getName());
            tvPhone.setText(customer.getPhonenum());
            etName.setText("");
            etPhone.setText("");
            etName.setVisibility(View.INVISIBLE);
            etPhone.setVisibility(View.INVISIBLE);
            tvName.setVisibility(View.VISIBLE);
            tvPhone.setVisibility(View.VISIBLE);
            ivCancelSelected.setVisibility(View.VISIBLE);
        } else {
            etName.setText(customer.getName());
            etPhone.setText(customer.getPhonenum());
        }
    }
    /**
     * Reverses setCustomer's selected mode. The edit fields come back empty because selection
     * cleared them.
     */
    private void removeCustomer() {
        isSelectedCustomer = false;
        orderViewModel.getOrder().setCustomerInfo(null);
        tvName.setText("");
        tvPhone.setText("");
        tvName.setVisibility(View.INVISIBLE);
        tvPhone.setVisibility(View.INVISIBLE);
        ivCancelSelected.setVisibility(View.INVISIBLE);
        etName.setVisibility(View.VISIBLE);
        etPhone.setVisibility(View.VISIBLE);
    }

    private void showDatePickerDialog() {
        // The dialog is built once and reused, so its listener is registered only one time.
        if(dateTimeDialog == null) {
            dateTimeDialog = new MzgDateTimeDialog(this);
            dateTimeDialog.setOnSelectTimeCompleteListener(this);
        }
        dateTimeDialog.show();
    }

    /**
     * Sizes a window to the full screen width and the height below the visible frame's top. For
     * example, a 1920 px screen with a frame top of 72 gives a height of 1848.
     */
    private void setParams(WindowManager.LayoutParams lay) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        Rect rect = new Rect();
        View view = getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(rect);

        lay.height = dm.heightPixels - rect.top;
        lay.width = dm.widthPixels;
    }

    private void submit() {

        // With no customer selected, the typed name and phone go both into a new Customer without
        // id and into the order's plain name and phone fields.
        if (!isSelectedCustomer) {
            Customer orderCustomer = new Customer();
            orderCustomer.setName(etName.getText().toString());
            orderCustomer.setPhonenum(etPhone.getText().toString());
            order.setCustomerInfo(orderCustomer);

            order.setOrderCustomerName(etName.getText().toString());
            order.setOrderCustomerPhone(etPhone.getText().toString());
        }
        // Any state other than "rbServiceVisit", including no selection, becomes place 10. The
        // address is copied only for a visit, so an earlier address is left as it was otherwise.
        if (rgServicePlace.getCheckedRadioButtonId() == ResourcesUtils.id("rbServiceVisit")) {
            order.setOrderAddress(etAddress.getText().toString());
            order.setServicePlace(20);
        } else {
            order.setServicePlace(10);
        }
        order.setRemark(etContent.getText().toString());

        // Origin and status codes are set only for new orders; an update keeps the order's
        // existing values.
        if (!isEdit) {
            order.setOrderFrom(31);
            order.setOrderStatus(10);
            this.orderViewModel.createOrder();
        } else {
            this.orderViewModel.updateOrder();
        }

    }

    /**
     * Changes only the label; the order's time is written in onSelectTimeComplete.
     */
    public void setOrderTime(Date date) {
        tvOrderTime.setText(dateLabelDateFormat.format(date));
    }

    @Override
    public void onCreateOrderSuccess(String msg) {
        // RESULT_OK tells ListOrderActivity, which started this screen with request 24, to show
        // and refresh the full list.
        setResult(RESULT_OK);
        ToastUtils.showCommonSafe(this, msg);
        finish();
    }

    @Override
    public void onCreateOrderFailure(String msg) {
        // On failure the screen stays open with the form intact, so saving can be tried again.
        ToastUtils.showCommonSafe(this   ,msg);
    }

    @Override
    public void onUpdateOrderSuccess(String msg) {
        setResult(RESULT_OK);
        ToastUtils.showCommonSafe(this, msg);
        finish();
    }

    @Override
    public void onUpdateOrderFailure(String msg) {
        ToastUtils.showCommonSafe(this, msg);
    }

    @Override
    public void onDeleteOrderSuccess(String msg) {
        setResult(RESULT_OK);
        ToastUtils.showCommonSafe(this, msg);
        finish();
    }

    @Override
    public void onDeleteOrderFailure(String msg) {
        ToastUtils.showCommonSafe(this, msg);
    }

    @Override
    public void onDateSelect(Date date) {
        // Only the label is updated here; the order's time is not set.
        setOrderTime(date);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The address row is visible only for a home visit; every other checked id hides it.
        if (checkedId == ResourcesUtils.id("rbServiceVisit")) {
            addressRoot.setVisibility(View.VISIBLE);
        } else {
            addressRoot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSelectTimeComplete(Date date) {
        // Stores epoch milliseconds on the order before refreshing the label.
        order.setOrderTime(date.getTime());
        setOrderTime(date);
    }
}

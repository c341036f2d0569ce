/*
 * Builds and sends an invitation order, then shares it. onWmCreate loads the layout and runs
 * initData before initView, so the order and its view model exist before any listener can fire.
 * The user picks a commodity and a customer in other activities, whose results return through
 * onActivityResult, or types a name and phone instead. The user also picks a time from an inline
 * picker and a service place. submit copies this into the order and asks the view model to create
 * it. The model reports back through the create, update and delete callbacks, and a successful
 * create starts a share of the invitation.
 */
package com.dalmelia.md.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.widget.ToastUtils;
import com.dalmelia.md.ui.commodity.SelectCommodityActivity;
import com.dalmelia.md.ui.customr.SelectCustomerActivity;
import com.dalmelia.md.ui.customr.model.ListCustomerViewModel;
import com.dalmelia.md.ui.order.model.OrderViewModel;
import com.dalmelia.md.utils.OnLineParams;
import com.dalmelia.mzg.core.old.model.dao.Commodity;
import com.dalmelia.mzg.core.old.model.dao.Customer;
import com.dalmelia.mzg.core.old.model.dao.Order;
import com.dalmelia.utils.ResourcesUtils;
import com.dalmelia.viewlib.datedialog.OrderTimePickerView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EditInviteOrderActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener, OrderTimePickerView.OnDateSelectListener,
        View.OnClickListener,
        OrderViewModel.OrderCURDResponseListener {
    private TextView tvName;
    private TextView tvFinish;
    private TextView tvOrderTime;
    private View rlServiceTime;
    private View selectCommodityRoot;
    private ViewGroup commodityRoot;
    private OrderTimePickerView orderTimePicker;
    private View pickerRoot;
    private RadioGroup rgServicePlace;
    private EditText etPhonenum, etName, etAddress, etContent;
    private View addressRoot;

    private Picasso picasso;
    private Order order;
    private OrderViewModel orderViewModel;
    private ListCustomerViewModel listCustomerModel;
    private View commodityDesc;
    /**
     * Order time in epoch milliseconds, set only by setOrderTime. It stays 0 until a date is
     * picked, and submit sends it as it is.
     */
    private long serviceTime;

    private TextView btnSelectCustomer;
    private TextView tvCustomerName;
    private TextView tvCustomerPhone;

    /*============================ overrides ==============================*/

    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        setContentView(ResourcesUtils.layout("activity_edit_order"));

        picasso = Picasso.with(this);

        initData();
        initView();
    }

    private void initView() {
        rgServicePlace = (RadioGroup) findViewById(ResourcesUtils.id("rg_service_place"));
        rgServicePlace.setOnCheckedChangeListener(this);
        etPhonenum = (EditText) findViewById(ResourcesUtils.id("et_phonenum"));
        etName = (EditText) findViewById(ResourcesUtils.id("et_name"));
        etContent = (EditText) findViewById(ResourcesUtils.id("et_content"));
        etAddress = (EditText) findViewById(ResourcesUtils.id("et_address"));

        tvOrderTime = (TextView) findViewById(ResourcesUtils.id("tv_order_time"));
        tvName = (TextView) findViewById(ResourcesUtils.id("tv_name"));
        tvFinish = (TextView) findViewById(ResourcesUtils.id("tv_finish"));
        rlServiceTime = findViewById(ResourcesUtils.id("rl_service_time"));

        orderTimePicker = (OrderTimePickerView) findViewById(ResourcesUtils.id("orderTimePicker"));
        orderTimePicker.setListener(this);
        pickerRoot = findViewById(ResourcesUtils.id("picker_root"));
        selectCommodityRoot = findViewById(ResourcesUtils.id("select_commodity_root"));
        commodityRoot = (ViewGroup) findViewById(ResourcesUtils.id("commodity_root"));
        commodityDesc = findViewById(ResourcesUtils.id("tv_commodity"));
        btnSelectCustomer = (TextView) findViewById(ResourcesUtils.id("btn_select_customer"));
        tvCustomerName = (TextView) findViewById(ResourcesUtils.id("tv_customer_name"));
        tvCustomerPhone = (TextView) findViewById(ResourcesUtils.id("tv_customer_phone"));
        addressRoot = findViewById(ResourcesUtils.id("service_address_root"));

        tvFinish.setOnClickListener(this);
        tvName.setOnClickListener(this);
        tvOrderTime.setOnClickListener(this);
        rlServiceTime.setOnClickListener(this);
        selectCommodityRoot.setOnClickListener(this);
        btnSelectCustomer.setOnClickListener(this);

        tvFinish.setText("邀请");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /*============================ init ==============================*/

    private void initData() {
        orderViewModel = new OrderViewModel();
        this.order = new Order();
        orderViewModel.setOrder(order);
        // The activity acts as the progress delegate and as the listener for create, update and
        // delete results.
        orderViewModel.setProgressDelegate(this);
        orderViewModel.setOrderCURDResponseListener(this);
        listCustomerModel = new ListCustomerViewModel();
    }

    /*============================ action ==============================*/

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (ResourcesUtils.id("tv_order_time") == id) {
        } else if (ResourcesUtils.id("tv_finish") == id) {
            //创建预约
            submit();
        } else if (ResourcesUtils.id("tv_name") == id) {
        } else if (ResourcesUtils.id("rl_service_time") == id) {
            showDatePickerDialog();
        } else if (ResourcesUtils.id("select_commodity_root") == id) {
            selectCommodity();
        } else if (ResourcesUtils.id("btn_select_customer") == id) {
            // The same button toggles. With no customer on the order it opens the picker. After
            // setCustomer changes its text to "X", the next press clears the chosen customer.
            if (orderViewModel.getOrder().getCustomerInfo() == null) {
                selectCustomer();
            }else {
                removeCustomer();
            }
        }

    }

    private void selectCustomer() {
        Intent i = new Intent(this, SelectCustomerActivity.class);
        // Request code 34 is matched in onActivityResult to read the customer, and 33 to read the
        // commodity.
        startActivityForResult(i, 34);
    }

    private void selectCommodity() {
        Intent i = new Intent(this, SelectCommodityActivity.class);
        startActivityForResult(i, 33);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled results and missing extras leave the form unchanged. The customer extra is read
        // under the key "Customer", the commodity under "commodity".
        if (resultCode == RESULT_OK) {
            if (requestCode == 33) {
                Commodity commodity = (Commodity) data.getSerializableExtra("commodity");
                if (commodity != null) {
                    setCommodity(commodity);
                }
            } else if (requestCode == 34) {
                Customer customer = (Customer) data.getSerializableExtra("Customer");
                if (customer != null) {
                    setCustomer(customer);
                }
            }
        }

        // super runs for every result, after the form has been updated.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The inflated commodity row is kept, so a later selection replaces it instead of stacking a
     * second one.
     */
    private View commodityView;

    private void setCommodity(Commodity commodity) {
        // The commodity row is always inserted at index 0, so removing index 0 drops the previous
        // row.
        if (commodityView != null) {
            commodityRoot.removeViewAt(0);
        }
        commodityView = View.inflate(this, ResourcesUtils.layout("item_list_select_commodity"), null);
        commodityRoot.addView(commodityView, 0);

        ImageView ivCommodity = (ImageView) commodityView.findViewById(ResourcesUtils.id("product_image_iv"));
        TextView tvCommodityTitle = (TextView) commodityView.findViewById(ResourcesUtils.id("product_title_tv"));
        TextView tvCommodityDesc = (TextView) commodityView.findViewById(ResourcesUtils.id("product_description_tv"));
        tvCommodityDesc.setText(commodity.getDescription());
        tvCommodityTitle.setText(commodity.getTitle());
        // Uses the first image; a commodity without images shows none.
        picasso.load(commodity.getImages().isEmpty() ? null : (String) commodity.getImages().get(0)).into(ivCommodity);
        // The chosen commodity is stored on the order, and the placeholder description is hidden
        // with INVISIBLE.
        orderViewModel.getOrder().setCommodityInfo(commodity);
        commodityDesc.setVisibility(View.INVISIBLE);
    }

    private void setCustomer(Customer customer) {
        orderViewModel.getOrder().setCustomerInfo(customer);
        tvCustomerName.setText(customer.getName());
        tvCustomerPhone.setText(customer.getPhonenum());
        // The typed name and phone are cleared and hidden, and the picked customer's values show
        // in their place.
        etName.setText("");
        etPhonenum.setText("");
        etName.setVisibility(View.INVISIBLE);
        etPhonenum.setVisibility(View.INVISIBLE);
        tvCustomerName.setVisibility(View.VISIBLE);
        tvCustomerPhone.setVisibility(View.VISIBLE);
        btnSelectCustomer.setText("X");
    }

    private void removeCustomer() {
        orderViewModel.getOrder().setCustomerInfo(null);
        tvCustomerName.setText("");
        tvCustomerPhone.setText("");
        tvCustomerName.setVisibility(View.INVISIBLE);
        tvCustomerPhone.setVisibility(View.INVISIBLE);
        // The typed fields come back empty, because setCustomer cleared them.
        etName.setVisibility(View.VISIBLE);
        etPhonenum.setVisibility(View.VISIBLE);
        btnSelectCustomer.setText("选择顾客");
    }

    private void showDatePickerDialog() {
        // Any state other than GONE, INVISIBLE included, hides the picker, so each press flips it.
        if (pickerRoot.getVisibility() == View.GONE) {
            pickerRoot.setVisibility(View.VISIBLE);
        } else {
            pickerRoot.setVisibility(View.GONE);
        }
    }

    private void submit() {
        //Customer
        Customer orderCustomer;
        // picked records whether the customer came from the picker. Otherwise a new customer is
        // built from the two text fields, even when they are empty.
        boolean picked = orderViewModel.getOrder().getCustomerInfo() != null;
        if (picked) {
            orderCustomer = orderViewModel.getOrder().getCustomerInfo();
        }else {
            orderCustomer = new Customer();
            orderCustomer.setName(etName.getText().toString());
            orderCustomer.setPhonenum(etPhonenum.getText().toString());
        }
        order.setCustomerInfo(orderCustomer);
        //ServicePlace
        if (rgServicePlace.getCheckedRadioButtonId() == ResourcesUtils.id("rb_service_visit")) {
            // Place code 20 means a visit, sent with the typed address. Any other choice sends 10
            // and no address.
            order.setServicePlace(20);
            // The place is read from the radio group at submit time. onCheckedChanged only shows
            // or hides the address field.
            order.setOrderAddress(etAddress.getText().toString());
        } else {
            order.setServicePlace(10);
            order.setOrderAddress(null);
        }
        //Timestamp
        order.setOrderTime(serviceTime);
        //Source
        order.setOrderFrom(11);
        //Status
        order.setOrderStatus(10);
        //Remark
        order.setRemark(etContent.getText().toString());

        // Time, source code 11, status code 10 and remark are set above before the view model
        // creates the order. The outcome arrives later through onCreateOrderSuccess or
        // onCreateOrderFailure.
        orderViewModel.createOrder();
        // A typed customer goes with this request only; the order keeps a picked one alone.
        if (!picked) order.setCustomerInfo(null);
    }

    public void setOrderTime(Date date) {
        // The pattern gives month-day, hour:minute, then the full weekday name, in the device's
        // default locale.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm   EEEE");
        serviceTime = date.getTime();
        tvOrderTime.setText(format.format(date));
    }

    @Override
    public void onCreateOrderSuccess(String msg) {
        // The result is set to OK, but unlike update and delete the activity stays open while the
        // share runs.
        setResult(RESULT_OK);
        OnLineParams.getInstance();

        final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

        // 设置分享内容
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        if (order.getCommodityInfo() != null && !order.getCommodityInfo().getImages().isEmpty()) {
            // The first commodity image is the share thumbnail; without a commodity or its images
            // the app logo is used.
            weixinContent.setShareImage(new UMImage(this, (String) order.getCommodityInfo().getImages().get(0)));
        } else {
            weixinContent.setShareImage(new UMImage(this, ResourcesUtils.drawable("icon_logo")));
        }
        weixinContent.setTargetUrl("http://www.baidu.com");
        weixinContent.setTitle("预约邀请");
        weixinContent.setShareContent("邀请你");
        mController.setShareMedia(weixinContent);

        // The share targets the WEIXIN platform, and the listener only reports the outcome with a
        // toast.
        mController.postShare(this, SHARE_MEDIA.WEIXIN,
                new SocializeListeners.SnsPostListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode,
                                           SocializeEntity entity) {
                        // Code 200 counts as success. Any other code is shown in the toast, and
                        // -101 also adds a specific message.
                        if (eCode == 200) {
                            Toast.makeText(EditInviteOrderActivity.this, "分享成功.", Toast.LENGTH_SHORT).show();
                        } else {
                            String eMsg = "";
                            if (eCode == -101) {
                                eMsg = "没有授权";
                            }
                            Toast.makeText(EditInviteOrderActivity.this, "分享失败[" + eCode + "] " +
                                    eMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onCreateOrderFailure(String msg) {
        ToastUtils.showCommonSafe(this, msg);
    }

    @Override
    public void onUpdateOrderSuccess(String msg) {
        // Update and delete successes both set OK, show the message and close. Their failures only
        // show the message and keep the form open.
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
        // Picker selections go through setOrderTime, which both stores the time and shows it.
        setOrderTime(date);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the visit option shows the address section. Every other option hides it with GONE,
        // so it takes no space.
        if (checkedId == ResourcesUtils.id("rb_service_visit")) {
            addressRoot.setVisibility(View.VISIBLE);
        } else {
            addressRoot.setVisibility(View.GONE);
        }
    }
}

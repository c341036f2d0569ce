/*
 * Shows one order passed in the "order" intent extra and lets the user move it through its status
 * steps. onWmCreate wraps the extra in an OrderViewModel and looks up the views, then
 * setDataToView renders the model's order and chooses the action-bar right button from the status
 * code. Button ids 1 and 2 open confirm or finish popups whose callbacks write a new status and
 * call updateOrder; id 3 and both popups' edit items start EditOrderActivity. Update results come
 * back through the OrderCURDResponseListener methods: success closes with RESULT_OK, failure
 * reloads and redraws.
 */
package com.dalmelia.md.ui.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.widget.ActionBarHelper.ActionBar;
import com.dalmelia.md.base.widget.ActionBarHelper.RightBtnInfo;
import com.dalmelia.md.base.widget.ToastUtils;
import com.dalmelia.md.ui.order.model.OrderViewModel;
import com.dalmelia.mzg.core.old.model.dao.Commodity;
import com.dalmelia.mzg.core.old.model.dao.Customer;
import com.dalmelia.mzg.core.old.model.dao.Order;
import com.dalmelia.ui.WmEditText;
import com.dalmelia.utils.ContextUtils;
import com.dalmelia.utils.ResourcesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderInfoActivity extends BaseActivity implements		OrderViewModel.OrderCURDResponseListener,
		View.OnClickListener,OrderToConfirmPopupWindow.OnPopupItemClickListener,OrderToFinishPopupWindow.OnPopupItemClickListener{

	private WmEditText wetCustomerName;
	private WmEditText wetCustomerPhone;
	private WmEditText wetDesc;
	private TextView tvServiceTime;
	private ViewGroup orderCommodityRoot;
	private TextView tvType;
	private WmEditText wetCustomerAddress;
	private TextView tvCreatedTime;
	private TextView tvStatus;
	private View rlCustomerAddressRoot;
	private Picasso picasso;
	private View ivPhoneIcon;
	private OrderViewModel orderViewModel;
	private ImageView ivStatus;
	private View rlStatus;
	private Order order;
	/**
	 * Read by showPhoneCallDialog, which offers a call only while this is false.
	 */
	private boolean isEditMode;
    /**
     * Used for service and created times; commodity dates use a local day-only pattern instead.
     */
    private SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Override
	protected void onWmCreate(Bundle savedInstanceState) {
		// The layout must be in place before initView looks up views by id.
		useCustomActionBar(ResourcesUtils.layout("activity_order_info"));
		picasso = Picasso.with(this);
		initData();
		// initData has already called finish() in this case; returning here skips view setup,
		// which would dereference the missing order.
		if (order == null) {
			return;
		}
		// initView must follow initData because changeEditMode reads the order.
		initView();
		setDataToView();

	}
	@Override
	public void handleActionBar(ActionBar actionBar) {
		actionBar.needBack();
		actionBar.setBackgroundResid(ResourcesUtils.color("order_color"));
		setTitle("消费详情");
	}

	private void setDataToView() {
		// Re-read from the model on every call, so after a reload the refreshed order is what gets
		// shown.
		order = orderViewModel.getOrder();
		// Linked customer info wins; otherwise each stored field is written only when non-empty,
		// and the edit text keeps its current text.
		if (order.getCustomerInfo() != null) {
			Customer orderCustomer = order.getCustomerInfo();
			wetCustomerName.setText(orderCustomer.getName());
			wetCustomerPhone.setText(orderCustomer.getPhonenum());
		} else {
			if (!TextUtils.isEmpty(order.getOrderCustomerName())) {
				wetCustomerName.setText(order.getOrderCustomerName());
			}
			if (!TextUtils.isEmpty(order.getOrderCustomerPhone())) {
				wetCustomerPhone.setText(order.getOrderCustomerPhone());
			}

		}
        // A zero order time leaves the service time view as it is; the created time is always
        // written.
        if(order.getOrderTime()!=0){
            tvServiceTime.setText(format.format(new Date(order.getOrderTime())));
        }
        tvCreatedTime.setText(format.format(new Date(order.getCreatedTime())));

		// Cleared first because this method runs again after reloads, and rows would otherwise
		// stack up.
		orderCommodityRoot.removeAllViews();
		orderCommodityRoot.setVisibility(View.VISIBLE);
		if (order.getCommodityInfo() != null) {
			Commodity commodity = order.getCommodityInfo();
			View commodityView = View.inflate(this, ResourcesUtils.layout("item_list_select_commodity"), null);
			orderCommodityRoot.addView(commodityView, 0);
			ImageView ivCommodity = (ImageView) commodityView.findViewById(ResourcesUtils.id("ivIcon"));
			TextView tvCommodityTitle = (TextView) commodityView.findViewById(ResourcesUtils.id("ivTitle"));
			TextView tvPrice = (TextView) commodityView.findViewById(ResourcesUtils.id("tvPrice"));
			TextView tvCreateTime = (TextView) commodityView.findViewById(ResourcesUtils.id("tvCreateTime"));
            // This local pattern shadows the field, so the commodity row shows only the day.
            SimpleDateFormat format=new SimpleDateFormat("yyyy.MM.dd");
            tvCreateTime.setText(format.format(commodity.getCreatedTime()).toString());
			tvPrice.setText("￥:" + commodity.getPrice());
			tvCommodityTitle.setText(commodity.getTitle());
			// The first image, or none when the commodity has an empty image list.
			picasso.load(commodity.getImages().isEmpty() ? null : commodity.getImages().get(0)).into(ivCommodity);
		} else if (!TextUtils.isEmpty(order.getOrderCommodityName()) && !TextUtils.isEmpty(order.getOrderCommodityImageUrl())) {
			// Without a linked commodity, the stored name, price, date and image URL build the
			// same row, but only when both name and URL are present.
			View commodityView = View.inflate(this, ResourcesUtils.layout("item_list_select_commodity"), null);
			orderCommodityRoot.addView(commodityView, 0);
			ImageView ivCommodity = (ImageView) commodityView.findViewById(ResourcesUtils.id("ivIcon"));
			TextView tvCommodityTitle = (TextView) commodityView.findViewById(ResourcesUtils.id("ivTitle"));
			TextView tvPrice = (TextView) commodityView.findViewById(ResourcesUtils.id("tvPrice"));
			TextView tvCreateTime = (TextView) commodityView.findViewById(ResourcesUtils.id("tvCreateTime"));
            tvPrice.setText("￥:" + order.getOrderCommodityPrice());
            tvCommodityTitle.setText(order.getOrderCommodityName());
            SimpleDateFormat format=new SimpleDateFormat("yyyy.MM.dd");
            tvCreateTime.setText(format.format(order.getOrderCommodityCreatedTime()).toString());
			picasso.load(order.getOrderCommodityImageUrl()).into(ivCommodity);

		} else {
			// With neither source, the whole commodity area is hidden.
			orderCommodityRoot.setVisibility(View.GONE);
		}


		if (!TextUtils.isEmpty(order.getRemark())) {
			wetDesc.setText(order.getRemark());
		}
		// Place code 10 hides the address row and code 20 shows it; any other code leaves both the
		// type text and the row untouched.
		if (order.getServicePlace() == 10) {
			tvType.setText("到店");
			rlCustomerAddressRoot.setVisibility(View.GONE);
		} else if (order.getServicePlace() == 20) {
			tvType.setText("上门");
			rlCustomerAddressRoot.setVisibility(View.VISIBLE);

			if (!TextUtils.isEmpty(order.getOrderAddress())) {
				wetCustomerAddress.setText(order.getOrderAddress());
			}
		}
		// Status 7 gets a menu button with id 1, which onClick turns into the confirm popup;
		// confirming writes status 10, which falls into the next branch on a later render.
		if(order.getOrderStatus()==7 ){
			ActionBar actionBar=getActionBarHelper().getActionBar();
			RightBtnInfo btnInfo=new RightBtnInfo();
			btnInfo.imageResId=ResourcesUtils.drawable("ic_menu");
			btnInfo.id=1;
			actionBar.setRightBtn(new RightBtnInfo[]{btnInfo});
			actionBar.setOnRightBtnClick(this);
			if(!order.isValid()) {
				ivStatus.setImageResource(ResourcesUtils.drawable("progress_order_reject"));
			}
		}else if(order.getOrderStatus()==11||order.getOrderStatus()==10){
			// Statuses 10 and 11 get button id 2, which opens the finish popup whose items write
			// status 20 or 2.
			ActionBar actionBar=getActionBarHelper().getActionBar();
			RightBtnInfo btnInfo=new RightBtnInfo();
			btnInfo.imageResId=ResourcesUtils.drawable("ic_menu");
			btnInfo.id=2;
			actionBar.setRightBtn(new RightBtnInfo[]{btnInfo});
			actionBar.setOnRightBtnClick(this);
			if(!order.isValid()){
				ivStatus.setImageResource(ResourcesUtils.drawable("progress_order_cancel"));
			}else{
				ivStatus.setImageResource(ResourcesUtils.drawable("progress_order_to_finish"));
			}

		}

		else{
			// Every other status gets a text button with id 3 that opens the editor; the images
			// below cover statuses 20, 14 and 2, the values written by finishOrder, rejectOrder
			// and cancelOrder.
			ActionBar actionBar=getActionBarHelper().getActionBar();
			RightBtnInfo btnInfo=new RightBtnInfo();
			btnInfo.text="编辑";
			btnInfo.id=3;
			actionBar.setRightBtn(new RightBtnInfo[]{btnInfo});
			actionBar.setOnRightBtnClick(this);
			if(order.getOrderStatus()==20){
				ivStatus.setImageResource(ResourcesUtils.drawable("progress_order_complete"));
			}else if(order.getOrderStatus()==14){
				ivStatus.setImageResource(ResourcesUtils.drawable("progress_order_reject"));
			}else if(order.getOrderStatus()==2){
				ivStatus.setImageResource(ResourcesUtils.drawable("progress_order_cancel"));
			}
		}

		tvStatus.setText(order.getOrderStatusStr());
	}

	private void initView() {
		wetCustomerName = (WmEditText) findViewById(ResourcesUtils.id("wetCustomerName"));
		wetCustomerPhone = (WmEditText) findViewById(ResourcesUtils.id("wetCustomerPhone"));
		tvServiceTime = (TextView) findViewById(ResourcesUtils.id("tvServiceTime"));
		orderCommodityRoot = (ViewGroup) findViewById(ResourcesUtils.id("orderCommodityRoot"));
		tvType = (TextView) findViewById(ResourcesUtils.id("tvType"));
		tvStatus = (TextView) findViewById(ResourcesUtils.id("tvStatus"));
		wetCustomerAddress = (WmEditText) findViewById(ResourcesUtils.id("wetCustomerAddress"));
		tvCreatedTime = (TextView) findViewById(ResourcesUtils.id("tvCreateTime"));
		wetCustomerAddress = (WmEditText) findViewById(ResourcesUtils.id("wetCustomerAddress"));
		wetDesc = (WmEditText) findViewById(ResourcesUtils.id("wetDesc"));
		rlCustomerAddressRoot = (RelativeLayout) findViewById(ResourcesUtils.id("rlCustomerAddressRoot"));
		ivPhoneIcon=findViewById(ResourcesUtils.id("ivPhoneIcon"));
		rlStatus=findViewById(ResourcesUtils.id("rlStatus"));
		ivStatus=(ImageView) findViewById(ResourcesUtils.id("ivStatus"));
		// Tapping the phone field goes to onClick, which offers a call.
		wetCustomerPhone.setOnClickListener(this);
		// Views start read-only.
		changeEditMode(false);
	}

	private void changeEditMode(boolean edit){
		isEditMode=edit;
		// Only in edit mode, and only for an order that needConfirmed reports as true, are the
		// right buttons replaced by a complete button wired to this activity's onClick.
		if(order.needConfirmed()&&edit){
			ActionBar actionBar=getActionBarHelper().getActionBar();
			actionBar.setRightBtn(null);
			actionBar.needCompleteButton("保存并接受",this);
		}
		// The phone icon shows only in read mode, matching the call dialog being offered only
		// then.
		ivPhoneIcon.setVisibility(edit?View.GONE:View.VISIBLE);
		wetCustomerName.setEditable(edit);
		wetCustomerPhone.setEditable(edit);
		wetCustomerAddress.setEditable(edit);
		wetDesc.setEditable(edit);
	}

	private void initData() {
		// Null when the extra is absent.
		order = (Order) getIntent().getSerializableExtra("order");

		if (order == null) {
			// finish() does not stop this method; the model is still built, and onWmCreate returns
			// on its own null check.
			finish();
		}
		orderViewModel = new OrderViewModel();
        orderViewModel.setOrder(order);
		orderViewModel.setOrderCURDResponseListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any RESULT_OK result, such as one from the editor started with request code 35, reloads
		// and redraws the order and passes RESULT_OK on to this screen's caller.
		if (resultCode == RESULT_OK) {
			orderViewModel.reload();
			setDataToView();
			setResult(RESULT_OK);
		}
	}

	private void finishOrder(){
		// The new status is set on the model's order before updateOrder runs, so the model already
		// holds it even if the update fails.
		orderViewModel.getOrder().setOrderStatus(20);
		orderViewModel.updateOrder();
	}
	private void rejectOrder(){
		orderViewModel.getOrder().setOrderStatus(14);
		orderViewModel.updateOrder();
	}
	private void cancelOrder(){
		orderViewModel.getOrder().setOrderStatus(2);
		orderViewModel.updateOrder();
	}
    private void confirmOrder(){

    }
	@Override
	public void onCreateOrderSuccess(String msg) {

	}

	@Override
	public void onCreateOrderFailure(String msg) {

	}

	@Override
	public void onUpdateOrderSuccess(String msg) {
		ToastUtils.showCommonSafe(this,msg);
		// Tells the caller that the order changed before this screen closes.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onUpdateOrderFailure(String msg) {
		ToastUtils.showCommonSafe(this,msg);
		// Reloads before redrawing so the status set in memory before the failed update gives way
		// to what the model loads.
		orderViewModel.reload();
		setDataToView();
	}

	@Override
	public void onDeleteOrderSuccess(String msg) {

	}

	@Override
	public void onDeleteOrderFailure(String msg) {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The phone field's id is resolved at run time and checked first; ids 1 to 3 are the
		// right-button ids set in setDataToView.
		if (ResourcesUtils.id("wetCustomerPhone") == id) {
			// The linked customer's phone wins when non-empty; when there is no phone at all,
			// nothing happens.
			String phone = order.getOrderCustomerPhone();
			if (order.getCustomerInfo() != null && !TextUtils.isEmpty(order.getCustomerInfo().getPhonenum())) {
				phone = order.getCustomerInfo().getPhonenum();
			}
			if (!TextUtils.isEmpty(phone)) {
				showPhoneCallDialog(phone);
			}
		}else if(id==1){
			OrderToConfirmPopupWindow orderToConfirmPopupWindow = new OrderToConfirmPopupWindow(this);
			orderToConfirmPopupWindow.setOnPopupItemClickListener(this);
			// The negative offsets move the popup left and up from its default spot below the
			// anchor.
			orderToConfirmPopupWindow.showAsDropDown(v,- ContextUtils.dip2px(65),- ContextUtils.dip2px(7));
		}else if(id==2){
			OrderToFinishPopupWindow orderToFinishPopupWindow = new OrderToFinishPopupWindow(this);
			orderToFinishPopupWindow.setOnPopupItemClickListener(this);
			orderToFinishPopupWindow.showAsDropDown(v, - ContextUtils.dip2px(65), - ContextUtils.dip2px(7));
		}else if(id==3){
			final Intent i = new Intent(context, EditOrderActivity.class);
			i.putExtra("order",order);
			startActivityForResult(i,35);
		}
	}

	private void showPhoneCallDialog(final String phone) {
		// In edit mode the phone field is for typing, so no dialog is shown.
		if(!isEditMode) {
			new AlertDialog.Builder(this).setMessage("是否拨打电话？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setPositiveButton("拨打", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ACTION_CALL needs the call permission; without it startActivity throws, and
					// a toast is shown instead of a crash.
					try {
						final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
						startActivity(intent);
					} catch (Exception e) {
						//异常捕获
						ToastUtils.showCommonSafe(OrderInfoActivity.this, "本功能没有系统权限");
						e.printStackTrace();
					}
				}
			}).show();
		}
	}

	@Override
	public void onEditClick(OrderToConfirmPopupWindow popupWindow) {
		// Same editor launch as the id 3 button; its result comes back through onActivityResult.
		final Intent i = new Intent(context, EditOrderActivity.class);
		i.putExtra("order",order);
		startActivityForResult(i,35);
		popupWindow.dismiss();
	}

	@Override
	public void onConfirmClick(OrderToConfirmPopupWindow popupWindow) {
		// Confirming writes status 10; on success, onUpdateOrderSuccess closes this screen.
		orderViewModel.getOrder().setOrderStatus(10);
		orderViewModel.updateOrder();
		popupWindow.dismiss();
	}

	@Override
	public void onRefuseClick(OrderToConfirmPopupWindow popupWindow) {
		rejectOrder();
		popupWindow.dismiss();
	}

	@Override
	public void onEditClick(OrderToFinishPopupWindow popupWindow) {
		final Intent i = new Intent(context, EditOrderActivity.class);
		i.putExtra("order",order);
		startActivityForResult(i,35);
		popupWindow.dismiss();
	}

	@Override
	public void onFinishClick(OrderToFinishPopupWindow popupWindow) {
		finishOrder();
		popupWindow.dismiss();
	}

	@Override
	public void onCancelClick(OrderToFinishPopupWindow popupWindow) {
		cancelOrder();
		popupWindow.dismiss();
	}
}

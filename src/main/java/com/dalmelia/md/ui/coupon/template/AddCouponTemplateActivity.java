/*
 * Screen for creating a coupon template. The user enters a title, a minimum payment and a face
 * value, then chooses in a two-option radio group between a start-and-end date range and a
 * duration. Tapping the time row checks the date-range option and opens a bottom date dialog,
 * which is built once and reused. Confirmed dates are kept in startTime and endTime and echoed to
 * two labels. finishEdit validates the inputs, writes them into the CouponTemplate that was handed
 * to CouponTemplateViewModel at creation, and asks the view model to create it. The success
 * callback closes the screen with RESULT_OK; the failure callback only shows a message.
 */
package com.dalmelia.md.ui.coupon.template;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.widget.ToastUtils;
import com.dalmelia.md.ui.coupon.template.model.CouponTemplateViewModel;
import com.dalmelia.mzg.core.old.model.dao.CouponTemplate;
import com.dalmelia.mzg.core.utils.IDCreater;
import com.dalmelia.utils.ResourcesUtils;
import com.dalmelia.viewlib.datedialog.DatePickerView;
import com.dalmelia.viewlib.radiobutton.LinearRadioGroup;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AddCouponTemplateActivity extends BaseActivity implements CouponTemplateViewModel.OnCreateCouponTemplateResponseListener,LinearRadioGroup.OnCheckChangedListener,View.OnClickListener{
    private EditText etTitle;
    private EditText etPayment;
    private EditText etValue;


    private LinearRadioGroup rgTime;
    private EditText etDuration;
    private TextView tvDuration;
    private TextView tvStartEndTime1;
    private TextView tvStartEndTime2;
    private TextView tvStartTime;
    private TextView tvEndTIme;

    private View timeViewRoot;
    private AlertDialog datePickerDialog;
    private View dialogView;
    /**
     * Both are assigned together by onDateSelect, and only when the start is not after the end, so
     * they are either both null or both set.
     */
    private Date startTime,endTime;

    /**
     * The same object is passed to the view model's constructor, and createCouponTemplate takes no
     * arguments, so finishEdit fills this instance in place before calling it.
     */
    private CouponTemplate couponTemplate;


    private CouponTemplateViewModel couponTemplateViewModel;

    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        setContentView(ResourcesUtils.layout("activity_add_coupon_template"));

        couponTemplate = new CouponTemplate();
        couponTemplateViewModel = new CouponTemplateViewModel(couponTemplate);
        // The activity is both progress delegate and result listener, so the view model's answer
        // arrives in onCreateResponseSucc or onCreateResponseFailed.
        couponTemplateViewModel.setProgressDelegate(this);
        couponTemplateViewModel.setOnCreateCouponTemplateResponseListener(this);
        initView();
    }

    private void initView() {
        etTitle = (EditText) findViewById(ResourcesUtils.id("et_title"));
        etPayment = (EditText) findViewById(ResourcesUtils.id("et_payment"));
        etValue = (EditText) findViewById(ResourcesUtils.id("et_value"));
        rgTime = (LinearRadioGroup) findViewById(ResourcesUtils.id("rg_time"));
        etDuration = (EditText) findViewById(ResourcesUtils.id("et_duration"));
        tvDuration = (TextView) findViewById(ResourcesUtils.id("tv_duration"));
        tvStartEndTime1 = (TextView) findViewById(ResourcesUtils.id("tv_start_end_time1"));
        tvStartEndTime2 = (TextView) findViewById(ResourcesUtils.id("tv_start_end_time2"));
        tvStartTime = (TextView) findViewById(ResourcesUtils.id("tv_start_time"));
        tvEndTIme = (TextView) findViewById(ResourcesUtils.id("tv_end_time"));
        timeViewRoot = findViewById(ResourcesUtils.id("ll_select_time_root"));
        // A tap anywhere on the time row goes through onClick, which selects the date-range option
        // and opens the picker.
        timeViewRoot.setOnClickListener(this);
        // Changing the radio choice only recolours the two option rows; already entered durations
        // or dates are kept.
        rgTime.setOnCheckChangedListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == ResourcesUtils.id("action_settings")) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Validation runs before any field is written, so a bad value, payment or time choice returns with the
     * template untouched.
     */
    public void finishEdit(View v){
        String title = etTitle.getText().toString();
        String tmpPayment = etPayment.getText().toString();
        String tmpValue = etValue.getText().toString();
        // The value is required, so an empty field fails checkValue just as text that is not an
        // int does.
        if(!checkValue(tmpValue))return;
        // Payment is optional and is checked only when the field has text.
        if(!TextUtils.isEmpty(tmpPayment)&&!checkValue(tmpPayment))return;
        // The time choice is checked last, so a bad amount shows its own message first.
        if(!checkDuration())return;
        // An empty title leaves the template's title as it was instead of writing an empty string.
        if(!TextUtils.isEmpty(title)){
            couponTemplate.setTitle(title);
        }
        // This parse cannot throw, because checkValue already parsed the same string.
        int value = Integer.parseInt(tmpValue);
        // A new id and creation time are set on every press, so retrying after a failed create
        // replaces the previous attempt's values.
        couponTemplate.setId(IDCreater.create("ct"));
        couponTemplate.setCreatedTime(System.currentTimeMillis());
        if(!TextUtils.isEmpty(tmpPayment)){
            couponTemplate.setPayment(Integer.parseInt(tmpPayment));
        }
        couponTemplate.setValue(value);


        // Each date becomes a four-digit year, a two-digit month and a two-digit day joined
        // together, so month 3 becomes "03" and the result is an eight-digit yyyyMMdd number.
        // Because the zero-padded fields run from largest to smallest unit, a larger number is a
        // later day. CouponTemplateAdatper parses this same pattern back.
        if(rgTime.getCheckedId()==ResourcesUtils.id("rb_start_end_time")){
            SimpleDateFormat year = new SimpleDateFormat("yyyy");
            SimpleDateFormat month = new SimpleDateFormat("MM");
            SimpleDateFormat day = new SimpleDateFormat("dd");
            String startTimeStr = year.format(startTime) + month.format(startTime) + day.format(startTime);
            String endTimeStr = year.format(endTime) + month.format(endTime) + day.format(endTime);
            Long startTimeL = Long.parseLong(startTimeStr);
            Long endTimeL = Long.parseLong(endTimeStr);
            couponTemplate.setStartTime(startTimeL);
            couponTemplate.setEndTime(endTimeL);

        }else if(rgTime.getCheckedId()==ResourcesUtils.id("rb_duration")){
            // checkDuration has already confirmed that this text parses as a long.
            Long duration = Long.parseLong(etDuration.getText().toString());
            couponTemplate.setDuration(duration);
        }else {
            return;
        }


        // Called only after every field is written; the result comes back through the listener
        // callbacks.
        couponTemplateViewModel.createCouponTemplate();

    }

    /**
     * Shows a toast asking the user to choose a time and returns false when no option is checked,
     * when the date range is checked but no dates are confirmed, or when the duration text is
     * empty or not a long; every other case passes.
     */
    private boolean checkDuration() {
        if(rgTime.getCheckedId()!=ResourcesUtils.id("rb_start_end_time")
                &&rgTime.getCheckedId()!=ResourcesUtils.id("rb_duration")){
            ToastUtils.showCommonSafe(this, "请选择时间");
            return false;
        }else if(rgTime.getCheckedId()==ResourcesUtils.id("rb_start_end_time")){
            // Testing both for null is enough because onDateSelect only ever assigns them as a
            // pair.
            if(startTime==null&&endTime==null){
                ToastUtils.showCommonSafe(this, "请选择时间");
                return false;
            }
        }else if(rgTime.getCheckedId()==ResourcesUtils.id("rb_duration")){
            try{
                Long.parseLong(etDuration.getText().toString());
                return true;
            }catch (Exception e){
                ToastUtils.showCommonSafe(this, "请选择时间");
                return false;
            }
        }
        return true;
    }

    /**
     * Integer.parseInt rejects empty text, non-digits and anything outside int range, such as
     * "3000000000", and each of these gets the same invalid-amount toast. A leading minus sign
     * passes.
     */
    private boolean checkValue(String value){
        try{
            Integer.parseInt(value);
            return true;
        }catch (Exception e){
            ToastUtils.showCommonSafe(this, "请输入正确的金额");
            return false;
        }
    }
    private boolean checkPayment(String payment){
        return true;
    }

    @Override
    public void onCreateResponseSucc(String toast) {
        ToastUtils.showCommonSafe(this, toast);
        // RESULT_OK tells the launching screen that a template was created before this one closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCreateResponseFailed(String toast) {
        // The screen stays open with the entered data so the user can correct it and press again.
        ToastUtils.showCommonSafe(this, toast);
    }

    @Override
    public void onCheckChanged(CompoundButton buttonView) {
        int id = buttonView.getId();
        if(id==ResourcesUtils.id("rb_start_end_time")){
            tvDuration.setTextColor(0xff999999);
            etDuration.setTextColor(0xff999999);

            tvStartEndTime1.setTextColor(0xff333333);
            tvStartEndTime2.setTextColor(0xff333333);
        }else if(id==ResourcesUtils.id("rb_duration")){
            tvStartEndTime1.setTextColor(0xff999999);
            tvStartEndTime2.setTextColor(0xff999999);

            tvDuration.setTextColor(0xff333333);
            etDuration.setTextColor(0xff333333);
        }
    }

    private void showDatePickerDialog() {
        // The dialog and its two pickers are built on first use and then kept, so later openings
        // show the dates the pickers were last set to.
        if(datePickerDialog==null){
            datePickerDialog = new AlertDialog.Builder(this).create();
            datePickerDialog.setCancelable(true);
            datePickerDialog.setCanceledOnTouchOutside(true);
            Display display = getWindowManager().getDefaultDisplay();
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            dialogView = inflater.inflate(ResourcesUtils.layout("dialog_coupon_time_picker"), null);
            // Sets the content's minimum width to the display width so the bottom sheet spans the
            // screen.
            dialogView.setMinimumWidth(display.getWidth());
            final DatePickerView datePickerView1 = (DatePickerView) dialogView.findViewById(ResourcesUtils.id("date_picker1"));
            final DatePickerView datePickerView2 = (DatePickerView) dialogView.findViewById(ResourcesUtils.id("date_picker2"));
            dialogView.findViewById(ResourcesUtils.id("btn_cancel")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss() does not fire the cancel listener, so the reset in onCancel is
                    // repeated here: with no confirmed start date, the radio group is cleared
                    // instead of showing the date range as chosen.
                    datePickerDialog.dismiss();
                    if(TextUtils.isEmpty(tvStartTime.getText().toString())){
                        rgTime.unCheckAll();
                    }
                }
            });
            dialogView.findViewById(ResourcesUtils.id("btn_confirmed")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If onDateSelect rejects the pair, the dialog stays open so the user can pick
                    // again.
                    onDateSelect(datePickerView1.getDate(),datePickerView2.getDate());
                }
            });
        }
        // A back press or a tap outside cancels the dialog and reaches onCancel.
        datePickerDialog.setOnCancelListener(this);
        Window window = datePickerDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(ResourcesUtils.style("ProductMenuAnimStyle"));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        datePickerDialog.show();
        // The content is set after show() because the first show() runs the AlertDialog's own
        // setup, which installs its default layout on the window and would replace dialogView if
        // it had been set earlier.
        window.setContentView(dialogView);

    }

    /**
     * Start and end are stored only when accepted, so they always match the dates shown.
     */
    private void onDateSelect(Date date,Date date1) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar instance1 = Calendar.getInstance();
        instance1.setTime(date);
        Calendar instance2 = Calendar.getInstance();
        instance2.setTime(date1);
        // Equal dates pass; only a start strictly after the end is rejected, with a toast saying
        // the start cannot be after the end.
        if(instance1.after(instance2)){
            ToastUtils.showCommonSafe(this,"开始时间不能在结束时间之后");
        }else {
            startTime = date;
            endTime = date1;
            tvStartTime.setText(simpleDateFormat.format(date));
            tvEndTIme.setText(simpleDateFormat.format(date1));
            datePickerDialog.dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Unchecks only when no date has ever been confirmed; once dates exist, cancelling keeps
        // the date-range choice and the earlier dates.
        if(TextUtils.isEmpty(tvStartTime.getText().toString())){
            rgTime.unCheckAll();
        }
        super.onCancel(dialog);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id==ResourcesUtils.id("ll_select_time_root")){
            // The option is checked before the dialog opens; if the user then backs out with no
            // dates, onCancel or the cancel button clears it again.
            rgTime.checkRadioButton(ResourcesUtils.id("rb_start_end_time"));
            showDatePickerDialog();
        }
    }
}

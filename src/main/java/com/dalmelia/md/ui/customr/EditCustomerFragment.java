/*
 * Form for creating or editing one customer, backed by a Customer object that it shares with a
 * CustomerViewModel. A non-null Customer argument switches to edit mode: the form is prefilled and
 * a delete button replaces the finish button. Otherwise a new empty Customer is filled in. The
 * birthday, age-range and group pickers write into that same Customer or the form, and the contact
 * picker fills the name and phone fields. finishEdit validates the form, copies it into the
 * Customer and calls create or update on the model. The model's success callback hands the
 * Customer back to the host activity and closes it, and the host can also start this through
 * submit.
 */
package com.dalmelia.md.ui.customr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.dalmelia.md.base.ProgressFragment;
import com.dalmelia.md.base.widget.ToastUtils;
import com.dalmelia.md.base.widget.date.MzgDate;
import com.dalmelia.md.base.widget.date.MzgDateUtils;
import com.dalmelia.md.base.widget.date.MzgLunarAndSolarDateDialog;
import com.dalmelia.md.ui.contacts.ListContactsActivity;
import com.dalmelia.md.ui.customr.group.SelectCustomerGroupActivity;
import com.dalmelia.md.ui.customr.model.CustomerViewModel;
import com.dalmelia.mzg.core.old.model.dao.Customer;
import com.dalmelia.mzg.core.utils.IDCreater;
import com.dalmelia.utils.ResourcesUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditCustomerFragment extends ProgressFragment implements View.OnClickListener, CustomerViewModel.OnCustomerSubmitResponseListener, ICustomerSubmit, MzgLunarAndSolarDateDialog.OnSelectDateCompleteListener {
    private Button btnDelete;
    Button btnFinishEdit;
    EditText etName, etPhone, etWx;
    CustomerViewModel customerModel;
    RadioGroup rgGender;
    TextView tvBirthday;
    private TextView tvAge;
    RadioButton rbGenderMale, rbGenderFemale;
    View ivContact;
    InputMethodManager imm;
    private EditText etQQ, etDesc;
    private TextView tvGroup;
    private Customer customer;
    /**
     * Set only in initData; when true, finishEdit updates the customer instead of creating it.
     */
    boolean isEdit = false;
    /**
     * Built on first use and then reused, so the item list and click handler are created once.
     */
    private AlertDialog ageDialog;
    private MzgLunarAndSolarDateDialog lunarAndSolarDateDialog;

    /**
     * The Customer may be null; it is still stored, so the arguments bundle always exists and
     * onCreate always runs initData for fragments made here.
     */
    public static EditCustomerFragment newInstance(Customer customer) {
        EditCustomerFragment dialog = new EditCustomerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Customer", customer);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * customer is never null after this: a missing argument yields a new Customer. The model holds
     * the same object, so every later setter on customer is what create, update or delete send.
     */
    private void initData() {
        customerModel = new CustomerViewModel();
        customer = (Customer) getArguments().getSerializable("Customer");
        if (customer != null) {
            isEdit = true;
        } else {
            customer = new Customer();
        }
        customerModel.setCustomer(customer);
        customerModel.setProgressDelegate(this);
        customerModel.setOnCustomerSubmitResponseListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            initData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {

        // Inflated with a null parent, so the root's layout params from the XML are not applied.
        View parent = inflater.inflate(ResourcesUtils.layout("fragment_edit_customer"), null);
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        initView(parent);
        return parent;
    }


    private void initView(View v) {
        btnFinishEdit = (Button) v.findViewById(ResourcesUtils.id("btnFinishEdit"));
        etName = (EditText) v.findViewById(ResourcesUtils.id("etName"));
        etPhone = (EditText) v.findViewById(ResourcesUtils.id("etPhone"));
        etWx = (EditText) v.findViewById(ResourcesUtils.id("etWx"));
        etQQ = (EditText) v.findViewById(ResourcesUtils.id("etQQ"));
        tvBirthday = (TextView) v.findViewById(ResourcesUtils.id("tvBirthday"));
        tvGroup = (TextView) v.findViewById(ResourcesUtils.id("tvGroup"));
        tvGroup.setOnClickListener(this);
        tvAge = (TextView) v.findViewById(ResourcesUtils.id("tvAge"));
        rgGender = (RadioGroup) v.findViewById(ResourcesUtils.id("rgGender"));
        rbGenderMale = (RadioButton) v.findViewById(ResourcesUtils.id("rbGenderMale"));
        rbGenderFemale = (RadioButton) v.findViewById(ResourcesUtils.id("rbGenderFemale"));
        ivContact = v.findViewById(ResourcesUtils.id("ivContact"));
        etDesc = (EditText) v.findViewById(ResourcesUtils.id("etDesc"));
        btnDelete = (Button) v.findViewById(ResourcesUtils.id("btnDelete"));
        btnDelete.setOnClickListener(this);
        tvAge.setOnClickListener(this);
        btnFinishEdit.setOnClickListener(this);
        tvBirthday.setOnClickListener(this);
        ivContact.setOnClickListener(this);
        if (isEdit) {
            if (!TextUtils.isEmpty(customer.getName())) {
                etName.setText(customer.getName());
            }
            if (!TextUtils.isEmpty(customer.getPhonenum())) {
                etPhone.setText(customer.getPhonenum());
            }
            if (!TextUtils.isEmpty(customer.getWxNum())) {
                etWx.setText(customer.getWxNum());
            }

            if (!TextUtils.isEmpty(customer.getQQ())) {
                etQQ.setText(customer.getQQ());
            }
            // A birthday is shown only when both month and day are positive, so zero means unset.
            // Lunar dates go through MzgDateUtils to get their month and day names, in the same
            // formats that onSelectDateComplete writes.
            if (customer.getBirthMonth() > 0 && customer.getBirthDay() > 0) {
                if (customer.isSolar()) {
                    tvBirthday.setText(customer.getBirthMonth() + "月 " + customer.getBirthDay() + "日");
                } else {
                    tvBirthday.setText(MzgDateUtils.getLunarMonth(customer.getBirthMonth()) + "月 " + MzgDateUtils.getLunarDay(customer.getBirthDay()) + "(农历)");
                }
            }
            if (!TextUtils.isEmpty(customer.getRemark())) {
                etDesc.setText(customer.getRemark());
            }
            btnFinishEdit.setVisibility(View.GONE);
            btnDelete.setVisibility(View.VISIBLE);
            // Gender 0 checks female and 1 checks male; any other value, such as the -1 finishEdit
            // stores when nothing was picked, leaves both unchecked.
            if (customer.getGender() == 0) {
                rbGenderFemale.setChecked(true);
            } else if (1 == customer.getGender()) {
                rbGenderMale.setChecked(true);
            }
            int minAge = customer.getAgeStageMin();
            int maxAge = customer.getAgeStageMax();
            // The range appears only when both bounds are positive, for example 20 and 30 give "20
            // - 30岁", which is the same text the age dialog shows.
            if (maxAge > 0 && minAge > 0) {
                tvAge.setText(minAge + " - " + maxAge + "岁");
            }
            selectedGroup(customer.getGroup());
        } else {
            btnFinishEdit.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourcesUtils.id("btnFinishEdit")) {
            finishEdit();
        } else if (id == ResourcesUtils.id("tvAge")) {
            showAgeDialog();
        } else if (id == ResourcesUtils.id("tvBirthday")) {
            // The date dialog is created once but reset to the customer's stored month, day and
            // calendar type before each showing.
            if (lunarAndSolarDateDialog == null) {
                lunarAndSolarDateDialog = new MzgLunarAndSolarDateDialog(context);
                lunarAndSolarDateDialog.setOnSelectDateCompleteListener(this);
            }
            lunarAndSolarDateDialog.setCurrentDate(customer.getBirthMonth(), customer.getBirthDay(), customer.isSolar());
            lunarAndSolarDateDialog.show();
        } else if (id == ResourcesUtils.id("ivContact")) {
            // Request code 16 marks the contact picker and 51 the group picker; onActivityResult
            // switches on these same numbers.
            Intent a = new Intent(getActivity(), ListContactsActivity.class);
            startActivityForResult(a,
                    16
            );
        } else if (id == ResourcesUtils.id("tvGroup")) {
            Intent a = new Intent(context, SelectCustomerGroupActivity.class);
            startActivityForResult(a,
                    51
            );
        } else if (id == ResourcesUtils.id("btnDelete")) {
            new AlertDialog.Builder(context).setMessage("是否删除顾客？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Deletion goes through the shared model; its result arrives through the
                    // submit-response callbacks like create and update.
                    customerModel.delete();
                    dialog.dismiss();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * An empty name shakes the name field and forces the keyboard open on it.
     */
    private boolean checkName(String name) {
        if (TextUtils.isEmpty(name)) {
            YoYo.with(Techniques.Shake).playOn(etName);
            imm.showSoftInput(etName, InputMethodManager.SHOW_FORCED);
            return false;
        }
        return true;
    }

    /**
     * Passes when either phone or WeChat is filled, so WeChat alone is enough. A filled phone must
     * start with "1" and be exactly 11 characters. The length check runs second and overwrites the
     * prefix message: "123" shows the length error, while "23456789012" shows the prefix error.
     */
    private boolean checkPhoneNumWeixinNum(String phone, String wx) {
        if (TextUtils.isEmpty(phone)
                && TextUtils.isEmpty(wx)) {
            String error = getResources().getString(ResourcesUtils.string("input_phone_weixin"));
            YoYo.with(Techniques.Shake).playOn(etPhone);
            YoYo.with(Techniques.Shake).playOn(etWx);


            ToastUtils.showCommonSafe(getActivity(), error);
            imm.showSoftInput(etPhone, InputMethodManager.SHOW_FORCED);
            return false;
        } else {
            if (!TextUtils.isEmpty(phone)) {
                String error = null;
                if (!phone.startsWith("1")) {
                    error = getResources().getString(ResourcesUtils.string("err_wrong_phone"));
                }
                if (phone.length() != 11) {
                    error = getResources().getString(ResourcesUtils.string("err_wrong_phone_length"));
                }
                if (error != null) {
                    ToastUtils.showCommonSafe(getActivity(), error);
                    imm.showSoftInput(etPhone, InputMethodManager.SHOW_FORCED);
                    YoYo.with(Techniques.Shake).playOn(etPhone);
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Expects text shaped like "1990-5-12" and returns {1990, 5, 12}. Fewer than three
     * dash-separated parts or a non-numeric part throws inside the try and returns null, which
     * makes finishEdit keep the birthday fields the customer already has.
     */
    private int[] getBirthDay() {
        try {
            String all = tvBirthday.getText().toString();
            String[] split = all.split("-");
            int[] birthday = new int[]{Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2])};
            return birthday;
        } catch (Exception e) {
            return null;
        }
    }

    private void showAgeDialog() {
        if (ageDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            final String[] strings = new String[]{"10 - 20岁", "20 - 30岁", "30 - 40岁", "40 - 50岁", "50 - 60岁"};
            builder.setItems(strings, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The tapped index picks the range, for example which 2 gives 30 to 40 and the
                    // label "30 - 40岁". The bounds go straight onto the customer, so they are
                    // saved only when the form is later submitted.
                    int minAge = 0, maxAge = 0;
                    switch (which) {
                        case 0:
                            minAge = 10;
                            maxAge = 20;
                            break;
                        case 1:
                            minAge = 20;
                            maxAge = 30;
                            break;
                        case 2:
                            minAge = 30;
                            maxAge = 40;
                            break;
                        case 3:
                            minAge = 40;
                            maxAge = 50;
                            break;
                        case 4:
                            minAge = 50;
                            maxAge = 60;
                            break;
                    }
                    customer.setAgeStageMin(minAge);
                    customer.setAgeStageMax(maxAge);
                    tvAge.setText(strings[which]);
                }
            });
            ageDialog = builder.create();
        }
        ageDialog.show();
    }

    private void finishEdit() {
        String name = String.valueOf(etName.getText());
        String phone = String.valueOf(etPhone.getText());
        String wx = String.valueOf(etWx.getText());
        String qq = String.valueOf(etQQ.getText());
        String remark = String.valueOf(etDesc.getText());

        // The phone and WeChat check runs first, and because of the short-circuit the name is
        // checked only when that check passes, so one tap reports at most one kind of problem.
        if (checkPhoneNumWeixinNum(phone, wx) && checkName(name)) {
            // No checked button stores gender -1, which initView later shows as neither option.
            int id = rgGender.getCheckedRadioButtonId();
            if (id == ResourcesUtils.id("rbGenderMale")) {
                customer.setGender(1);
            } else if (id == ResourcesUtils.id("rbGenderFemale")) {
                customer.setGender(0);
            } else {
                customer.setGender(-1);
            }
            // Only a new customer gets a generated id and a creation time; an edited one keeps its
            // existing values.
            if (!isEdit) {
                customer.setId(IDCreater.create("c"));
                customer.setCreatedTime(System.currentTimeMillis());
            }
            customer.setQQ(qq);
            customer.setName(name);
            customer.setPhonenum(phone);
            customer.setWxNum(wx);
            customer.setRemark(remark);
            int[] birthDay = getBirthDay();
            if (birthDay != null && birthDay.length == 3) {
                customer.setBirthYear(birthDay[0]);
                customer.setBirthMonth(birthDay[1]);
                customer.setBirthDay(birthDay[2]);
            }
            if (!isEdit) {
                customerModel.create();
            } else {
                customerModel.update();
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 16:
                    String name = data.getStringExtra("nickname");
                    String phone = data.getStringExtra("phone");
                    // Keeps only ASCII letters, digits, CJK unified ideographs and spaces. replace
                    // removes every copy of a rejected character, so "A.B.C" becomes "ABC" the
                    // first time the dot is found.
                    Pattern pattern = Pattern.compile("^[a-zA-Z0-9\\u4e00-\\u9fa5 ]+$");
                    for (int i = 0; i < name.length(); i++) {
                        Character character = name.charAt(i);
                        Matcher matcher = pattern.matcher(character.toString());
                        boolean b = matcher.matches();
                        if (!b) {
                            name = name.replace(character.toString(), "");
                            // the next character has moved to index i
                            i--;
                        }
                    }
                    etName.setText(name);
                    // handlePhone normalises the contact's number before it is shown, so it can
                    // pass the 11-digit check.
                    etPhone.setText(handlePhone(phone));
                    break;
                case 51:
                    String group = data.getStringExtra("group");
                    selectedGroup(group);
                    // The label is updated before the code is stored; an unknown code shows an
                    // empty label but is still saved on the customer.
                    customer.setGroup(group);
                    break;
            }
        }
        // Runs for every result, including cancelled ones, which leave the form unchanged.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Turns the group codes A to D into their display labels. An empty, null or unknown code
     * clears the text.
     */
    void selectedGroup(String group) {
        String groupName = "";
        if (!TextUtils.isEmpty(group)) {
            if (group.equals("A")) {
                groupName = "A 关键顾客";
            } else if (group.equals("B")) {
                groupName = "B 主要顾客";
            } else if (group.equals("C")) {
                groupName = "C 普通顾客";
            } else if (group.equals("D")) {
                groupName = "D 潜在顾客";
            }
        }
        tvGroup.setText(groupName);
    }

    /**
     * Strips spaces, hyphens and "+86", so "+86 138-0013-8000" becomes "13800138000".
     */
    String handlePhone(String rawPhone) {
        return rawPhone.replace(" ", "").replace("-", "").replace("+86", "");
    }


    @Override
    public void onCustomerSubmitResponseSuccess(String successMsg) {
        ToastUtils.showCommonSafe(getActivity(), successMsg);
        Intent intent = new Intent();
        intent.putExtra("Customer", customer);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onCustomerSubmitResponseFailure(String errorMsg) {
        ToastUtils.showCommonSafe(getActivity(), errorMsg);
    }

    @Override
    public void submit() {
        finishEdit();
    }

    @Override
    public void onSelectDateComplete(MzgDate currentDate) {
        String date;
        if (currentDate.isSolar()) {
            date = currentDate.getMonth() + "月 " + currentDate.getDay() + "日";
            customer.setSolar();
        } else {
            date = MzgDateUtils.getLunarMonth(currentDate.getMonth()) + "月 " + MzgDateUtils.getLunarDay(currentDate.getDay()) + "(农历)";
            customer.setLunar();
        }
        customer.setBirthMonth(currentDate.getMonth());
        customer.setBirthDay(currentDate.getDay());
        tvBirthday.setText(date);
    }
}

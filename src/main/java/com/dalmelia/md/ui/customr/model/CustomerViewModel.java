/*
 * Submits one customer to the server and mirrors each accepted change in the local customer table.
 * create() sends PUT, update() sends POST and delete() sends DELETE, all to the same customer info
 * endpoint, and onSuccess and onFailure tell the cases apart by method and path. A progress bar
 * opens in onStart and closes in onFinish. The outcome goes to a listener that is held only
 * weakly, so the caller must keep its own reference to it. Ordering between models follows that of
 * the wrapped customers.
 */
package com.dalmelia.md.ui.customr.model;

import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.base.http.HttpErrorCode;
import com.dalmelia.mzg.core.old.base.http.HttpHelper;
import com.dalmelia.mzg.core.old.base.model.ProgressViewModel;
import com.dalmelia.mzg.core.old.base.model.RequestModel;
import com.dalmelia.mzg.core.old.model.dao.Customer;
import com.dalmelia.mzg.core.old.model.dao.CustomerDao;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.HashMap;

public class CustomerViewModel extends ProgressViewModel implements Serializable,Comparable<CustomerViewModel> {

    /**
     * Must be set before any submit, getSubmitParams() or compareTo call, since each of them
     * dereferences it.
     */
    private Customer customer;
    /**
     * Transient, so after deserialization it is null and no listener is called until one is set
     * again. Weak, so the listener may be collected if nothing else holds it.
     */
    private transient WeakReference<OnCustomerSubmitResponseListener> mOnCustomerSubmitResponseListener;
    private CustomerDao customerDao;

    public CustomerViewModel(){
        customerDao = (CustomerDao) AppRuntime.getDao(Customer.class);
    }

    public CustomerViewModel(Customer customer){
        this.customer = customer;
        customerDao = (CustomerDao) AppRuntime.getDao(Customer.class);
    }

    public void create(){
        // Create and update send the same parameters, including _id; only the HTTP method differs.
        request(HttpHelper.Method.put,"/Customer/info", getSubmitParams());
    }

    public void update(){
        request(HttpHelper.Method.post,"/Customer/info", getSubmitParams());
    }

    public void delete(){
        // Delete sends only the id, unlike create and update.
        final HashMap<String, Object> params = new HashMap<>();
        params.put("_id", customer.getId());
        request(HttpHelper.Method.delete,"/Customer/info", params ,this);
    }

    @Override
    public void onStart(RequestModel result) {
        // Paired with dismissProgressBar() in onFinish().
        showProgressBar("正在提交");
    }

    @Override
    public void onSuccess(RequestModel result) {
        if (result.equalsAction(HttpHelper.Method.put,"/Customer/info")){
            try {
                // createOrUpdate makes the local row match the submitted object whether or not the
                // row exists yet. A SQLException is only logged, and the listener still gets the
                // success message.
                customerDao.createOrUpdate(getCustomer());
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (getOnCustomerSubmitResponseListener() != null) {
                getOnCustomerSubmitResponseListener().onCustomerSubmitResponseSuccess("提交成功");
            }
        }
        else if (result.equalsAction(HttpHelper.Method.post,"/Customer/info")){
            try {
                customerDao.createOrUpdate(getCustomer());
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (getOnCustomerSubmitResponseListener() != null) {
                getOnCustomerSubmitResponseListener().onCustomerSubmitResponseSuccess("编辑成功");
            }
        }
        else if (result.equalsAction(HttpHelper.Method.delete,"/Customer/info")){
            try {
                // The deletion time is set only on the in-memory customer; the row itself is
                // removed by id.
                getCustomer().setDeletedTime(System.currentTimeMillis());
                customerDao.deleteById(getCustomer().getId());
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (getOnCustomerSubmitResponseListener() != null) {
                getOnCustomerSubmitResponseListener().onCustomerSubmitResponseSuccess("删除成功");
            }
        }
    }

    @Override
    public void onFailure(RequestModel result) {
        // Only a failed PUT or POST reaches the listener, with the message derived from the
        // response. A failed delete notifies nobody, though onFinish() still closes the progress
        // bar.
        if (result.equalsAction(HttpHelper.Method.put, "/Customer/info")) {
            if (getOnCustomerSubmitResponseListener() != null) {
                getOnCustomerSubmitResponseListener().onCustomerSubmitResponseFailure(HttpErrorCode.errorMsg(result.getResponseModel()));
            }
        }
        else if(result.equalsAction(HttpHelper.Method.post, "/Customer/info")){
            if (getOnCustomerSubmitResponseListener() != null) {
                getOnCustomerSubmitResponseListener().onCustomerSubmitResponseFailure(HttpErrorCode.errorMsg(result.getResponseModel()));
            }
        }
    }

    @Override
    public void onFinish(RequestModel result) {
        dismissProgressBar();
    }

    /**
     * Name, phonenum, qq, _id, gender, wxNum, remark and group are always sent. The optional
     * fields go only when set. birthDay, birthMonth and isLunar go together, and only if both day
     * and month are above 0, so day 5 with month 0 sends none of them. ageStageMin and ageStageMax
     * go only if both are above 0.
     */
    public HashMap<String, Object> getSubmitParams(){
        final HashMap<String, Object> params = new HashMap<>();
        params.put("name", customer.getName());
        params.put("phonenum", customer.getPhonenum());
        params.put("qq", customer.getQQ());
        params.put("_id", customer.getId());
        // Birth year is checked on its own, so a year can be sent without a day and month.
        if (customer.getBirthYear()>0)
            params.put("birthYear", customer.getBirthYear());
        if (customer.getBirthDay() > 0&&customer.getBirthMonth()>0){
            params.put("birthDay",customer.getBirthDay());
            params.put("birthMonth",customer.getBirthMonth());
            params.put("isLunar",customer.getLunar());
        }
        params.put("gender", customer.getGender());
        params.put("wxNum",customer.getWxNum());
        params.put("remark",customer.getRemark());
        params.put("group",customer.getGroup());
        if (customer.getAgeStageMin()>0&&customer.getAgeStageMax()>0){
            params.put("ageStageMin",customer.getAgeStageMin());
            params.put("ageStageMax",customer.getAgeStageMax());
        }
        return params;
    }


    public OnCustomerSubmitResponseListener getOnCustomerSubmitResponseListener() {
        // Returns null when no listener was set, after deserialization, or once the weakly held
        // listener has been collected.
        return mOnCustomerSubmitResponseListener == null ? null : mOnCustomerSubmitResponseListener.get();
    }

    public void setOnCustomerSubmitResponseListener(OnCustomerSubmitResponseListener mOnCustomerSubmitResponseListener) {
        // Passing null stores a reference to null, which the getter reports as no listener.
        this.mOnCustomerSubmitResponseListener = new WeakReference<>(mOnCustomerSubmitResponseListener);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public static interface OnCustomerSubmitResponseListener {

        void onCustomerSubmitResponseSuccess(String msg);

        void onCustomerSubmitResponseFailure(String msg);

    }

    @Override
    public int compareTo(CustomerViewModel another) {
        // Delegates to Customer.compareTo, so both models need a non-null customer.
        return customer.compareTo(another.getCustomer());
    }
}

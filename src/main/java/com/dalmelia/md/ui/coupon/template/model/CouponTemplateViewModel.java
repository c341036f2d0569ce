/*
 * Submits a new coupon template to the server with a PUT. Once the server accepts it, the same
 * local CouponTemplate object is saved through the template DAO and a weakly held listener is
 * told. getCreateParams builds the body from the template, leaving out empty optional fields and
 * sending either a duration or a start/end pair. A progress bar brackets the request through
 * onStart and onFinish.
 */
package com.dalmelia.md.ui.coupon.template.model;

import android.text.TextUtils;

import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.base.http.HttpErrorCode;
import com.dalmelia.mzg.core.old.base.http.HttpHelper;
import com.dalmelia.mzg.core.old.base.model.ProgressViewModel;
import com.dalmelia.mzg.core.old.base.model.RequestModel;
import com.dalmelia.mzg.core.old.model.dao.CouponTemplate;
import com.dalmelia.mzg.core.old.model.dao.CouponTemplateDao;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.HashMap;

public class CouponTemplateViewModel extends ProgressViewModel {
    private CouponTemplate couponTemplate;
    private CouponTemplateDao couponTemplateDao;

    public CouponTemplateViewModel(CouponTemplate couponTemplate) {
        this.couponTemplate = couponTemplate;

        couponTemplateDao = (CouponTemplateDao) AppRuntime.getDao(CouponTemplate.class);
    }

    public void createCouponTemplate() {
        request(HttpHelper.Method.put, "/Coupon/Template/info", getCreateParams());
    }

    private HashMap<String, Object> getCreateParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("_id", couponTemplate.getId());
        // The title is sent only when it is non-empty; TextUtils.isEmpty treats both null and ""
        // as empty.
        if (!TextUtils.isEmpty(couponTemplate.getTitle()))
            params.put("title", couponTemplate.getTitle());
        // The coupon type is fixed at 1 for every template created here.
        params.put("couponType", 1);
        params.put("payment", couponTemplate.getPayment());
        params.put("value", couponTemplate.getValue());
        // A positive duration takes precedence. Duration 7 sends only duration, while 0 or a
        // negative value sends startTime and endTime instead, so the body never carries both.
        if (couponTemplate.getDuration() > 0) {
            params.put("duration", couponTemplate.getDuration());
        } else {
            params.put("startTime", couponTemplate.getStartTime());
            params.put("endTime", couponTemplate.getEndTime());
        }
        // Terms are sent only when the array has at least one entry; null and empty arrays are
        // left out.
        if (couponTemplate.getTerms() != null && couponTemplate.getTerms().length > 0)
            params.put("terms", couponTemplate.getTerms());
        params.put("createdTime", couponTemplate.getCreatedTime());

        return params;
    }

    @Override
    public void onStart(RequestModel result) {
        showProgressBar("正在提交");
    }

    @Override
    public void onSuccess(RequestModel result) {
        if (result.equalsAction(HttpHelper.Method.put, "/Coupon/Template/info")) {
            try {
                // Saves the local object as it was sent, not a parsed server reply. On
                // SQLException the trace is printed and the listener hears nothing.
                couponTemplateDao.create(couponTemplate);

                if (getOnCreateCouponTemplateResponseListener() != null)
                    getOnCreateCouponTemplateResponseListener().onCreateResponseSucc("创建成功");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(RequestModel result) {
        // Unlike onSuccess, there is no method or path check, so every failed request made by this
        // model reaches the listener.
        if (getOnCreateCouponTemplateResponseListener() != null)
            getOnCreateCouponTemplateResponseListener().onCreateResponseFailed(
                    HttpErrorCode.errorMsg(result.getResponseModel()));
    }

    @Override
    public void onFinish(RequestModel result) {
        dismissProgressBar();
    }

    //创建的请求回调接口
    public static interface OnCreateCouponTemplateResponseListener {
        public void onCreateResponseSucc(String msg);

        public void onCreateResponseFailed(String msg);
    }

    /**
     * Held weakly: the caller must keep the listener referenced, and the getter returns null once
     * it is collected or was never set.
     */
    private WeakReference<OnCreateCouponTemplateResponseListener> mOnCreateCouponTemplateResponseListener;

    public OnCreateCouponTemplateResponseListener getOnCreateCouponTemplateResponseListener() {
        return mOnCreateCouponTemplateResponseListener == null ? null : mOnCreateCouponTemplateResponseListener.get();
    }

    public void setOnCreateCouponTemplateResponseListener(OnCreateCouponTemplateResponseListener onCreateCouponTemplateResponseListener) {
        mOnCreateCouponTemplateResponseListener = new WeakReference<OnCreateCouponTemplateResponseListener>(onCreateCouponTemplateResponseListener);
    }
}

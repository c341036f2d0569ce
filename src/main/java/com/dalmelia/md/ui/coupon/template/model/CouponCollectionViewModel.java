/*
 * Sends one coupon collection, built from the CouponCollection given to the constructor, to the
 * server with a PUT. On success it stores the server's parsed copy through the collection DAO and
 * tells a weakly held listener. onSuccess and onFailure act only on the PUT to the collection info
 * path. A progress bar is shown in onStart and dismissed in onFinish. The same DAO answers count
 * queries for the collection's template.
 */
package com.dalmelia.md.ui.coupon.template.model;

import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.base.http.HttpErrorCode;
import com.dalmelia.mzg.core.old.base.http.HttpHelper;
import com.dalmelia.mzg.core.old.base.model.ProgressViewModel;
import com.dalmelia.mzg.core.old.base.model.RequestModel;
import com.dalmelia.mzg.core.old.model.dao.CouponCollection;
import com.dalmelia.mzg.core.old.model.dao.CouponCollectionDao;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.HashMap;

public class CouponCollectionViewModel extends ProgressViewModel {
    /**
     * Source of the request body (id, template id, total number) and of the template id that keys
     * the count queries, so its template must not be null.
     */
    private CouponCollection couponCollection;
    private CouponCollectionDao couponCollectionDao;

    public CouponCollectionViewModel(CouponCollection couponCollection) {
        this.couponCollection = couponCollection;

        // The DAO is looked up by entity class and cast, so AppRuntime must hold a
        // CouponCollectionDao for CouponCollection or the cast throws ClassCastException.
        couponCollectionDao = (CouponCollectionDao) AppRuntime.getDao(CouponCollection.class);
    }

    public void createCouponCollection() {
        // Only starts the request; the outcome arrives later in onSuccess or onFailure, matched by
        // this same method and path.
        request(HttpHelper.Method.put, "/Coupon/Collection/info", getSendParams());
    }

    @Override
    public void onStart(RequestModel result) {
        showProgressBar("正在生成");
    }

    /**
     * Counts are read from the local database only, so they cover collections saved by onSuccess
     * here or synced by ListCouponTemplateViewModel, not anything newer on the server.
     */
    public int getSendCount() {
        return couponCollectionDao.querySendCountWithCouponTemplateId(couponCollection.getCouponTemplate().getId());
    }

    public int getTookCount() {
        return couponCollectionDao.queryTookCountWithCouponTemplateId(couponCollection.getCouponTemplate().getId());
    }

    public int getUsedCount() {
        return couponCollectionDao.queryUsedCountWithCouponTemplateId(couponCollection.getCouponTemplate().getId());
    }

    @Override
    public void onSuccess(RequestModel result) {
        if (result.equalsAction(HttpHelper.Method.put, "/Coupon/Collection/info")) {
            try {
                // The row stored is parsed from data.couponCollectionInfo in the response rather
                // than taken from the local object sent. On SQLException the trace is printed and
                // the success callback below is skipped.
                couponCollectionDao.create(CouponCollection.createWithParseJSON(
                        result.getResponseModel().getResult().getJSONObject("data").getJSONObject("couponCollectionInfo")));

                if (getOnCreateCouponCollectionListener() != null)
                    getOnCreateCouponCollectionListener().onCreateCouponCollectionSucc();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(RequestModel result) {
        // The failure text comes from HttpErrorCode.errorMsg applied to the response model.
        if (result.equalsAction(HttpHelper.Method.put, "/Coupon/Collection/info")) {
            if (getOnCreateCouponCollectionListener() != null)
                getOnCreateCouponCollectionListener().onCreateCouponCollectionFail(
                        HttpErrorCode.errorMsg(result.getResponseModel()));
        }
    }

    @Override
    public void onFinish(RequestModel result) {
        dismissProgressBar();
    }

    public HashMap<String, Object> getSendParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("_id", couponCollection.getId());
        params.put("couponTemplateId", couponCollection.getCouponTemplate().getId());
        params.put("totalNum", couponCollection.getTotalNum());

        return params;
    }

    //生成券集请求回调接口
    public static interface OnCreateCouponCollectionListener {
        public void onCreateCouponCollectionSucc();

        public void onCreateCouponCollectionFail(String errorMsg);
    }

    /**
     * Held weakly, so the caller must keep its own reference to the listener; once it is
     * collected, callbacks stop.
     */
    private WeakReference<OnCreateCouponCollectionListener> mOnCreateCouponCollectionListener;

    public OnCreateCouponCollectionListener getOnCreateCouponCollectionListener() {
        // Returns null both before any listener is set and after the referent has been collected.
        return mOnCreateCouponCollectionListener == null ? null : mOnCreateCouponCollectionListener.get();
    }

    public void setOnCreateCouponCollectionListener(OnCreateCouponCollectionListener onCreateCouponCollectionListener) {
        // Passing null wraps a null referent, which clears the listener.
        mOnCreateCouponCollectionListener = new WeakReference<OnCreateCouponCollectionListener>(onCreateCouponCollectionListener);
    }
}

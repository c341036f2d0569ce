/*
 * Keeps the local coupon template, coupon and coupon collection tables in step with the server
 * through incremental sync, and verifies coupon codes. Each sync method reads the InterFaceInvited
 * bookmark for its path to get the last updateTime and sends it with a GET. On success, the
 * matching syncXToDB applies the returned list and writes back a bookmark holding the newest
 * updateTime. checkCoupon validates three code parts locally, then posts them joined. onSuccess
 * and onFailure route each result by method and path to one of two weakly held listeners.
 */
package com.dalmelia.md.ui.coupon.template.model;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.j256.ormlite.dao.Dao;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.base.http.HttpErrorCode;
import com.dalmelia.mzg.core.old.base.http.HttpHelper;
import com.dalmelia.mzg.core.old.base.model.ProgressViewModel;
import com.dalmelia.mzg.core.old.base.model.RequestModel;
import com.dalmelia.mzg.core.old.model.dao.Coupon;
import com.dalmelia.mzg.core.old.model.dao.CouponCollection;
import com.dalmelia.mzg.core.old.model.dao.CouponCollectionDao;
import com.dalmelia.mzg.core.old.model.dao.CouponDao;
import com.dalmelia.mzg.core.old.model.dao.CouponTemplate;
import com.dalmelia.mzg.core.old.model.dao.CouponTemplateDao;
import com.dalmelia.mzg.core.old.model.dao.InterFaceInvited;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class ListCouponTemplateViewModel extends ProgressViewModel {
    private CouponTemplateDao couponTemplateDao;
    private CouponDao couponDao;
    private CouponCollectionDao couponCollectionDao;
    /**
     * Holds one bookmark per sync path. The path strings CouponTemplate, Coupon and
     * CouponCollection written in the syncXToDB methods must match the ones queried in the sync
     * methods, or every sync starts again from 0.
     */
    private final Dao<InterFaceInvited, ?> interFaceInvitedDao;

    public ListCouponTemplateViewModel() {
        couponTemplateDao = (CouponTemplateDao) AppRuntime.getDao(CouponTemplate.class);
        couponDao = (CouponDao) AppRuntime.getDao(Coupon.class);
        couponCollectionDao = (CouponCollectionDao) AppRuntime.getDao(CouponCollection.class);

        interFaceInvitedDao = AppRuntime.getDao(InterFaceInvited.class);

    }

    public void syncCouponTemplate() {
        // Stays 0 when no recent bookmark is found or when the query throws.
        long updateTime = 0;

        try {
            // Only bookmarks whose invitedTime falls within the last 1,296,000,000 ms (15 days)
            // count; an older one is ignored. If several match, the first one returned is used.
            List<InterFaceInvited> interFaceInviteds = interFaceInvitedDao.queryBuilder()
                    .where()
                    .gt("invitedTime", System.currentTimeMillis() - 1296000000L)
                    .and()
                    .eq("path", "CouponTemplate").query();
            if (interFaceInviteds != null && interFaceInviteds.size() > 0) {
                updateTime = interFaceInviteds.get(0).getUpdateTime();
                Log.i("invitedTime", interFaceInviteds.get(0).getInvitedTime() + " " + System.currentTimeMillis() + " ");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        HashMap<String, Object> params = new HashMap<>();
        // updateTime is boxed as a Long here and read back in syncCouponTemplateToDB from
        // result.getParams() with a Long cast, so it must stay a long.
        params.put("new", true);
        params.put("updateTime", updateTime);
        request(HttpHelper.Method.get, "/Coupon/Template/list", params);
    }

    public void syncCoupon() {
        // Same bookmark lookup as syncCouponTemplate, but for the path Coupon, sent to
        // /Coupon/list.
        long updateTime = 0;
        try {
            List<InterFaceInvited> interFaceInviteds = interFaceInvitedDao.queryBuilder()
                    .where()
                    .gt("invitedTime", System.currentTimeMillis() - 1296000000L)
                    .and()
                    .eq("path", "Coupon")
                    .query();
            if (interFaceInviteds != null && interFaceInviteds.size() > 0) {
                updateTime = interFaceInviteds.get(0).getUpdateTime();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("new", true);
        params.put("updateTime", updateTime);
        request(HttpHelper.Method.get, "/Coupon/list", params);
    }

    public void syncCouponCollection() {
        // Same bookmark lookup for the path CouponCollection, sent to /Coupon/Collection/list.
        long updateTime = 0;
        try {
            List<InterFaceInvited> interFaceInviteds = interFaceInvitedDao.queryBuilder()
                    .where()
                    .gt("invitedTime", System.currentTimeMillis() - 1296000000L)
                    .and()
                    .eq("path", "CouponCollection")
                    .query();
            if (interFaceInviteds != null && interFaceInviteds.size() > 0) {
                updateTime = interFaceInviteds.get(0).getUpdateTime();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("new", true);
        params.put("updateTime", updateTime);
        request(HttpHelper.Method.get, "/Coupon/Collection/list", params);
    }

    @Override
    public void onStart(RequestModel result) {
        // The coupon check POST gets its own progress message; any other request, such as the
        // three sync GETs, gets the shared sync message.
        if (result.equalsAction(HttpHelper.Method.post, "/Coupon/info"))
            showProgressBar("验证中");
        else
            showProgressBar("正在同步数据");
    }

    @Override
    public void onSuccess(RequestModel result) {
        if (result.equalsAction(HttpHelper.Method.get, "/Coupon/Template/list")) {
            // The table is updated before the listener is called, so a listener that reads the DAO
            // sees the new rows.
            syncCouponTemplateToDB(result);

            if (getOnSyncListener() != null)
                getOnSyncListener().onSyncCouponTemplateSucc();
        } else if (result.equalsAction(HttpHelper.Method.get, "/Coupon/Collection/list")) {
            syncCouponCollectionToDB(result);

            if (getOnSyncListener() != null)
                getOnSyncListener().onSyncCouponCollectionSucc();
        } else if (result.equalsAction(HttpHelper.Method.get, "/Coupon/list")) {
            syncCouponToDB(result);

            if (getOnSyncListener() != null)
                getOnSyncListener().onSyncCouponSucc();
        } else if (result.equalsAction(HttpHelper.Method.post, "/Coupon/info")) {
            // The coupon argument is always null here, because the response body is not parsed.
            if (getOnCheckCouponListener() != null)
                getOnCheckCouponListener().onCheckCouponSucc("验证成功", null);
        }
    }

    private void syncCouponCollectionToDB(RequestModel result) {
        // Items come from data.list in the response body.
        JSONArray jsonArray = result.getResponseModel().getResult().getJSONObject("data").getJSONArray("list");
        // updateTime starts at the value sent and only grows. If 100 was sent and items carry 90,
        // 150 and 120, it ends at 150 and the next sync asks from 150; an empty list leaves it at
        // 100.
        long updateTime = (Long) result.getParams().get("updateTime");

        CouponCollection couponCollection;
        for (int i = 0; i < jsonArray.size(); i++) {
            couponCollection = CouponCollection.createWithParseJSON(jsonArray.getJSONObject(i));

            if (couponCollection.getUpdateTime() > updateTime)
                updateTime = couponCollection.getUpdateTime();

            // Each item is applied on its own: a SQLException is printed and the loop goes on,
            // with that item's updateTime already counted above.
            try {
                // Items flagged as deleted are removed; all others are inserted or replaced by
                // createOrUpdate.
                if (couponCollection.isDeleted())
                    couponCollectionDao.delete(couponCollection);
                else
                    couponCollectionDao.createOrUpdate(couponCollection);
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }

        // The bookmark is rewritten even for an empty list, which sets invitedTime to now so the
        // next lookup falls inside the 15-day window.
        InterFaceInvited interFaceInvited = InterFaceInvited.createWithAll("CouponCollection", updateTime, System.currentTimeMillis());
        try {
            interFaceInvitedDao.createOrUpdate(interFaceInvited);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as syncCouponCollectionToDB, applied to coupons under the bookmark path Coupon.
     */
    private void syncCouponToDB(RequestModel result) {
        JSONArray jsonArray = result.getResponseModel().getResult().getJSONObject("data").getJSONArray("list");
        long updateTime = (Long) result.getParams().get("updateTime");

        Coupon coupon;
        for (int i = 0; i < jsonArray.size(); i++) {
            coupon = Coupon.createWithParseJSON(jsonArray.getJSONObject(i));

            if (coupon.getUpdateTime() > updateTime)
                updateTime = coupon.getUpdateTime();

            try {
                if (coupon.isDeleted())
                    couponDao.delete(coupon);
                else
                    couponDao.createOrUpdate(coupon);
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }

        InterFaceInvited interFaceInvited = InterFaceInvited.createWithAll("Coupon", updateTime, System.currentTimeMillis());
        try {
            interFaceInvitedDao.createOrUpdate(interFaceInvited);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as syncCouponCollectionToDB, applied to templates under the bookmark path
     * CouponTemplate.
     */
    private void syncCouponTemplateToDB(RequestModel result) {
        JSONArray jsonArray = result.getResponseModel().getResult().getJSONObject("data").getJSONArray("list");
        long updateTime = (Long) result.getParams().get("updateTime");

        CouponTemplate couponTemplate;
        for (int i = 0; i < jsonArray.size(); i++) {
            couponTemplate = CouponTemplate.createWithParseJSON(jsonArray.getJSONObject(i));

            if (couponTemplate.getUpdateTime() > updateTime)
                updateTime = couponTemplate.getUpdateTime();

            try {
                if (couponTemplate.isDeleted())
                    couponTemplateDao.delete(couponTemplate);
                else
                    couponTemplateDao.createOrUpdate(couponTemplate);
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }

        InterFaceInvited interFaceInvited = InterFaceInvited.createWithAll("CouponTemplate", updateTime, System.currentTimeMillis());
        try {
            interFaceInvitedDao.createOrUpdate(interFaceInvited);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(RequestModel result) {
        // Failures only notify the listener. No bookmark is written, so the next sync sends the
        // same updateTime again.
        if (result.equalsAction(HttpHelper.Method.get, "/Coupon/Template/list")) {
            if (getOnSyncListener() != null)
                getOnSyncListener().onSyncCouponTemplateFailed();
        } else if (result.equalsAction(HttpHelper.Method.get, "/Coupon/Collection/list")) {
            if (getOnSyncListener() != null)
                getOnSyncListener().onSyncCouponCollectionFailed();
        } else if (result.equalsAction(HttpHelper.Method.get, "/Coupon/list")) {
            if (getOnSyncListener() != null)
                getOnSyncListener().onSyncCouponFailed();
        } else if (result.equalsAction(HttpHelper.Method.post, "/Coupon/info")) {
            if (getOnCheckCouponListener() != null)
                getOnCheckCouponListener().onCheckCouponFailed(HttpErrorCode.errorMsg(result.getResponseModel()));
        }
    }

    @Override
    public void onFinish(RequestModel result) {
        dismissProgressBar();
    }

    /**
     * Holds one success and one failure callback per sync path, called from onSuccess and
     * onFailure after the matching GET.
     */
    public static interface OnSyncListener {
        public void onSyncCouponTemplateSucc();

        public void onSyncCouponTemplateFailed();

        public void onSyncCouponSucc();

        public void onSyncCouponFailed();

        public void onSyncCouponCollectionSucc();

        public void onSyncCouponCollectionFailed();
    }

    /**
     * Held weakly, like the check listener: it returns null once the referent is collected or if
     * none was set.
     */
    private WeakReference<OnSyncListener> mOnSyncListener;

    public OnSyncListener getOnSyncListener() {
        return mOnSyncListener == null ? null : mOnSyncListener.get();
    }

    public void setOnSyncListener(OnSyncListener onSyncListener) {
        mOnSyncListener = new WeakReference<OnSyncListener>(onSyncListener);
    }

    //检查优惠券
    public void checkCoupon(String code1, String code2, String code3) {
        // errIndex becomes the index of the first part that is null, empty or shorter than 4
        // characters, or stays -1 if all pass. For parts "ABCD", "AB" and "" it is 1, because
        // checking stops at the first failing part.
        int errIndex = -1;
        if (TextUtils.isEmpty(code1) || code1.length() < 4)
            errIndex = 0;
        else if (TextUtils.isEmpty(code2) || code2.length() < 4)
            errIndex = 1;
        else if (TextUtils.isEmpty(code3) || code3.length() < 4)
            errIndex = 2;

        // With a failing part and a listener set, the index is reported and no request is sent.
        // Otherwise the parts are joined, so three 4-character parts become one 12-character
        // captcha.
        if (errIndex > -1 && getOnCheckCouponListener() != null) {
            getOnCheckCouponListener().onCheckCouponFailed(errIndex);
        } else {
            checkCoupon((code1 + code2 + code3));
        }
    }

    public void checkCoupon(String captcha) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("captcha", captcha);
        // Every check posts used as true; the outcome comes back through onSuccess or onFailure
        // under POST /Coupon/info.
        params.put("used", true);

        request(HttpHelper.Method.post, "/Coupon/info", params);
    }

    public static interface OnCheckCouponListener {
        public void onCheckCouponSucc(String msg, Coupon coupon);

        /**
         * Receives the server's error text from HttpErrorCode.errorMsg.
         */
        public void onCheckCouponFailed(String msg);

        /**
         * Receives the index, 0 to 2, of the code part that failed local validation in
         * checkCoupon(String, String, String).
         */
        public void onCheckCouponFailed(int errorCodeIndex);
    }

    /**
     * Held weakly: the caller must keep the listener referenced for results to arrive.
     */
    private WeakReference<OnCheckCouponListener> mOnCheckCouponListener;

    public OnCheckCouponListener getOnCheckCouponListener() {
        return mOnCheckCouponListener == null ? null : mOnCheckCouponListener.get();
    }

    public void setOnCheckCouponListener(OnCheckCouponListener onCheckCouponListener) {
        mOnCheckCouponListener = new WeakReference<OnCheckCouponListener>(onCheckCouponListener);
    }
}

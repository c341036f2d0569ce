/*
 * Edits the user's profile by posting each change to /User/userInfo and, when the request
 * succeeds, copying the new value into the held Account. Each single-field update sends one key
 * under an action tag. onSuccess uses that tag to pick the Account setter, reading the value back
 * from the request params, except for the avatar, which comes from the response body. A new avatar
 * is uploaded first, and only its returned key is posted. The progress bar is shown on start and
 * dismissed on finish, and an optional, weakly held listener hears of success or failure.
 */
package com.dalmelia.mzg.core.model;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.dalmelia.mzg.core.old.base.http.HttpHelper;
import com.dalmelia.mzg.core.old.base.model.ProgressViewModel;
import com.dalmelia.mzg.core.old.base.model.RequestModel;
import com.dalmelia.mzg.core.old.model.dao.Account;
import com.dalmelia.mzg.core.old.model.dao.Organization;
import com.dalmelia.mzg.core.upload.UploadCode;
import com.dalmelia.mzg.core.upload.UploadHelper;
import com.dalmelia.mzg.core.upload.UploadProgressHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class UserViewModel extends ProgressViewModel {

    /**
     * Written in place by onSuccess; if setAccount swaps it while a request is pending, the result
     * lands in the new object.
     */
    private Account account;

    public UserViewModel() {
        // Starts from an empty Account so onSuccess has an object to write into.
        this(new Account());
    }

    public UserViewModel(Account account) {
        this.account = account;
    }


    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    @Override
    public void initDataWithParseJSON(JSONObject result) {

    }


    public void updateWx(String wxNum) {
        // The tag "weixin" differs from the param key "wxNum"; onSuccess matches on the tag and
        // then reads the key.
        updateUserInfo("weixin", "wxNum", wxNum);

    }

    public void updateNickName(String nickName) {
        updateUserInfo("nickname", "nickname", nickName);

    }

    public void updateGender(int gender) {
        // The int is autoboxed to Integer here, which the (Integer) cast in onSuccess relies on.
        updateUserInfo("gender", "gender", gender);
    }

    public void updateAccount(String account) {
        updateUserInfo("account", "account", account);
    }

    public void updateFaith(String faith) {
        updateUserInfo("faith", "faith", faith);

    }

    /**
     * The action tags the request so onSuccess can route the result, and key/value become the sole
     * parameter; for example, updateGender(1) posts {gender: 1} tagged "gender".
     */
    public void updateUserInfo(String action, String key, Object value) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(key, value);
        // A company change also sends serviceInStore=true alongside the company JSON.
        if ("organization".equals(action)) {
            params.put("serviceInStore", true);
        }
        request(action, HttpHelper.Method.post, "/User/userInfo", params, this);
    }

    /**
     * No action tag is passed, so onSuccess can only match this through the method-and-path
     * branch, which reads back whichever of gender, nickname, wxNum and faith were sent.
     */
    public void updateUserInfo(HashMap<String, Object> params) {
        request(HttpHelper.Method.post, "/User/userInfo", params, this);
    }

    public void updateUserAvatar(String imgPath, Context ct) {
        UploadProgressHelper.upload(ct, imgPath, new UploadHelper.Callback() {
            @Override
            protected void onSuccess(List<String> succPath, List<String> allKeys) {

                HashMap<String, Object> params = new HashMap<>();
                // Only the first uploaded key is posted; allKeys must be non-empty or get(0)
                // throws.
                params.put("avatar", allKeys.get(0));
                // The "avatar" tag makes onSuccess take the stored name from the response, not
                // from params.
                UserViewModel.this.request("avatar", HttpHelper.Method.post, "/User/userInfo", params,
                        UserViewModel.this);
            }

            @Override
            public void onFailure(UploadCode code, List<String> succPath,
                                  List<String> failedPath) {

            }
        }).start();
    }

    @Override
    public void onStart(RequestModel result) {
        // Shown once per request; onFinish dismisses it.
        showProgressBar("正在提交修改");
    }

    @Override
    public void onSuccess(RequestModel result) {
        // Tagged actions are checked first, so the untagged method-and-path branch is reached only
        // when no tag matched.
        if (result.equalsAction("account")) {
            account.setAccount((String) result.getParams().get("account"));
        } else if (result.equalsAction("gender")) {
            account.setGender((Integer) result.getParams().get("gender"));
        } else if (result.equalsAction("nickname")) {
            account.setNickname((String) result.getParams().get("nickname"));
        } else if (result.equalsAction("avatar")) {
            // The Account gets the name the server returns in data.changedData.avatar, not the key
            // that was sent.
            String imgName = result.getResponseModel().getResult()
                    .getJSONObject("data").getJSONObject("changedData")
                    .getString("avatar");
            account.setAvatar(imgName);
        } else if (result.equalsAction("weixin")) {
            account.setWxNum((String) result.getParams().get("wxNum"));
        } else if (result.equalsAction("faith")) {
            account.setFaith((String) result.getParams().get("faith"));
        } else if (result.equalsAction("organization")) {
            // The company param is the Organization's JSON string, so that JSON text is what gets
            // stored.
            account.setCompany(String.valueOf(result.getParams().get("company")));
        } else if (result.equalsAction(HttpHelper.Method.post, "/User/userInfo")) {
            // Each field is copied only if the caller put it in the map; a gender value must be an
            // Integer or this cast throws.
            if (result.getParams().get("gender") != null)
                account.setGender((Integer) result.getParams().get("gender"));
            if (result.getParams().get("nickname") != null)
                account.setNickname(String.valueOf(result.getParams().get("nickname")));
            if (result.getParams().get("wxNum") != null)
                account.setWxNum(String.valueOf(result.getParams().get("wxNum")));
            if (result.getParams().get("faith") != null)
                account.setFaith(String.valueOf(result.getParams().get("faith")));

        }
        // Runs after every branch, including a request that matched none, so the listener hears
        // success even when no field was copied.
        if (getUpdateUserInfoResponseListener() != null) {
            getUpdateUserInfoResponseListener().onUpdateUserInfoSucc("修改成功!");
        }
    }

    @Override
    public void onFailure(RequestModel result) {
        // On failure the Account is left unchanged; only the listener is told.
        if (getUpdateUserInfoResponseListener() != null) {
            getUpdateUserInfoResponseListener().onUpdateUserInfoFailed(
                    "修改失败，请重试");
        }
    }

    @Override
    public void onFinish(RequestModel result) {
        dismissProgressBar();
    }

    /**
     * Held weakly so this model does not keep the listener alive; once nothing else references it,
     * notifications stop.
     */
    private WeakReference<UpdateUserInfoResponseListener> mUpdateUserInfoResponseListener;

    public UpdateUserInfoResponseListener getUpdateUserInfoResponseListener() {
        if (mUpdateUserInfoResponseListener == null)
            return null;
        // Null after the listener has been collected, which is why every caller checks for null.
        return mUpdateUserInfoResponseListener.get();
    }

    public void setUpdateUserInfoResponseListener(
            UpdateUserInfoResponseListener updateUserInfoResponseListener) {
        this.mUpdateUserInfoResponseListener = new WeakReference<UpdateUserInfoResponseListener>(
                updateUserInfoResponseListener);
    }

    public static interface UpdateUserInfoResponseListener {
        public void onUpdateUserInfoSucc(String msg);

        public void onUpdateUserInfoFailed(String msg);
    }


    public void updateUserCompany(Organization company) {
        // The Organization is sent as its JSON string under the key "company".
        updateUserInfo("organization", "company", company.toJsonString());
    }
}

/*
 * Holds a store's profile and pushes edits to the server, then mirrors each change locally and
 * reports to a StoreListener. Update methods post to "/Store/info" with an action string;
 * onSuccess dispatches on that action to copy the sent value into the model, and onStart and
 * onFinish show and hide a progress bar around each request. Logo and top banner edits first
 * upload an image and then post the returned key. Objects are built either by fastjson from JSON
 * or by initDataWithParseJSON, which reads only some fields.
 */
package com.dalmelia.mzg.core.model;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.dalmelia.mzg.core.UrlConfig;
import com.dalmelia.mzg.core.old.base.http.HttpHelper;
import com.dalmelia.mzg.core.old.base.http.JSONHandler;
import com.dalmelia.mzg.core.old.base.http.protocol.ResponseProtocol;
import com.dalmelia.mzg.core.old.base.model.ProgressViewModel;
import com.dalmelia.mzg.core.old.base.model.RequestModel;
import com.dalmelia.mzg.core.upload.UpLoadCenter;
import com.dalmelia.mzg.core.upload.UploadCode;
import com.dalmelia.mzg.core.upload.UploadHelper;
import com.dalmelia.mzg.core.upload.UploadProgressHelper;
import com.dalmelia.mzg.core.utils.SyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Store extends ProgressViewModel {

    /**
     * fastjson binds "storeId" to id and "storeName" to name; other fields bind by their own
     * names.
     */
    @JSONField(name = "storeId")
    private String id;
    private String url;
    @JSONField(name = "storeName")
    private String name;
    private int storeType;
    private String sector;
    private String topBanner;
    private String logo;
    private String serviceArea;
    private String openTime;
    private boolean serviceToHome;
    private boolean serviceInStore;
    private String description;
    private String orderNotice;
    private int visitCount;

    /**
     * Reads only id, url, name, type, sector, the two service flags, visit count, open time and
     * order notice; the other fields keep their values. Missing ints read as 0 and missing
     * booleans as false.
     */
    @Override
    public void initDataWithParseJSON(JSONObject result) {
        id = result.getString("storeId");
        url = result.getString("url");
        name = result.getString("storeName");
        storeType = result.getIntValue("storeType");
        sector = result.getString("sector");
        serviceToHome = result.getBooleanValue("serviceToHome");
        serviceInStore = result.getBooleanValue("serviceInStore");
        setVisitCount(result.getIntValue("visitCount"));
        setOpenTime(result.getString("openTime"));
        setOrderNotice(result.getString("orderNotice"));
    }

    /**
     * Posts the new name; the model's name changes only in onSuccess.
     */
    public void updateStoreName(String name) {
        updateStoreInfo("storeName", name);
    }

    /**
     * The name argument is the local image handed to the upload, and the action is fixed to
     * "topBanner".
     */
    public void updateStoreTopBanner(String name, Context context) {
        updateStoreTopBanner("topBanner", name, context);
    }

    /**
     * Sent as an Integer; onSuccess turns it into a String with String.valueOf, so 20 becomes
     * "20".
     */
    public void updateStoreSector(int sector) {
        updateStoreInfo("sector", sector);
    }

    /**
     * Sent as a String, and onSuccess reads it back with Integer.parseInt, so both sides must
     * change together.
     */
    public void updateStoreStoreType(int storeType) {
        updateStoreInfo("storeType", String.valueOf(storeType));
    }

    /**
     * Posts an already-known logo value with action "logo"; onSuccess changes no field for that
     * action and only notifies the listener. The two-argument overload uploads an image first.
     */
    public void updateStoreLogo(String logo) {
        updateStoreInfo("logo", logo);
    }

    public void updateStoreServiceArea(String serviceArea) {
        updateStoreInfo("serviceArea", serviceArea);
    }


    public void updateStoreDescription(String description) {
        updateStoreInfo("description", description);
    }

    /**
     * Both overloads put one entry keyed by the action into the body, so the action string is also
     * the server field name.
     */
    public void updateStoreInfo(String action, int desc) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(action, desc);
        request(action, HttpHelper.Method.post, "/Store/info", map, this);
    }

    public void updateStoreInfo(String action, String description) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(action, description);
        request(action, HttpHelper.Method.post, "/Store/info", map, this);
    }

    /**
     * The caller supplies the whole body. onSuccess then reads serviceToHome as a Boolean, and
     * serviceArea and orderNotice as Strings, from the request params, so the map needs those keys
     * with those types.
     */
    public void updateStoreInfoServiceToHomeStatus(HashMap<String, Object> map){
        request("homeStatus", HttpHelper.Method.post, "/Store/info", map, this);
    }

    /**
     * onSuccess reads serviceInStore from the params as a Boolean.
     */
    public void updateStoreInfoServiceInStoreStatus(HashMap<String, Object> map){
        request("shopStatus", HttpHelper.Method.post, "/Store/info", map, this);
    }

    /**
     * Chains three steps: fetch an upload token, upload the file at logoUrl with it, then post the
     * first returned key through updateStoreLogo(String). Each step hands its result on with next,
     * and the following step reads it as obj[0]. On failure a step calls the listener instead of
     * next.
     */
    public void updateStoreLogo(final String action, final String logoUrl) {
        SyncTask task = new SyncTask();
        task.add(new SyncTask.Task() {

            @Override
            protected void run(Object... obj) {

                UpLoadCenter.getUploadToken(new JSONHandler<ResponseProtocol>() {
                    @Override
                    public void onSuccess(ResponseProtocol response) {
                        // The token is read from the "token" key of the response's data object.
                        next(((JSONObject) response.getData()).getString("token"));
                    }

                    @Override
                    public void onFailure(ResponseProtocol response) {
                        String msg ="连接服务器失败";
                        // Prefers the server's message, and falls back to the default when the
                        // response is null or its message is empty.
                        if(response!=null&& !TextUtils.isEmpty(response.getMsg())){
                            msg =response.getMsg();
                        }
                        if (mListener != null) {
                            mListener.onUpdateStoreFailure(msg);
                        }
                    }
                });
            }

        });
        task.add(new SyncTask.Task() {

            @Override
            protected void run(Object... obj) {
                UpLoadCenter.startUploadMission((String) obj[0], logoUrl, new UpLoadCenter.UpLoadCallBack() {
                    @Override
                    public void onSuccess(final ArrayList<String> logoKeys) {
                        // Only the first key is used, matching the single file uploaded.
                        next(logoKeys.get(0));
                    }

                    @Override
                    public void onFailed() {
                        String msg ="连接服务器失败";
                        if (mListener != null) {
                            mListener.onUpdateStoreFailure(msg);
                        }
                    }

                    @Override
                    public void onProgress(int total, int current) {
                    }

                });
            }

        });
        task.add(new SyncTask.Task() {

            @Override
            protected void run(Object... obj) {
                updateStoreLogo((String) obj[0]);
            }

        });
        task.start();
    }

    /**
     * Uploads topBanner through UploadProgressHelper and posts the first returned key under the
     * given action. The model's topBanner is set later from the server's reply, not from this key.
     */
    public void updateStoreTopBanner(final String action, final String topBanner, Context context) {
        UploadProgressHelper.upload(context, topBanner, new UploadHelper.Callback() {

            @Override
            protected void onSuccess(List<String> list, List<String> keys) {
                updateStoreInfo(action, keys.get(0));
            }

            @Override
            public void onFailure(UploadCode code, List<String> fileList, List<String> uploadedList) {
                String msg ="连接服务器失败";
                if (mListener != null) {
                    mListener.onUpdateStoreFailure(msg);
                }
            }
        }).start();
    }

    @Override
    public void onStart(RequestModel result) {
        showProgressBar("提交中");
    }

    @Override
    public void onSuccess(RequestModel result) {
        // Most branches copy the sent value back from the request params. topBanner instead reads
        // the server's reply at data.changedData.topBanner and also notifies the model delegate.
        // After any branch, the listener is told of success, including for "logo".
        if(result.equalsAction("storeName")){
            setName((String) result.getParams().get("storeName"));
        }else if(result.equalsAction("topBanner")){
            setTopBanner(result.getResponseModel().getResult().getJSONObject("data").getJSONObject("changedData").getString("topBanner"));
            notifyModelDelegate("topBanner");
        }else if(result.equalsAction("sector")){
            setSector(String.valueOf(result.getParams().get("sector")));
        }else if(result.equalsAction("storeType")){
            setStoreType(Integer.parseInt((String) result.getParams().get("storeType")));
        }else if(result.equalsAction("serviceArea")){
            setServiceArea((String) result.getParams().get("serviceArea"));
        }else if(result.equalsAction("description")){
            setDescription((String) result.getParams().get("description"));
        }else if(result.equalsAction("logo")){
        }else if(result.equalsAction("shopStatus")){
            setServiceInStore((Boolean) result.getParams().get("serviceInStore"));
        }else if(result.equalsAction("openTime")){
            setOpenTime(String.valueOf(result.getParams().get("openTime")));
        }else if(result.equalsAction("homeStatus")){
            setServiceToHome((Boolean) result.getParams().get("serviceToHome"));
            setServiceArea((String) result.getParams().get("serviceArea"));
            setOrderNotice((String) result.getParams().get("orderNotice"));
        }
        if (mListener != null) {
            mListener.onUpdateStoreSuccess(this);
        }
    }

    @Override
    public void onFailure(RequestModel result) {
        // Uses the server's message when it is non-empty, otherwise a default text meaning "failed
        // to modify store info".
        String msg ="修改店铺信息失败";
        if(!TextUtils.isEmpty(result.getResponseModel().getMsg())){
            msg =result.getResponseModel().getMsg();
        }
        if (mListener != null) {
            mListener.onUpdateStoreFailure(msg);
        }
    }

    @Override
    public void onFinish(RequestModel result) {
        dismissProgressBar();
    }

    public interface StoreListener {

        public void onUpdateStoreSuccess(Store store);

        public void onUpdateStoreFailure(String msg);

    }

    /**
     * Optional: every callback checks it for null, so updates still run without a listener but
     * their outcome goes unreported.
     */
    private StoreListener mListener;

    public StoreListener getListener() {
        return mListener;
    }

    public void setListener(StoreListener mListener) {
        this.mListener = mListener;
    }

    public static Store createWithParseJSON(JSONObject json) {
        return JSONObject.parseObject(json.toString(), Store.class);
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public boolean isServiceToHome() {
        return serviceToHome;
    }

    public void setServiceToHome(boolean serviceToHome) {
        this.serviceToHome = serviceToHome;
    }

    public boolean isServiceInStore() {
        return serviceInStore;
    }

    public void setServiceInStore(boolean serviceInStore) {
        this.serviceInStore = serviceInStore;
    }

    public String getOrderNotice() {
        return orderNotice;
    }

    public void setOrderNotice(String orderNotice) {
        this.orderNotice = orderNotice;
    }

    public int getVisitCount() {
        return visitCount;
    }

    public void setVisitCount(int visitCount) {
        this.visitCount = visitCount;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public int getStoreType() {
        return storeType;
    }

    public void setStoreType(int storeType) {
        this.storeType = storeType;
    }

    public String getSector() {
        return sector;
    }

    public void setSector(String sector) {
        this.sector = sector;
    }

    public String getStoreTypeStr(){
        return getStoreTypeStr(storeType);
    }

    public String getSectorStr(){
        return getSectorStr(sector);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        // Falls back to the H5 store URL template filled with id when url is null or empty.
        return !TextUtils.isEmpty(url) ? url : String.format(UrlConfig.H5_Url.Store, id);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static String getStoreTypeStr(int storeType) {
        // 0 gives the individual label; any other value gives the organization label.
        return storeType == 0 ? "个人" : "机构";
    }

    public static String getSectorStr(String sector){
        // Maps "10" through "40" to four sector labels; any other value, null included, gives the
        // last label.
        return "10".equals(sector)?"美甲":"20".equals(sector)?"美发":"30".equals(sector)?"纹身":"40".equals(sector)?"摄影":"美容";
    }

    public String getTopBanner() {
        return topBanner;
    }

    public void setTopBanner(String topBanner) {
        this.topBanner = topBanner;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getServiceArea() {
        return serviceArea;
    }

    public void setServiceArea(String serviceArea) {
        this.serviceArea = serviceArea;
    }
}

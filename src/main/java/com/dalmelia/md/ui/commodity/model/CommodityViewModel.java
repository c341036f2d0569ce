/*
 * Holds one Commodity and drives its create, update, delete and show-toggle calls against the
 * "/Commodity/info" endpoint, choosing a different HTTP method for each operation. Each request
 * passes this object as its own callback, so onSuccess and onFailure tell operations apart by
 * method plus path, or by the "show" action name. On success the local database copy is refreshed
 * through the commodity DAO before the weakly held listener is told. onFinish always dismisses the
 * progress bar. A commodity must be set, through the constructor or setCommodity, before any
 * request method is called.
 */
package com.dalmelia.md.ui.commodity.model;

import com.alibaba.fastjson.JSONArray;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.base.http.HttpHelper;
import com.dalmelia.mzg.core.old.base.model.ProgressViewModel;
import com.dalmelia.mzg.core.old.base.model.RequestModel;
import com.dalmelia.mzg.core.old.model.dao.Commodity;
import com.dalmelia.mzg.core.old.model.dao.CommodityDao;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommodityViewModel extends ProgressViewModel implements Serializable {

    private Commodity commodity;
    /**
     * Weak so the model does not keep a listener such as a screen alive; transient so it is
     * skipped on serialization, which leaves it null afterwards and makes getListener return null
     * until setListener is called again.
     */
    private transient WeakReference<CommodityListener> commodityListener;
    private CommodityDao commodityDao;

    public CommodityViewModel() {
        commodityDao = (CommodityDao) AppRuntime.getDao(Commodity.class);
    }

    public CommodityViewModel(Commodity commodity) {
        this.commodity = commodity;
        commodityDao = (CommodityDao) AppRuntime.getDao(Commodity.class);
    }

    public Commodity getCommodity() {
        return commodity;
    }

    public void setCommodity(Commodity commodity) {
        this.commodity = commodity;
    }

    public void update() {
        // Update and create send the same full field map to the same path; only POST versus PUT
        // separates them, and the callbacks rely on that to pick the update or create branch.
        request(HttpHelper.Method.post, "/Commodity/info", getRequestParams(), this);
    }

    public void create() {
        request(HttpHelper.Method.put, "/Commodity/info", getRequestParams(), this);
    }

    /**
     * Only the id is sent; the local row is removed later in onSuccess, not here.
     */
    public void delete() {
        String id = commodity.getId();
        HashMap<String, Object> params = new HashMap<>();
        params.put("_id", id);
        request(HttpHelper.Method.delete, "/Commodity/info", params, this);
    }

    public void changeShowStatus() {
        // Sends the opposite of the current local flag, e.g. a shown commodity (true) produces
        // show=0.
        changeShowStatus(!commodity.isShow());
    }

    public void changeShowStatus(boolean show) {
        String id = commodity.getId();
        HashMap<String, Object> params = new HashMap<>();
        params.put("_id", id);
        params.put("show", show ? 1 : 0);
        // Sent under the separate "show" action name, which onSuccess and onFailure match to
        // handle it apart from the full update; the local flag changes only when the response
        // arrives.
        request("show", HttpHelper.Method.post, "/Commodity/info", params, this);
    }

    private HashMap<String, Object> getRequestParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("_id", commodity.getId());
        params.put("title", commodity.getTitle());
        params.put("description", commodity.getDescription());
        params.put("images", commodity.getImages());
        params.put("price", commodity.getPrice());
        params.put("serviceToHome", commodity.isServiceToHome());
        params.put("serviceInStore", commodity.isServiceInStore());
        params.put("priceList", commodity.getPriceList());
        params.put("category", commodity.getCategoryIds());
        params.put("quantifier", commodity.getQuantifier());
        params.put("tag", commodity.getTag());
        return params;
    }

    @Override
    public void onStart(RequestModel result) {

    }

    @Override
    public void onSuccess(RequestModel result) {
        // Delete branch: the local row is removed and the listener is still notified even when the
        // DAO throws, since the SQLException is only printed.
        if (result.equalsAction(HttpHelper.Method.delete, "/Commodity/info")) {
            try {
                commodityDao.deleteById(getCommodity().getId());
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (getListener() != null) {
                getListener().onDeleteCommoditySuccess("删除成功");
            }
        } else if (result.equalsAction(HttpHelper.Method.post, "/Commodity/info")) {
            try {
                // Update branch: the server's list under data.commodityInfo.images replaces the
                // local images before saving, so the stored images are those the server returned
                // rather than those that were sent.
                JSONArray array = result.getResponseModel().getResult().getJSONObject("data").getJSONObject("commodityInfo").getJSONArray("images");
                List<String> tmpList = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    tmpList.add(array.getString(i));
                }
                commodity.setImages(tmpList);
                commodityDao.createOrUpdate(getCommodity());
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (getListener() != null) {
                getListener().onUpdateCommoditySuccess("修改成功");
            }


        } else if (result.equalsAction("show")) {
            try {
                // Show branch: the flag is taken from the integer show value in the response
                // rather than from the value sent, then saved.
                commodity.setShow(result.getResponseModel().getResult().getJSONObject("data").getJSONObject("commodityInfo").getIntValue("show"));
                commodityDao.createOrUpdate(getCommodity());
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (getListener() != null) {
                getListener().onUpdateCommoditySuccess("修改成功");
            }
        } else if (result.equalsAction(HttpHelper.Method.put, "/Commodity/info")) {
            try {
                // Create branch: the same image refresh and save as the update branch, but the
                // listener is told about a creation.
                JSONArray array = result.getResponseModel().getResult().getJSONObject("data").getJSONObject("commodityInfo").getJSONArray("images");
                List<String> tmpList = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    tmpList.add(array.getString(i));
                }
                commodity.setImages(tmpList);
                commodityDao.createOrUpdate(getCommodity());
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (getListener() != null) {
                getListener().onCreateCommoditySuccess("创建成功");
            }
        }
    }

    @Override
    public void onFailure(RequestModel result) {
        // Failures only report to the listener; the commodity and the database are left untouched.
        if (result.equalsAction(HttpHelper.Method.delete, "/Commodity/info")) {
            if (getListener() != null) {
                getListener().onDeleteCommodityFailure("删除失败");
            }
        } else if (result.equalsAction(HttpHelper.Method.post, "/Commodity/info")) {
            if (getListener() != null) {
                getListener().onUpdateCommodityFailure("修改失败");
            }
        } else if (result.equalsAction("show")) {
            if (getListener() != null) {
                getListener().onUpdateCommodityFailure("修改失败");
            }
        } else if (result.equalsAction(HttpHelper.Method.put, "/Commodity/info")) {
            if (getListener() != null) {
                getListener().onCreateCommodityFailure("创建失败");
            }
        }
    }

    @Override
    public void onFinish(RequestModel result) {
        // Runs after either outcome, so the progress bar closes whether the request succeeded or
        // failed.
        dismissProgressBar();
    }

    public CommodityListener getListener() {
        // Null both before setListener is called and after the referenced listener has been
        // garbage collected, so every caller checks for null.
        return commodityListener == null ? null : commodityListener.get();
    }

    public void setListener(CommodityViewModel.CommodityListener commodityListener) {
        this.commodityListener = new WeakReference<>(commodityListener);
    }

    /**
     * Each callback receives a short user-facing message; the show toggle reports through the
     * update callbacks.
     */
    public interface CommodityListener {
        void onCreateCommoditySuccess(String msg);

        void onCreateCommodityFailure(String msg);

        void onDeleteCommoditySuccess(String msg);

        void onDeleteCommodityFailure(String msg);

        void onUpdateCommoditySuccess(String msg);

        void onUpdateCommodityFailure(String msg);
    }

}

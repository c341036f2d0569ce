/*
 * Keeps a local commodity list in sync with the server incrementally. load asks "/Commodity/list"
 * for the shop's commodities changed since the last recorded update time. onSuccess applies the
 * returned rows to the database on a background thread, reloads the whole list into items through
 * the DAO's created-time query, then notifies the delegate with COMMODITY_LIST on the main thread.
 * The sync marker is kept as an InterFaceInvited row for the path "Commodity".
 */
package com.dalmelia.md.ui.commodity.model;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.dao.Dao;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.base.http.HttpHelper;
import com.dalmelia.mzg.core.old.base.model.RequestModel;
import com.dalmelia.mzg.core.old.base.model.StatusViewModel;
import com.dalmelia.mzg.core.old.model.dao.Commodity;
import com.dalmelia.mzg.core.old.model.dao.CommodityDao;
import com.dalmelia.mzg.core.old.model.dao.InterFaceInvited;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListCommodityView extends StatusViewModel {

    private List<Commodity> items;
    private CommodityDao commodityDao;
    private Dao<InterFaceInvited, ?> interFaceInvitedDao;

    public static final String COMMODITY_LIST = "COMMODITY_LIST";

    public ListCommodityView() {
        items = new ArrayList<>();
        commodityDao = (CommodityDao) AppRuntime.getDao(Commodity.class);
        interFaceInvitedDao = AppRuntime.getDao(InterFaceInvited.class);
    }

    @Override
    public void load() {
        long updateTime = 0;
        try {
            // Only a marker recorded within the last 15 days is used (15 * 24 * 60 * 60 * 1000 =
            // 1,296,000,000 ms, which still fits in an int); otherwise updateTime stays 0 and the
            // full list is requested.
            List<InterFaceInvited> invitedTime = interFaceInvitedDao.queryBuilder().where().gt("invitedTime", System.currentTimeMillis() - 15 * 24 * 60 * 60 * 1000).and().eq("path", "Commodity").query();
            if (invitedTime != null && invitedTime.size() > 0) {
                updateTime = invitedTime.get(0).getUpdateTime();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("storeId", AppRuntime.getShop().getId());
        params.put("new", true);
        params.put("updateTime", updateTime);
        load(HttpHelper.Method.get, "/Commodity/list", params);
    }

    @Override
    public void onStart(RequestModel result) {

    }

    public void findAllSync() {
        setItems(commodityDao.queryCommodityByCreatedTime());
    }

    @Override
    public void onSuccess(final RequestModel result) {
        // Only the "loading" action is handled; parsing and database work run off the main thread,
        // and the delegate is notified only after the list has been reloaded.
        if (result.equalsAction("loading")) {
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    parseResult(result);
                    findAllSync();
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    notifyModelDelegate(COMMODITY_LIST);
                }
            }.execute();
        }
    }

    private void parseResult(RequestModel request) {
        JSONArray result = request.getResponseModel().getResult().getJSONObject("data").getJSONArray("list");
        // Starts from the time that was sent, so the marker never moves backward; e.g. sending
        // 1000 and receiving rows at 1200 and 900 gives 1200, and an empty list keeps 1000.
        long greatestUpdateTime = (long) request.getParams().get("updateTime");
        for (int i = 0; i < result.size(); i++) {
            Commodity album = JSONObject.parseObject(result.getJSONObject(i).toString(), Commodity.class);
            if (album.getUpdateTime() > greatestUpdateTime) {
                greatestUpdateTime = album.getUpdateTime();
            }
            try {
                // Rows flagged as deleted are removed locally and all others are inserted or
                // replaced; a failing row is printed and skipped without stopping the loop.
                if (album.isDeleted()) {
                    commodityDao.delete(album);
                } else {
                    commodityDao.createOrUpdate(album);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // Saved even when the list is empty, stamped with the current time, so the next load
        // within 15 days sends this update time.
        InterFaceInvited interFaceInvited = InterFaceInvited.createWithAll("Commodity", greatestUpdateTime, System.currentTimeMillis());
        try {
            interFaceInvitedDao.createOrUpdate(interFaceInvited);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(RequestModel result) {

    }

    @Override
    public void onFinish(RequestModel result) {

    }

    public List<Commodity> getItems() {
        return items;
    }

    public void setItems(List<Commodity> items) {
        this.items = items;
    }
}

/*
 * Fetches the shop's commodity list incrementally and mirrors it into the local database. onCreate
 * takes the last saved update time for path Commodity from InterFaceInvited and sends it along
 * with the store id. parse applies the returned changes through CommodityDao, records the newest
 * update time seen, and returns the commodities read back from the local table rather than the
 * response itself.
 */
package com.dalmelia.mzg.core.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.j256.ormlite.dao.Dao;
import com.dalmelia.http.BaseListRequest;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.UrlConfig;
import com.dalmelia.mzg.core.old.model.dao.Commodity;
import com.dalmelia.mzg.core.old.model.dao.CommodityDao;
import com.dalmelia.mzg.core.old.model.dao.InterFaceInvited;
import com.dalmelia.utils.ReflectUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * 获取商品列表
 */
public class ListCommodityRequest extends BaseListRequest<Commodity>{
    private CommodityDao commodityDao;

    private Dao<InterFaceInvited, ?> interFaceInvitedDao;
    private long updateTime;

    public ListCommodityRequest(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        interFaceInvitedDao = AppRuntime.getDao(InterFaceInvited.class);
        commodityDao = (CommodityDao) AppRuntime.getDao(Commodity.class);

        // 0 is sent when no recent record exists or when the query fails.
        updateTime = 0;
        try {
            //只使用15天内记录的增量更新时间
            List<InterFaceInvited> invitedTime = interFaceInvitedDao.queryBuilder().where().gt("invitedTime", System.currentTimeMillis() - 1296000000L).and().eq("path", "Commodity").query();
            if (null != invitedTime && invitedTime.size() > 0) {
                // The time comes from the first row the query returns. A record older than the
                // window is ignored, so 0 is sent instead.
                updateTime = invitedTime.get(0).getUpdateTime();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        uri = UrlConfig.Url.Api;
        action = "/Commodity/list";
        // AppRuntime.getShop() must return a shop here, because its id is read in onCreate.
        params.put("storeId", AppRuntime.getShop().getId());
        params.put("new", true);
        params.put("updateTime", updateTime);
    }

    @Override
    protected List<Commodity> parse(String result) {
        Class<Commodity> clazz = ReflectUtils.getGenericType(this ,0);
        JSONArray array = JSON.parseObject(result).getJSONObject("data").getJSONArray("list");
        // A missing list becomes an empty JSON array, so parseArray yields an empty list.
        List<Commodity> products = JSON.parseArray(array == null ? "[]":array.toString(), clazz);

        if (null != products && products.size() > 0) {
            // Starting from the sent time means the value never goes backwards. For example, a
            // sent time of 100 with items at 120 and 90 gives 120.
            long greatestUpdateTime = updateTime;
            for (int i = 0; i < products.size(); i++) {
                Commodity commodity = products.get(i);
                if (commodity.getUpdateTime() > greatestUpdateTime) {
                    greatestUpdateTime = commodity.getUpdateTime();
                }
                try {
                    // Items flagged as deleted are removed locally, and the others are inserted or
                    // replaced. A failure on one item is printed and the loop continues.
                    if (commodity.isDeleted()) {
                        commodityDao.delete(commodity);
                    } else {
                        commodityDao.createOrUpdate(commodity);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            // The record is written only when the response had items, and it stores
            // greatestUpdateTime with the current time. An empty response therefore keeps the old
            // record, which stops being used once it is older than 15 days.
            InterFaceInvited interFaceInvited = InterFaceInvited.createWithAll("Commodity", greatestUpdateTime, System.currentTimeMillis());
            try {
                interFaceInvitedDao.createOrUpdate(interFaceInvited);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Returns every commodity in the local table, including ones from earlier responses, not
        // only this response's items.
        return commodityDao.queryCommodityByCreatedTime();
    }
}

package com.dalmelia.mzg.core.old.model.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.util.Collections;
import java.util.List;
import java.sql.SQLException;

/**
 * ORMLite DAO for CouponCollection rows keyed by the server's _id string.
 */
public class CouponCollectionDao extends BaseDaoImpl<CouponCollection, String> {

    public CouponCollectionDao(Class<CouponCollection> dataClass) throws SQLException {
        super(dataClass);
    }

    public CouponCollectionDao(ConnectionSource connectionSource, Class<CouponCollection> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public CouponCollectionDao(ConnectionSource connectionSource, DatabaseTableConfig<CouponCollection> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    /**
     * Newest first; an empty list when the query fails.
     */
    public List<CouponCollection> queryAllCollectionOrderByCreatedTime() {
        try {
            return queryBuilder().orderBy("createdTime", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    /**
     * The collections made from one template, newest first; an empty list when the query fails.
     */
    public List<CouponCollection> queryWithCouponTemplateId(String couponTemplateId) {
        try {
            // SelectArg binds the id as a query parameter instead of writing it into the SQL text.
            return queryBuilder().orderBy("createdTime", false)
                    .where().eq("couponTemplateId", new SelectArg(couponTemplateId)).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    /** Coupons sent from one template: the sum of its collections' totalNum. */
    public int querySendCountWithCouponTemplateId(String couponTemplateId) {
        return sumWithCouponTemplateId("totalNum", couponTemplateId);
    }

    /** Coupons taken from one template: the sum of its collections' tookNum. */
    public int queryTookCountWithCouponTemplateId(String couponTemplateId) {
        return sumWithCouponTemplateId("tookNum", couponTemplateId);
    }

    /** Coupons used from one template: the sum of its collections' useNum. */
    public int queryUsedCountWithCouponTemplateId(String couponTemplateId) {
        return sumWithCouponTemplateId("useNum", couponTemplateId);
    }

    /**
     * 0 when no collection matches or the query fails.
     */
    private int sumWithCouponTemplateId(String column, String couponTemplateId) {
        try {
            // column is pasted into the SQL text, so it must be a column name; the three callers
            // above pass only fixed ones. SUM over no matching rows is NULL, and the check below
            // turns that into 0.
            String[] row = queryRaw("select sum(" + column + ") from tb_coupon_collection where couponTemplateId = ?",
                    couponTemplateId).getFirstResult();
            if (row != null && row.length > 0 && row[0] != null) {
                // Parsing as a double accepts "12" and "12.0" alike, and both give 12. The cast
                // truncates, and a sum beyond the int range becomes Integer.MAX_VALUE.
                return (int) Double.parseDouble(row[0]);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }
}

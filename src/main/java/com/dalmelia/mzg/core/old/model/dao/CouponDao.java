/*
 * Reads Coupon rows from the table, either all of them or those of one template, newest first in
 * both cases. Each query catches SQLException, prints it and returns an empty list, so an empty
 * result may mean no rows or a failed query.
 */
package com.dalmelia.mzg.core.old.model.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.util.Collections;
import java.util.List;
import java.sql.SQLException;

public class CouponDao extends BaseDaoImpl<Coupon, String> {

    /**
     * With no ConnectionSource, setConnectionSource and initialize must run before any query.
     */
    public CouponDao(Class<Coupon> dataClass) throws SQLException {
        super(dataClass);
    }

    public CouponDao(ConnectionSource connectionSource, Class<Coupon> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public CouponDao(ConnectionSource connectionSource, DatabaseTableConfig<Coupon> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    /**
     * Newest first; an empty list when the query fails.
     */
    public List<Coupon> queryAllCouponOrderByCreatedTime() {
        try {
            return queryBuilder().orderBy("createdTime", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
            // Collections.emptyList is immutable; a caller adding to the result gets
            // UnsupportedOperationException.
            return Collections.emptyList();
        }
    }

    /**
     * The coupons taken from one template, newest first; an empty list when the query fails.
     */
    public List<Coupon> queryWithCouponTemplateId(String couponTemplateId) {
        try {
            // SelectArg binds the id as a ? parameter, so quotes in it cannot change the
            // statement.
            return queryBuilder().orderBy("createdTime", false)
                    .where().eq("couponTemplateId", new SelectArg(couponTemplateId)).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }
}

/*
 * Gives CouponTemplate, which names this class as its daoClass, a DAO keyed by the String _id,
 * with one extra query listing every template newest first.
 */
package com.dalmelia.mzg.core.old.model.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.util.Collections;
import java.util.List;
import java.sql.SQLException;

public class CouponTemplateDao extends BaseDaoImpl<CouponTemplate, String> {

    public CouponTemplateDao(Class<CouponTemplate> dataClass) throws SQLException {
        super(dataClass);
    }

    /**
     * ORMLite's DaoManager builds the DAO through a constructor of this form.
     */
    public CouponTemplateDao(ConnectionSource connectionSource, Class<CouponTemplate> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public CouponTemplateDao(ConnectionSource connectionSource, DatabaseTableConfig<CouponTemplate> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    /**
     * Newest first; an empty list when the query fails.
     */
    public List<CouponTemplate> queryCouponTomelatesOrderByCreatedTime() {
        try {
            return queryBuilder().orderBy("createdTime", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
            // The empty list is immutable, so callers must not add to it.
            return Collections.emptyList();
        }
    }
}

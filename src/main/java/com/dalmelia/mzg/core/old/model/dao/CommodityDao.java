/*
 * The ORMLite DAO for Commodity rows, keyed by the String id, with the constructor set that
 * BaseDaoImpl needs. On top of that it adds the one query the list screen uses.
 */
package com.dalmelia.mzg.core.old.model.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class CommodityDao extends BaseDaoImpl<Commodity, String> {

    public CommodityDao(Class<Commodity> dataClass) throws SQLException {
        super(dataClass);
    }

    public CommodityDao(ConnectionSource connectionSource, Class<Commodity> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public CommodityDao(ConnectionSource connectionSource, DatabaseTableConfig<Commodity> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    /**
     * The shown ones (show == 1, the list screen's first tab), newest first; an empty list when the
     * query fails.
     */
    public List<Commodity> queryCommodityByCreatedTime() {
        try {
            // Passing false to orderBy sorts descending, so the newest createdTime comes first.
            // The eq("show", 1) filter matches the rule in Commodity.isShow.
            return queryBuilder().orderBy("createdTime", false).where().eq("show", 1).query();
        } catch (SQLException e) {
            e.printStackTrace();
            // The empty list from Collections.emptyList is immutable, so callers must copy it
            // before they add to it.
            return Collections.emptyList();
        }
    }
}

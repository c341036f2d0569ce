/*
 * ORMLite DAO for Price rows keyed by a String id; it only passes the three BaseDaoImpl
 * constructors through and adds no queries of its own.
 */
package com.dalmelia.mzg.core.old.model.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

public class PriceDao extends BaseDaoImpl<Price,String> {

    public PriceDao(Class<Price> dataClass) throws SQLException {
        super(dataClass);
    }

    public PriceDao(ConnectionSource connectionSource, Class<Price> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public PriceDao(ConnectionSource connectionSource, DatabaseTableConfig<Price> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }
}

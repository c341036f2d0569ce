/*
 * The ORMLite DAO for Category rows, keyed by the String id. The entity's @DatabaseTable names
 * this class, so ORMLite builds it through one of these constructors, which match those of
 * BaseDaoImpl.
 */
package com.dalmelia.mzg.core.old.model.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

public class CategoryDao extends BaseDaoImpl<Category, String> {

    public CategoryDao(Class<Category> dataClass) throws SQLException {
        super(dataClass);
    }

    public CategoryDao(ConnectionSource connectionSource, Class<Category> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public CategoryDao(ConnectionSource connectionSource, DatabaseTableConfig<Category> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }
}

/*
 * Gives Customer, which names this class as its daoClass, a DAO keyed by the String _id; every
 * query and write comes from BaseDaoImpl.
 */
package com.dalmelia.mzg.core.old.model.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

/**
 * A plain ORMLite DAO for Customer. Its constructors only pass their arguments to BaseDaoImpl.
 */
public class CustomerDao extends BaseDaoImpl<Customer, String> {

    /**
     * setConnectionSource and initialize must run before this DAO is used.
     */
    public CustomerDao(Class<Customer> dataClass) throws SQLException {
        super(dataClass);
    }

    public CustomerDao(ConnectionSource connectionSource, Class<Customer> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public CustomerDao(ConnectionSource connectionSource, DatabaseTableConfig<Customer> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }
}

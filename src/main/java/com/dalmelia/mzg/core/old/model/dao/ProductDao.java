/*
 * ORMLite DAO for Product rows keyed by a String id, adding one query that lists every product,
 * newest first by publish time. On SQLException it prints the error and returns an empty list
 * instead of null.
 */
package com.dalmelia.mzg.core.old.model.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class ProductDao extends BaseDaoImpl<Product,String> {

    public ProductDao(Class<Product> dataClass) throws SQLException {
        super(dataClass);
    }

    public ProductDao(ConnectionSource connectionSource, Class<Product> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public ProductDao(ConnectionSource connectionSource, DatabaseTableConfig<Product> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    /**
     * 获取所有作品，后发表的在前面
     */
    public List<Product> queryProductsByCreatedTime(){
        List<Product> productList = null;
        try {
            QueryBuilder<Product, String> queryBuilder = queryBuilder();
            // Sorts on the createdTime column, which Product maps to its publishTime field; false
            // makes the order descending.
            queryBuilder.orderBy("createdTime",false);
            productList = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            // This list is immutable, so callers must not add to it.
            productList = Collections.emptyList();
        }
        return productList;
    }
}

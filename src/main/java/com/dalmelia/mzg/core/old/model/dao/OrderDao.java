/*
 * ORMLite DAO for Order rows keyed by the String _id, exposing the three BaseDaoImpl constructors
 * and two full-table queries that differ only in sort column and direction. Both queries catch
 * SQLException, print it and return an empty list, so callers get neither null nor an exception
 * from them.
 */
package com.dalmelia.mzg.core.old.model.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class OrderDao extends BaseDaoImpl<Order,String> {

    public OrderDao(Class<Order> dataClass) throws SQLException {
        super(dataClass);
    }

    public OrderDao(ConnectionSource connectionSource, Class<Order> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public OrderDao(ConnectionSource connectionSource, DatabaseTableConfig<Order> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }
    /**
     * 按照创建时间排序，后创建的在前面
     */
    public List<Order> queryOrdersByCreatedTime(){
        List<Order> orderList = null;
        try {
            QueryBuilder<Order, String> queryBuilder = queryBuilder();
            // The name must match the Order column, which defaults to the field name createdTime,
            // so renaming that field breaks this query at runtime.
            queryBuilder.orderBy("createdTime",false);
            orderList = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            // Collections.emptyList() is immutable, so callers must not add to the list returned
            // on this path.
            orderList = Collections.emptyList();
        }
        return orderList;
    }
    /**
     * 按照预约时间排序，后预约的在后面
     */
    public List<Order> queryOrdersByOrderTime(){
        List<Order> orderList = null;
        try {
            QueryBuilder<Order, String> queryBuilder = queryBuilder();
            // Ascending, so an order at 09:00 is listed before one at 14:00.
            queryBuilder.orderBy("orderTime",true);
            orderList = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            orderList = Collections.emptyList();
        }
        return orderList;
    }
}

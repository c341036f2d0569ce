/*
 * ORMLite DAO for Product rows keyed by String. It adds one local query that loads the whole table
 * in a fixed order and calls formatImageUrlsStringToList on each product before returning the
 * list.
 */
package com.dalmelia.mzg.core.old.model.dao_old;

import android.os.Handler;
import android.os.Message;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ProductDao extends BaseDaoImpl<Product, String> {

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs this DAO; on a thread without a Looper, construction throws.
     */
    private Handler testHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    public ProductDao(ConnectionSource connectionSource, DatabaseTableConfig<Product> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    public ProductDao(ConnectionSource connectionSource, Class<Product> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public ProductDao(Class<Product> dataClass) throws SQLException {
        super(dataClass);
    }

    public List<Product> queryAllProductLocal() throws SQLException {
        QueryBuilder<Product, String> productStringQueryBuilder = queryBuilder();
        // Sorts by status ascending first, then by publishTime descending within equal status, so
        // within each status the latest publishTime comes first.
        productStringQueryBuilder.orderBy("status", true);
        productStringQueryBuilder.orderBy("publishTime", false);
        CloseableIterator<Product> iterator = iterator(productStringQueryBuilder.prepare());
        List<Product> result = new ArrayList<Product>();
        while (iterator.hasNext()) {
            Product next = iterator.next();
            // Called on every row before it is added; the returned list holds the whole table in
            // memory.
            next.formatImageUrlsStringToList();
            result.add(next);
        }
        return result;
    }
}

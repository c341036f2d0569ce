package com.dalmelia.mzg.core.old.model.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite entity for PriceDao, keyed by a String id.
 */
@DatabaseTable(daoClass = PriceDao.class, tableName = "tb_price")
public class Price {
    /**
     * The String id is the primary key, stored in column _id.
     */
    @DatabaseField(columnName = "_id", id = true)
    private String id;
}

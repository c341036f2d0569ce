/*
 * Turns an ORMLite query into a raw Android Cursor by opening a DAO iterator and unwrapping its
 * Android database results.
 */
package com.dalmelia.mzg.core.old.model.dao_old;

import android.database.Cursor;

import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

public class OrmDaoUtils {
    public static Cursor getCursor(BaseDaoImpl dao, QueryBuilder builder) {
        CloseableIterator iterator = null;
        try {
            // On success the iterator stays open, because the returned cursor is its underlying
            // cursor, and closing that cursor is the caller's job. The cast requires the DAO to
            // run on ORMLite's Android backend.
            iterator = dao.iterator(builder.prepare());
            AndroidDatabaseResults rawResults = (AndroidDatabaseResults) iterator.getRawResults();
            return rawResults.getRawCursor();
        } catch (SQLException e) {
            // On SQLException the iterator, if it was opened, is closed and null is returned, so
            // callers must check for null.
            if (iterator != null) {
                iterator.closeQuietly();
            }
            e.printStackTrace();
        }
        return null;
    }
}

/*
 * Base for data sources that only answer synchronously: both async query methods throw
 * RuntimeException, so subclasses implement just the blocking ones and callers must use getData or
 * getDatas.
 */
package com.dalmelia.md.datasource;

import java.util.List;

public abstract class  SyncDataSource<T> implements DataSourceInterf<T> {
    @Override
    public void getAsyncDatas(DataCondition condition, DataSourceCallback<List<T>> callback, Class<T> tClass) {
        throw new RuntimeException("SyncDataSource not support Async operate!");
    }

    @Override
    public void getAsyncData(DataCondition condition, DataSourceCallback<T> callback, Class<T> tClass) {
        throw new RuntimeException("SyncDataSource not support Async operate!");
    }
}

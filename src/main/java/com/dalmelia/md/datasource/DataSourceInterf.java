/*
 * Generic contract for storing models of type T and querying them by DataCondition, either
 * synchronously or through a DataSourceCallback.
 */
package com.dalmelia.md.datasource;

import java.util.List;

public interface DataSourceInterf<T> {
    public void addData(T model);
    public void addDatas(List<T> models);
    public void updateData(T model);
    public void updateDatas(List<T> models);
    public void deleteData(T model);
    public void deleteDatas(List<T> models);
    /**
     * tClass is needed because T is erased at runtime; an implementation can instantiate the
     * result from it.
     */
    public T getData(DataCondition condition, Class<T> tClass);
    public List<T> getDatas(DataCondition condition, Class<T> tClass);
    public void getAsyncDatas(DataCondition condition, DataSourceCallback<List<T>> callback, Class<T> tClass);
    public void getAsyncData(DataCondition condition,DataSourceCallback<T> callback,Class<T> tClass);
}

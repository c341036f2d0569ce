/*
 * Callback that receives the result of an asynchronous data source query.
 */
package com.dalmelia.md.datasource;

public interface DataSourceCallback<T> {
    void onSuccess(T data);
}

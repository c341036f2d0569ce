/*
 * Singleton, created on first use, that translates this package's Method enum into
 * AsyncHttpHelper's and sends requests through it. It defaults the base URL to the configured API
 * address.
 */
package com.dalmelia.mzg.core.old.base.http;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dalmelia.http.AsyncHttpHelper;
import com.dalmelia.mzg.core.UrlConfig;

import java.util.HashMap;

public class HttpHelper {
    public enum Method {
        get, post, put, delete
    }

    private static HttpHelper instance;
    private AsyncHttpHelper asyncHttpHelper;

    private HttpHelper() {
        asyncHttpHelper = AsyncHttpHelper.getInstance();
    }


    public static HttpHelper getInstance() {
        if (instance == null) {
            instance = new HttpHelper();
        }
        // Created on the first call; later calls return the same instance.
        return instance;
    }

    public void clearCookie() {
        asyncHttpHelper.clearCookie();
    }


    /**
     * Uses UrlConfig.Url.Api as the base URL, so callers pass only the path.
     */
    public RequestHandle execute(Method method, String path, HashMap<String, Object> params,
                                 TextHttpResponseHandler handler) {
        return execute(method, UrlConfig.Url.Api, path, params, handler);
    }

    public RequestHandle execute(Method method, String url, String path, HashMap<String, Object> params,
                                 TextHttpResponseHandler handler) {
        // Starts from get, so the get value needs no branch; delete, post and put are each
        // translated explicitly.
        AsyncHttpHelper.Method asycMethod = AsyncHttpHelper.Method.get;
        if (method == Method.delete) {
            asycMethod = AsyncHttpHelper.Method.delete;
        } else if (method == Method.post) {
            asycMethod = AsyncHttpHelper.Method.post;
        } else if (method == Method.put) {
            asycMethod = AsyncHttpHelper.Method.put;
        }
        // The handle returned comes straight from AsyncHttpHelper.
        return asyncHttpHelper.execute(asycMethod, url, path, params, handler);
    }
}

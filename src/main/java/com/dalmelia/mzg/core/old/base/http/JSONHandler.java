/*
 * Turns text responses into objects of the handler's generic type T and forwards them to a
 * ProtocolCallBack. A raw status of 0 is treated as a network error, and no body is parsed. Every
 * other failure body, and every success body, goes through parse, which deserializes with fastjson
 * and then offers the object to the global intercepters. Start and finish events reach the
 * callback before the superclass's own handling.
 */
package com.dalmelia.mzg.core.old.base.http;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dalmelia.mzg.core.old.base.http.protocol.ResponseProtocol;
import com.dalmelia.mzg.core.utils.LogUtils;
import com.dalmelia.utils.ReflectUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class JSONHandler<T extends ResponseProtocol> extends TextHttpResponseHandler {

    /**
     * 添加JSONHandler的全局拦截器
     */
    public static List<JSONHandeIntercepter> intercepters = new ArrayList<JSONHandeIntercepter>();

    public JSONHandler() {

    }

    public JSONHandler(ProtocolCallBack<T> cb) {
        this.callback = cb;
    }

    /**
     * Null when built with the no-argument constructor; then each event does nothing unless a
     * subclass overrides it.
     */
    private ProtocolCallBack<T> callback;

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // Status 0 means no HTTP response arrived, so the body is only logged.
        if (statusCode == 0) {
            LogUtils.i("REQUEST neterror " + statusCode + " " + responseString);
            onNetError();
        } else {
            LogUtils.i("REQUEST failed " + statusCode + " " + responseString);
            onFailure(parse(responseString));
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        LogUtils.i("REQUEST success " + responseString);
        onSuccess(parse(responseString));
    }

    private T parse(String s) {
        T t = null;
        try {
            // The target class is read from the handler's first generic type argument.
            Class<T> genericTypeClass = ReflectUtils.getGenericType(this, 0);
            t = JSON.parseObject(s, genericTypeClass);
        } catch (Exception e) {
            //捕获所有解析异常
            e.printStackTrace();
            Class<T> genericTypeClass = ReflectUtils.getGenericType(this, 0);
            // A parse error is replaced by an object built from {"code":500}, so callers get a
            // response carrying the server-error code instead of an exception.
            t = JSON.parseObject("{\"code\":500}", genericTypeClass);
        }

        //检查所有全局拦截器是否拦截到这个返回
        for (JSONHandeIntercepter intercepter : intercepters) {
            // Intercepters run in list order, and the first to return true stops the rest; the
            // object is still returned and delivered either way.
            if(intercepter.onIntercepter(t)){
                break;
            }
        }

        return t;
    }


    /**
     * 操作成功
     */
    public void onSuccess(T t) {
        if (callback != null) {
            callback.onSuccess(t);
        }
    }

    /**
     * 操作失败
     */
    public void onFailure(ResponseProtocol t) {
        // Failures are passed on as ResponseProtocol, not as T.
        if (callback != null) {
            callback.onFailture(t);
        }
    }

    public void onNetError() {
        if (callback != null) {
            callback.onNetError();
        }
    }

    @Override
    public void onStart() {
        // Logs the request URI, then notifies the callback before the superclass.
        LogUtils.i("REQUEST start " + getRequestURI().toString());
        if (callback != null) {
            callback.onStart();
        }
        super.onStart();
    }

    @Override
    public void onFinish() {
        if (callback != null) {
            callback.onFinish();
        }
        super.onFinish();
    }


}

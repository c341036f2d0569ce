/*
 * Describes one HTTP call and starts it: create fills method, path, action, creation time, params
 * and url, then hands the call to HttpHelper with a text response handler whose callbacks update
 * the status, attach a ResponseModel and forward to the given ModelNetDelegate. The returned
 * RequestHandle is kept so the request can be cancelled and asked whether it is cancelled. The
 * action string tags a request so delegates can tell calls apart; without an explicit one it is
 * the method name and path joined by an underscore.
 */
package com.dalmelia.mzg.core.old.base.model;

import android.text.TextUtils;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dalmelia.mzg.core.UrlConfig;
import com.dalmelia.mzg.core.old.base.http.HttpHelper;
import com.dalmelia.mzg.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;

public class RequestModel {




    /**
     * The handler sets doing on start, succ on success, failed on failure and cancel on
     * cancellation; create itself leaves status null until onStart runs.
     */
    public enum  Status {
        pre,doing,succ,failed,cancel
    }




    private String path;

    /**
     * Milliseconds since the epoch at creation, which BaseViewModel.cancelRequestByCreateTime
     * matches against.
     */
    private long createTime;

    /**
     * A null handle counts as cancelled in isCancelled.
     */
    private RequestHandle handle;

    private ResponseModel responseModel;

    private HttpHelper.Method method;

    private Status status;


    private String action;

    private HashMap<String,Object> params;

    /**
     * Default base url, replaced in create only when a non-empty url is given.
     */
    private String url = UrlConfig.Url.Api;



    /**
     * @param path path
     * @param method get or post
     * @param action 标志符号
     * @param params 参数
     * @param delegate  回掉逻辑
     * @return  RequestModel
     */
    public static RequestModel create(String action, final HttpHelper.Method method, String url, String path, HashMap<String, Object> params, final ModelNetDelegate delegate) {
        // delegate must not be null, since each handler callback calls it without a check.
        final RequestModel requestModel = new RequestModel();

        requestModel.setMethodAndPathAndAction(method, path, action);

        requestModel.setCreateTime(System.currentTimeMillis());

        requestModel.setParams(params);

        // Both null and an empty string keep the default url.
        if(!TextUtils.isEmpty(url)) {
            requestModel.setUrl(url);
        }




        // The handler captures requestModel, so its callbacks update this same object; the handle
        // returned by execute is stored for cancel and isCancelled.
        requestModel.setHandle(HttpHelper.getInstance().execute(method, requestModel.getUrl(), path, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                // Status is set before the delegate is told, so the delegate already sees doing.
                requestModel.setStatus(Status.doing);
                delegate.onStart(requestModel);

                LogUtils.i("start :" + requestModel.getPath());
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                logParams(requestModel.getParams());
                LogUtils.i("failed code:" + statusCode + "  " + responseString);

                // The response is attached before onFailure so delegates can read its code;
                // onFinish follows onFailure.
                requestModel.setStatus(Status.failed);
                requestModel.createResponse(statusCode, headers, responseString);
                delegate.onFailure(requestModel);
                delegate.onFinish(requestModel);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                logParams(requestModel.getParams());
                LogUtils.i("succ code:" + statusCode + "  " + responseString);

                // Same order as failure: status, response, onSuccess, then onFinish.
                requestModel.setStatus(Status.succ);
                requestModel.createResponse(statusCode, headers, responseString);
                delegate.onSuccess(requestModel);
                delegate.onFinish(requestModel);
            }

            @Override
            public void onCancel() {
                // Cancellation only records the status; the delegate gets no callback here.
                requestModel.setStatus(Status.cancel);
                super.onCancel();
            }
        }));

        return requestModel;
    }

    /**
     * Logs each parameter on its own line; a null map logs nothing.
     */
    private static void logParams(HashMap<String, Object> params) {
        if (params != null) {
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                LogUtils.i("params: {"+ key + ":" + params.get(key) + "}");
            }
        }
    }

    /**
     * An empty or null action is replaced by makeAction, so action is not left null.
     */
    private void setMethodAndPathAndAction(HttpHelper.Method method, String path, String action){
        this.method = method;
        this.path = path;
        if (!TextUtils.isEmpty(action)) {
            this.action = action;
        } else {
            this.action = makeAction(method,path);
        }
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public RequestHandle getHandle() {
        return handle;
    }

    public void setHandle(RequestHandle handle) {
        this.handle = handle;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * A missing handle is treated as cancelled, so BaseViewModel prunes such requests.
     */
    public boolean isCancelled (){
        return getHandle() == null ? true : getHandle().isCancelled();
    }

    /**
     * 取消请求
     */
    public void cancel() {
        // Passes true so the library may interrupt a running request; without a handle nothing
        // happens.
        if (getHandle() != null) {
            getHandle().cancel(true);
        }
    }

    /**
     * Builds the response from status code, headers and body text and stores it for
     * getResponseModel.
     */
    public ResponseModel createResponse(int httpCode, Header[] headers, String result) {
        ResponseModel responseModel = ResponseModel.create(httpCode, headers, result);
        this.setResponseModel(responseModel);

        return responseModel;
    }

    public HttpHelper.Method getMethod() {
        return method;
    }

    public void setMethod(HttpHelper.Method method) {
        this.method = method;
    }

    public ResponseModel getResponseModel() {
        return responseModel;
    }

    public void setResponseModel(ResponseModel responseModel) {
        this.responseModel = responseModel;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }


    /**
     * Exact, case-sensitive match; a null argument gives false.
     */
    public boolean equalsAction(String action){
        return this.action.equals(action);
    }

    /**
     * Compares against the derived form, so it matches requests created without an explicit action
     * or with one written in that same form.
     */
    public boolean equalsAction(HttpHelper.Method method, String path) {
        return action.equals(makeAction(method,path));
    }


    /**
     * For example, a constant named POST and path "order/list" give "POST_order/list"; a null path
     * gives "POST_null".
     */
    public static String makeAction(HttpHelper.Method method, String path){
        return method.name() + "_" + path;

    }


    public HashMap<String, Object> getParams() {
        return params;
    }

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

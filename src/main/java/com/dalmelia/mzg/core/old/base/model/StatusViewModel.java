/*
 * Adds load-state reporting to a view model: load issues a request tagged with the loading action
 * and wraps its callbacks, so a weakly held ModelStatusDelegate hears loading on start, succ on
 * success, and netError or failed on failure. The wrapper then forwards each callback to this view
 * model, so subclasses still get onStart, onSuccess, onFailure and onFinish. A caller-supplied
 * ModelBaseNetDelegate is placed in front of the wrapper.
 */
package com.dalmelia.mzg.core.old.base.model;

import com.dalmelia.mzg.core.old.base.http.HttpHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class StatusViewModel extends ProgressViewModel {

    /**
     * Action tag on load requests; the wrapper reports status only for requests carrying it.
     */
    protected final static String LOADING_ACTION = "loading";

    /**
     * tips holds display text for each state; succ carries an empty one.
     */
    public enum Status {
        succ(""),
        failed("失败"),
        netError("网络异常"),
        empty("没有数据"),
        loading("加载中");

        public String tips;

        Status(String tips) {
            this.tips = tips;
        }
    }


    /**
     * Held weakly; once unset or collected, status reports are skipped while request callbacks
     * still run.
     */
    private WeakReference<ModelStatusDelegate> statusDelegate;

    /**
     * Left to subclasses; the overloads below issue the tracked loading request.
     */
    public abstract void load();

    public void load(HttpHelper.Method method, String path, HashMap<String, Object> params) {
        this.load(method, path, params, null);
    }

    public void load(HttpHelper.Method method, String path, HashMap<String, Object> params, ModelBaseNetDelegate delegate) {

        // Wrapper whose child is this view model, so after reporting status each callback reaches
        // this object's own handler.
        ModelBaseNetDelegate modelBaseNetDelegate = new ModelBaseNetDelegate(this) {

            @Override
            public void onStart(RequestModel result) {
                // Requests issued by load carry LOADING_ACTION, so this check passes for them.
                if (result.equalsAction(LOADING_ACTION) && getStatusDelegate() != null) {
                    getStatusDelegate().onStatusChange(Status.loading);
                }
                super.onStart(result);
            }

            @Override
            public void onSuccess(RequestModel result) {
                if (result.equalsAction(LOADING_ACTION) && getStatusDelegate() != null) {
                    getStatusDelegate().onStatusChange(Status.succ);
                }
                super.onSuccess(result);
            }

            @Override
            public void onFailure(RequestModel result) {
                if (result.equalsAction(LOADING_ACTION) && getStatusDelegate() != null) {
                    // The response model is attached before onFailure runs, so it is present here;
                    // a code of 0 is reported as netError and any other as failed.
                    if (result.getResponseModel().getCode() == 0) {
                        getStatusDelegate().onStatusChange(Status.netError);
                    } else {
                        getStatusDelegate().onStatusChange(Status.failed);
                    }
                }
                super.onFailure(result);
            }

            @Override
            public void onFinish(RequestModel result) {

                super.onFinish(result);
            }
        };

        // With a caller delegate the chain is caller, wrapper, then this; setChild replaces any
        // child the caller delegate had, and its overrides must call super to keep the chain
        // going.
        if (delegate == null) {
            delegate = modelBaseNetDelegate;
        } else {
            delegate.setChild(modelBaseNetDelegate);
        }

        request(LOADING_ACTION, method, path, params, delegate);

    }


    public ModelStatusDelegate getStatusDelegate() {
        return statusDelegate == null ? null : statusDelegate.get();
    }

    public void setStatusDelegate(ModelStatusDelegate statusDelegate) {
        this.statusDelegate = new WeakReference<>(statusDelegate);
    }

}

/*
 * Base view model that starts HTTP requests through RequestModel, keeps weak references to them so
 * they can be pruned or cancelled, and broadcasts named notifications to registered listeners.
 * Every request overload funnels into the six-argument one, defaulting action and url to null and
 * the delegate to this view model, so a subclass receives the network callbacks itself unless it
 * passes another delegate. Each addRequest also prunes collected and cancelled entries, so the
 * list stays short. toJSON serialises the object's properties with fastjson.
 */
package com.dalmelia.mzg.core.old.base.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalmelia.meidian.core.base.JSONable;
import com.dalmelia.mzg.core.old.base.http.HttpHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class BaseViewModel implements ModelNetDelegate, JSONable {
    /**
     * Holds requests only weakly, so this list alone does not keep a RequestModel alive; entries
     * whose referent was collected are dropped by checkRequests.
     */
    List<WeakReference<RequestModel>> requests = new ArrayList<>();
    /**
     * Listeners are held strongly and notified in the order added; adding the same one twice makes
     * it receive each notification twice.
     */
    List<INotifyModelDelegate> mINotifyModelDelegates = new ArrayList<>();


    public void request(HttpHelper.Method method, String path, HashMap<String, Object> params) {
        request(method, null, path, params, this);
    }

    public void request(HttpHelper.Method method, String url, String path, HashMap<String, Object> params) {
        request(method, url, path, params, this);
    }

    public void request(HttpHelper.Method method, String path, HashMap<String, Object> params, ModelNetDelegate delegate) {
        request(method, null, path, params, delegate);
    }

    public void request(HttpHelper.Method method, String url, String path, HashMap<String, Object> params, ModelNetDelegate delegate) {
        request(null, method, url, path, params, delegate);
    }

    public void request(String action, HttpHelper.Method method, String path, HashMap<String, Object> params) {
        request(action, method, null, path, params);
    }

    public void request(String action, HttpHelper.Method method, String url, String path, HashMap<String, Object> params) {
        request(action, method, url, path, params, this);
    }

    public void request(String action, HttpHelper.Method method, String path, HashMap<String, Object> params, ModelNetDelegate delegate) {
        request(action, method, null, path, params, delegate);
    }

    /**
     * A null action lets RequestModel derive one from method and path, and a null or empty url
     * keeps its default API url; the request is already started inside create before it is tracked
     * here.
     */
    public void request(String action, HttpHelper.Method method, String url, String path, HashMap<String, Object> params, ModelNetDelegate delegate) {
        RequestModel requestModel = RequestModel.create(action, method, url, path, params, delegate);
        addRequest(requestModel);
    }

    /**
     * Removes entries whose request was collected or reports cancelled, which includes a request
     * with no handle; removals are gathered first because removing from the list inside the
     * for-each loop would throw ConcurrentModificationException.
     */
    public void checkRequests() {
        List<WeakReference> needRemoveList = new ArrayList<>();
        for (WeakReference<RequestModel> request : requests) {
            RequestModel requestModel = request.get();
            if (requestModel == null) {
                needRemoveList.add(request);
            } else if (requestModel.isCancelled()) {
                needRemoveList.add(request);
            }
        }

        for (WeakReference<RequestModel> request : needRemoveList) {
            requests.remove(request);
        }
    }

    public void addRequest(RequestModel requestModel) {
        WeakReference<RequestModel> requestModelWeakReference = new WeakReference<>(requestModel);
        requests.add(requestModelWeakReference);
        checkRequests();
    }

    /**
     * Cancels the first tracked request whose creation time, in milliseconds, matches and drops
     * it; if two requests share a time such as 1000, only the earlier-added one is affected. With
     * no match only the pruning pass runs.
     */
    public void cancelRequestByCreateTime(long createTime) {
        boolean needRemove = false;
        WeakReference<RequestModel> currentRequest = null;
        Iterator<WeakReference<RequestModel>> iterator = requests.iterator();
        while (iterator.hasNext()) {
            WeakReference<RequestModel> request = iterator.next();
            currentRequest = request;
            RequestModel requestModel = request.get();
            if (requestModel == null) {
                continue;
            }

            if (requestModel.getCreateTime() == createTime) {
                if (!requestModel.isCancelled()) {
                    requestModel.cancel();
                }
                // The entry is dropped even when the request was already cancelled.
                needRemove = true;
                break;
            }
        }


        if (needRemove) {
            requests.remove(currentRequest);
        }


        // Prunes collected and cancelled entries elsewhere in the list.
        checkRequests();

    }

    @Override
    public String toJSON() {
        return JSON.toJSONString(this);
    }

    /**
     * Does nothing in this class; a subclass can override it to fill its fields from a parsed
     * response.
     */
    public void initDataWithParseJSON(JSONObject result) {

    }

    public void addIntoINotifyModelDelegates(INotifyModelDelegate iNotifyModelDelegate) {
        mINotifyModelDelegates.add(iNotifyModelDelegate);
    }

    public void notifyModelDelegate(String action) {
        notifyModelDelegate(action, null);

    }

    /**
     * Calls each registered listener synchronously on the calling thread; the one-argument
     * overload passes a null param.
     */
    public void notifyModelDelegate(String action, Object param) {
        for (INotifyModelDelegate delegate : mINotifyModelDelegates) {
            delegate.onModelNotify(action, param);
        }
    }
}

/*
 * Groups HTTP requests so that a batch sends one loading signal and one final signal through
 * LCEManager. execute wraps each request's callback in a proxy, and all the proxies share one
 * Counter; each proxy updates the counter before it forwards the event to the original callback.
 * The first onStart signals loading. Content is signalled once every request has succeeded. The
 * first failure signals error and suppresses any later signal.
 */
package com.dalmelia.mzg.core.ui.widget;

import com.alibaba.fastjson.JSONObject;
import com.dalmelia.http.AbsHttpRequest;
import com.dalmelia.http.AbsRequest;

import java.util.ArrayList;

public class LCERequestHelper {

    public static  RequestList wrap(AbsHttpRequest... requests){
        // The counter's total is fixed from the varargs length here, so requests added to the list
        // later do not raise it.
        RequestList requestList = new RequestList(requests.length);
        for (AbsHttpRequest tmp : requests) {
            requestList.add(tmp);
        }
        return requestList;
    }

    public static class RequestList extends ArrayList<AbsHttpRequest> {

        private Counter counter;

        public RequestList(int length) {
            counter = new Counter(length);
        }

        public void execute(){
            for (AbsHttpRequest tmp : this) {
                // The original callback is kept inside the proxy, so it still receives each event
                // after the shared counter has been updated.
                tmp.setCallback(RequestCallbackProxy.proxy(counter, tmp.getCallback()));
                tmp.execute();
            }
        }
    }

    static class RequestCallbackProxy extends AbsRequest.Callback {

        private Counter counter;
        private AbsRequest.Callback callback;

        public static RequestCallbackProxy proxy(Counter counter, AbsRequest.Callback callback) {
            RequestCallbackProxy requestCallbackProxy = new RequestCallbackProxy();
            requestCallbackProxy.counter = counter;
            requestCallbackProxy.callback = callback;
            return requestCallbackProxy;
        }

        @Override
        public void onStart() {
            counter.start();
            if(callback != null) callback.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Object o) {
            counter.done();
            if(callback != null) callback.onSuccess(statusCode, o);
        }

        @Override
        public void onFailure(int i, JSONObject jsonObject, String msg) {
            counter.failed();
            if(callback != null) callback.onFailure(i, jsonObject, msg);
        }
    }

    static class Counter{

        private int totalCount;
        private int doneCount;
        private boolean init;
        private boolean finish;

        public Counter(int totalCount) {
            this.totalCount = totalCount;
        }

        public void start(){
            if(!init) {
                init = true;
                LCEManager.getInstance().start();
            }
        }

        public void done(){
            if(!finish) {
                doneCount ++;
                // Example: with three requests, the third success makes doneCount 3 and signals
                // content. A failure before that sets finish, so later successes signal nothing.
                if(totalCount == doneCount){
                    finish = true;
                    LCEManager.getInstance().success();
                }
            }
        }

        public void failed(){
            if(!finish){
                doneCount++;
                finish = true;
                LCEManager.getInstance().failed();
            }
        }
    }

}

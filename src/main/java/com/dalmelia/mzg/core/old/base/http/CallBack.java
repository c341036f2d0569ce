/*
 * Generic callback that forwards each event to an optional wrapped CallBack; without one, every
 * method does nothing. After forwarding success, failure or a network error, it also forwards
 * onFinish.
 */
package com.dalmelia.mzg.core.old.base.http;

public class CallBack<T extends Object, D extends Object> {
    public CallBack() {

    }

    /**
     * Raw-typed delegate, set only through the wrapping constructor.
     */
    private CallBack cb;

    public void onSuccess(T rp) {
        if(null != cb){
            cb.onSuccess(rp);
            onFinish();
        }
    }

    public void onFailture(D rp) {
        if(null != cb){
            cb.onFailture(rp);
            onFinish();
        }
    }

    public void onFinish() {
        if(null != cb){
            cb.onFinish();
        }
    }

    public void onStart() {
        if(null != cb){
            cb.onStart();
        }
    }

    public void onNetError() {
        if(null != cb){
            cb.onNetError();
            onFinish();
        }
    }

    public CallBack(CallBack<T, D> cb) {
        this.cb = cb;
    }
}

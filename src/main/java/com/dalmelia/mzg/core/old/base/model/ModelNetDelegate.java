/*
 * Request lifecycle callbacks: RequestModel calls onStart, then onSuccess or onFailure, each
 * followed by onFinish.
 */
package com.dalmelia.mzg.core.old.base.model;

public interface ModelNetDelegate {


    public void onStart(RequestModel result);

    public void onSuccess(RequestModel result);

    public void onFailure(RequestModel result);

    public void onFinish(RequestModel result);
}

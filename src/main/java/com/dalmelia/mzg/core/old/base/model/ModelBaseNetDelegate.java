/*
 * Pass-through ModelNetDelegate: each callback forwards to an optional child delegate and does
 * nothing without one. Subclasses override a callback, do their own work and call super to
 * continue, so delegates can be chained, as StatusViewModel.load does.
 */
package com.dalmelia.mzg.core.old.base.model;

public class ModelBaseNetDelegate implements ModelNetDelegate {
    private ModelNetDelegate child;

    public ModelBaseNetDelegate() {

    }

    public ModelBaseNetDelegate(ModelNetDelegate child) {
        this.child = child;
    }

    @Override
    public void onStart(RequestModel result) {
        if (getChild() != null) {
            getChild().onStart(result);
        }
    }

    @Override
    public void onSuccess(RequestModel result) {
        if (getChild() != null) {
            getChild().onSuccess(result);
        }
    }

    @Override
    public void onFailure(RequestModel result) {
        if (getChild() != null) {
            getChild().onFailure(result);
        }
    }

    @Override
    public void onFinish(RequestModel result) {
        if (getChild() != null) {
            getChild().onFinish(result);
        }
    }

    public ModelNetDelegate getChild() {
        return child;
    }

    /**
     * Replaces the previous child; null ends the chain here.
     */
    public void setChild(ModelNetDelegate child) {
        this.child = child;
    }
}

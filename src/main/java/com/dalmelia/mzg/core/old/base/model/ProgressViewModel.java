/*
 * Adds an optional progress delegate to BaseViewModel; showProgressBar and dismissProgressBar
 * forward to it and do nothing when it is unset or collected.
 */
package com.dalmelia.mzg.core.old.base.model;

import java.lang.ref.WeakReference;

public abstract class ProgressViewModel extends BaseViewModel {


    /**
     * Weak reference, so this field does not keep the delegate from being garbage collected;
     * setting null stores a reference whose get returns null.
     */
    private WeakReference<ModelProgressDelegate> progressDelegate;


    public ModelProgressDelegate getProgressDelegate() {
        return progressDelegate != null ? progressDelegate.get() : null;
    }

    public void setProgressDelegate(ModelProgressDelegate progressDelegate) {
        this.progressDelegate = new WeakReference<>(progressDelegate);
    }


    public void showProgressBar(String progressMessage) {
        if (progressDelegate != null && progressDelegate.get() != null) {
            progressDelegate.get().showProgressBar(progressMessage);
        }
    }


    public void dismissProgressBar() {
        if (progressDelegate != null && progressDelegate.get() != null) {
            progressDelegate.get().dismissProgressBar();
        }
    }
}

package com.dalmelia.mvp;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Presenter base. The attached view is held weakly, so a view that has gone away is no longer
 * attaching().
 */
public class BaseMvpPresenter<V extends IMvpView> {

    protected Context context;
    private WeakReference<V> viewRef;

    public BaseMvpPresenter(Context context) {
        this.context = context;
    }

    public void onAttachView(V view) {
        // Replaces any earlier view. There is no detach: the attachment ends only when the view is
        // collected.
        viewRef = new WeakReference<V>(view);
    }

    /**
     * Check this before using getAttachedView(), which can return null.
     */
    public boolean attaching() {
        return viewRef != null && viewRef.get() != null;
    }

    public V getAttachedView() {
        return viewRef == null ? null : viewRef.get();
    }
}

/*
 * Adds a presenter to a row holder, creating it and attaching this holder as its view while the
 * view is created, so one presenter serves the row across every later rebind.
 */
package com.dalmelia.mzg.core.ui.activity;

import android.view.View;

import com.dalmelia.mvp.BaseMvpPresenter;
import com.dalmelia.mvp.IMvpView;

public abstract class MvpViewHolder<DATA_TYPE, P extends BaseMvpPresenter> extends BaseViewHolder<DATA_TYPE> implements IMvpView {
    protected P presenter;

    @Override
    public View handleView(View rootView) {
        presenter = createPresenter();
        presenter.onAttachView(this);
        return super.handleView(rootView);
    }

    protected abstract P createPresenter();

}

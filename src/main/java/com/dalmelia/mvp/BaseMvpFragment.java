package com.dalmelia.mvp;

import android.os.Bundle;

import com.dalmelia.base.BaseFragment;

/**
 * Fragment that owns a presenter, made by createPresenter when the fragment is created and
 * attached to this fragment.
 */
public abstract class BaseMvpFragment<P extends BaseMvpPresenter> extends BaseFragment implements IMvpView {

    protected P presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter exists only from onCreate on; before that, getPresenter() returns null.
        presenter = createPresenter();
        presenter.onAttachView(this);
    }

    protected abstract P createPresenter();

    public P getPresenter() {
        return presenter;
    }
}

package com.dalmelia.mvp;

import android.content.Context;

import com.dalmelia.LibAdapter.LibAdapterCallback;
import com.dalmelia.http.PagerModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of a paged list: runs first, next and dynamic pages through the PagerModel made by
 * createPagerModel and hands the rows to the attached IMvpPagerView.
 */
public abstract class PageMvpPresenter<V extends IMvpPagerView> extends BaseMvpPresenter<V> {

    private PagerModel pagerModel;

    /**
     * One callback per presenter, handed to createPagerModel.
     */
    private final PagerModel.Callback callback = new PagerModel.Callback() {
        @Override
        public void onFirstPageSuccess(List results) {
            // Results that arrive after the view is gone are dropped.
            if (attaching()) {
                getAttachedView().updateData(true, results);
            }
        }

        @Override
        public void onNextPageSuccess(List results) {
            if (attaching()) {
                getAttachedView().updateData(false, results);
            }
        }

        /**
         * A failed next page ends the load-more as a page with nothing added; a failed first page
         * keeps the rows shown.
         */
        @Override
        public void onFailure(boolean fromFirstPage) {
            if (!fromFirstPage && attaching()) {
                // An empty page, so the view can end its load-more state.
                getAttachedView().updateData(false, new ArrayList());
            }
        }
    };

    public PageMvpPresenter(Context context) {
        super(context);
    }

    protected abstract PagerModel createPagerModel(PagerModel.Callback callback);

    /**
     * Made on first use.
     */
    public PagerModel getPagerModel() {
        if (pagerModel == null) {
            // Made lazily rather than in the constructor, so the subclass's fields are set before
            // createPagerModel runs.
            pagerModel = createPagerModel(callback);
        }
        return pagerModel;
    }

    public void getFirstPage() {
        getPagerModel().goFirstPage();
    }

    public void getNextPage() {
        getPagerModel().goNextPage();
    }

    public void getDynamicPage(long lastCreateTime, int count, LibAdapterCallback callBack) {
        getPagerModel().goDynamicPage(lastCreateTime, count, callBack);
    }
}

/*
 * Builds a paged list screen on a PLA_ListView with pull-to-refresh and load-more, wired to a
 * paging presenter. Pull refresh and the delayed first request ask the presenter for the first
 * page, and the load-more container asks for the next one. The presenter answers through
 * updateData, which replaces or appends rows and tells both widgets the request ended. Subclasses
 * supply the layout, which must hold the frame, list and container ids looked up here, plus the
 * holder class and a final init step.
 */
package com.dalmelia.mzg.core.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.huewu.pla.lib.internal.PLA_ListView;
import com.dalmelia.mvp.BaseMvpFragment;
import com.dalmelia.mvp.IMvpPagerView;
import com.dalmelia.mvp.PageMvpPresenter;
import com.dalmelia.mzg.core.ui.pla.PLALoadMoreContainer;
import com.dalmelia.mzg.core.ui.pla.PLALoadMoreHandler;
import com.dalmelia.mzg.core.ui.pla.PLALoadMoreListViewContainer;
import com.dalmelia.utils.ResourcesUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public abstract class PLA_SimplePagerFragment<P extends PageMvpPresenter, DATA> extends BaseMvpFragment<P> implements IMvpPagerView<DATA> {

    protected PLA_ListView listView;
    protected WmBaseAdapter<DATA> adapter;
    private PtrFrameLayout mPtrFrameLayout;
    private PLALoadMoreListViewContainer loadMoreListViewContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View rootView = View.inflate(context, getLayoutResId(), null);

        mPtrFrameLayout = (PtrFrameLayout) rootView.findViewById(ResourcesUtils.id("load_more_list_view_ptr_frame"));
        View listView = rootView.findViewById(ResourcesUtils.id("listView"));
        // The field is only assigned when the found view is a PLA_ListView.
        if (listView instanceof PLA_ListView) {
            this.listView = (PLA_ListView) listView;
        }

        // Keeps the refresh indicator shown for at least 1000 ms.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is offered only when the subclass allows it and the list is scrolled to
                // its top.
                return canPullToRefresh() && PtrDefaultHandler.checkContentCanBePulledDown(frame, PLA_SimplePagerFragment.this.listView, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                presenter.getFirstPage();
            }
        });

        // load more container
        loadMoreListViewContainer = (PLALoadMoreListViewContainer) rootView.findViewById(ResourcesUtils.id("load_more_list_view_container"));
        loadMoreListViewContainer.useDefaultHeader();
        loadMoreListViewContainer.setLoadMoreHandler(new PLALoadMoreHandler() {
            @Override
            public void onLoadMore(PLALoadMoreContainer loadMoreContainer) {
                presenter.getNextPage();
            }
        });

        if (getViewHead() != null) {
            this.listView.addHeaderView(getViewHead());
        }

        adapter = getAdapter();
        this.listView.setAdapter(adapter);

        // The request is posted 150 ms later, so it runs after this method returns and after init
        // has set up the subclass.
        firstRequest();

        init(rootView);
        return rootView;
    }

    protected void firstRequest() {
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.getFirstPage();
            }
        }, 150);
    }

    protected WmBaseAdapter getAdapter() {
        return new BaseSimpleAdapter<>(context, getViewHolder());
    }

    protected abstract int getLayoutResId();

    protected abstract void init(View rootView);

    protected abstract Class<? extends BaseViewHolder> getViewHolder();

    public View getViewHead() {
        return null;
    }

    protected boolean canPullToRefresh() {
        return true;
    }

    @Override
    public void updateData(boolean isClear, List<DATA> datas) {
        if (isClear) {
            // The presenter's list becomes the adapter's backing list, and the refresh header is
            // closed.
            adapter.swipe(datas);
            mPtrFrameLayout.refreshComplete();
            // The arguments say whether the page came back empty and whether it had rows: null or
            // 0 rows gives (true, false), and 20 rows gives (false, true).
            loadMoreListViewContainer.loadMoreFinish((datas == null || datas.size() == 0), (datas != null && datas.size() > 0));
        } else {
            adapter.addAll(datas);
            loadMoreListViewContainer.loadMoreFinish((datas == null || datas.size() == 0), (datas != null && datas.size() > 0));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        // Redraws rows on return, since items may have changed while the screen was away; adapter
        // is null until the view is created.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }
}

/*
 * Builds a paged list screen on a standard ListView with pull-to-refresh and load-more, wired to a
 * paging presenter. Pull refresh and the delayed first request load the first page, the load-more
 * container asks for the next page, and the presenter answers through updateData. Setting
 * watchDynamic skips the automatic first request, so the subclass must start loading itself, for
 * example through dynamicPageRequest, which forwards a creation time, a count and a callback to
 * the presenter.
 */
package com.dalmelia.mzg.core.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.dalmelia.LibAdapter.LibAdapterCallback;
import com.dalmelia.mvp.BaseMvpFragment;
import com.dalmelia.mvp.IMvpPagerView;
import com.dalmelia.mvp.PageMvpPresenter;
import com.dalmelia.utils.ResourcesUtils;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public abstract class SimplePagerFragment<P extends PageMvpPresenter, DATA> extends BaseMvpFragment<P> implements IMvpPagerView<DATA> {

    /**
     * Must be set before onCreateView runs to take effect, since it is read only there.
     */
    protected boolean watchDynamic = false;
    protected ListView listView;
    protected WmBaseAdapter<DATA> adapter;
    private PtrFrameLayout mPtrFrameLayout;
    private LoadMoreListViewContainer loadMoreListViewContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View rootView = View.inflate(context, getLayoutResId(), null);

        mPtrFrameLayout = (PtrFrameLayout) rootView.findViewById(ResourcesUtils.id("load_more_list_view_ptr_frame"));
        View listView = rootView.findViewById(ResourcesUtils.id("listView"));
        // Unlike the PLA variant, the view is cast without a type check, so the layout's listView
        // must be a ListView.
        this.listView = (ListView) listView;

        // Keeps the refresh indicator shown for at least 1000 ms.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is offered only when the subclass allows it and the list is scrolled to
                // its top.
                return canPullToRefresh() && PtrDefaultHandler.checkContentCanBePulledDown(frame, SimplePagerFragment.this.listView, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                presenter.getFirstPage();
            }
        });

        // load more container
        loadMoreListViewContainer = (LoadMoreListViewContainer) rootView.findViewById(ResourcesUtils.id("load_more_list_view_container"));
        loadMoreListViewContainer.useDefaultHeader();
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Next-page rows come back through updateData with isClear false and are appended.
                presenter.getNextPage();
            }
        });

        if (getViewHead() != null) {
            this.listView.addHeaderView(getViewHead());
        }

        adapter=getAdapter();
        this.listView.setAdapter(adapter);

        if (!watchDynamic) {
            firstRequest();
        }
        init(rootView);
        return rootView;
    }

    protected void dynamicPageRequest(final long lastCreateTime, final int count, final LibAdapterCallback callBack) {
        // Waits 150 ms, like firstRequest, and passes the callback to the presenter unchanged.
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.getDynamicPage(lastCreateTime, count, callBack);
            }
        }, 150);
    }

    protected void firstRequest() {
        // Posting delays the call until onCreateView, including init, has finished.
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.getFirstPage();
            }
        }, 150);
    }

    protected WmBaseAdapter getAdapter(){
        return new BaseSimpleAdapter<DATA>(context,getViewHolder());
    }

    protected abstract int getLayoutResId();

    protected abstract void init(View rootView);

    protected abstract Class<? extends BaseViewHolder> getViewHolder();

    public View getViewHead(){
        return null;
    }

    protected boolean canPullToRefresh(){
        return true;
    }

    @Override
    public void updateData(boolean isClear, List<DATA> datas) {
        // isClear swaps in the new list and closes pull refresh; otherwise rows are appended. In
        // both cases the footer learns whether the page was empty and whether more may follow.
        if (isClear) {
            adapter.swipe(datas);
            mPtrFrameLayout.refreshComplete();
            loadMoreListViewContainer.loadMoreFinish((datas == null || datas.size() == 0), (datas != null && datas.size() > 0));
        } else {
            adapter.addAll(datas);
            loadMoreListViewContainer.loadMoreFinish((datas == null || datas.size() == 0), (datas != null && datas.size() > 0));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        // Adapter is null until onCreateView has run; after that, rows are redrawn on return.
        if (adapter!=null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }
}

/*
 * Supplies paged feed loading for a list view. createPagerModel builds an UpdatedPagerModel from
 * the class given by getRequestClass. That class defaults to ListAllFeedRequest, and subclasses
 * can override it to page a different request.
 */
package com.dalmelia.md.ui.community.base;

import android.content.Context;

import com.dalmelia.http.BaseListRequest;
import com.dalmelia.http.PagerModel;
import com.dalmelia.http.UpdatedPagerModel;
import com.dalmelia.mvp.PageMvpPresenter;
import com.dalmelia.mzg.core.http.ListAllFeedRequest;
import com.dalmelia.mzg.core.model.Feed;

/**
 * 功能描述：- 得到社区广场信息接口
 */
public class ListFeedPresenter extends PageMvpPresenter<IListFeedMvpView> {
    public ListFeedPresenter(Context context) {
        super(context);
    }

    @Override
    protected PagerModel createPagerModel(PagerModel.Callback cb) {
        return new UpdatedPagerModel<Feed, BaseListRequest<Feed>>(cb, (Class) getRequestClass());
    }

    protected Class<? extends BaseListRequest<Feed>> getRequestClass(){
        return ListAllFeedRequest.class;
    }


}

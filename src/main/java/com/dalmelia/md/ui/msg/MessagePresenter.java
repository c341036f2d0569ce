/*
 * Paging presenter for messages: its pager model is a LatestCreateTimePagerModel that fetches
 * pages with ListMessageRequest and reports to the callback it is given.
 */
package com.dalmelia.md.ui.msg;

import android.content.Context;

import com.dalmelia.http.LatestCreateTimePagerModel;
import com.dalmelia.http.PagerModel;
import com.dalmelia.mvp.PageMvpPresenter;
import com.dalmelia.mzg.core.http.ListMessageRequest;

public class MessagePresenter  extends PageMvpPresenter {
    public MessagePresenter(Context context) {
        super(context);
    }

    @Override
    protected PagerModel createPagerModel(PagerModel.Callback callback) {
        return new LatestCreateTimePagerModel<>(callback, ListMessageRequest.class);
    }

}

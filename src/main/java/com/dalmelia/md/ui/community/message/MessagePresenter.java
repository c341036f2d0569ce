/*
 * Presenter whose only customisation is the pager model. It fetches pages of Message items with
 * ListMessageRequest through a LatestCreateTimePagerModel, which is handed the callback the base
 * PageMvpPresenter supplies.
 */
package com.dalmelia.md.ui.community.message;

import android.content.Context;

import com.dalmelia.http.LatestCreateTimePagerModel;
import com.dalmelia.http.PagerModel;
import com.dalmelia.mvp.PageMvpPresenter;
import com.dalmelia.mzg.core.http.ListMessageRequest;
import com.dalmelia.mzg.core.old.model.dao.Message;

public class MessagePresenter extends PageMvpPresenter {
    public MessagePresenter(Context context) {
        super(context);
    }
    @Override
    protected PagerModel createPagerModel(PagerModel.Callback cb) {
         LatestCreateTimePagerModel<Message,ListMessageRequest> m = new LatestCreateTimePagerModel<Message,ListMessageRequest>(cb,ListMessageRequest.class);
        return m;
    }

}

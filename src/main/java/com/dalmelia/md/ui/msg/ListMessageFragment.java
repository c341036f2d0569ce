/*
 * Paged message list built on SimplePagerFragment: MessagePresenter loads the pages and
 * MessageViewHolder renders each Message. updateData clears the "message" tips badge when the list
 * is being cleared, then passes the data on to the base class.
 */
package com.dalmelia.md.ui.msg;

import android.view.View;

import com.dalmelia.mzg.core.old.model.dao.Message;
import com.dalmelia.mzg.core.policy.tips.TipsManager;
import com.dalmelia.mzg.core.ui.activity.BaseViewHolder;
import com.dalmelia.mzg.core.ui.activity.SimplePagerFragment;
import com.dalmelia.utils.ResourcesUtils;

import java.util.List;

/**
 * 消息
 */
public class ListMessageFragment extends SimplePagerFragment<MessagePresenter, Message> {

    @Override
    protected int getLayoutResId() {
        return ResourcesUtils.layout(context, "fragment_endless_listview");
    }

    @Override
    protected void init(View rootView) {
        rootView.setBackgroundResource(ResourcesUtils.color("background_common_color"));
    }

    @Override
    protected MessagePresenter createPresenter() {
        return new MessagePresenter(context);
    }

    @Override
    protected Class<? extends BaseViewHolder<Message>> getViewHolder() {
        return MessageViewHolder.class;
    }

    @Override
    public void updateData(boolean clear, List<Message> messageList) {
        // Only a clearing update resets the badge; appended pages leave it as it is.
        if (clear){
            TipsManager.getInstance().clearTips("message");
        }
        super.updateData(clear, messageList);
    }
}

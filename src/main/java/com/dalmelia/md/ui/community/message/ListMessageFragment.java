/*
 * Paged list of community messages, drawn one per MessageViewHolder and loaded through a
 * MessagePresenter. On view creation it reads the stored DynamicInfo. If that info is not marked
 * read, it sets watchDynamic and calls dynamicPageRequest with the stored last create time and
 * count. When that request's callBack fires, the info is marked read and stored back. Each
 * clearing update also clears the community observer held by DiscoverAlarmManager.
 */
package com.dalmelia.md.ui.community.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.dalmelia.LibAdapter.LibAdapterCallback;
import com.dalmelia.md.alarm.DiscoverAlarmManager;
import com.dalmelia.md.service.DataService.DynamicService;
import com.dalmelia.md.ui.community.message.models.DynamicInfo;
import com.dalmelia.mzg.core.old.model.dao.Message;
import com.dalmelia.mzg.core.ui.activity.BaseViewHolder;
import com.dalmelia.mzg.core.ui.activity.SimplePagerFragment;
import com.dalmelia.utils.ResourcesUtils;

import java.util.List;

public class ListMessageFragment extends SimplePagerFragment<MessagePresenter, Message> {

    @Override
    protected int getLayoutResId() {
        return ResourcesUtils.layout(context,"fragment_endless_listview");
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
    public void updateData(boolean clear, List<Message> moreData) {
        // Only a clearing update resets the community observer; appended pages leave it untouched.
        if(clear){
            DiscoverAlarmManager.getInstance().getCommunityObserver().clear();
        }
        super.updateData(clear, moreData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        final DynamicInfo dynamcinfo = DynamicService.getInstance().getDynamicInfo();
        View rootView = null;
        if(!dynamcinfo.isHaveRead()){
            // watchDynamic is set before super.onCreateView, so the base class already holds the
            // new value while it builds the view.
            watchDynamic =true;
            rootView = super.onCreateView(inflater, savedInstanceState);
            // Only callBack changes the stored info. The two result callbacks are empty, so the
            // info stays unread if only they are invoked.
            dynamicPageRequest(dynamcinfo.getLastCreateTime(), dynamcinfo.getCount(), new LibAdapterCallback() {
                @Override
                public void callBack() {
                    dynamcinfo.setHaveRead(true);
                    // Storing the changed copy through DynamicService lets a later getDynamicInfo
                    // report it as read, which skips this request next time.
                    DynamicService.getInstance().updateDynamicInfo(dynamcinfo);
                }

                @Override
                public void callBackForResult(Object object) {

                }

                @Override
                public void callBackForResults(List list) {

                }
            });
        }else{
            rootView = super.onCreateView(inflater,savedInstanceState);
        }
        return rootView ;
    }
}

package com.dalmelia.md.ui.community.base;

import com.dalmelia.mzg.core.model.Feed;
import com.dalmelia.mzg.core.model.User;

import java.util.List;

/**
 * 功能描述：每一个feed
 */
public interface IFeedCardMvpView extends IFeedMvpView{
    /**
     * 跳到用户的详情页
     */
    void goUserInfoPage(User user);

    /**
     * 跳到feed的详情页
     */
    void goFeedDetailPage(Feed feed);

    /**
     * 跳到大图详情页
     */
    void goImageDetailPage(int position,List<String> imagePaths);
}

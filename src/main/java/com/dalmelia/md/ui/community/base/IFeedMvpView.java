/*
 * Declares callbacks a feed presenter uses to switch the like button and add a comment.
 */
package com.dalmelia.md.ui.community.base;

import com.dalmelia.mvp.IMvpView;
import com.dalmelia.mzg.core.model.Comment;

/**
 * 功能描述：得到评论列表、喜欢按钮的状态切换、列表其他字段等信息
 */
public interface IFeedMvpView extends IMvpView{
    /**
     * 改变喜欢按钮的启动状态
     */
    void changeLikeBtnStatus(boolean isliked);
    void addComment(Comment comment);
}

/*
 * Contract for an object that supplies the current feed and accepts new comments.
 */
package com.dalmelia.md.ui.community.detail;

import com.dalmelia.mzg.core.model.Comment;
import com.dalmelia.mzg.core.model.Feed;

public interface IProcessBarDelegate
{
    public void addNewComment(Comment comment);

    public Feed getFeed();
}

/*
 * Declares a view contract with a single deleteComment callback.
 */
package com.dalmelia.md.ui.community.detail;

import com.dalmelia.mvp.IMvpView;

public interface ICommentMvpView extends IMvpView
{
    public void deleteComment();
}

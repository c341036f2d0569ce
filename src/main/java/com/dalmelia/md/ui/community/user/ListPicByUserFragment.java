/*
 * Gallery list of one user's feeds for the profile screen, built on the recommend-feed list with
 * pull-to-refresh off. Pages come from a UserGalleryPagerModel keyed by the id of the user the
 * host provides through IUserProvider. Every feed in a page gets that same user attached before
 * the base class sees it. canMove reports true only while the list sits at its very top.
 */
package com.dalmelia.md.ui.community.user;

import android.app.Activity;
import android.view.View;

import com.dalmelia.http.PagerModel;
import com.dalmelia.md.ui.community.feed.ListRecommendFeedFragment;
import com.dalmelia.mzg.core.http.UserGalleryPagerModel;
import com.dalmelia.mzg.core.model.Feed;

import java.util.List;

public class ListPicByUserFragment extends ListRecommendFeedFragment implements ICanMove {
    private IUserProvider userProvider;

    @Override
    protected boolean canPullToRefresh() {
        return false;
    }

    @Override
    public boolean canMove() {
        if (listView != null
                && listView.getFirstVisiblePosition() == 0) {
            View firstVisibleView = listView.getChildAt(0);
            if (firstVisibleView == null
                    || firstVisibleView.getTop() >= 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected PagerModel getPagerModel(PagerModel.Callback callback) {
        return new UserGalleryPagerModel(callback, userProvider.getUser_2().getId());
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must implement IUserProvider. The field is set before super.onAttach, so it is
        // ready for any pager model the base creates from then on.
        userProvider = (IUserProvider) activity;
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        userProvider = null;
        super.onDetach();
    }

    @Override
    public void updateData(boolean clear, List<Feed> moreData) {
        for (Feed item : moreData) {
            item.setUserInfo(userProvider.getUser_2());
        }
        super.updateData(clear, moreData);

    }
}

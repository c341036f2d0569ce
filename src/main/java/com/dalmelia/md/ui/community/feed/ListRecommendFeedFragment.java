/*
 * Shows recommended feeds in a waterfall grid, with paging handled by a ListFeedPresenter subclass
 * that requests ListRecommendFeedRequest pages. Its pager model sets the request sector every time
 * the request is fetched: fan accounts use the saved menu choice (30 when unset) and others use
 * their account sector. New feeds can be prepended through addFeedAtFirst without a reload.
 */
package com.dalmelia.md.ui.community.feed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalmelia.http.BaseListRequest;
import com.dalmelia.http.PagerModel;
import com.dalmelia.http.UpdatedPagerModel;
import com.dalmelia.md.ui.community.base.FeedWaterFlowHolder;
import com.dalmelia.md.ui.community.base.IListFeedMvpView;
import com.dalmelia.md.ui.community.base.ListFeedPresenter;
import com.dalmelia.md.ui.manager.SharePrefrenceManager;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.http.ListRecommendFeedRequest;
import com.dalmelia.mzg.core.model.Feed;
import com.dalmelia.mzg.core.ui.activity.BaseViewHolder;
import com.dalmelia.mzg.core.ui.activity.PLA_SimplePagerFragment;
import com.dalmelia.utils.ResourcesUtils;

public class ListRecommendFeedFragment extends PLA_SimplePagerFragment<ListFeedPresenter, Feed> implements IListFeedMvpView {

    @Override
    protected void init(View view) {

    }

    // The presenter builds its own pager model
    protected PagerModel getPagerModel(PagerModel.Callback callback) {
        return null;
    }
    @Override
    protected int getLayoutResId() {
        return ResourcesUtils.layout(context,"fragment_waterflow");
    }

    @Override
    protected Class<? extends BaseViewHolder<Feed>> getViewHolder() {
        return FeedWaterFlowHolder.class;
    }

    @Override
    protected ListFeedPresenter createPresenter() {
        return new ListFeedPresenter(context){

            @Override
            protected Class<? extends BaseListRequest<Feed>> getRequestClass() {
                return ListRecommendFeedRequest.class;
            }

            @Override
            protected PagerModel createPagerModel(PagerModel.Callback callback) {
                return new UpdatedPagerModel(callback,ListRecommendFeedRequest.class){
                    @Override
                    public ListRecommendFeedRequest getRequest() {
                        // Because the sector is reapplied on every fetch, a value set on the
                        // request elsewhere is replaced by the saved preference for fan accounts.
                        ListRecommendFeedRequest request= (ListRecommendFeedRequest) super.getRequest();
                        if(AppRuntime.getUser().getAccount().isFan()) {
                            request.setSector(SharePrefrenceManager.getInstance().getSharedPreference().getInt("sector",30));
                        }
                        else{
                            // The account sector is a string and must hold a decimal integer,
                            // otherwise parseInt throws NumberFormatException.
                            request.setSector(Integer.parseInt(AppRuntime.getUser().getAccount().getSector()));
                        }
                        return request;
                    }
                };
            }

        };
    }

    /**
     * Returns null because the presenter's own getRequestClass supplies the request class.
     */
    protected Class<? extends BaseListRequest<Feed>> getRequestClass() {
        return null;
    }

    public void addFeedAtFirst(Feed feed) {
        // Does nothing before the adapter exists or for a null feed; notifyDataSetChanged redraws
        // the grid with the new first item.
        if (adapter != null && feed != null) {
            adapter.addAtFirst(feed);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request code 53 belongs to the add-feed screen, whose result carries the new feed
            // under the "feed" extra.
            if (requestCode == 53) {
                Feed feed = (Feed) data.getSerializableExtra("feed");
                addFeedAtFirst(feed);
            }
        }
    }


}

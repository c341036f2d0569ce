/*
 * Submits a Feed to the community API and turns the response back into a Feed. createFeed sends a
 * PUT to /feeds with the parameters built by getSubmitRecordParams. The request lifecycle then
 * runs onStart, which shows a progress bar, then onSuccess or onFailure, then onFinish, which
 * hides the bar. On success the held feed is replaced by the server copy and the listener is told;
 * the listener is held through a weak reference, so this model does not keep it alive. likeFeed
 * goes through the same callbacks, but they only act on the /feeds action.
 */
package com.dalmelia.md.ui.community;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dalmelia.md.ui.manager.SharePrefrenceManager;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.UrlConfig;
import com.dalmelia.mzg.core.model.Feed;
import com.dalmelia.mzg.core.old.base.http.HttpHelper;
import com.dalmelia.mzg.core.old.base.model.ProgressViewModel;
import com.dalmelia.mzg.core.old.base.model.RequestModel;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class FeedViewModel extends ProgressViewModel {

    private Feed feed;
    private WeakReference<FeedListener> mListener;

    public FeedViewModel() {}

    public FeedViewModel(Feed feed) {
        this.feed = feed;
    }

    public void createFeed() {
        request(HttpHelper.Method.put, UrlConfig.Url.CommunityApi, "/feeds", getSubmitRecordParams(), this);
    }

    public void likeFeed() {
        HashMap<String, Object> params = new HashMap<>();
        // Requires a feed to be set; with getFeed() returning null this line throws.
        params.put("feed_id", getFeed().getId());
        request(HttpHelper.Method.put, UrlConfig.Url.CommunityApi, "/feeds/like", params, this);
    }

    public void setListener(FeedListener listener) {
        mListener = new WeakReference<>(listener);
    }

    public FeedListener getListener() {
        return mListener != null ? mListener.get() : null;
    }

    public Feed getFeed() {
        return feed;
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    @Override
    public void onStart(RequestModel result) {
        showProgressBar("数据提交中");
    }

    @Override
    public void onSuccess(RequestModel result) {
        // Only the create action is handled; other actions, such as the like request, fall through
        // with no listener call.
        if (result.equalsAction(HttpHelper.Method.put, "/feeds")) {
            setFeed(JSON.parseObject(
                    result.getResponseModel().getResult().getJSONObject("data").
                            getJSONObject("feed").toString(), Feed.class));
            // The parsed feed's author and creation time are overwritten locally with the current
            // account and the device clock in milliseconds.
            feed.setUserInfo(AppRuntime.getUser().getAccount());
            feed.setCreatedTime(System.currentTimeMillis());

            if (getListener() != null) getListener().onCreateFeedSuccess("创建成功");
        }
    }

    @Override
    public void onFailure(RequestModel result) {
        if (result.equalsAction(HttpHelper.Method.put, "/feeds"))
            if (getListener() != null) getListener().onCreateFeedFailure("创建失败");
    }

    @Override
    public void onFinish(RequestModel result) {
        dismissProgressBar();
    }

    /**
     * Builds the request parameters for submitting the current feed.
     *
     * @return null when there is no feed, otherwise the parameters with the feed serialized as JSON
     */
    public HashMap<String, Object> getSubmitRecordParams() {
        // With no feed this returns null, so createFeed passes null parameters to request.
        if (getFeed() == null) return null;
        String title = getFeed().getTitle();
        String url = getFeed().getUrl();
        String content = getFeed().getContent();
        List<String> images = getFeed().getImageUrls();
        String tag = getFeed().getTag();
        int type = getFeed().getType();
        String from = getFeed().getFrom();

        HashMap<String, Object> tempparams = new HashMap<>();
        // Null or empty fields and an empty image list are left out, while type is always sent,
        // even when it is 0.
        if (!TextUtils.isEmpty(title))  tempparams.put("title", title);
        if (!TextUtils.isEmpty(url))    tempparams.put("url", url);
        if (!TextUtils.isEmpty(from))   tempparams.put("from", from);
        if (!TextUtils.isEmpty(content)) tempparams.put("content", content);
        if (images != null && images.size() > 0) tempparams.put("image_urls", images);
        if (!TextUtils.isEmpty(tag)) tempparams.put("tag", tag);
        tempparams.put("type", type);

        // Fan accounts take the sector stored in shared preferences, or 30 if none is stored;
        // other accounts send their own sector.
        if (AppRuntime.getUser().getAccount().isFan()) {
            tempparams.put("sector", SharePrefrenceManager.getInstance().getSharedPreference().
                    getInt("sector", 30));
        } else {
            tempparams.put("sector", AppRuntime.getUser().getAccount().getSector());
        }

        HashMap<String, Object> params = new HashMap<>();
        // The server gets a single "feed" parameter holding all fields as one JSON string. For
        // example, a feed with only title "Hi" and type 2, from a non-fan account in sector 5,
        // gives feed set to a JSON object with title, type and sector.
        params.put("feed", JSON.toJSONString(tempparams));
        return params;
    }

    public interface FeedListener {
        void onCreateFeedSuccess(String result);
        void onCreateFeedFailure(String info);
        void onUpdateFeedSuccess(String result);
        void onUpdateFeedFailure(String info);
        void onDeleteFeedSuccess(String result);
        void onDeleteFeedFailure(String info);
    }
}

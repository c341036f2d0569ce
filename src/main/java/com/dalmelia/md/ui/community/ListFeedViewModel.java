/*
 * Loads recommended community feeds in pages of 50 and turns each JSON response into a list of
 * Feed objects. refreshPager starts over with the cursor at 0, and nextPager sends the cursor
 * taken from the last feed of the previous parsed page. Results arrive through the overridden
 * onSuccess and onFailure. These match the action name and pass the registered delegates either a
 * Succ event with the list or a Failed event without data.
 */
package com.dalmelia.md.ui.community;

import com.alibaba.fastjson.JSONArray;
import com.dalmelia.mzg.core.UrlConfig;
import com.dalmelia.mzg.core.old.base.http.HttpHelper;
import com.dalmelia.mzg.core.old.base.model.ProgressViewModel;
import com.dalmelia.mzg.core.old.base.model.RequestModel;
import com.dalmelia.mzg.core.old.model.dao.Feed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListFeedViewModel extends ProgressViewModel {
    public static final String InitRecommendFeeds = "InitRecommendFeeds";
    public static final String InitRecommendFeeds_Succ = "InitRecommendFeeds_Succ";
    public static final String InitRecommendFeeds_Failed = "InitRecommendFeeds_Failed";

    public static final String UpdateRecommendFeeds = "UpdateRecommendFeeds";
    public static final String UpdateRecommendFeeds_Succ = "UpdateRecommendFeeds_Succ";
    public static final String UpdateRecommendFeeds_Failed = "UpdateRecommendFeeds_Failed";

    /**
     * Paging cursor: the updated value of the last feed in the most recent parsed page, where 0
     * means start from the top.
     */
    private long updated = 0;

    public void refreshPager(){
        updated = 0;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("limit", 50);
        request(InitRecommendFeeds, HttpHelper.Method.get, UrlConfig.Url.CommunityApi, "/feeds/recommend", params);
    }

    public void nextPager(){
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("updated", updated);
        params.put("limit", 50);
        request(UpdateRecommendFeeds, HttpHelper.Method.get, UrlConfig.Url.CommunityApi, "/feeds/recommend", params);
    }

    @Override
    public void onStart(RequestModel m) {

    }

    @Override
    public void onSuccess(RequestModel m) {
        // Both success actions go through parseResult, so either response advances the cursor when
        // it has feeds.
        if (m.equalsAction(InitRecommendFeeds)) {
            notifyModelDelegate(InitRecommendFeeds_Succ, parseResult(m));
        } else if (m.equalsAction(UpdateRecommendFeeds)) {
            notifyModelDelegate(UpdateRecommendFeeds_Succ, parseResult(m));
        }
    }

    @Override
    public void onFailure(RequestModel m) {
        if (m.equalsAction(InitRecommendFeeds)) {
            notifyModelDelegate(InitRecommendFeeds_Failed);
        } else if (m.equalsAction(UpdateRecommendFeeds)) {
            notifyModelDelegate(UpdateRecommendFeeds_Failed);
        }
    }

    @Override
    public void onFinish(RequestModel m) {
    }

    /**
     * Parses the page and, if it is non-empty, copies the last feed's updated value into the
     * cursor; an empty page leaves the cursor unchanged, so the next nextPager repeats the same
     * query.
     */
    List<Feed> parseResult(RequestModel m){
        List<Feed> feeds = performParse(m);
        if(feeds.size() > 0) {
            Feed feed = feeds.get(feeds.size() - 1);
            updated = feed.getUpdated();
        }
        return feeds;
    }

    /**
     * Reads the "data" array of the result and builds one Feed per element, in array order.
     */
    List<Feed> performParse(RequestModel m) {
        JSONArray data = m.getResponseModel().getResult().getJSONArray("data");
        List<Feed> feeds = new ArrayList<Feed>();
        for (int i = 0; i < data.size() ; i++) {
             feeds.add(Feed.createWithParseJSON(data.getJSONObject(i)));
        }
        return feeds;
    }
}

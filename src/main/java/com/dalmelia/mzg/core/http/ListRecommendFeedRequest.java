/*
 * Requests up to 50 recommended feeds from the community API, optionally for one sector, and marks
 * each returned feed as in the gallery before delivery.
 */
package com.dalmelia.mzg.core.http;

import android.content.Context;

import com.dalmelia.http.BaseListRequest;
import com.dalmelia.mzg.core.UrlConfig;
import com.dalmelia.mzg.core.model.Feed;

import java.util.List;

public class ListRecommendFeedRequest extends BaseListRequest<Feed> {

	public ListRecommendFeedRequest(Context context) {
		super(context);
	}

	@Override
	protected void onCreate() {
		uri = UrlConfig.Url.CommunityApi;
		action = "/feeds/recommend";
		params.put("limit", 50);
	}

	@Override
	protected List<Feed> onPreSuccess(List<Feed> feeds) {
		for (Feed feed : feeds) {
			feed.setInGallery(true);
		}
		return feeds;
	}

	/**
	 * Calling this again overwrites the earlier sector.
	 */
	public ListRecommendFeedRequest setSector(int sectorId){
		params.put("sector", sectorId);
		return this;
	}
}

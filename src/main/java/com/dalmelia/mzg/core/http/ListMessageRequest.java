/*
 * Fetches up to 50 messages from the community API's notice endpoint and saves the create time of
 * the first message of each non-empty result in the "message" shared preferences. getUpdate sends
 * that saved time as "latest_created" with "order" -1, and resetLastCreateTime sends a caller's
 * time instead.
 */
package com.dalmelia.mzg.core.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalmelia.http.BaseListRequest;
import com.dalmelia.mzg.core.UrlConfig;
import com.dalmelia.mzg.core.old.model.dao.Message;
import com.dalmelia.mzg.core.policy.tips.TipsSPHelper;

import java.util.List;

public class ListMessageRequest extends BaseListRequest<Message> {

	public ListMessageRequest(Context context) {
		super(context);
	}

	@Override
	protected void onCreate() {
		uri = UrlConfig.Url.CommunityApi;
		action = "/notice";
		params.put("limit", 50);
		sp = TipsSPHelper.create("message");
	}

	/**
	 * use this method to reset last create time without touching the saved one
	 * @param ct
	 */
	public void resetLastCreateTime(long ct){
		appendParam("latest_created", ct);
	}

	public ListMessageRequest getUpdate(){
		long ct = TipsSPHelper.getLatestCreateTime(sp);
		// A saved time of zero or less counts as none, so the first update carries no
		// latest_created filter.
		if(ct > 0){
			appendParam("latest_created", ct);
		}
		appendParam("order", -1);
		return this;
	}
	
	private SharedPreferences sp;

	@Override
	protected List<Message> onPreSuccess(List<Message> messages) {
		if(messages != null && messages.size() > 0){
			TipsSPHelper.saveLatestCreateTime(sp, messages.get(0).getCreateTime());
		}
		return super.onPreSuccess(messages);
	}
}

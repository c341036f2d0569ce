/*
 * Asks the community API whether new notices exist since the create time that ListMessageRequest
 * saves in the "message" preferences, and returns the boolean "notice" field of the response's
 * data.
 */
package com.dalmelia.mzg.core.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.dalmelia.http.BaseRequest;
import com.dalmelia.mzg.core.UrlConfig;
import com.dalmelia.mzg.core.policy.tips.TipsSPHelper;
import com.dalmelia.utils.ReflectUtils;

public class MessageTipsRequest extends BaseRequest<Boolean> {

	public MessageTipsRequest(Context context) {
		super(context);
	}

	@Override
	protected void onCreate() {
		uri = UrlConfig.Url.CommunityApi;
		action = "/pull/whatsNew";
		// The saved time is read once, when the request is created.
		appendParam("noticeLatestCreated", TipsSPHelper.getLatestCreateTime(TipsSPHelper.create("message")));
	}

	@Override
	protected Boolean parse(String json) {
		Class<Boolean> clazz = ReflectUtils.getGenericType(this, 0);
		return JSON.parseObject(json).getJSONObject("data").getObject("notice", clazz);
	}
}

/*
 * Counts pending order and notice updates. onCreate sends, for the paths "Order" and
 * "NoticeMessage", the cursor from each one's sync record of the last 15 days, or 0 when there is
 * none. parse returns how many entries the server lists under each key. It only reads the cursors
 * that the list syncs advance.
 */
package com.dalmelia.mzg.core.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.dalmelia.http.BaseRequest;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.UrlConfig;
import com.dalmelia.mzg.core.old.model.dao.InterFaceInvited;
import com.dalmelia.utils.ReflectUtils;

import java.sql.SQLException;
import java.util.List;

public class UpdateTipsRequest extends BaseRequest<UpdateTipsRequest.UpdateTips> {

	public UpdateTipsRequest(Context context) {
		super(context);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate() {
		uri = UrlConfig.Url.Api;
		action = "/Update/list";
		try {
			BaseDaoImpl<InterFaceInvited, Long> interFaceInvitedDao = 
					(BaseDaoImpl<InterFaceInvited, Long>) AppRuntime.getDao(InterFaceInvited.class);
			List<InterFaceInvited> invitedList = interFaceInvitedDao
					.queryBuilder()
					.where()
					.gt("invitedTime", System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 15)
					.and().in("path", "Order", "NoticeMessage").query();
			if (invitedList != null) {
				for(InterFaceInvited invited : invitedList){
					appendParam(invited.getPath(), invited.getUpdateTime());
				}
			}
			// Defaults go in only after the query, so a path with a recent record keeps its
			// cursor; if the query throws, neither default is set.
			if(params.get("Order") == null){
				params.put("Order", 0);
			}
			if(params.get("NoticeMessage") == null){
				params.put("NoticeMessage", 0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected UpdateTips parse(String json) {
		ReflectUtils.getGenericType(this, 0);
		JSONObject result = JSON.parseObject(json);
		JSONObject data = result.getJSONObject("data");
		JSONArray orders = data.getJSONArray("Order");
		JSONArray msgs = data.getJSONArray("NoticeMessage");
		// A missing array counts as 0: data with 3 orders and no NoticeMessage key gives
		// orderCount 3 and noticeCount 0.
		UpdateTips tips = UpdateTips.create(orders == null ? 0 : orders.size(),
				msgs == null ? 0 : msgs.size());
		return tips;
	}

	public static class UpdateTips {
		public int orderCount;
		public int noticeCount;

		public static UpdateTips create(int orderCount, int noticeCount) {
			UpdateTips tips = new UpdateTips();
			tips.orderCount = orderCount;
			tips.noticeCount = noticeCount;
			return tips;
		}
	}

}

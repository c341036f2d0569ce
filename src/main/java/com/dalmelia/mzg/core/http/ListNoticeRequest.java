/*
 * Syncs notices into a local ORMLite table and returns the whole table. onCreate finds the
 * "NoticeMessage" sync record written in the last 15 days and sends its update time as the cursor,
 * or 0 if there is none. parse deletes or upserts each returned notice and saves the highest
 * update time as the new cursor. It then reads every notice back, newest update time first.
 */
package com.dalmelia.mzg.core.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.dao.Dao;
import com.dalmelia.http.BaseListRequest;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.UrlConfig;
import com.dalmelia.mzg.core.old.model.dao.InterFaceInvited;
import com.dalmelia.mzg.core.old.model.dao.Notice;
import com.dalmelia.utils.ReflectUtils;

import java.sql.SQLException;
import java.util.List;

public class ListNoticeRequest extends BaseListRequest<Notice> {

	public ListNoticeRequest(Context context) {
		super(context);
	}

	private Dao<InterFaceInvited, ?> interFaceInvitedDao;
	private Dao<Notice, ?> noticeDao;
	private long updateTime;

	@Override
	protected void onCreate() {
		interFaceInvitedDao = AppRuntime.getDao(InterFaceInvited.class);
		noticeDao = AppRuntime.getDao(Notice.class);
		updateTime = 0L;
		// 1000L*60*60*24*15 is 15 days in milliseconds, so an older sync record is ignored and the
		// cursor stays 0, which asks for a full fetch.
		try {
			List<InterFaceInvited> invitedList = interFaceInvitedDao
					.queryBuilder()
					.where()
					.gt("invitedTime",
							System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 15)
					.and().eq("path", "NoticeMessage").query();
			if (invitedList != null && invitedList.size() > 0) {
				updateTime = invitedList.get(0).getUpdateTime();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		uri = UrlConfig.Url.Api;
		action = "/Update/list";
		params.put("limit", 50);
		params.put("NoticeMessage", updateTime);

	}

	@Override
	protected List<Notice> parse(String json) {
		Class<Notice> c = ReflectUtils.getGenericType(this, 0);
		JSONObject result = JSON.parseObject(json);
		JSONObject data = result.getJSONObject("data");
		JSONArray productList = data.getJSONArray("NoticeMessage");
		List<Notice> products = JSON.parseArray(productList == null ? "[]"
				: productList.toString(), c);
		if (products != null && products.size() > 0) {
			// goodTime starts at the old cursor and only rises: a cursor of 100 with notices at 90
			// and 140 stores 140.
			long goodTime = updateTime;
			for (int i = 0; i < products.size(); i++) {
				Notice p = products.get(i);
				if (p.getUpdateTime() > goodTime)
					goodTime = p.getUpdateTime();
				try {
					if (p.isDeleted())
						noticeDao.delete(p);
					else
						noticeDao.createOrUpdate(p);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			InterFaceInvited invited = InterFaceInvited.createWithAll(
					"NoticeMessage", goodTime, System.currentTimeMillis());
			try {
				interFaceInvitedDao.createOrUpdate(invited);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// The caller gets the local table, not the server page; if this query throws, the parsed
		// server list is returned instead.
		try {
			products = noticeDao.queryBuilder().orderBy("updateTime", false)
					.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return products;
	}
}

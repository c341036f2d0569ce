/*
 * Keeps the shop's commodity categories in sync incrementally. The server is asked only for
 * changes since the last recorded update time, and those changes are written into the local
 * Category table. The adapter list is then rebuilt from the whole table. load sends the request,
 * and onSuccess parses and persists off the UI thread before refilling items and notifying the
 * adapter delegate on the UI thread. An InterFaceInvited row stores the newest update time seen
 * and when the sync ran, and load reads it on the next call.
 */
package com.dalmelia.md.ui.category.model;

import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.dao.Dao;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.base.http.HttpHelper;
import com.dalmelia.mzg.core.old.base.model.IArrayModel;
import com.dalmelia.mzg.core.old.base.model.ListAdapterViewModel;
import com.dalmelia.mzg.core.old.base.model.RequestModel;
import com.dalmelia.mzg.core.old.model.dao.Category;
import com.dalmelia.mzg.core.old.model.dao.CategoryDao;
import com.dalmelia.mzg.core.old.model.dao.InterFaceInvited;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListCategoryView extends ListAdapterViewModel implements IArrayModel {
	/**
	 * Snapshot of the Category table shown by the adapter, changed only by setUpdata.
	 */
	private List<Category> items = new ArrayList<Category>();
	private CategoryDao categoryDao = (CategoryDao) AppRuntime.getDao(Category.class);
	private Dao<InterFaceInvited, ?> interFaceInvitedDao = AppRuntime.getDao(InterFaceInvited.class);

	@Override
	public void initDataWithParseJSON(JSONArray array) {

	}

	@Override
	public Category getItemModelWithPosition(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public void load() {
		// Stays 0 when no recent sync record is found, so the request then asks for the full list.
		long updateTime = 0l;
		try {
			// A record counts only if it is newer than 15 days, and older records force a full
			// reload. The span 1000*60*60*24*15 is 1,296,000,000 ms, which still fits in an int
			// before it is subtracted from the long clock.
			List<InterFaceInvited> interFaceInviteds = interFaceInvitedDao.queryBuilder().where()
					.gt("invitedTime", System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 15).and().eq("path", "/CommodityCategory/list").query();
			if (interFaceInviteds != null && interFaceInviteds.size() > 0) {
				updateTime = interFaceInviteds.get(0).getUpdateTime();
				Log.i("invitedTime", interFaceInviteds.get(0).getInvitedTime() + " " + System.currentTimeMillis() + " ");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		HashMap<String, Object> params = new HashMap();
		params.put("storeId", AppRuntime.getShop().getId());
		params.put("new", true);
		// Boxed as a Long because updateTime is a long literal, and parseResult casts this param
		// back to Long.
		params.put("updateTime", updateTime);

		request("loading", HttpHelper.Method.get, "/CommodityCategory/list", params, this);
	}

	@Override
	public void onStart(RequestModel requestModel) {

	}

	@Override
	public void onSuccess(final RequestModel requestModel) {
		if (requestModel.equalsAction("loading")) {
			// Parsing and database writes run off the UI thread, and the list refill and adapter
			// notify run back on it.
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					parseResult(requestModel);
					return null;
				}

				@Override
				protected void onPostExecute(Void aVoid) {
					setUpdata();
					if (getModelAdapterDelegate() != null)
						getModelAdapterDelegate().notifyDataSetChanged();
				}
			}.execute();
		}
	}

	private void setUpdata() {
		// Runs on the UI thread, so the adapter never reads items while it is being refilled.
		items.clear();
		try {
			List<Category> categories = categoryDao.queryForAll();
			for (Category category : categories) {
				items.add(category);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void parseResult(RequestModel requestModel) {
		JSONArray result = requestModel.getResponseModel().getResult().getJSONObject("data").getJSONArray("list");
		// Starts from the time sent in the request, so an empty list or only older rows never move
		// the stored time backwards. For example, sent 500 with rows 300 and 700 gives 700.
		long greatestUpdateTime = (Long) requestModel.getParams().get("updateTime");
		for (int i = 0; i < result.size(); i++) {
			Category category = JSONObject.parseObject(result.getJSONObject(i).toString(), Category.class);
			if (category.getUpdateTime() > greatestUpdateTime) {
				greatestUpdateTime = category.getUpdateTime();
			}
			try {
				// Rows flagged as deleted are removed locally instead of saved, so the table
				// follows server deletions as well as edits.
				if (category.isDeleted()) {
					categoryDao.delete(category);
				} else {
					categoryDao.createOrUpdate(category);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		// Recorded only after every returned row has been handled, and it pairs the newest update
		// time with the current clock for the next load.
		InterFaceInvited interFaceInvited = InterFaceInvited.createWithAll("CommodityCategory", greatestUpdateTime, System.currentTimeMillis());
		try {
			interFaceInvitedDao.createOrUpdate(interFaceInvited);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(RequestModel requestModel) {

	}

	@Override
	public void onFinish(RequestModel requestModel) {

	}
}

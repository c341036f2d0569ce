/*
 * Syncs the current shop's products into a local ORMLite table and returns the locally stored
 * list. onCreate finds the "Product" sync record written in the last 15 days and sends its update
 * time with the store id and "new" true, or 0 when there is no record. parse deletes or upserts
 * each product in the "list" array and saves the highest update time as the new cursor.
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
import com.dalmelia.mzg.core.old.model.dao.Product;
import com.dalmelia.mzg.core.old.model.dao.ProductDao;
import com.dalmelia.utils.ReflectUtils;

import java.sql.SQLException;
import java.util.List;

public class ListProductRequest extends BaseListRequest<Product> {

	public ListProductRequest(Context context) {
		super(context);
	}

	private Dao<InterFaceInvited, ?> interFaceInvitedDao;
	private ProductDao productDao;
	private long updateTime;

	@Override
	protected void onCreate() {
		interFaceInvitedDao = AppRuntime.getDao(InterFaceInvited.class);
		// AppRuntime.getDao must return a ProductDao for Product, or this cast throws
		// ClassCastException.
		productDao = (ProductDao) AppRuntime.getDao(Product.class);
		updateTime = 0L;
		try {
			List<InterFaceInvited> invitedList = interFaceInvitedDao
					.queryBuilder()
					.where()
					.gt("invitedTime",
							System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 15)
					.and().eq("path", "Product").query();
			if (invitedList != null && invitedList.size() > 0) {
				updateTime = invitedList.get(0).getUpdateTime();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		uri = UrlConfig.Url.Api;
		action = "/Product/list";
		// AppRuntime.getShop() must already be set when the request is built, since its id is read
		// here.
		params.put("storeId", AppRuntime.getShop().getId());
		params.put("new", true);
		params.put("updateTime", updateTime);

	}

	@Override
	protected List<Product> parse(String json) {
		Class<Product> c = ReflectUtils.getGenericType(this, 0); // Product
		JSONObject result = JSON.parseObject(json);
		JSONObject data = result.getJSONObject("data");
		JSONArray productList = data.getJSONArray("list");
		List<Product> products = JSON.parseArray(productList == null ? "[]"
				: productList.toString(), c);
		if (products != null && products.size() > 0) {
			// The cursor never moves backwards: with an old cursor of 100 and products at 90 and
			// 140, 140 is stored; with an empty list no record is written at all.
			long goodTime = updateTime;
			for (int i = 0; i < products.size(); i++) {
				Product p = products.get(i);
				if (p.getUpdateTime() > goodTime)
					goodTime = p.getUpdateTime();
				try {
					if (p.isDeleted())
						productDao.delete(p);
					else
						productDao.createOrUpdate(p);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			InterFaceInvited invited = InterFaceInvited.createWithAll(
					"Product", goodTime, System.currentTimeMillis());
			try {
				interFaceInvitedDao.createOrUpdate(invited);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// The server page is replaced by the local rows, so callers see all stored products, not
		// only the changed ones.
		products = productDao.queryProductsByCreatedTime();
		return products;
	}

}

/*
 * Reads shop category tags from the bundled category.json asset and keeps a per-user list of
 * custom tags in SharedPreferences. A sector code picks one top-level section of the JSON: 10, 20,
 * 30 and 40 select the manicure, hairdressing, tattoo and photograph sections. Each section maps
 * group keys to an object holding a "type" label and a "list" of tags. hasCategories checks a tag
 * against the custom list and then against every group list of the sector, and addCustomCategory
 * relies on it so a tag already present anywhere is not stored again. Every lookup reopens and
 * parses the asset, since nothing is cached.
 */
package com.dalmelia.md.ui.category.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalmelia.mzg.core.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Categories {
	private static List<String> getTattooCategories(Context context, String key) { return getCategoriesByType(context, "tattooCategories", key); }
	private static List<String> getPhotographCategories(Context context, String key) { return getCategoriesByType(context, "photographCategories", key); }
	private static List<String> getHairdressingCategories(Context context, String key) { return getCategoriesByType(context, "hairdressingCategories", key); }
	private static List<String> getManicureCategories(Context context, String key) { return getCategoriesByType(context, "manicureCategories", key); }
	/**
	 * Walks root[type][key]["list"] and copies each entry as a string into a new list. It returns
	 * null when the type section is absent and an empty list when "list" is empty.
	 */
	private static List<String> getCategoriesByType(Context context, String type, String key) {
		JSONObject categories = getCategoriesJsonObject(context).getJSONObject(type);
		List<String> list = null;
		if (categories != null) {
			String tmpList;
			list = new ArrayList<String>();
			JSONArray jsonArray = categories.getJSONObject(key).getJSONArray("list");
			for (int i = 0; i < jsonArray.size(); i++) {
				tmpList = jsonArray.getString(i);
				list.add(tmpList);
			}
		}
		return list;
	}

	private static Map<String, String> getManicureCategoriesTypes(Context context) {
		return getCategoriesTypesByType(context, "manicureCategories");
	}
	private static Map<String, String> getHairdressingCategoriesTypes(Context context) {
		return getCategoriesTypesByType(context, "hairdressingCategories");
	}

	private static Map<String, String> getPhotographCategoriesTypes(Context context) {
		return getCategoriesTypesByType(context, "photographCategories");
	}

	private static Map<String, String> getTattooCategoriesTypes(Context context) {
		return getCategoriesTypesByType(context, "tattooCategories");
	}
	/**
	 * The preferences file name includes the userId, so each user has a separate list. With
	 * nothing stored, the default "[]" yields an empty list, never null.
	 */
	public static List<String> getCustomCategories(String userId, Context context) {
		SharedPreferences sp = context.getSharedPreferences(userId + "_customCategories", Context.MODE_PRIVATE);
		String jsonString = sp.getString("categories", "[]");
		JSONArray jsonArray = JSONObject.parseArray(jsonString);
		List<String> tmpList = new ArrayList<String>();
		for (int i = 0; i < jsonArray.size(); i++) {
			tmpList.add(jsonArray.getString(i));
		}
		return tmpList;
	}
	/**
	 * Sector codes other than 10, 20, 30 or 40 fall through the switch and return null. The key
	 * should be one of the group keys returned by getShopCategoriesBySecotr for the same sector.
	 */
	public static List<String> getShopCategories(Context context, int sector, String key) {
		List<String> list = null;
		switch (sector) {
			case 10:
				list = getManicureCategories(context, key);
				break;
			case 20:
				list = getHairdressingCategories(context, key);
				break;
			case 30:
				list = getTattooCategories(context, key);
				break;
			case 40:
				list = getPhotographCategories(context, key);
				break;
		}
		return list;
	}

	/**
	 * 获取分类标签大类名称
	 * @param context
	 * @param sector
	 * @return
	 */
	public static Map<String, String> getShopCategoriesBySecotr(Context context, int sector) {
		// Returns each group key mapped to its "type" label, or null for a sector code outside 10,
		// 20, 30 and 40.
		Map<String, String> list = null;
		switch (sector) {
			case 10:
				list = getManicureCategoriesTypes(context);
				break;
			case 20:
				list = getHairdressingCategoriesTypes(context);
				break;
			case 30:
				list = getTattooCategoriesTypes(context);
				break;
			case 40:
				list = getPhotographCategoriesTypes(context);
				break;
		}
		return list;
	}
	/**
	 * The sector is used only in the duplicate check, so one custom list per user is shared by all
	 * sectors.
	 */
	public static void addCustomCategory(String userId, String category, int sector, Context context) {
		SharedPreferences customSP = context.getSharedPreferences(userId + "_customCategories", Context.MODE_PRIVATE);
		List<String> customCategories = getCustomCategories(userId, context);
		if (!Categories.hasCategories(userId, context, sector, category) && customCategories != null) {
			customCategories.add(category);
			// Rewrites the whole array as a JSON string. commit writes synchronously, so a later
			// getCustomCategories call already sees the new tag.
			customSP.edit().putString("categories", JSONObject.toJSONString(customCategories)).commit();
		}
	}

	/**
	 * For each group key under the section, stores the group's "type" string. For example, key "k"
	 * whose object has type "t" yields the entry k → t. A HashMap gives no key order.
	 */
	private static Map<String, String> getCategoriesTypesByType(Context context, String type) {
		JSONObject jsonObject = getCategoriesJsonObject(context).getJSONObject(type);
		Set<String> types = jsonObject.keySet();
		Map<String, String> tmpTypes = new HashMap<String, String>();
		for (String s : types) {
			tmpTypes.put(s, jsonObject.getJSONObject(s).getString("type"));
		}
		return tmpTypes;
	}

	/**
	 * 分类标签json数据
	 * @param context
	 * @return
	 */
	private static JSONObject getCategoriesJsonObject(Context context) {
		AssetManager assets = context.getAssets();
		InputStream stream;
		JSONObject object = null;
		try {
			// Any IOException from opening or reading the asset is swallowed, and null is returned
			// in that case.
			stream = assets.open("category.json");
			String categoriesJsonString = FileUtils.readAllStringFromInputStream(stream);
			object = JSONObject.parseObject(categoriesJsonString);
		} catch (IOException e) {
		}
		return object;
	}

	/**
	 * 判断标签是否存在
	 * @param userId
	 * @param context
	 * @param sector
	 * @param category
	 * @return
	 */
	public static boolean hasCategories(String userId, Context context, int sector, String category) {
		Map<String, String> shopCategories = getShopCategoriesBySecotr(context, sector);
		List<String> customCategories = getCustomCategories(userId, context);
		Set<String> keySet = shopCategories.keySet();
		// Custom tags are checked first because that needs no asset parsing. The loop then calls
		// getShopCategories once per group key, and each call parses the asset again.
		if (customCategories.contains(category))
			return true;
		for (String key : keySet) {
			if (Categories.getShopCategories(context, sector, key).contains(category)) {
				return true;
			}
		}
		return false;
	}
}

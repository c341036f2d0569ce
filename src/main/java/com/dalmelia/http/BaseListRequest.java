/*
 * List request that reads the "data" array of a JSON object body into elements of the class
 * returned by ReflectUtils.getGenericType(this, 0); a missing array gives an empty list.
 */
package com.dalmelia.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalmelia.utils.ReflectUtils;

import java.util.List;

public abstract class BaseListRequest<Result> extends AbsHttpRequest<List<Result>> {

  public BaseListRequest(Context context) {
    super(context);
  }

  @Override
  protected List<Result> parse(String raw) {
    Class<Result> type = (Class<Result>) ReflectUtils.getGenericType(this, 0);
    JSONObject jb = JSON.parseObject(raw);
    JSONArray ja = jb.getJSONArray("data");
    ja = ja == null ? new JSONArray() : ja;
    List<Result> list = JSON.parseArray(ja.toString(), type);
    return list;
  }

  /**
   * Overwrites three params; for example, (1500, 20) sets latest_created=1500, limit=20 and
   * order=-1.
   */
  public void setDynamicUpdate(long lastUpdate, int limit) {
    params.put("latest_created", lastUpdate);
    params.put("limit", limit);
    params.put("order", -1);
  }
}

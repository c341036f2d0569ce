/*
 * Single-object request that converts the "data" field of a JSON object body to the class returned
 * by ReflectUtils.getGenericType(this, 0).
 */
package com.dalmelia.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalmelia.utils.ReflectUtils;

public abstract class BaseRequest<Result> extends AbsHttpRequest<Result> {

  public BaseRequest(Context context) {
    super(context);
  }

  @Override
  protected Result parse(String raw) {
    Class<Result> type = (Class<Result>) ReflectUtils.getGenericType(this, 0);
    JSONObject jb = JSON.parseObject(raw);
    return jb.getObject("data", type);
  }
}

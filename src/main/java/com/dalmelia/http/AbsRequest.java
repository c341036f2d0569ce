/*
 * Request base that pairs a Callback with an auto-toast helper and a parameter map. execute calls
 * onStart, which notifies the callback, and then performExecute. Subclasses report back through
 * requestSuccess or requestFailure, which toast first and then call the callback. Raw_Result is
 * the transport's raw result, turned into CB_Result by parse.
 */
package com.dalmelia.http;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;

public abstract class AbsRequest<CB_Result, Raw_Result> implements AutoToastHelper.ToastDelegate {

  protected Context context;
  protected String Tag = getClass().getSimpleName();
  protected final boolean DEBUG = true;
  private AutoHttpToastHelper autoHttpToastHelper;
  protected HashMap<String, Object> params;
  private Callback<CB_Result> callback;

  /**
   * params and the toast helper exist before onCreate runs, so onCreate can add params; subclass
   * field initializers run only after it.
   */
  public AbsRequest(Context context) {
    this.context = context;
    this.autoHttpToastHelper = new AutoHttpToastHelper(context, this);
    params = new HashMap<String, Object>();
    onCreate();
  }

  protected abstract void onCreate();

  public HashMap<String, Object> getParams() {
    return params;
  }

  public final void execute() {
    onStart();
    performExecute();
  }

  protected void onStart() {
    if (getCallback() != null) getCallback().onStart();
  }

  protected void performExecute() {
  }

  public void appendParam(String key, Object value) {
    this.params.put(key, value);
  }

  /**
   * parse runs even with no callback set; onPreSuccess then lets subclasses adjust the data before
   * delivery.
   */
  void requestSuccess(int code, Raw_Result result) {
    autoHttpToastHelper.toastSuccess();
    CB_Result data = parse(result);
    if (getCallback() != null) getCallback().onSuccess(code, onPreSuccess(data));
  }

  void requestFailure(int code, String message, JSONObject extras) {
    autoHttpToastHelper.toastFailure(message, code);
    if (getCallback() != null) getCallback().onFailure(code, extras, message);
  }

  protected abstract CB_Result parse(Raw_Result raw);
  protected CB_Result onPreSuccess(CB_Result result) {
    return result;
  }

  public Callback<CB_Result> getCallback() {
    return callback;
  }

  public void setCallback(Callback<CB_Result> callback) {
    this.callback = callback;
  }

  /**
   * Only onSuccess must be implemented; failure and start default to no-ops.
   */
  public static abstract class Callback<Result> {
    public abstract void onSuccess(int code, Result response);

    public void onFailure(int code, JSONObject extra, String msg) {

    }

    public void onStart() {
    }
  }

  public abstract static class ListCallback<Result> extends Callback<List<Result>> {

  }
}

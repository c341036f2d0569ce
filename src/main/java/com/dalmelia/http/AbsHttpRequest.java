/*
 * HTTP request built on AbsRequest: subclasses set method, uri, action and params, then execute
 * logs the call and hands it to AsyncHttpHelper. The response handler routes back to onSuccess,
 * which passes the body to requestSuccess for parsing, or to onFailure, which reads msg and status
 * from a JSON error body before calling requestFailure. Toast text defaults to nothing except the
 * two formats, which take the action name as %s.
 */
package com.dalmelia.http;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public abstract class AbsHttpRequest<CB_Result> extends AbsRequest<CB_Result, String> {

  protected AsyncHttpHelper.Method method;
  protected String uri;
  protected String action;

  public AbsHttpRequest(Context context) {
    super(context);
    // onCreate runs inside the super constructor, so a method it sets survives; otherwise GET is
    // used.
    if (method == null) {
      method = AsyncHttpHelper.Method.get;
    }
  }

  @Override
  public void onStart() {
    Log.i(Tag, "start -------------------------");
    // Logs uri plus action only; AsyncHttpHelper appends the system-info query later.
    Log.i(Tag, method + " " + uri + action);
    Log.i(Tag, params.toString());
    super.onStart();
  }

  public void execute(Callback<CB_Result> callback) {
    setCallback(callback);
    execute();
  }

  @Override
  protected void performExecute() {
    AsyncHttpHelper.getInstance().execute(method, uri, action, params, new TextHttpResponseHandler() {
      @Override
      public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
        AbsHttpRequest.this.onFailure(i, headers, s, throwable);
      }

      @Override
      public void onSuccess(int i, Header[] headers, String s) {
        AbsHttpRequest.this.onSuccess(i, headers, s);
      }
    });
  }

  protected void onFailure(int i, Header[] headers, String responseString, Throwable throwable) {
    Log.i(Tag, "failure -------------------------");
    Log.i(Tag, "" + responseString);
    Log.i(Tag, "end -------------------------");
    // Never null: an empty or unparsable body gives an empty object, so msg and status may be
    // null.
    JSONObject jb = parseFailure(responseString);
    String msg = jb.getString("msg");
    String status = jb.getString("status");
    // a "duplicate" status is reported as code 551
    int code = "duplicate".equals(status) ? 551 : i;
    requestFailure(code, msg, jb);
  }

  protected void onSuccess(int i, Header[] headers, String s) {
    Log.i(Tag, "success -------------------------");
    Log.i(Tag, "" + s);
    Log.i(Tag, "end -------------------------");
    requestSuccess(i, s);
  }

  protected JSONObject parseFailure(String s) {
    JSONObject jb;
    try {
      jb = JSON.parseObject(s);
      if (jb == null) {
        jb = new JSONObject();
      }
    } catch (Exception e) {
      e.printStackTrace();
      jb = new JSONObject();
    }
    return jb;
  }

  @Override
  public String getSuccessToast() {
    return null;
  }

  @Override
  public String getToastAction() {
    return null;
  }

  @Override
  public String getSuccessToastFormat() {
    return "%s成功";
  }

  @Override
  public String getFailureToastFormat() {
    return "%s失败，请重试";
  }

  @Override
  public String getFailureToast(int code) {
    return null;
  }

  /**
   * Its initializer runs after the super constructor, so a value assigned in onCreate is reset to
   * true; autoToast(boolean) must be called afterwards.
   */
  private boolean autoToast = true;

  @Override
  public boolean autoToast() {
    return autoToast;
  }

  public void autoToast(boolean autoToast) {
    this.autoToast = autoToast;
  }
}

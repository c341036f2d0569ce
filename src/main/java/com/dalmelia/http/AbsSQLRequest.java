/*
 * Request over a string raw result whose toast hooks and parse all return null; with no action
 * name, success shows no toast even though autoToast is on.
 */
package com.dalmelia.http;

import android.content.Context;

public class AbsSQLRequest<CB_Result> extends AbsRequest<CB_Result, String> {

  public AbsSQLRequest(Context context) {
    super(context);
  }

  @Override
  protected void onCreate() {

  }

  @Override
  protected CB_Result parse(String raw) {
    return null;
  }

  @Override
  public String getSuccessToast() {
    return null;
  }

  @Override
  public String getSuccessToastFormat() {
    return null;
  }

  @Override
  public String getFailureToastFormat() {
    return null;
  }

  @Override
  public String getToastAction() {
    return null;
  }

  @Override
  public String getFailureToast(int code) {
    return null;
  }

  @Override
  public boolean autoToast() {
    return true;
  }
}

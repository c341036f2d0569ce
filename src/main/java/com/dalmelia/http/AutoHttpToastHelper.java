/*
 * Adds one failure text: code 551, which AbsHttpRequest assigns to a "duplicate" status, gets a
 * format filled with the action name; other codes get null.
 */
package com.dalmelia.http;

import android.content.Context;

public class AutoHttpToastHelper extends AutoToastHelper {

  public AutoHttpToastHelper(Context context, ToastDelegate delegate) {
    super(context, delegate);
  }

  @Override
  protected String getFailureToast(int code) {
    String str = null;
    switch (code) {
      case 551:
        str = String.format("%s重复提交", delegate.getToastAction());
        break;
      default:
        str = null;
        break;
    }
    return str;
  }
}

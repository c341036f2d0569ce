/*
 * Shows short toasts for request outcomes using text from a ToastDelegate; nothing appears when
 * the delegate's autoToast is false, context is null, or no text is found.
 */
package com.dalmelia.http;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public abstract class AutoToastHelper {

  protected Context context;
  protected ToastDelegate delegate;

  public AutoToastHelper(Context context, ToastDelegate delegate) {
    this.context = context;
    this.delegate = delegate;
  }

  public final void toastSuccess() {
    if (!delegate.autoToast() || context == null) {
      return;
    }
    // Fixed text wins; otherwise the success format gets the action, so "%s saved" with action
    // "Photo" gives "Photo saved". A null action means no toast.
    String str = delegate.getSuccessToast();
    if (TextUtils.isEmpty(str) && delegate.getToastAction() != null) {
      str = String.format(delegate.getSuccessToastFormat(), delegate.getToastAction());
    }
    if (!TextUtils.isEmpty(str)) {
      Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }
  }

  public final void toastFailure(String errorStr, int code) {
    if (!delegate.autoToast() || context == null) {
      return;
    }
    performToastFailure(errorStr, code);
  }

  /**
   * Falls back in order: server message, delegate text for the code, this helper's text for the
   * code, then the failure format filled with the action. For example, code 551 with an empty
   * message and a null delegate text reaches the 551 text here.
   */
  protected void performToastFailure(String errorStr, int code) {
    if (TextUtils.isEmpty(errorStr)) {
      errorStr = delegate.getFailureToast(code);
    }
    if (TextUtils.isEmpty(errorStr)) {
      errorStr = getFailureToast(code);
    }
    if (TextUtils.isEmpty(errorStr) && delegate.getToastAction() != null) {
      errorStr = String.format(delegate.getFailureToastFormat(), delegate.getToastAction());
    }
    if (!TextUtils.isEmpty(errorStr)) {
      Toast.makeText(context, errorStr, Toast.LENGTH_SHORT).show();
    }
  }

  protected abstract String getFailureToast(int code);

  public interface ToastDelegate {

    String getSuccessToast();

    String getFailureToast(int code);

    String getSuccessToastFormat();

    String getFailureToastFormat();

    String getToastAction();

    boolean autoToast();
  }
}

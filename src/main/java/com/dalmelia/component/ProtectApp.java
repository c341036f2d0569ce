/*
 * Gates activity creation on a static flag shared by the whole process: it stays -1 until a
 * WmFirstActivity runs its check, which sets it to 1. Until then, a WmMainActivity is sent to the
 * recorded first-activity class and any other base activity to the recorded main-activity class;
 * each finishes itself and fails the check. Which checkIn runs depends on the caller's static
 * type.
 */
package com.dalmelia.component;

import android.app.Activity;
import android.content.Intent;

import com.dalmelia.Constants;
import com.dalmelia.WmApplication;
import com.dalmelia.activity.WmBaseActivity;
import com.dalmelia.activity.WmFirstActivity;
import com.dalmelia.activity.WmMainActivity;

public class ProtectApp {

  public static int flag = -1;

  public static boolean checkIn(WmApplication application) {
    return true;
  }

  public static boolean checkIn(WmMainActivity activity) {
    if (flag == -1) {
      mainProtectApp(activity);
      return false;
    } else {
      return true;
    }
  }

  public static boolean checkIn(WmFirstActivity activity) {
    flag = 1;
    return true;
  }

  public static boolean checkIn(WmBaseActivity activity) {
    if (flag == -1) {
      protectApp(activity);
      return false;
    }
    return true;
  }

  private static void mainProtectApp(WmMainActivity activity) {
    activity.startActivity(new Intent(activity, WmFirstActivity.subClazz));
    activity.finish();
  }

  private static void protectApp(Activity activity) {
    Intent intent = new Intent(activity, WmMainActivity.subClazz);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra(Constants.KEY_PROTECT_APP, true);
    activity.startActivity(intent);
    activity.finish();
  }
}

/*
 * Base for the single main activity; its class is stored in subClazz, which ProtectApp targets
 * when redirecting, and a different subclass later throws. Wm.onMainActivityCreate runs after
 * onWmCreate.
 */
package com.dalmelia.activity;

import android.os.Bundle;

import com.dalmelia.Wm;
import com.dalmelia.component.ProtectApp;

public abstract class WmMainActivity extends WmBaseActivity {

  public static Class<? extends WmMainActivity> subClazz;

  @Override
  protected boolean onPreWmCreate(Bundle savedInstanceState) {
    if (subClazz == null) {
      subClazz = (Class<? extends WmMainActivity>) this.getClass();
    } else if (!subClazz.equals(this.getClass())) {
      throw new RuntimeException("不能同时定义两个WmMainActivity的基类");
    }
    // The result is ignored, so onWmCreate runs even after the redirect below.
    super.onPreWmCreate(savedInstanceState);
    return false;
  }

  /**
   * Selects the overload that, while ProtectApp.flag is still -1, starts the first activity and
   * finishes this one.
   */
  @Override
  protected boolean protectApp() {
    return ProtectApp.checkIn(this);
  }

  @Override
  protected void onPostWmCreate(Bundle savedInstanceState) {
    super.onPostWmCreate(savedInstanceState);
    Wm.onMainActivityCreate(this);
  }
}

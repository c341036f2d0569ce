/*
 * Base for the single entry activity; the first subclass created is stored in subClazz, and
 * creating a different subclass later throws. Wm.onFirstActivityCreate runs after onWmCreate.
 */
package com.dalmelia.activity;

import android.os.Bundle;

import com.dalmelia.Wm;
import com.dalmelia.component.ProtectApp;

public abstract class WmFirstActivity extends WmBaseActivity {

  public static Class<? extends WmFirstActivity> subClazz;

  @Override
  protected boolean onPreWmCreate(Bundle savedInstanceState) {
    if (subClazz == null) {
      subClazz = (Class<? extends WmFirstActivity>) this.getClass();
    } else if (!subClazz.equals(this.getClass())) {
      throw new RuntimeException("不能同时定义两个WmFirstActivity的基类");
    }
    // The check result is ignored, so creation always proceeds.
    super.onPreWmCreate(savedInstanceState);
    return false;
  }

  /**
   * Passing this typed as WmFirstActivity selects the overload that sets ProtectApp.flag to 1.
   */
  @Override
  protected boolean protectApp() {
    return ProtectApp.checkIn(this);
  }

  @Override
  protected void onPostWmCreate(Bundle savedInstanceState) {
    super.onPostWmCreate(savedInstanceState);
    Wm.onFirstActivityCreate(this);
  }
}

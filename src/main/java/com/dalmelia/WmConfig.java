/*
 * Hooks an app implements to react to lifecycle, runtime-init and logout events, all delivered
 * through Wm's static forwarding methods.
 */
package com.dalmelia;

import com.dalmelia.activity.WmBaseActivity;
import com.dalmelia.activity.WmFirstActivity;
import com.dalmelia.activity.WmMainActivity;

public interface WmConfig {
  public void onApplicationCreate(WmApplication application);
  public void onFirstActivityCreate(WmFirstActivity activity);
  public void onMainActivityCreate(WmMainActivity activity);
  public void onActivityResume(WmBaseActivity activity);
  public void onActivityPause(WmBaseActivity activity);
  public void onAppRuntimeInit();
  public void onLogout();
}

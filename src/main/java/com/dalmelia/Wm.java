/*
 * Forwards application and activity lifecycle events to one process-wide WmConfig held in a static
 * field. Each hook checks for null and does nothing when no config is set, so events raised before
 * setConfig are dropped, not queued. The base activities call the resume, pause and create hooks.
 * setConfig replaces the receiver, and passing null silences every hook.
 */
package com.dalmelia;

import com.dalmelia.activity.WmBaseActivity;
import com.dalmelia.activity.WmFirstActivity;
import com.dalmelia.activity.WmMainActivity;

public class Wm {

  private static WmConfig config;

  public static void onApplicationCreate(WmApplication application) {
    if (config != null) config.onApplicationCreate(application);
  }

  public static void onFirstActivityCreate(WmFirstActivity activity) {
    if (config != null) config.onFirstActivityCreate(activity);
  }

  public static void onMainActivityCreate(WmMainActivity activity) {
    if (config != null) config.onMainActivityCreate(activity);
  }

  public static void onActivityResume(WmBaseActivity activity) {
    if (config != null) config.onActivityResume(activity);
  }

  public static void onActivityPause(WmBaseActivity activity) {
    if (config != null) config.onActivityPause(activity);
  }

  public static WmConfig getConfig() {
    return config;
  }

  public static void setConfig(WmConfig config) {
    Wm.config = config;
  }

  public static void onAppRuntimeInit() {
    if (config != null) config.onAppRuntimeInit();
  }

  public static void onLogout() {
    if (config != null) config.onLogout();
  }
}

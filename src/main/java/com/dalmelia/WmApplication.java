package com.dalmelia;

import android.content.Context;

import com.dalmelia.component.ProtectApp;
import com.dalmelia.core.base.WmBaseApplication;

/**
 * Framework application: installs the subclass's WmConfig into Wm and raises the application
 * create event.
 */
public abstract class WmApplication extends WmBaseApplication {

  protected Context context;

  @Override
  public void onCreate() {
    super.onCreate();
    context = this;
    ProtectApp.checkIn(this);
    // The config is installed before onApplicationCreate, so it is already in place when the
    // create event is raised.
    Wm.setConfig(getWmFrameConfig());
    Wm.onApplicationCreate(this);
  }

  protected abstract WmConfig getWmFrameConfig();
}

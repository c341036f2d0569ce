/*
 * Base for the app's activities: it seals onCreate and splits creation into onPreWmCreate, the
 * abstract onWmCreate and onPostWmCreate. The pre step registers the activity with ActivityManager
 * and runs a ProtectApp check; if the check fails, the other two steps are skipped. Resume and
 * pause are forwarded to Wm, destruction unregisters the activity, and each lifecycle step is
 * logged.
 */
package com.dalmelia.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.dalmelia.Wm;
import com.dalmelia.component.ActivityManager;
import com.dalmelia.component.ProtectApp;

public abstract class WmBaseActivity extends FragmentActivity {

  /**
   * Fixed at true, so every lifecycle log line below is written, at error level.
   */
  protected final boolean DEBUG = true;
  protected final String TAG = "WmBaseActivity";

  protected Context context;

  /**
   * Returns true to stop creation; push runs before the check, so even a stopped activity is later
   * removed in onDestroy.
   */
  protected boolean onPreWmCreate(Bundle savedInstanceState) {
    ActivityManager.getInstance().push(this);
    return !protectApp();
  }

  /**
   * Overloads are picked by static type, so here checkIn(WmBaseActivity) runs; subclasses override
   * this to reach their own overload.
   */
  protected boolean protectApp() {
    return ProtectApp.checkIn(this);
  }

  protected void onPostWmCreate(Bundle savedInstanceState) {

  }

  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = this;
    if (!onPreWmCreate(savedInstanceState)) {
      onWmCreate(savedInstanceState);
      onPostWmCreate(savedInstanceState);
    }
  }

  protected abstract void onWmCreate(Bundle savedInstanceState);

  @Override
  protected void onResume() {
    super.onResume();
    if (DEBUG) Log.e(TAG, this.getClass().getSimpleName() + " onResume");
    Wm.onActivityResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (DEBUG) Log.e(TAG, this.getClass().getSimpleName() + " onPause");
    Wm.onActivityPause(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    ActivityManager.getInstance().remove(this);
    if (DEBUG) Log.e(TAG, this.getClass().getSimpleName() + " onDestroy");
  }

  @Override
  protected void onStart() {
    if (DEBUG) Log.e(TAG, this.getClass().getSimpleName() + " onStart");
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (DEBUG) Log.e(TAG, this.getClass().getSimpleName() + " onStop");
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (DEBUG) Log.e(TAG, this.getClass().getSimpleName() + " onSaveInstanceState");
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    if (DEBUG) Log.e(TAG, this.getClass().getSimpleName() + " onRestoreInstanceState");
  }
}

/*
 * Single shared instance reached through getInstance; WmBaseActivity calls push from its creation
 * step and remove from onDestroy.
 */
package com.dalmelia.component;

import com.dalmelia.activity.WmBaseActivity;

import java.util.LinkedList;

public class ActivityManager {

  private static ActivityManager instance = new ActivityManager();
  private LinkedList<WmBaseActivity> stack = new LinkedList<WmBaseActivity>();

  public static ActivityManager getInstance() {
    return instance;
  }

  public void push(WmBaseActivity activity) {
  }

  public void pop() {
  }

  public void remove(WmBaseActivity activity) {
  }
}

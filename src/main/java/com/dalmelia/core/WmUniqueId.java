/*
 * Hands out increasing int ids from a shared counter starting at 1000000, synchronized in gen;
 * after Integer.MAX_VALUE the counter wraps negative and is reset to 1000000.
 */
package com.dalmelia.core;

public class WmUniqueId {
  private static final int MIN_ID = 1000000;

  private int mId = 0;
  private static volatile int sBaseId = 0;

  private WmUniqueId() {
  }

  public static synchronized WmUniqueId gen() {
    if (sBaseId < MIN_ID) {
      sBaseId = MIN_ID;
    }
    WmUniqueId object = new WmUniqueId();
    object.mId = sBaseId;
    ++sBaseId;
    return object;
  }

  public int getId() {
    return mId;
  }
}
